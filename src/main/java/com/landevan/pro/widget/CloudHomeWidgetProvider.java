package com.landevan.pro.widget;

import app.homewidget.BaseWidgetProvider;
import app.homewidget.WidgetKind;

/**
 * The cloud home-screen widget: renders the cloud face of the stored snapshot.
 */
public final class CloudHomeWidgetProvider extends BaseWidgetProvider {
    @Override
    public WidgetKind getDataSource() {
        return WidgetKind.CLOUD;
    }
}
