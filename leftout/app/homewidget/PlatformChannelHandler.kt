package app.homewidget

import android.content.Context

public class PlatformChannelHandler(
    val context: Context,
    val variant: Int,
) : u4.b_2 {
    override fun f(config: O2.P_2): u4.c_2 {
        val dbName = config.b as String?
        val callback = config.c as E6.b_2

        // A null and an empty name are both rejected, so nothing is built without a real file
        // name.
        if (dbName == null || dbName.isEmpty()) {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        } else {
            val context = context
            return v4.f_2(
                context,
                dbName,
                callback,
                true,
                true
            )
        }
    }
}
