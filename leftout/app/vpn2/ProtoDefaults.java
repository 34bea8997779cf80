/*
 * Holds one shared static value, built once when the class loads, from a string key type, a
 * message value type and an instance from WidgetUpdater.create().
 */
package app.vpn2;

import androidx.datastore.preferences.protobuf.G_2;
import androidx.datastore.preferences.protobuf.n0_2;
import androidx.datastore.preferences.protobuf.p0_2;
import androidx.datastore.preferences.protobuf.r0_2;

public abstract class ProtoDefaults {
    // Default map entry with string keys and message values.
    public static final G_2 mapEntryDefaults;

    static {
        n0_2 keyType = r0_2.STRING;
        p0_2 valueType = r0_2.MESSAGE;
        WidgetUpdater defaultInstance = WidgetUpdater.create();
        // Because the field is set in the static initializer, it is already assigned before any
        // code can read it.
        mapEntryDefaults = new G_2(keyType, valueType, defaultInstance);
    }
}
