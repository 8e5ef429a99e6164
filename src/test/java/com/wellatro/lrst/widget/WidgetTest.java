/*
 * Drives the home-screen widget through Robolectric's shadow AppWidgetManager. addWidget creates
 * the widget and runs the WidgetContentUpdateService start it triggered, and factory gets the
 * collection's RemoteViewsFactory from WidgetRemoteViewsService. row inflates rows as a host
 * would, and tap replays a click by combining the list's PendingIntent template with the row's
 * fill-in intent. Expected headlines are fetched straight from the server's widget endpoint with
 * get, so no titles are fixed in the test. A successful update must also leave an alarm for the
 * update service, which updateScheduled checks.
 */
package com.wellatro.lrst.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.Screens;
import com.wellatro.lrst.ui.content.NewsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import server.NewsServer;
import unnamed.ApiRequest;

/** The home-screen widget: an update lists the server's headlines and a row opens the article. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private NewsServer server;
    private HipuApplication app;

    @Before
    public void startServer() throws Exception {
        server = NewsServer.start(0);
        ApiRequest.setBaseUrl(server.getBaseUrl());
        // The cast requires the test application to be HipuApplication.
        app = (HipuApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void anUpdateListsTheServersHeadlinesAndARowOpensTheArticle() throws Exception {
        int widgetId = addWidget();
        RemoteViewsService.RemoteViewsFactory factory = factory();
        // The factory can start out empty while the update is still running. Each round steps and
        // then calls onDataSetChanged to reload, for up to 50 rounds.
        for (int i = 0; i < 50 && factory.getCount() == 0; i++) {
            Screens.step(200);
            factory.onDataSetChanged();
        }
        // Same endpoint and range the widget is compared with. The rows must match these titles in
        // count and in membership; their order is not checked.
        JSONArray result = new JSONObject(get("channel/news-list-for-widget?cstart=0&cend=10")).getJSONArray("result");
        List<String> headlines = new ArrayList<String>();
        for (int i = 0; i < result.length(); i++) {
            headlines.add(result.getJSONObject(i).getString("title"));
        }
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < factory.getCount(); i++) {
            rows.add(((TextView) row(factory, i).findViewById(R.id.contentTitle)).getText().toString());
        }
        assertEquals(headlines.size(), rows.size());
        assertTrue(rows + " vs " + headlines, rows.containsAll(headlines));
        // the update succeeded, so the next one is scheduled
        assertTrue(updateScheduled());

        // a tap on the first row: the list's click template with the row's fill-in
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
        AdapterView<?> list = (AdapterView<?>) widget.findViewById(R.id.widgetList);
        View first = row(factory, 0);
        String title = ((TextView) first.findViewById(R.id.contentTitle)).getText().toString();
        tap(list, first);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), open.getComponent().getClassName());
        // source_type must be 19. The default of -1 makes a missing extra fail.
        assertEquals(19, open.getIntExtra("source_type", -1));
        // The tapped row's title is mapped back to its index in the server result to find the
        // docid the tap must carry. This relies on the titles being unique.
        assertEquals(result.getJSONObject(headlines.indexOf(title)).getString("docid"), open.getStringExtra("docid"));
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, open).setup().get();
        Screens.settle(news);
        WebView web = (WebView) news.contentView.findViewById(R.id.news_web_card_view);
        // The article page loads its HTML with loadDataWithBaseURL, and the last such load must
        // contain the tapped title.
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains(title));
        factory.onDestroy();
    }

    @Test
    public void withoutTheServerTheWidgetStaysEmptyWithItsMessage() throws Exception {
        // With the server down and after a fixed wait of 2000, the factory has no rows and the
        // widget's empty view shows widget_empty.
        server.stop();
        int widgetId = addWidget();
        Screens.step(2000);
        RemoteViewsService.RemoteViewsFactory factory = factory();
        assertEquals(0, factory.getCount());
        factory.onDestroy();
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
        assertEquals(app.getString(R.string.widget_empty),
                ((TextView) widget.findViewById(R.id.widgetEmpty)).getText().toString());
    }

    /** The launcher adds the widget; its update starts the update service. */
    private int addWidget() {
        // Creating the widget must make WidgetContentUpdateService the next started service; that
        // service is then built from the intent and run by hand with one start command.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WellatroAppWidgetProvider.class,
                R.layout.widget_layout);
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(WidgetContentUpdateService.class.getName(), update.getComponent().getClassName());
        Robolectric.buildService(WidgetContentUpdateService.class, update).create().startCommand(0, 1);
        return id;
    }

    private RemoteViewsService.RemoteViewsFactory factory() {
        // onGetViewFactory is given an intent for the service itself, and onCreate is called
        // before the factory is used.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(WidgetRemoteViewsService.class)
                .onGetViewFactory(new Intent(app, WidgetRemoteViewsService.class));
        factory.onCreate();
        return factory;
    }

    /** The row as the widget host shows it, a child of the collection. */
    private View row(RemoteViewsService.RemoteViewsFactory factory, int position) {
        RemoteViews views = factory.getViewAt(position);
        // The collection-child flag makes apply build the view as a list item, which is the case
        // in which a row keeps a fill-in intent on a tag.
        views.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        return views.apply(app, new FrameLayout(app));
    }

    /**
     * What the host does for a tap on a collection row: sends the list's click template filled in
     * with the row's fill-in intent (the list keeps the template as its tag, the row its fill-in
     * under a framework-internal tag).
     */
    private void tap(View list, View row) throws Exception {
        // The fill-in tag id is read by reflection from the framework's internal R.id class.
        // Class.forName or getField throws if that id is missing on the Android level the test
        // runs against.
        Class<?> ids = Class.forName("com.android.internal.R$id");
        PendingIntent template = (PendingIntent) list.getTag();
        Object response = row.getTag(ids.getField("fillInIntent").getInt(null));
        Field fill = response.getClass().getDeclaredField("mFillIntent");
        fill.setAccessible(true);
        // Sending the template with the fill-in intent merges the row's extras, such as the docid,
        // into the launched intent.
        template.send(app, 0, (Intent) fill.get(response));
        Screens.step(100);
    }

    /**
     * Checks every alarm the shadow AlarmManager holds and returns true if any saved intent
     * targets WidgetContentUpdateService. The alarm's timing is not checked.
     */
    private boolean updateScheduled() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (WidgetContentUpdateService.class.getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    private String get(String path) throws Exception {
        InputStream in = new URL(server.getBaseUrl() + path).openStream();
        try {
            // The \A delimiter makes Scanner return the whole UTF-8 body as one token; an empty
            // body would throw NoSuchElementException. The finally block closes the stream either
            // way.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }
}
