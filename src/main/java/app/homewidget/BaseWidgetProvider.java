/*
 * Base class for home-screen widget providers. Both callbacks redraw through
 * HomeWidgetKt.updateWidgets, using the data source the subclass returns from getDataSource.
 * onUpdate passes every requested widget id, while an options change such as a resize redraws only
 * the affected widget, wrapped in a one-element array. Both callbacks are final, so a subclass
 * only chooses the data source.
 */
package app.homewidget;

import kotlin.jvm.internal.Intrinsics;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.os.Bundle;

public abstract class BaseWidgetProvider extends AppWidgetProvider {
    public abstract WidgetKind getDataSource();

    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appWidgetManager, "appWidgetManager");
        Intrinsics.checkNotNullParameter(newOptions, "newOptions");
        HomeWidgetKt.updateWidgets(context, appWidgetManager, new int[]{appWidgetId}, getDataSource());
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appWidgetManager, "appWidgetManager");
        Intrinsics.checkNotNullParameter(appWidgetIds, "appWidgetIds");
        HomeWidgetKt.updateWidgets(context, appWidgetManager, appWidgetIds, getDataSource());
    }
}
