/*
 * Reads and updates password credential rows in the app's SQLite database for autofill, and
 * separately encodes the result of a scalar multiplication as 32 bytes. Each constructor fills the
 * single delegate field: the Context one with an opened SQLiteDatabase or null, and the
 * ScalarSource one with a ScalarSource holding the result. The query, update and close methods
 * cast delegate to SQLiteDatabase and treat null as no open database. getAll and
 * findCredentialById log failures and return empty, partial or null results, while
 * updatePasswordCiphertext throws.
 */
package app.credential;

import app.autofill.AutofillCredentialRow;

import app.db.AppDatabasePathResolver;

import curve.ScalarSource;
import curve.FieldArithmetic;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

import kotlin.io.CloseableKt;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CredentialRepository {
    /**
     * Holds an SQLiteDatabase, possibly null, or a ScalarSource, depending on which constructor
     * ran.
     */
    public Object delegate;

    /**
     * Columns are read in the SELECT order id, title, username, passwordCiphertext, domain,
     * androidPackage. A null in any of the first four drops the row by returning null, while
     * domain and androidPackage may be null. The ciphertext is passed last to the row constructor.
     */
    public static AutofillCredentialRow readCredential(Cursor cursor) {
        String id = cursor.getString(0);
        if (id == null) return null;
        String title = cursor.getString(1);
        if (title == null) return null;
        String username = cursor.getString(2);
        if (username == null) return null;
        String passwordCiphertext = cursor.getString(3);
        if (passwordCiphertext == null) return null;
        String domain = cursor.getString(4);
        String androidPackage = cursor.getString(5);
        return new AutofillCredentialRow(id, title, username, domain, androidPackage, passwordCiphertext);
    }

    /**
     * Flag 0 opens the database read-write and flag 1 read-only. A failed first open is retried
     * once after 80 ms. A second failure, or a path that cannot be resolved, leaves delegate null.
     */
    public CredentialRepository(Context context, boolean writable) {
        try {
            Context applicationContext = context.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
            String dbPath = AppDatabasePathResolver.resolvePath(applicationContext);
            SQLiteDatabase db = null;
            if (dbPath == null) {
                Log.e("CredentialRepository", "Could not resolve database path");
            } else {
                try {
                    db = SQLiteDatabase.openDatabase(dbPath, null, writable ? 0 : 1);
                } catch (SQLiteException e) {
                    Log.w("CredentialRepository", "First attempt to open database failed, retrying once", e);
                    try {
                        // Thread.sleep can throw the checked InterruptedException, which the outer
                        // catch passes on unchanged through rethrowUnchecked.
                        Thread.sleep(80L);
                        db = SQLiteDatabase.openDatabase(dbPath, null, writable ? 0 : 1);
                    } catch (SQLiteException retryError) {
                        Log.e("CredentialRepository", "Failed to open database after retry", retryError);
                    }
                }
            }
            this.delegate = db;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * After the ladder, the invert and multiply steps leave the value to encode in x2, which the
     * loop reads. clear() runs in finally, so the working limbs are wiped even if a step throws.
     */
    public CredentialRepository(ScalarSource source) {
        byte[] result = new byte[32];
        byte[] bytes = source.bytes;
        byte[] scalar = Arrays.copyOf(bytes, bytes.length);
        FieldArithmetic arithmetic = new FieldArithmetic();
        int[] z2 = arithmetic.z2;
        int[] z3 = arithmetic.z3;
        int[] x2 = arithmetic.x2;
        int[] x1 = arithmetic.x1;
        try {
            int i = 0;
            // Multiplies the base point u = 9 by the scalar, then packs the 26-bit limbs into 32 bytes.
            Arrays.fill(x1, 0);
            x1[0] = 9;
            Arrays.fill(x2, 0);
            x2[0] = 1;
            Arrays.fill(z2, 0);
            System.arraycopy(x1, 0, arithmetic.x3, 0, x1.length);
            Arrays.fill(z3, 0);
            z3[0] = 1;
            arithmetic.ladder(scalar);
            arithmetic.invert(z3, z2);
            arithmetic.multiply(x2, x2, z3);
            // Byte i takes bits 8i to 8i+7, and these fit in one 26-bit limb only while shift ≤
            // 18. For i = 1, bit 8 gives limb 0 and shift 8, so the byte is x2[0] >> 8. For i = 3,
            // bit 24 gives limb 0 and shift 24, so x2[0] >> 24 is ORed with x2[1] << 2. The byte
            // cast keeps the low 8 bits.
            for (; i < 32; i++) {
                int bit = i * 8;
                int shift = bit % 26;
                int limb = bit / 26;
                if (shift <= 18) {
                    result[i] = (byte) (x2[limb] >> shift);
                } else {
                    int low = x2[limb] >> shift;
                    limb++;
                    result[i] = (byte) (x2[limb] << 26 - shift | low);
                }
            }
        } finally {
            arithmetic.clear();
        }
        this.delegate = new ScalarSource(result);
    }
    /**
     * Returns the rows not excluded from autofill, sorted by title, leaving out incomplete rows.
     * It returns an empty list when no database is open.
     */
    public List getAll() {
        SQLiteDatabase db = (SQLiteDatabase) this.delegate;
        if (db == null) {
            return CollectionsKt.emptyList();
        }
        ArrayList credentialList = new ArrayList();
        try {
            Cursor cursor = db.rawQuery("\n            SELECT id, title, username, passwordCiphertext, domain, androidPackage\n            FROM PasswordCredential\n            WHERE excludeFromAutofill = 0\n            ORDER BY title;\n        ", new String[0]);
            try {
                while (cursor.moveToNext()) {
                    AutofillCredentialRow row = readCredential(cursor);
                    if (row != null) {
                        credentialList.add(row);
                    }
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } catch (Throwable th2) {
                    try {
                        CloseableKt.closeFinally(cursor, th);
                        throw th2;
                    } catch (Exception e) {
                        Log.e("CredentialRepository", "queryEligibleRows failed", e);
                        return credentialList;
                    }
                }
            }
            cursor.close();
        } catch (Exception e2) {
            Log.e("CredentialRepository", "queryEligibleRows failed", e2);
        }
        return credentialList;
    }

    /**
     * Null comes back when the id matches no row, when its row is excluded from autofill or lacks
     * a required column, and when a query error is logged.
     */
    public AutofillCredentialRow findCredentialById(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        SQLiteDatabase db = (SQLiteDatabase) this.delegate;
        if (db == null) {
            Log.e("CredentialRepository", "findById: database is not open");
            return null;
        }
        try {
            Cursor cursor = db.rawQuery("\n            SELECT id, title, username, passwordCiphertext, domain, androidPackage\n            FROM PasswordCredential\n            WHERE excludeFromAutofill = 0\n              AND id = ?\n            LIMIT 1;\n        ", new String[]{id});
            AutofillCredentialRow readCredential = null;
            try {
                if (!cursor.moveToFirst()) {
                    Log.w("CredentialRepository", "findById: no row found");
                } else {
                    readCredential = readCredential(cursor);
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } catch (Throwable th2) {
                    try {
                        CloseableKt.closeFinally(cursor, th);
                        throw th2;
                    } catch (Exception e) {
                        Log.e("CredentialRepository", "findById failed", e);
                        return null;
                    }
                }
            }
            cursor.close();
            return readCredential;
        } catch (Exception e2) {
            Log.e("CredentialRepository", "findById failed", e2);
            return null;
        }
    }

    /**
     * Unlike the readers, this throws when no database is open, and SQL errors reach the caller.
     * An id that matches no row changes nothing and gives no signal. Arguments bind in placeholder
     * order: ciphertext, then updatedAtMs, then id.
     */
    public void updatePasswordCiphertext(long updatedAtMs, String ciphertext, String id) {
        SQLiteDatabase db = (SQLiteDatabase) this.delegate;
        if (db == null) {
            throw new IllegalStateException("Database unavailable");
        }
        db.execSQL("\n            UPDATE PasswordCredential\n            SET passwordCiphertext = ?, updatedAtMs = ?\n            WHERE id = ?\n        ", new Object[]{ciphertext, Long.valueOf(updatedAtMs), id});
    }

    /**
     * Errors from close are logged, not thrown, and delegate still refers to the database
     * afterwards.
     */
    public void closeDatabase() {
        try {
            SQLiteDatabase db = (SQLiteDatabase) this.delegate;
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            Log.e("CredentialRepository", "close failed", e);
        }
    }

    /**
     * The cast to T is erased, so any Throwable, checked ones included, is thrown unchanged. The
     * RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
