/*
 * Renders the app's Android home screen widgets from a JSON snapshot kept in shared preferences,
 * and carries widget taps back into the app as deep links. updateAllWidgets finds the placed
 * widgets of each kind and passes them to updateWidgets. updateWidgets parses the snapshot once
 * into one of three empty states or parsed data, then picks a layout from each widget's reported
 * size. It builds either a setup message or one or more SectionFace models through the build*Row
 * methods. bindRow and bindTile bind those models into RemoteViews, setTextOrHide hides empty
 * fields, and setClickIntent attaches a VIEW intent whose URI uses the home-widget host.
 * extractDeepLink and storeDeepLink handle the other end: they take that URI from the launching
 * intent, persist it, and forward it over the static MethodChannel when one is set.
 */
package app.homewidget;


import io.flutter.plugin.common.MethodChannel;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import kotlin.Pair;

import kotlin.NoWhenBranchMatchedException;

import app.format.MessageFormats;

import kotlin.ranges.RangesKt;

import app.support.HashCombiner;

import kotlin.text.StringsKt;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BaseBundle;
import android.widget.RemoteViews;

import com.landevan.pro.MainActivity;
import com.landevan.pro.R;
import com.landevan.pro.widget.AuthenticatorHomeWidgetProvider;
import com.landevan.pro.widget.CloudHomeWidgetProvider;
import com.landevan.pro.widget.EsimHomeWidgetProvider;
import com.landevan.pro.widget.HubHomeWidgetProvider;
import com.landevan.pro.widget.VpnHomeWidgetProvider;
import com.landevan.pro.widget.WalletHomeWidgetProvider;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HomeWidgetKt {
    /**
     * This channel is set from outside this class. While it is null, storeDeepLink only persists
     * the link and sends nothing.
     */
    public static MethodChannel deepLinkListener;
    /**
     * Every SectionIds set carries the same roles, so bindRow can fill any of them with one code
     * path. mainLayout addresses the single-section widget layout, and the wallet, eSIM and cloud
     * sets address the three tiles of the hub layout.
     */
    public static final SectionIds mainLayout = new SectionIds(R.id.widget_content, R.id.badge, R.id.badge_icon, R.id.title, R.id.subtitle, R.id.row_value, R.id.value, R.id.hint, R.id.bar, R.id.detail_1, R.id.detail_2);
    public static final SectionIds walletLayout = new SectionIds(R.id.wallet_tile, R.id.wallet_badge, R.id.wallet_badge_icon, R.id.wallet_title, R.id.wallet_subtitle, R.id.wallet_row_value, R.id.wallet_value, R.id.wallet_hint, R.id.wallet_bar, R.id.wallet_detail_1, R.id.wallet_detail_2);
    public static final SectionIds esimLayout = new SectionIds(R.id.esim_tile, R.id.esim_badge, R.id.esim_badge_icon, R.id.esim_title, R.id.esim_subtitle, R.id.esim_row_value, R.id.esim_value, R.id.esim_hint, R.id.esim_bar, R.id.esim_detail_1, R.id.esim_detail_2);
    public static final SectionIds cloudLayout = new SectionIds(R.id.cloud_tile, R.id.cloud_badge, R.id.cloud_badge_icon, R.id.cloud_title, R.id.cloud_subtitle, R.id.cloud_row_value, R.id.cloud_value, R.id.cloud_hint, R.id.cloud_bar, R.id.cloud_detail_1, R.id.cloud_detail_2);

    /**
     * Fills one section's views from a SectionFace. Every optional part is either shown with
     * content or hidden, so no view keeps text from an earlier state. The caller must pass a fresh
     * RemoteViews, because setMaxLines is only applied when firstLineWraps is true and is never
     * set back. updateWidgets builds a new RemoteViews for every widget.
     */
    public static void bindRow(Context context, RemoteViews remoteViews, SectionIds sectionIds, SectionFace sectionFace) {
        int detailId = sectionIds.line1;
        int iconId = sectionIds.badgeIcon;
        int badgeId = sectionIds.badgeText;
        String badge = sectionFace.badgeText;
        List details = sectionFace.lines;
        ValueTint valueTint = sectionFace.valueTint;
        // A null or empty badge string hides the badge view instead of showing empty text.
        if (badge == null || badge.length() == 0) {
            remoteViews.setViewVisibility(badgeId, 8);
        } else {
            remoteViews.setViewVisibility(badgeId, 0);
            remoteViews.setTextViewText(badgeId, badge);
        }
        SectionKind sectionKind = sectionFace.badgeIcon;
        if (sectionKind == null) {
            remoteViews.setViewVisibility(iconId, 8);
        } else {
            remoteViews.setViewVisibility(iconId, 0);
            int iconRes;
            // The icon is picked by the SectionKind's declaration order: 0 cloud, 1 SIM, 2 key, 3
            // VPN. A kind past these four reaches the default branch and throws.
            switch (sectionKind.ordinal()) {
                case 0:
                    iconRes = R.drawable.ic_widget_cloud;
                    break;
                case 1:
                    iconRes = R.drawable.ic_widget_sim;
                    break;
                case 2:
                    iconRes = R.drawable.ic_widget_key;
                    break;
                case 3:
                    iconRes = R.drawable.ic_widget_vpn;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            remoteViews.setImageViewResource(iconId, iconRes);
            // Only the VPN icon follows the status tone; for example, a CONNECTED tint gives the
            // connected color. Every other icon stays in the primary color. toneColor returns a
            // resource id, which getColor turns into a color value.
            remoteViews.setInt(iconId, "setColorFilter", context.getColor(sectionKind == SectionKind.VPN ? toneColor(valueTint) : R.color.widget_color_primary));
        }
        int valueId = sectionIds.value;
        int rowValueId = sectionIds.rowValue;
        int progressId = sectionIds.progress;
        remoteViews.setTextViewText(sectionIds.title, sectionFace.title);
        setTextOrHide(remoteViews, sectionIds.caption, sectionFace.caption, null);
        String value = sectionFace.value;
        // The tint color is resolved once and applied to whichever of the two value views is used.
        int color = context.getColor(toneColor(valueTint));
        // Row layouts show the value inline, the other layouts in its own line.
        if (sectionFace.inlineValue) {
            setTextOrHide(remoteViews, rowValueId, value, Integer.valueOf(color));
            // The unused value view is hidden, so the value never appears twice.
            remoteViews.setViewVisibility(valueId, 8);
        } else {
            remoteViews.setViewVisibility(rowValueId, 8);
            setTextOrHide(remoteViews, valueId, value, Integer.valueOf(color));
        }
        setTextOrHide(remoteViews, sectionIds.hint, sectionFace.hint, null);
        Float progress = sectionFace.progress;
        // A face without progress hides the bar entirely rather than showing it empty.
        if (progress == null) {
            remoteViews.setViewVisibility(progressId, 8);
        } else {
            remoteViews.setViewVisibility(progressId, 0);
            // The bar runs on a scale of 0 to 1000, so a fraction of 0.3 gives 300. Fractions are
            // clamped first: 1.4 fills the bar and -0.2 leaves it empty.
            remoteViews.setProgressBar(progressId, 1000, (int) (RangesKt.coerceIn(progress.floatValue(), 0.0f, 1.0f) * 1000), false);
        }
        // At most two detail lines are shown. getOrNull returns null for a shorter list, which
        // hides that line, and entries past the second are ignored.
        setTextOrHide(remoteViews, detailId, (String) CollectionsKt.getOrNull(details, 0), null);
        // This lets the first detail line take two lines; the authenticator face sets the flag for
        // its count text.
        if (sectionFace.firstLineWraps) {
            remoteViews.setInt(detailId, "setMaxLines", 2);
        }
        setTextOrHide(remoteViews, sectionIds.line2, (String) CollectionsKt.getOrNull(details, 1), null);
    }

    /**
     * Binds one hub tile. A null face hides the whole tile, which is how sections missing from the
     * snapshot disappear from the hub. Otherwise the tile is filled and made to open its own
     * destination, independent of the other tiles.
     */
    public static void bindTile(Context context, RemoteViews remoteViews, int appWidgetId, SectionIds sectionIds, SectionFace sectionFace) {
        int tileId = sectionIds.root;
        if (sectionFace == null) {
            remoteViews.setViewVisibility(tileId, 8);
            return;
        }
        remoteViews.setViewVisibility(tileId, 0);
        bindRow(context, remoteViews, sectionIds, sectionFace);
        setClickIntent(context, remoteViews, tileId, appWidgetId, sectionFace.destination);
    }

    /**
     * Builds the cloud face from byte counts. For example, 1,610,612,736 used of 5,368,709,120
     * gives "1.50 GB / 5 GB" and progress 0.3. The used figure always has two decimals, while the
     * maximum is whole because it is exactly 5 GiB. In row layout the counts line is left out and
     * the value goes inline.
     */
    public static final SectionFace buildCloudRow(CloudSection cloudSection, LayoutStyle layoutStyle, PlatformChannelHandler platformChannelHandler, Locale locale) {
        long usedBytes = cloudSection.usedBytes;
        boolean rowLayout = layoutStyle == LayoutStyle.ROW;
        String countsLine = null;
        // The line with file and photo counts is built only outside row layout. It joins each
        // count with its localized label and puts three spaces between the two.
        if (!rowLayout) {
            int fileCount = cloudSection.fileCount;
            String filesLabel = platformChannelHandler.getStringByName("widget_files");
            int photoCount = cloudSection.photoCount;
            String photosLabel = platformChannelHandler.getStringByName("widget_photos");
            countsLine = HashCombiner.join(new StringBuilder().append(fileCount).append(" ").append(filesLabel).append("   ").append(photoCount), " ", photosLabel);
        }
        String title = platformChannelHandler.getStringByName("widget_cloud_title");
        long maxBytes = cloudSection.maxBytes;
        // Whole GiB quotas are shown without decimals.
        String value = formatGb(usedBytes, 2, locale) + " GB / " + formatGb(maxBytes, maxBytes % 1073741824 != 0 ? 2 : 0, locale) + " GB";
        // A zero or negative quota gives progress 0 instead of dividing by zero. The ratio is
        // clamped to the range 0 to 1, so usage over the quota shows a full bar.
        Float progress = Float.valueOf((float) (maxBytes <= 0 ? 0.0d : RangesKt.coerceIn((double) usedBytes / maxBytes, 0.0d, 1.0d)));
        List details = countsLine != null ? CollectionsKt.listOf(countsLine) : CollectionsKt.emptyList();
        ValueTint valueTint = ValueTint.DEFAULT;
        return new SectionFace("cloud", null, SectionKind.CLOUD, title, null, value, null, progress, details, valueTint, rowLayout, false);
    }

    /**
     * Returns the URI only for intents whose data host is home-widget, which is the host
     * setClickIntent builds. A null intent, missing data or any other host yields null and leaves
     * the intent unchanged.
     */
    public static String extractDeepLink(Intent intent) {
        Uri data;
        if (intent == null || (data = intent.getData()) == null || !Objects.equals(data.getHost(), "home-widget")) {
            return null;
        }
        String uri = data.toString();
        // Clearing the data and turning VIEW into MAIN consumes the link, so a later call on the
        // same intent returns null instead of delivering the link again.
        intent.setData(null);
        if (Objects.equals(intent.getAction(), "android.intent.action.VIEW")) {
            intent.setAction("android.intent.action.MAIN");
        }
        return uri;
    }

    /**
     * Persists the link with commit, which writes before returning, and then forwards it to the
     * Flutter side if a channel is set. The stored copy stays under its key even when no channel
     * is attached.
     */
    public static void storeDeepLink(MainActivity mainActivity, String url) {
        mainActivity.getApplicationContext().getSharedPreferences("arx_home_widget", 0).edit()
                .putString("pendingHomeWidgetDeepLinkUrl", url).commit();
        MethodChannel listener = deepLinkListener;
        if (listener != null) {
            listener.invokeMethod("onHomeWidgetDeepLink", url, null);
        }
    }

    /**
     * Builds the eSIM face, with the value chosen in priority order. Needs-activation, with an
     * alert tint, wins over unlimited, which wins over remaining data. When remainingBytes is
     * missing, the value is a dash with a neutral tint. Usage progress and the remaining-data
     * subtitle appear only for an activated, limited plan.
     */
    public static final SectionFace buildEsimRow(EsimSection esimSection, LayoutStyle layoutStyle, PlatformChannelHandler platformChannelHandler, Locale locale, TimeZone timeZone) {
        boolean showUsage = true;
        boolean rowLayout = layoutStyle == LayoutStyle.ROW;
        String title = esimSection.planName;
        boolean unlimited = esimSection.isUnlimited;
        // A blank plan name falls back to the localized generic eSIM title.
        if (StringsKt.isBlank(title)) {
            title = platformChannelHandler.getStringByName("widget_esim_title");
        }
        boolean needsActivation = esimSection.needsActivation;
        if (needsActivation || unlimited) {
            showUsage = false;
        }
        String subtitle = null;
        Float progress = null;
        ValueTint valueTint = ValueTint.DEFAULT;
        String value;
        if (needsActivation) {
            value = platformChannelHandler.getStringByName("widget_needs_activation");
            valueTint = ValueTint.ALERT;
        } else if (unlimited) {
            value = platformChannelHandler.getStringByName("widget_unlimited");
        } else {
            Long remainingBytes = esimSection.remainingBytes;
            if (remainingBytes != null) {
                long remaining = remainingBytes.longValue();
                String[] units = {"B", "KB", "MB", "GB", "TB"};
                // Remaining data uses decimal steps of 1000, unlike the binary division in
                // formatGb, and negative values count as 0. For example, 1,536,000,000 is divided
                // three times to 1.536 and lands on GB.
                double amount = remaining < 0 ? 0L : remaining;
                int unit = 0;
                // The unit index stops at 4, so very large values stay in TB, for example 5000 TB.
                while (amount >= 1000.0d && unit < 4) {
                    amount /= 1000.0d;
                    unit++;
                }
                NumberFormat numberFormat = NumberFormat.getNumberInstance(locale);
                numberFormat.setGroupingUsed(false);
                numberFormat.setMinimumFractionDigits(0);
                // Plain bytes and scaled values of 100 or more get no decimals, and other values
                // get one. So 1.536 GB prints as 1.5 GB, and 250.4 MB prints as 250 MB.
                numberFormat.setMaximumFractionDigits((unit == 0 || amount >= 100.0d) ? 0 : 1);
                value = MessageFormats.format(numberFormat.format(amount), " ", units[unit]);
            } else {
                value = "—";
                valueTint = ValueTint.NEUTRAL;
            }
        }
        Long usedBytes = esimSection.usedBytes;
        Long totalBytes = esimSection.totalBytes;
        if (showUsage && usedBytes != null && totalBytes != null) {
            long used = usedBytes.longValue();
            long total = totalBytes.longValue();
            // As in the cloud face, a zero or negative total gives 0, and the ratio is clamped to
            // the range 0 to 1.
            progress = Float.valueOf((float) (total <= 0 ? 0.0d : RangesKt.coerceIn((double) used / total, 0.0d, 1.0d)));
        }
        Long expiresAtMs = esimSection.expiresAtMs;
        // The expiry date line exists only in the detailed layout, and only when the snapshot has
        // an expiry time.
        List details = (layoutStyle != LayoutStyle.DETAILED || expiresAtMs == null) ? CollectionsKt.emptyList() : CollectionsKt.listOf(formatDate(expiresAtMs.longValue(), locale, timeZone));
        if (showUsage && !rowLayout) {
            subtitle = platformChannelHandler.getStringByName("widget_remaining_data");
        }
        return new SectionFace("esim", null, SectionKind.SIM, title, subtitle, value, null, progress, details, valueTint, rowLayout, false);
    }

    /**
     * Formats only the date part, in the given locale and time zone, so the same instant can show
     * a different day in different zones.
     */
    public static final String formatDate(long millis, Locale locale, TimeZone timeZone) {
        DateFormat formatter = DateFormat.getDateInstance(2, locale);
        formatter.setTimeZone(timeZone);
        return formatter.format(new Date(millis));
    }

    /**
     * Formats the amount with the locale's currency pattern and the given ISO code. An unknown
     * code makes Currency.getInstance throw IllegalArgumentException, and the result falls back to
     * the code plus the plain double, for example "XYZ 12.5".
     */
    public static final String formatCurrency(double amount, String currencyCode, Locale locale) {
        NumberFormat currencyInstance = NumberFormat.getCurrencyInstance(locale);
        try {
            currencyInstance.setCurrency(Currency.getInstance(currencyCode));
            return currencyInstance.format(amount);
        } catch (IllegalArgumentException e) {
            return currencyCode + " " + amount;
        }
    }

    public static void setClickIntent(Context context, RemoteViews remoteViews, int viewId, int appWidgetId, String destination) {
        if (destination == null) {
            return;
        }
        Intent intent = new Intent(context, (Class<?>) MainActivity.class);
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse("arx.prod://home-widget/".concat(destination)));
        intent.setFlags(335544320);
        int hashCode = destination.hashCode();
        // The request code mixes the widget id with the destination's hash. Two widgets that open
        // the same destination therefore get separate PendingIntents instead of sharing one, and
        // any int overflow simply wraps.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (appWidgetId * 31) + hashCode, intent, 201326592);
        remoteViews.setOnClickPendingIntent(viewId, pendingIntent);
    }

    /**
     * Returns null when the key is absent or holds JSON null. Any other value goes through
     * getLong, which throws JSONException if the value cannot be read as a number.
     */
    public static final Long optLong(String key, JSONObject json) throws JSONException {
        if (!json.has(key) || json.isNull(key)) {
            return null;
        }
        return Long.valueOf(json.getLong(key));
    }

    /**
     * planName, isUnlimited and needsActivation are required, and a missing one throws. The byte
     * counts and the expiry time are optional and become null.
     */
    public static final EsimSection parseEsim(JSONObject json) throws JSONException {
        String planName = json.getString("planName");
        return new EsimSection(planName, json.getBoolean("isUnlimited"), optLong("usedBytes", json), optLong("totalBytes", json), optLong("remainingBytes", json), optLong("expiresAtMs", json), json.getBoolean("needsActivation"));
    }

    /**
     * The top-level redacted flag, the currency code and the "current" object with its name and
     * chain are required. totalFiat, native and stable are optional. A native part must hold
     * symbol, amount and fiat, while only fiat is read from the stable part.
     */
    public static final WalletSection parseWallet(JSONObject json) throws JSONException {
        Double totalFiat;
        JSONObject current = json.getJSONObject("current");
        boolean redacted = json.getBoolean("redacted");
        String currencyCode = json.getString("currencyCode");
        String name = current.getString("name");
        String chain = current.getString("chain");
        Double stableFiat = null;
        if (!current.has("totalFiat") || current.isNull("totalFiat")) {
            totalFiat = null;
        } else {
            totalFiat = Double.valueOf(current.getDouble("totalFiat"));
        }
        NativeSplit nativeSplit = null;
        if (current.has("native") && !current.isNull("native")) {
            JSONObject nativeJson = current.getJSONObject("native");
            String symbol = nativeJson.getString("symbol");
            nativeSplit = new NativeSplit(symbol, nativeJson.getDouble("amount"), nativeJson.getDouble("fiat"));
        }
        if (current.has("stable") && !current.isNull("stable")) {
            stableFiat = Double.valueOf(current.getJSONObject("stable").getDouble("fiat"));
        }
        return new WalletSection(redacted, currencyCode, name, chain, totalFiat, nativeSplit, stableFiat != null ? new StableSplit(stableFiat.doubleValue()) : null);
    }

    /**
     * Refreshes every placed widget of every kind and skips kinds with no placed instances. The
     * ordinal cases must follow the WidgetKind order: wallet, eSIM, cloud, VPN, authenticator,
     * hub.
     */
    public static void updateAllWidgets(Context context) {
        Class providerClass;
        AppWidgetManager instance = AppWidgetManager.getInstance(context);
        for (WidgetKind widgetKind : WidgetKind.getEntries()) {
            switch (widgetKind.ordinal()) {
                case 0:
                    providerClass = WalletHomeWidgetProvider.class;
                    break;
                case 1:
                    providerClass = EsimHomeWidgetProvider.class;
                    break;
                case 2:
                    providerClass = CloudHomeWidgetProvider.class;
                    break;
                case 3:
                    providerClass = VpnHomeWidgetProvider.class;
                    break;
                case 4:
                    providerClass = AuthenticatorHomeWidgetProvider.class;
                    break;
                case 5:
                    providerClass = HubHomeWidgetProvider.class;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            int[] appWidgetIds = instance.getAppWidgetIds(new ComponentName(context, providerClass));
            if (appWidgetIds.length != 0) {
                updateWidgets(context, instance, appWidgetIds, widgetKind);
            }
        }
    }

    /**
     * A view id of 0 is skipped entirely. Null or empty text hides the view; otherwise the view is
     * shown with the text. A color is applied only when given, and without one the view's text
     * color is left as it was.
     */
    public static void setTextOrHide(RemoteViews remoteViews, int viewId, String text, Integer color) {
        if (viewId == 0) {
            return;
        }
        if (text == null || text.length() == 0) {
            remoteViews.setViewVisibility(viewId, 8);
            return;
        }
        remoteViews.setViewVisibility(viewId, 0);
        remoteViews.setTextViewText(viewId, text);
        if (color != null) {
            remoteViews.setTextColor(viewId, color.intValue());
        }
    }

    /**
     * Converts bytes to binary gigabytes by dividing by 2^30, with exactly the given number of
     * decimals and no grouping. Negative counts show as 0. For example, 536,870,912 with 2 digits
     * gives 0.50.
     */
    public static final String formatGb(long bytes, int fractionDigits, Locale locale) {
        NumberFormat numberInstance = NumberFormat.getNumberInstance(locale);
        numberInstance.setGroupingUsed(false);
        numberInstance.setMinimumFractionDigits(fractionDigits);
        numberInstance.setMaximumFractionDigits(fractionDigits);
        return numberInstance.format((bytes < 0 ? 0L : bytes) / 1.073741824E9d);
    }

    /**
     * Maps a tint by declaration order to a color resource id, not a color value: 0 blocked tone,
     * 1 alert, 2 connected, 3 neutral, 4 label color. Callers pass the result to getColor.
     */
    public static int toneColor(ValueTint valueTint) {
        switch (valueTint.ordinal()) {
            case 0:
                return R.color.widget_tone_blocked;
            case 1:
                return R.color.widget_tone_alert;
            case 2:
                return R.color.widget_tone_connected;
            case 3:
                return R.color.widget_tone_neutral;
            case 4:
                return R.color.widget_color_label;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Parses the stored snapshot once, then renders each given widget id from that same state,
     * picking each widget's layout from its own reported size. The snapshot is found in two steps:
     * widget.snapshot.active_key names the preference key under which the JSON is stored.
     */
    public static void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, WidgetKind widgetKind) {
        HomeWidgetKt snapshotState;
        String snapshotJson = null;
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("arx_home_widget", 0);
        String activeKey = sharedPreferences.getString("widget.snapshot.active_key", null);
        if (activeKey != null) {
            snapshotJson = sharedPreferences.getString(activeKey, null);
        }
        long currentTimeMillis = System.currentTimeMillis();
        EmptyState emptyState = EmptyState.LOADING;
        EmptyState emptyState2 = EmptyState.ERROR;
        EmptyState emptyState3 = EmptyState.READY;
        // Missing or blank JSON means there is no snapshot yet and leads to the open-app prompt.
        if (snapshotJson != null && !StringsKt.isBlank(snapshotJson)) {
            try {
                JSONObject json = new JSONObject(snapshotJson);
                // A disabled value of true also ends in the open-app prompt, through the second
                // empty state.
                if (json.has("disabled") && !json.isNull("disabled") && Objects.equals(json.get("disabled"), Boolean.TRUE)) {
                    snapshotState = emptyState2;
                } else if (!json.has("version") || json.isNull("version") || json.getInt("version") != 1) {
                    snapshotState = emptyState3;
                } else {
                    Long generatedAtMs = optLong("generatedAtMs", json);
                    WalletSection walletSection;
                    if (json.has("wallet") && !json.isNull("wallet")) {
                        walletSection = parseWallet(json.getJSONObject("wallet"));
                    } else {
                        walletSection = null;
                    }
                    EsimSection esimSection = (!json.has("esim") || json.isNull("esim")) ? null : parseEsim(json.getJSONObject("esim"));
                    // The cloud object and its four fields are required. If one is missing, the
                    // getter throws and the outer catch turns the whole snapshot into the
                    // update-app prompt, just as a wallet or eSIM parse error does.
                    JSONObject cloudJson = json.getJSONObject("cloud");
                    CloudSection cloudSection = new CloudSection(cloudJson.getInt("fileCount"), cloudJson.getInt("photoCount"), cloudJson.getLong("usedBytes"), cloudJson.getLong("maxBytes"));
                    VpnSection vpnSection = null;
                    // Errors in the VPN or authenticator parts are caught here and give the same
                    // update-app result as the outer catch.
                    try {
                        if (json.has("vpn") && !json.isNull("vpn")) {
                            JSONObject vpn = json.getJSONObject("vpn");
                            String state = vpn.getString("state");
                            vpnSection = new VpnSection(state, (!vpn.has("region") || vpn.isNull("region")) ? null : vpn.getString("region"));
                        }
                        AuthenticatorSection authenticatorSection = (json.has("authenticator") && !json.isNull("authenticator")) ? new AuthenticatorSection(json.getJSONObject("authenticator").getInt("count")) : null;
                        WidgetSnapshot widgetSnapshot = new WidgetSnapshot(generatedAtMs, walletSection, esimSection, cloudSection, vpnSection, authenticatorSection, currentTimeMillis);
                        snapshotState = new SnapshotData(widgetSnapshot);
                    } catch (Exception e) {
                        snapshotState = emptyState3;
                    }
                }
            } catch (Exception e) {
                snapshotState = emptyState3;
            }
        } else {
            snapshotState = emptyState;
        }
        // The string lookups, locale and time zone are resolved once and shared by every widget id
        // in the loop.
        PlatformChannelHandler platformChannelHandler = new PlatformChannelHandler(context, 2);
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        TimeZone timeZone = TimeZone.getDefault();
        for (int appWidgetId : appWidgetIds) {
            // Sizes are read from the widget options in dp. A missing or zero width falls back to
            // 250 for the hub and 110 otherwise, and a missing height falls back to 110.
            BaseBundle appWidgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);
            int minWidth = appWidgetOptions.getInt("appWidgetMinWidth", 0);
            int minHeight = appWidgetOptions.getInt("appWidgetMinHeight", 0);
            if (minWidth <= 0) {
                minWidth = widgetKind == WidgetKind.HUB ? 250 : 110;
            }
            if (minHeight <= 0) {
                minHeight = 110;
            }
            LayoutStyle rowStyle = LayoutStyle.ROW;
            LayoutStyle stackedStyle = LayoutStyle.STACKED;
            LayoutStyle layoutStyle;
            // Only height matters for the hub, and only width for the other kinds. For example, a
            // hub 120 high uses ROW and one 200 high uses STACKED. A single widget 200 wide uses
            // DETAILED, and one 120 wide uses STACKED.
            if (widgetKind == WidgetKind.HUB) {
                layoutStyle = minHeight < 180 ? rowStyle : stackedStyle;
            } else if (minWidth >= 180) {
                layoutStyle = LayoutStyle.DETAILED;
            } else {
                layoutStyle = stackedStyle;
            }
            String destination;
            // This is the deep-link path used for taps on single widgets. The hub has none,
            // because each of its tiles carries its own destination.
            switch (widgetKind.ordinal()) {
                case 0:
                    destination = "wallet";
                    break;
                case 1:
                    destination = "esim";
                    break;
                case 2:
                    destination = "cloud";
                    break;
                case 3:
                    destination = "vpn";
                    break;
                case 4:
                    destination = "authenticator";
                    break;
                case 5:
                    destination = null;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            HomeWidgetKt content;
            // Without usable data, every kind shows a setup message. It reads open-app when there
            // is no snapshot or it is disabled, and update-app when the snapshot is unreadable or
            // has another version.
            if (snapshotState.equals(emptyState) || snapshotState.equals(emptyState2)) {
                content = new Setup(platformChannelHandler.getStringByName("widget_open_app"), destination);
            } else if (snapshotState.equals(emptyState3)) {
                content = new Setup(platformChannelHandler.getStringByName("widget_update_app"), destination);
            } else if (snapshotState instanceof SnapshotData) {
                WidgetSnapshot widgetSnapshot = ((SnapshotData) snapshotState).snapshot;
                Long generatedAtMs = widgetSnapshot.generatedAtMs;
                CloudSection cloudSection = widgetSnapshot.cloud;
                EsimSection esimSection = widgetSnapshot.esim;
                WalletSection walletSection = widgetSnapshot.wallet;
                String asOf;
                if (generatedAtMs != null) {
                    long generatedAt = generatedAtMs.longValue();
                    // Snapshots older than two days get an "as of" line.
                    if (generatedAtMs == null || currentTimeMillis - generatedAtMs.longValue() <= 172800000) {
                        asOf = null;
                    } else {
                        String template = platformChannelHandler.getStringByName("widget_as_of");
                        // The date replaces the {time} placeholder, and the template is split
                        // around it, with 6 characters skipped. If there is no placeholder, the
                        // whole template becomes the prefix and the suffix is empty.
                        int index = StringsKt.indexOf(template, "{time}", 0, false);
                        Pair parts = index < 0 ? new Pair(template, "") : new Pair(template.substring(0, index), template.substring(index + 6));
                        asOf = MessageFormats.format((String) parts.getFirst(), formatDate(generatedAt, locale, timeZone), (String) parts.getSecond());
                    }
                } else {
                    asOf = null;
                }
                switch (widgetKind.ordinal()) {
                    case 0:
                        // A snapshot without a wallet shows the open-app prompt, and one without
                        // an eSIM shows the buy prompt below.
                        if (walletSection != null) {
                            content = new SectionDomain(buildWalletRow(walletSection, layoutStyle, platformChannelHandler, locale), asOf);
                        } else {
                            content = new Setup(platformChannelHandler.getStringByName("widget_open_app"), destination);
                        }
                        break;
                    case 1:
                        if (esimSection != null) {
                            content = new SectionDomain(buildEsimRow(esimSection, layoutStyle, platformChannelHandler, locale, timeZone), asOf);
                        } else {
                            content = new Setup(platformChannelHandler.getStringByName("widget_esim_buy"), destination);
                        }
                        break;
                    case 2:
                        // Parsed data always holds a cloud section, so this kind never falls back
                        // to a setup message.
                        SectionFace cloudFace = buildCloudRow(cloudSection, layoutStyle, platformChannelHandler, locale);
                        content = new SectionDomain(cloudFace, asOf);
                        break;
                    case 3:
                        VpnSection vpnSection = widgetSnapshot.vpn;
                        if (vpnSection != null) {
                            String state = vpnSection.state;
                            VpnState connected = VpnState.CONNECTED;
                            VpnState vpnState;
                            // State strings that are not recognized become UNKNOWN, which has no
                            // status key, so the value view is hidden.
                            switch (state) {
                                case "moving":
                                    vpnState = VpnState.MOVING;
                                    break;
                                case "connecting":
                                    vpnState = VpnState.CONNECTING;
                                    break;
                                case "connected":
                                    vpnState = connected;
                                    break;
                                case "blocked":
                                    vpnState = VpnState.BLOCKED;
                                    break;
                                case "off":
                                    vpnState = VpnState.OFF;
                                    break;
                                case "recovering":
                                    vpnState = VpnState.RECOVERING;
                                    break;
                                default:
                                    vpnState = VpnState.UNKNOWN;
                                    break;
                            }
                            String statusKey;
                            switch (vpnState.ordinal()) {
                                case 0:
                                    statusKey = "widget_vpn_status_off";
                                    break;
                                case 1:
                                    statusKey = "widget_vpn_status_connecting";
                                    break;
                                case 2:
                                    statusKey = "widget_vpn_status_connected";
                                    break;
                                case 3:
                                    statusKey = "widget_vpn_status_moving";
                                    break;
                                case 4:
                                    statusKey = "widget_vpn_status_recovering";
                                    break;
                                case 5:
                                    statusKey = "widget_vpn_status_blocked";
                                    break;
                                case 6:
                                    statusKey = null;
                                    break;
                                default:
                                    throw new NoWhenBranchMatchedException();
                            }
                            // The region is only shown while connected.
                            String region;
                            if (vpnState == connected) {
                                region = vpnSection.region;
                            } else {
                                region = null;
                            }
                            if (region != null) {
                                String regionKey;
                                // The three known region codes are replaced by localized names,
                                // and any other code is shown as received.
                                switch (region) {
                                    case "us-east":
                                        regionKey = "widget_vpn_region_us_east";
                                        break;
                                    case "ap-southeast":
                                        regionKey = "widget_vpn_region_ap_southeast";
                                        break;
                                    case "eu-central":
                                        regionKey = "widget_vpn_region_eu_central";
                                        break;
                                    default:
                                        regionKey = null;
                                        break;
                                }
                                if (regionKey != null) {
                                    region = platformChannelHandler.getStringByName(regionKey);
                                }
                            } else {
                                region = null;
                            }
                            ValueTint valueTint;
                            // Tints by state: off and unknown get neutral; connecting, moving and
                            // recovering get alert; connected gets the connected tone; blocked
                            // gets the blocked tone.
                            switch (vpnState.ordinal()) {
                                case 0:
                                case 6:
                                    valueTint = ValueTint.NEUTRAL;
                                    break;
                                case 1:
                                case 3:
                                case 4:
                                    valueTint = ValueTint.ALERT;
                                    break;
                                case 2:
                                    valueTint = ValueTint.CONNECTED;
                                    break;
                                case 5:
                                    valueTint = ValueTint.BLOCKED;
                                    break;
                                default:
                                    throw new NoWhenBranchMatchedException();
                            }
                            String vpnTitle = platformChannelHandler.getStringByName("widget_vpn_title");
                            String status = statusKey != null ? platformChannelHandler.getStringByName(statusKey) : null;
                            List details = region != null ? CollectionsKt.listOf(region) : CollectionsKt.emptyList();
                            // The VPN face has no progress and never uses the inline value,
                            // whatever the layout.
                            SectionFace vpnFace = new SectionFace("vpn", null, SectionKind.VPN, vpnTitle, null, status, null, null, details, valueTint, false, false);
                            content = new SectionDomain(vpnFace, asOf);
                            break;
                        }
                        content = new Setup(platformChannelHandler.getStringByName("widget_open_app"), destination);
                        break;
                    case 4:
                        AuthenticatorSection authenticatorSection = widgetSnapshot.authenticator;
                        if (authenticatorSection != null) {
                            int count = authenticatorSection.count;
                            String countTemplate = platformChannelHandler.getStringByName("widget_authenticator_count");
                            String countLine = null;
                            // A positive count replaces {count} in the template, so 3 puts the
                            // digit 3 there. A count of zero or below uses the empty-state text
                            // instead.
                            if (count > 0) {
                                countLine = StringsKt.replace(countTemplate, "{count}", String.valueOf(count), false);
                            }
                            String authenticatorTitle = platformChannelHandler.getStringByName("widget_authenticator_title");
                            if (countLine == null) {
                                countLine = platformChannelHandler.getStringByName("widget_authenticator_empty");
                            }
                            // The flag after the tint lets the count line wrap to two lines. The
                            // authenticator face gets no as-of line, even for a stale snapshot.
                            SectionFace authenticatorFace = new SectionFace("authenticator", null, SectionKind.KEY, authenticatorTitle, null, null, null, null, CollectionsKt.listOf(countLine), ValueTint.DEFAULT, false, true);
                            content = new SectionDomain(authenticatorFace, null);
                            break;
                        }
                        content = new Setup(platformChannelHandler.getStringByName("widget_open_app"), destination);
                        break;
                    case 5:
                        String hubTitle = platformChannelHandler.getStringByName("widget_hub_title");
                        // The hub title is hidden in row style and shown in stacked style.
                        boolean showTitle = layoutStyle != rowStyle;
                        // Hub sections never use the detailed layout.
                        LayoutStyle sectionStyle = rowStyle;
                        if (layoutStyle != rowStyle) {
                            sectionStyle = stackedStyle;
                        }
                        // Sections are added in the order wallet, eSIM, cloud, and absent ones are
                        // skipped. Rendering later looks them up by destination, not by position.
                        List sections = CollectionsKt.createListBuilder();
                        if (walletSection != null) {
                            sections.add(buildWalletRow(walletSection, sectionStyle, platformChannelHandler, locale));
                        }
                        if (esimSection != null) {
                            sections.add(buildEsimRow(esimSection, sectionStyle, platformChannelHandler, locale, timeZone));
                        }
                        sections.add(buildCloudRow(cloudSection, sectionStyle, platformChannelHandler, locale));
                        content = new HubData(hubTitle, showTitle, CollectionsKt.build(sections), asOf);
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
            } else {
                throw new NoWhenBranchMatchedException();
            }
            String packageName = context.getPackageName();
            // A new RemoteViews is built for every widget on every pass, so nothing set for an
            // earlier state carries over.
            RemoteViews remoteViews = new RemoteViews(packageName, widgetKind == WidgetKind.HUB ? R.layout.widget_hub : R.layout.widget_home);
            int titleVisibility = 8;
            switch (widgetKind) {
                case HUB:
                    // The hub's setup state shows only the message and attaches no click handler.
                    if (content instanceof Setup) {
                        remoteViews.setViewVisibility(R.id.empty_state, 0);
                        remoteViews.setViewVisibility(R.id.widget_content, 8);
                        remoteViews.setTextViewText(R.id.empty_message, ((Setup) content).message);
                        break;
                    }
                    if (content instanceof HubData) {
                        remoteViews.setViewVisibility(R.id.empty_state, 8);
                        remoteViews.setViewVisibility(R.id.widget_content, 0);
                        HubData hubData = (HubData) content;
                        if (hubData.showTitle) {
                            titleVisibility = 0;
                        }
                        remoteViews.setViewVisibility(R.id.hub_title, titleVisibility);
                        remoteViews.setTextViewText(R.id.hub_title, hubData.title);
                        Iterable hubSections = hubData.sections;
                        // The faces are indexed by destination so that each tile finds its own,
                        // with a capacity of at least 16. A missing key yields null, and bindTile
                        // then hides that tile.
                        int mapCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(hubSections, 10));
                        if (mapCapacity < 16) {
                            mapCapacity = 16;
                        }
                        LinkedHashMap linkedHashMap = new LinkedHashMap(mapCapacity);
                        for (Object item : hubSections) {
                            SectionFace sectionFace = (SectionFace) item;
                            linkedHashMap.put(sectionFace.destination, sectionFace);
                        }
                        bindTile(context, remoteViews, appWidgetId, walletLayout, (SectionFace) linkedHashMap.get("wallet"));
                        bindTile(context, remoteViews, appWidgetId, esimLayout, (SectionFace) linkedHashMap.get("esim"));
                        bindTile(context, remoteViews, appWidgetId, cloudLayout, (SectionFace) linkedHashMap.get("cloud"));
                        setTextOrHide(remoteViews, R.id.as_of, hubData.asOf, null);
                        break;
                    }
                    // Single-section content is never built for the hub, so this branch binds
                    // nothing.
                    if (!(content instanceof SectionDomain)) {
                        throw new NoWhenBranchMatchedException();
                    }
                    break;
                default:
                    if (content instanceof Setup) {
                        remoteViews.setViewVisibility(R.id.empty_state, 0);
                        remoteViews.setViewVisibility(R.id.widget_content, 8);
                        Setup setup = (Setup) content;
                        remoteViews.setTextViewText(R.id.empty_message, setup.message);
                        // In a single widget, the setup message is tappable and opens the kind's
                        // destination.
                        setClickIntent(context, remoteViews, R.id.widget_tile, appWidgetId, setup.destination);
                        break;
                    }
                    if (content instanceof SectionDomain) {
                        remoteViews.setViewVisibility(R.id.empty_state, 8);
                        remoteViews.setViewVisibility(R.id.widget_content, 0);
                        SectionDomain sectionDomain = (SectionDomain) content;
                        SectionFace face = sectionDomain.section;
                        // Single widgets bind through mainLayout, and the whole tile opens the
                        // face's destination.
                        bindRow(context, remoteViews, mainLayout, face);
                        setTextOrHide(remoteViews, R.id.as_of, sectionDomain.asOf, null);
                        setClickIntent(context, remoteViews, R.id.widget_tile, appWidgetId, face.destination);
                        break;
                    }
                    if (!(content instanceof HubData)) {
                        throw new NoWhenBranchMatchedException();
                    }
                    break;
            }
            // Each widget id receives its own views, pushed immediately inside the loop.
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    /**
     * Builds the wallet face. The title is the wallet name, or the chain in upper case when the
     * name is blank. The badge is the last four characters of the upper-case chain, or the whole
     * chain if it is shorter. A redacted wallet shows a bullet mask and no details, plus a
     * tap-to-unlock hint outside row layout.
     */
    public static final SectionFace buildWalletRow(WalletSection walletSection, LayoutStyle layoutStyle, PlatformChannelHandler platformChannelHandler, Locale locale) {
        String title;
        boolean rowLayout = layoutStyle == LayoutStyle.ROW;
        String name = walletSection.name;
        String currencyCode = walletSection.currencyCode;
        String chain = walletSection.chain;
        if (StringsKt.isBlank(name)) {
            title = chain.toUpperCase(Locale.ROOT);
        } else {
            title = name;
        }
        boolean redacted = walletSection.redacted;
        List details;
        // Breakdown lines appear only for an unredacted wallet in detailed layout, so hub tiles
        // never get them. The native line has the amount with up to six decimals and its symbol,
        // three spaces, then its fiat value. The stable line follows with its fiat value alone.
        if (!redacted && layoutStyle == LayoutStyle.DETAILED) {
            List lines = CollectionsKt.createListBuilder();
            NativeSplit nativeSplit = walletSection.nativeSplit;
            if (nativeSplit != null) {
                double amount = nativeSplit.amount;
                String symbol = nativeSplit.symbol;
                NumberFormat numberFormat = NumberFormat.getNumberInstance(locale);
                numberFormat.setMinimumFractionDigits(0);
                numberFormat.setMaximumFractionDigits(6);
                lines.add(MessageFormats.format(numberFormat.format(amount), " ", symbol) + "   " + formatCurrency(nativeSplit.fiat, currencyCode, locale));
            }
            StableSplit stableSplit = walletSection.stableSplit;
            if (stableSplit != null) {
                lines.add(formatCurrency(stableSplit.fiat, currencyCode, locale));
            }
            details = CollectionsKt.build(lines);
        } else {
            details = CollectionsKt.emptyList();
        }
        String chainUpper = chain.toUpperCase(Locale.ROOT);
        String takeLast = StringsKt.takeLast(chainUpper, 4);
        String value = "••••";
        if (!redacted) {
            Number totalFiat = walletSection.totalFiat;
            // An unredacted wallet without totalFiat gets a null value, which setTextOrHide then
            // hides.
            if (totalFiat != null) {
                value = formatCurrency(totalFiat.doubleValue(), currencyCode, locale);
            } else {
                value = null;
            }
        }
        String hint = (redacted && !rowLayout) ? platformChannelHandler.getStringByName("widget_tap_to_unlock") : null;
        ValueTint valueTint = ValueTint.DEFAULT;
        return new SectionFace("wallet", takeLast, null, title, null, value, hint, null, details, valueTint, rowLayout, false);
    }
}
