/*
 * Builds a holder around a Keyset from loosely typed KeysetParams, casting its context, keyset
 * name and preference name. A null keyset name is rejected with IllegalArgumentException. An
 * editor is opened on the default preferences, or on the named private (mode 0) preferences, and
 * the keyset is kept.
 */
package app.keyset;

import keysets.Keyset;

import android.content.Context;
import android.preference.PreferenceManager;

import params.KeysetParams;

public final class KeysetManager {
    public static final Object lock = new Object();
    public final Keyset keyset;

    public KeysetManager(KeysetParams params) {
        Context context = (Context) params.context;
        String keysetName = (String) params.keysetName;
        String prefName = (String) params.prefName;
        if (keysetName == null) {
            throw new IllegalArgumentException("keysetName cannot be null");
        }
        Context appContext = context.getApplicationContext();
        if (prefName == null) {
            PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        } else {
            appContext.getSharedPreferences(prefName, 0).edit();
        }
        this.keyset = (Keyset) params.keyset;
    }
}
