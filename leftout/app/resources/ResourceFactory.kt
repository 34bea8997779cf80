// Library kinds of the merged ResourceFactory: kind 0 = Compose AndroidParagraphIntrinsics typeface resolver, else = Room query bind-args CursorFactory (served libraries).
package app.resources

import android.database.sqlite.SQLiteDatabase
import android.graphics.Typeface
import cursor.CursorBinder
import app.dispatch.SyncHolder
import font.FontFamilyKey
import font.FontHandle
import font.FontItalic
import font.FontProvider
import font.FontStyleSet
import font.FontWeight
import functions.QuadFunction
import jniapi.CaptureTask
import rows.RowData
import statement.RowWriter

class ResourceFactory(val target: Any?, val kind: Int) : QuadFunction<Any?, Any?, Any?, Any?, Any?>
{
    override fun invoke(arg0: Any?, arg1: Any?, arg2: Any?, arg3: Any?): Any?
    {
        when (kind)
        {
            0 ->
            {
                val ctx = target as AccountState
                val key = arg0 as FontFamilyKey
                val styles = arg1 as FontStyleSet
                val initialWeight = (arg2 as FontWeight).value
                val initialItalic = (arg3 as FontItalic).value
                val r = (ctx.fontSource as FontProvider).resolve(key, styles, initialWeight, initialItalic)
                return if (r !is FontHandle)
                {
                    // Results that are not final are chained onto the owner's previous holder
                    val tracker = SyncHolder(r, ctx.holder)
                    ctx.holder = tracker
                    tracker.second as Typeface
                }
                else
                {
                    r.value as Typeface
                }
            }
            else ->
            {
                val task = target as CaptureTask
                val database = arg0 as SQLiteDatabase
                val driver = arg1 as android.database.sqlite.SQLiteCursorDriver
                val editTable = arg2 as String
                val query = arg3 as android.database.sqlite.SQLiteQuery

                val writer: RowWriter = CursorBinder(query)
                val row = (task.data as RowData)
                // Index 0 of the row arrays is skipped because SQLite bind positions start at 1,
                // so slot i binds parameter i.
                for (i in 1 until row.types.size)
                {
                    // Column type codes: 1 long, 2 double, 3 string, 4 blob, 5 null
                    when (row.types[i])
                    {
                        // Type codes outside 1..5 leave that parameter unbound.
                        5 -> writer.putNull(i)
                        1 -> writer.putLong(i, row.longValues[i])
                        2 -> writer.putDouble(i, row.doubleValues[i])
                        // Codes 3 and 4 require a non-null entry at the same index, or this
                        // throws.
                        3 -> writer.putString(i, row.stringValues[i]!!)
                        4 -> writer.putBlob(i, row.blobValues[i]!!)
                    }
                }
                // The cursor is built over the same query whose parameters were just bound.
                return android.database.sqlite.SQLiteCursor(driver, editTable, query)
            }
        }
    }
}