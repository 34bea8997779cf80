package com.landevan.pro.widget;

import app.homewidget.BaseWidgetProvider;
import app.homewidget.WidgetKind;

/**
 * The authenticator home-screen widget: renders the authenticator face of the stored snapshot.
 */
public final class AuthenticatorHomeWidgetProvider extends BaseWidgetProvider {
    @Override
    public WidgetKind getDataSource() {
        return WidgetKind.AUTHENTICATOR;
    }
}
