/*
 * Chooses the absolute path of the app's database file in the files directory. resolvePath first
 * asks findActiveAccountId, which reads a mirrored account id from shared preferences and checks
 * it against files named arx_<uuid>.db. Failing that, resolvePath tries two fixed names, ordered
 * by whether the package name ends with .dev. It returns null when none of these is found.
 */
package app.db;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public abstract class AppDatabasePathResolver {
    /**
     * Group 1 captures the UUID-shaped account id, with hex digits in either case; a file named
     * arx_<uuid>.db yields just <uuid>.
     */
    public static final Regex DB_NAME_PATTERN = new Regex("^arx_([0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12})\\.db$");

    public static final String resolvePath(Context context) {
        File filesDir = context.getFilesDir();
        String packageName = context.getPackageName();
        // A dev package tries dev_arx.db before arx.db; a prod package tries arx.db before
        // dev_arx.db.
        String flavor = StringsKt.endsWith(packageName, ".dev", false) ? "dev" : "prod";
        boolean isDev = flavor.equals("dev");
        String firstName = isDev ? "dev_arx.db" : "arx.db";
        String secondName = !isDev ? "dev_arx.db" : "arx.db";
        String activeAccountId = findActiveAccountId(context);
        // No existence check is needed here, because findActiveAccountId only returns ids taken
        // from matching files it listed.
        if (activeAccountId != null) {
            return new File(filesDir, "arx_" + activeAccountId + ".db").getAbsolutePath();
        }
        File file = new File(filesDir, firstName);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        File file2 = new File(filesDir, secondName);
        if (file2.exists()) {
            return file2.getAbsolutePath();
        }
        Log.e("AppDatabasePathResolver", "Could not resolve database path in " + filesDir.getAbsolutePath());
        // Callers must handle a null path when no database file is found.
        return null;
    }

    // Uses the mirrored active account id if its database file exists, else the only account database, if exactly one.
    public static final String findActiveAccountId(Context context) {
        String packageName = context.getPackageName();
        String flavor;
        if (StringsKt.endsWith(packageName, ".dev", false)) {
            flavor = "dev";
        } else {
            flavor = "prod";
        }
        String activeAccountId;
        try {
            // The key ends with the flavor, e.g. flutter.active_account_id_mirror_dev; mode 0 is
            // Context.MODE_PRIVATE.
            activeAccountId = context.getSharedPreferences("FlutterSharedPreferences", 0).getString("flutter.active_account_id_mirror_" + flavor, null);
            // An empty stored string is treated the same as no mirror.
            if (activeAccountId == null || activeAccountId.length() <= 0) {
                activeAccountId = null;
            }
        } catch (Exception e) {
            Log.w("AppDatabasePathResolver", "Failed to read active-account mirror", e);
            activeAccountId = null;
        }
        File filesDir = context.getFilesDir();
        File[] files = filesDir.listFiles();
        List list;
        // listFiles returns null when the directory cannot be listed, which is treated as no
        // account files.
        if (files == null) {
            list = EmptyList.INSTANCE;
        } else {
            ArrayList arrayList = new ArrayList();
            for (File file : files) {
                String accountId = null;
                // Directories are skipped even if their names match the pattern.
                if (file.isFile()) {
                    String name = file.getName();
                    Matcher matcher = DB_NAME_PATTERN.toPattern().matcher(name);
                    MatchResult match = !matcher.matches() ? null : DB_NAME_PATTERN.matchEntire(name);
                    if (match != null) {
                        accountId = (String) CollectionsKt.getOrNull(match.getGroupValues(), 1);
                    }
                }
                if (accountId != null) {
                    arrayList.add(accountId);
                }
            }
            list = arrayList;
        }
        // The mirrored id wins only if its database file is present in the listing.
        if (activeAccountId != null && activeAccountId.length() != 0 && list.contains(activeAccountId)) {
            return activeAccountId;
        }
        // With no usable mirror, a single database is picked; for example, files for ids A and B
        // plus a mirror of C give null.
        if (list.size() == 1) {
            return (String) list.get(0);
        }
        return null;
    }
}
