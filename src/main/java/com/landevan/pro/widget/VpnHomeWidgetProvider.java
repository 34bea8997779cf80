package com.landevan.pro.widget;

import app.homewidget.BaseWidgetProvider;
import app.homewidget.WidgetKind;

/**
 * The VPN home-screen widget: renders the VPN face of the stored snapshot.
 */
public final class VpnHomeWidgetProvider extends BaseWidgetProvider {
    @Override
    public WidgetKind getDataSource() {
        return WidgetKind.VPN;
    }
}
