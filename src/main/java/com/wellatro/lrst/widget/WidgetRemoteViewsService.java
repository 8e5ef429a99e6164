package com.wellatro.lrst.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import unnamed.WidgetRemoteViewsFactory;

/**
 * The widget list's remote adapter: serves WidgetRemoteViewsFactory over WidgetContentProvide.
 */
public class WidgetRemoteViewsService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Each bind gets a new factory, given the application context rather than this service.
        return new WidgetRemoteViewsFactory(getApplicationContext());
    }
}
