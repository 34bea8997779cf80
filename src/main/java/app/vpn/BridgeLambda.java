package app.vpn;

import android.database.sqlite.SQLiteDatabase;

import kotlin.jvm.functions.Function1;

/**
 * Receipt-database step, by kind. 19: discards a Nexo notice reservation that was not posted (the
 * pending row of this key and owner), so a later delivery may reserve it again; returns the rows
 * removed.
 */
public final class BridgeLambda implements Function1 {
    public final int kind;
    public final String key;
    public final String owner;

    public BridgeLambda(int kind, String key, String owner) {
        this.kind = kind;
        this.key = key;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object database) {
        return Integer.valueOf(((SQLiteDatabase) database).delete("notice_receipt", "key = ? AND owner = ? AND state = 0", new String[]{this.key, this.owner}));
    }
}
