package com.landevan.pro.widget;

import app.homewidget.BaseWidgetProvider;
import app.homewidget.WidgetKind;

/**
 * The eSIM home-screen widget: renders the eSIM face of the stored snapshot.
 */
public final class EsimHomeWidgetProvider extends BaseWidgetProvider {
    @Override
    public WidgetKind getDataSource() {
        return WidgetKind.ESIM;
    }
}
