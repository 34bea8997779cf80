package com.landevan.pro.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.assist.AssistStructure;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.sqlite.SQLiteDatabase;
import android.os.CancellationSignal;
import android.os.Looper;
import android.service.autofill.Dataset;
import android.service.autofill.FillCallback;
import android.service.autofill.FillContext;
import android.service.autofill.FillRequest;
import android.service.autofill.FillResponse;
import android.service.autofill.SaveCallback;
import android.service.autofill.SaveRequest;
import android.view.View;
import android.view.ViewGroup;
import android.view.autofill.AutofillId;
import android.view.autofill.AutofillValue;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;
import com.landevan.pro.autofill.ArxPasswordAutofillService;
import com.landevan.pro.autofill.AutofillAuthActivity;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.util.ReflectionHelpers;

/**
 * The system's side of password autofill: builds a login form's AssistStructure from a real activity, wraps it in
 * FillRequest/SaveRequest through the framework's hidden constructors as the system does, hands them to the app's
 * autofill service (built as Android builds it) and reads back the response. The Dart app's database and password key
 * are created, as the Dart app does on first use, when they are missing.
 */
public final class AutofillRequests {
    /** The secure-storage entry under which the Dart app keeps the password key. */
    public static final String KEY_NAME = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIHNlY3VyZSBzdG9yYWdlCg_password_manager_encryption_key_v1";
    private static AutofillRequests started;
    /** The start's last fill response, whose datasets "unlock" opens. */
    private static FillResponse last;
    private final Application application;
    public final ArxPasswordAutofillService service;

    public AutofillRequests(Application application) {
        this.application = application;
        appData(application);
        service = Robolectric.buildService(ArxPasswordAutofillService.class).create().get();
    }

    /**
     * The start's line "android autofill fill|save JSON-FORM": the service gets the system's request for the form and
     * the answer is described (the fill response, or whether the save succeeded). "android autofill unlock N" picks the
     * last fill's dataset N as the user does: the system starts its authentication (the unlock activity), the user
     * answers its prompt (answer: the answers given ahead), and the activity's result is described.
     */
    public static String line(Application application, String request, String argument, Runnable answer) throws Exception {
        if (started == null) {
            started = new AutofillRequests(application);
        }
        if (request.equals("unlock")) {
            return started.unlock(((List<?>) ReflectionHelpers.callInstanceMethod(last, "getDatasets")).get(Integer.parseInt(argument.trim())), answer);
        }
        AssistStructure structure = started.form(new JSONObject(argument));
        if (request.equals("save")) {
            return "saved " + started.save(structure);
        }
        last = started.fill(structure);
        return describe(application, last);
    }

