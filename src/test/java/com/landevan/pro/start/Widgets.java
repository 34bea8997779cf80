package com.landevan.pro.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * The home screen of the simulated device: places app widgets as a launcher does (AppWidgetManager binds an id to
 * the provider with the provider's initial layout and sends it APPWIDGET_UPDATE; sizes go through
 * updateAppWidgetOptions, which calls the provider's onAppWidgetOptionsChanged), and reads back what each shows.
 */
public final class Widgets {
    private final Application application;
    /** Placed widget ids and their provider class names, in placing order. */
    public final Map<Integer, String> placed = new LinkedHashMap<>();

    public Widgets(Application application) {
        this.application = application;
    }

    /** Places a widget of the provider; options (appWidgetMinWidth, appWidgetMinHeight, ...) as a resize sends them. */
    public int place(String providerClass, JSONObject options) throws Exception {
        Class<? extends AppWidgetProvider> cls = Class.forName(providerClass).asSubclass(AppWidgetProvider.class);
        PackageManager pm = application.getPackageManager();
        XmlResourceParser info = pm.getReceiverInfo(new ComponentName(application, cls), PackageManager.GET_META_DATA)
                .loadXmlMetaData(pm, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        int layout = 0;
        while (layout == 0 && info.next() != XmlResourceParser.END_DOCUMENT) {
            layout = info.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
        }
        int id = shadowOf(AppWidgetManager.getInstance(application)).createWidget(cls, layout);
        placed.put(id, providerClass);
        if (options != null) {
            resize(id, options);
        }
        return id;
    }

    /** Sends new options (a resize) for a placed widget, as the launcher does. */
    public void resize(int id, JSONObject options) throws Exception {
        Bundle bundle = new Bundle();
        for (Iterator<String> keys = options.keys(); keys.hasNext(); ) {
            String key = keys.next();
            bundle.putInt(key, options.getInt(key));
        }
        AppWidgetManager.getInstance(application).updateAppWidgetOptions(id, bundle);
    }

    /** The widget's view as rendered from its last RemoteViews. */
    public View view(int id) {
        return shadowOf(AppWidgetManager.getInstance(application)).getViewFor(id);
    }

    /** What a placed widget shows: its visible texts and icons (drawable names), in layout order. */
    public List<String> shown(int id) {
        List<String> out = new ArrayList<>();
        collect(view(id), out);
        return out;
    }

    private void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            int res = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            out.add(res == 0 ? "image" : application.getResources().getResourceEntryName(res));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** One line per placed widget: "#ID SimpleName [shown...]". */
    public List<String> describe() {
        List<String> lines = new ArrayList<>();
        for (Map.Entry<Integer, String> widget : placed.entrySet()) {
            String name = widget.getValue().substring(widget.getValue().lastIndexOf('.') + 1);
            lines.add("#" + widget.getKey() + " " + name + " " + Dart.format(shown(widget.getKey())));
        }
        return lines;
    }
}
