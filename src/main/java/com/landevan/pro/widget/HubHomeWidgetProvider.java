package com.landevan.pro.widget;

import app.homewidget.BaseWidgetProvider;
import app.homewidget.WidgetKind;

/**
 * The hub home-screen widget: renders the hub face of the stored snapshot.
 */
public final class HubHomeWidgetProvider extends BaseWidgetProvider {
    @Override
    public WidgetKind getDataSource() {
        return WidgetKind.HUB;
    }
}
