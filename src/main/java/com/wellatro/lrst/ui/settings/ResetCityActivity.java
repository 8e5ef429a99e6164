/*
 * Lets the user search a list of cities and submit one as the new location. launch starts the
 * screen with the current city name and id. onCreate wires the views and listeners, and every
 * onResume reruns the city query with the text in the search box, replacing the adapter and
 * closing the previous cursor. submitCity sends a SwitchLocationRequest and shows a loading dialog
 * until dismissLoading is called. The static methods at the end let the listener classes, each
 * constructed with this activity, reach its private state.
 */
package com.wellatro.lrst.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.lrst.HipuApplication;
import com.wellatro.lrst.R;
import com.wellatro.lrst.ui.HipuBaseActivity;
import com.wellatro.lrst.ui.widgets.SwipableVerticalLinearLayout;

import unnamed.CityCursorAdapter;
import unnamed.CityChangeCallback;
import unnamed.CityClearClickListener;
import unnamed.CityDatabase;
import unnamed.CityFilterListener;
import unnamed.CityItem;
import unnamed.CityItemClickListener;
import unnamed.CityScrollListener;
import unnamed.CitySwipingListener;
import unnamed.CityTextWatcher;
import unnamed.LoadingDialog;
import unnamed.SwitchLocationRequest;

public class ResetCityActivity extends HipuBaseActivity {

    public void onBack(View v) {
        onBackPressed();
    }

    private String currentCity;
    private String currentCid;
    private ListView cityListView;
    private EditText searchInput;
    private View clearButton;
    private CityCursorAdapter cityCursorAdapter;
    private LoadingDialog loadingDialog;
    private SwipableVerticalLinearLayout swipeLayout;
    /**
     * Both are created once per activity instance, so reloadCities can remove and re-add the same
     * watcher object and still leave exactly one registration.
     */
    private Filter.FilterListener filterListener = new CityFilterListener(this);
    private CityTextWatcher cityTextWatcher = new CityTextWatcher(this);


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_out_down);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already set while the base class's
        // onCreate runs.
        pageName = "uiResetCity";
        super.onCreate(savedInstanceState);

        if (nightMode) {
            if (HipuApplication.applyStatusBarStyle(this, false)) getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.mode_night_title_bg_color));
        } else {
            if (HipuApplication.applyStatusBarStyle(this, true)) getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.action_bar_color));
        }

        if (HipuApplication.getInstance().nightMode) {
            setContentView(R.layout.reset_city_night);
        } else {
            setContentView(R.layout.reset_city);
        }

        Intent intent = getIntent();
        // Both extras are non-empty when the activity is started through launch, which refuses
        // empty values; the city name is shown in the title.
        currentCity = intent.getStringExtra("current_city");
        currentCid = intent.getStringExtra("current_cid");

        swipeLayout = (SwipableVerticalLinearLayout) findViewById(R.id.reset_city_layout);
        swipeLayout.setOnSwipingListener(new CitySwipingListener(this));

        TextView titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText(getString(R.string.cur_city) + " "  +currentCity);

        cityListView = (ListView) findViewById(R.id.city_list);

        clearButton = findViewById(R.id.clear_search);
        clearButton.setOnClickListener(new CityClearClickListener(this));

        searchInput = (EditText) findViewById(R.id.search_city);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks in closeCityCursor cover an activity destroyed before any reload built
        // an adapter.
        closeCityCursor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadCities();
    }

    private void reloadCities() {
        // The current search text is used as the query filter, so text typed before leaving the
        // screen still filters the list on return.
        String whereStr = searchInput.getText().toString();

        // The old cursor is closed before the new adapter replaces it; without this, each resume
        // would leave one cursor open.
        closeCityCursor();
        Cursor c = CityDatabase.queryCities(whereStr);
        cityCursorAdapter = new CityCursorAdapter(this, c);
        cityListView.setAdapter(cityCursorAdapter);

        // Removing first makes the add idempotent, because a TextWatcher added twice to the same
        // EditText fires twice per edit.
        searchInput.removeTextChangedListener(cityTextWatcher);
        searchInput.addTextChangedListener(cityTextWatcher);
        cityListView.setOnScrollListener(new CityScrollListener(this));
        cityListView.setOnItemClickListener(new CityItemClickListener(this));
    }

    private void closeCityCursor() {
        if (cityCursorAdapter != null && cityCursorAdapter.getCursor() != null) cityCursorAdapter.getCursor().close();
    }


    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)HipuApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    private void submitCity(CityItem item) {
        // The callback is built with the chosen item, and the request carries the old city id plus
        // the new name and id.
        SwitchLocationRequest request = new SwitchLocationRequest(new CityChangeCallback(this, item));
        request.switchLocation(currentCid, item.name, item.cid);
        request.execute();
        showLoading();
    }

    private void showLoading() {
        // Dismissing first keeps at most one loading dialog open, even if submitCity runs twice.
        dismissLoading();
        loadingDialog = new LoadingDialog(this, R.style.ResetLocationDialog);
        loadingDialog.show();
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public static void launch(Activity activity, String cur_city, String cid) {
        // Returns without starting anything when the caller is gone or finishing, or when either
        // the city name or its id is empty.
        if (activity == null || activity.isFinishing()) return;
        if (TextUtils.isEmpty(cur_city) || TextUtils.isEmpty(cid)) return;
        Intent i = new Intent(activity, ResetCityActivity.class);
        i.putExtra("current_city", cur_city);
        i.putExtra("current_cid", cid);
        activity.startActivity(i);
    }

    /**
     * These static bridges give code outside the class access to private fields and methods; each
     * takes the activity explicitly and does no null check on it.
     */
    public static CityCursorAdapter getCityCursorAdapter(ResetCityActivity activity) {
        return activity.cityCursorAdapter;
    }

    public static Filter.FilterListener getFilterListener(ResetCityActivity activity) {
        return activity.filterListener;
    }

    public static EditText getSearchInput(ResetCityActivity activity) {
        return activity.searchInput;
    }

    public static void dismissLoading(ResetCityActivity activity) {
        activity.dismissLoading();
    }

    public static String getCurrentCid(ResetCityActivity activity) {
        return activity.currentCid;
    }

    public static void hideKeyboard(ResetCityActivity activity) {
        activity.hideKeyboard();
    }

    public static View getClearButton(ResetCityActivity activity) {
        return activity.clearButton;
    }


    public static void submitCity(ResetCityActivity resetCityActivity, CityItem item) {
        resetCityActivity.submitCity(item);
    }
}