    /** Starts a locked dataset's authentication as the system does, lets the user answer, and describes the result. */
    public String unlock(Object dataset, Runnable answer) {
        IntentSender sender = ReflectionHelpers.callInstanceMethod(dataset, "getAuthentication");
        Intent intent = shadowOf(((RoboIntentSender) sender).getPendingIntent()).getSavedIntent();
        Activity activity = Robolectric.buildActivity(AutofillAuthActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        answer.run();
        shadowOf(Looper.getMainLooper()).idle();
        Intent result = shadowOf(activity).getResultIntent();
        Dataset filled = result == null ? null : result.getParcelableExtra("android.view.autofill.extra.AUTHENTICATION_RESULT", Dataset.class);
        List<Object> values = new ArrayList<>();
        List<?> fieldValues = filled == null ? null : ReflectionHelpers.callInstanceMethod(filled, "getFieldValues");
        for (Object value : fieldValues == null ? List.of() : fieldValues) {
            values.add(value == null ? null : String.valueOf(((AutofillValue) value).getTextValue()));
        }
        return (shadowOf(activity).getResultCode() == Activity.RESULT_OK ? "ok " : "canceled ") + Dart.format(values);
    }

    /** The Dart app's database with the table the code reads, and its password key in secure storage, when missing. */
    public static void appData(Context app) {
        File file = new File(app.getFilesDir(), "arx.db");
        if (!file.exists()) {
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
            db.execSQL("CREATE TABLE PasswordCredential (id TEXT PRIMARY KEY, title TEXT, username TEXT, passwordCiphertext TEXT,"
                    + " notesCiphertext TEXT, url TEXT, domain TEXT, androidPackage TEXT, createdAtMs INTEGER, updatedAtMs INTEGER,"
                    + " lastUsedAtMs INTEGER, isFavorite INTEGER, excludeFromAutofill INTEGER)");
            db.close();
        }
        try {
            android.content.SharedPreferences storage = EncryptedSharedPreferences.create(app, "FlutterSecureStorage",
                    new MasterKey.Builder(app).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
            if (storage.getString(KEY_NAME, null) == null) {
                byte[] key = new byte[32];
                new SecureRandom().nextBytes(key);
                StringBuilder hex = new StringBuilder();
                for (byte b : key) {
                    hex.append(String.format("%02x", b));
                }
                storage.edit().putString(KEY_NAME, hex.toString()).commit();
            }
        } catch (Exception e) {
            throw new IllegalStateException("secure storage", e);
        }
    }

    /**
     * A form from JSON: "package" (the requesting app; default this app) or "domain" (a web page's domain), and
     * "fields", each with "hint" (an autofill hint), "inputType" (an int) and "value" (the typed text). The last field
     * has the focus.
     */
    public AssistStructure form(JSONObject form) throws Exception {
        JSONArray fields = form.optJSONArray("fields");
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; fields != null && i < fields.length(); i++) {
            JSONObject field = fields.getJSONObject(i);
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("hint", field.optString("hint", null));
            f.put("inputType", field.has("inputType") ? field.getInt("inputType") : null);
            f.put("value", field.optString("value", ""));
            list.add(f);
        }
        return form(form.optString("package", null), form.optString("domain", null), list);
    }

    /** A login form in an activity of the package (null: this app), on a web page of the domain unless null. */
    public AssistStructure form(String packageName, String domain, List<Map<String, Object>> fields) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity) {
            @Override
            public void onProvideAutofillStructure(android.view.ViewStructure structure, int flags) {
                super.onProvideAutofillStructure(structure, flags);
                if (domain != null) {
                    structure.setWebDomain(domain);
                }
            }
        };
        layout.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
        EditText last = null;
        for (Map<String, Object> field : fields) {
            EditText text = new EditText(activity);
            if (field.get("hint") != null) {
                text.setAutofillHints((String) field.get("hint"));
            }
            if (field.get("inputType") != null) {
                text.setInputType((Integer) field.get("inputType"));
            }
            text.setText((String) field.get("value"));
            layout.addView(text);
            last = text;
        }
        if (last != null && fields.size() > 1) {
            last.requestFocus();
        }
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();
        AssistStructure structure = ReflectionHelpers.callConstructor(AssistStructure.class, ReflectionHelpers.ClassParameter.from(Activity.class, activity),
                ReflectionHelpers.ClassParameter.from(boolean.class, true), ReflectionHelpers.ClassParameter.from(int.class, 0));
        // as the system does for the requesting app
        structure.setActivityComponent(packageName == null ? activity.getComponentName() : new ComponentName(packageName, packageName + ".LoginActivity"));
        return structure;
    }

    private static ArrayList<FillContext> contexts(AssistStructure structure) throws Exception {
        AutofillId focus = structure.getWindowNodeAt(0).getRootViewNode().getAutofillId();
        return new ArrayList<>(List.of(hidden(FillContext.class, 1, structure, focus)));
    }

    /** The service's answer to a fill request for the form (null: nothing to fill). */
    public FillResponse fill(AssistStructure structure) throws Exception {
        FillRequest request = hidden(FillRequest.class, 1, contexts(structure), new ArrayList<String>(), null, 0, null, null);
        Object[] answer = new Object[1];
        Class<?> callback = Class.forName("android.service.autofill.IFillCallback");
        FillCallback fillCallback = hidden(FillCallback.class, Proxy.newProxyInstance(callback.getClassLoader(), new Class<?>[] {callback},
                (proxy, method, args) -> {
                    if (method.getName().equals("onSuccess")) {
                        answer[0] = args[0];
                    }
                    return null;
                }), 1);
        service.onFillRequest(request, new CancellationSignal(), fillCallback);
        return (FillResponse) answer[0];
    }

    /** Whether the service reported success for a save request of the form. */
    public boolean save(AssistStructure structure) throws Exception {
        SaveRequest request = hidden(SaveRequest.class, contexts(structure), null, new ArrayList<String>());
        boolean[] saved = new boolean[1];
        Class<?> callback = Class.forName("android.service.autofill.ISaveCallback");
        service.onSaveRequest(request, hidden(SaveCallback.class, Proxy.newProxyInstance(callback.getClassLoader(), new Class<?>[] {callback},
                (proxy, method, args) -> {
                    saved[0] |= method.getName().equals("onSuccess");
                    return null;
                })));
        shadowOf(Looper.getMainLooper()).idle();
        return saved[0];
    }

    /** A fill response as JSON: each dataset (locked when it needs the unlock, its shown texts and values) and the SaveInfo. */
    public static String describe(Context context, FillResponse response) {
        if (response == null) {
            return "null";
        }
        List<Object> datasets = new ArrayList<>();
        List<?> all = ReflectionHelpers.callInstanceMethod(response, "getDatasets");
        for (Object dataset : all == null ? List.of() : all) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("locked", ReflectionHelpers.callInstanceMethod(dataset, "getAuthentication") != null);
            List<String> shown = new ArrayList<>();
            RemoteViews presentation = ReflectionHelpers.callInstanceMethod(dataset, "getFieldPresentation", ReflectionHelpers.ClassParameter.from(int.class, 0));
            if (presentation != null) {
                texts(presentation.apply(context, new FrameLayout(context)), shown);
            }
            d.put("shown", shown);
            List<Object> values = new ArrayList<>();
            List<?> fieldValues = ReflectionHelpers.callInstanceMethod(dataset, "getFieldValues");
            for (Object value : fieldValues == null ? List.of() : fieldValues) {
                values.add(value == null ? null : String.valueOf(((AutofillValue) value).getTextValue()));
            }
            d.put("values", values);
            datasets.add(d);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("datasets", datasets);
        android.service.autofill.SaveInfo saveInfo = ReflectionHelpers.callInstanceMethod(response, "getSaveInfo");
        if (saveInfo != null) {
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("type", ReflectionHelpers.callInstanceMethod(saveInfo, "getType"));
            AutofillId[] required = ReflectionHelpers.callInstanceMethod(saveInfo, "getRequiredIds");
            s.put("required", required == null ? 0 : required.length);
            AutofillId[] optional = ReflectionHelpers.callInstanceMethod(saveInfo, "getOptionalIds");
            s.put("optional", optional == null ? 0 : optional.length);
            out.put("saveInfo", s);
        }
        return Dart.format(out);
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Builds a framework object through its hidden constructor, as the system does. */
    @SuppressWarnings("unchecked")
    static <T> T hidden(Class<T> cls, Object... args) throws Exception {
        for (Constructor<?> c : cls.getDeclaredConstructors()) {
            if (c.getParameterCount() == args.length) {
                c.setAccessible(true);
                return (T) c.newInstance(args);
            }
        }
        throw new NoSuchMethodException(cls.getName());
    }
}
