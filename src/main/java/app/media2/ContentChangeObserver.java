/*
 * One ContentObserver whose mode picks both the work done on a change and the type owner must
 * have: 0 for screenshot detection on a ScreenshotStreamHandler, 3 for a debounced audio route
 * callback, 4 for a SendChannel, and the base behaviour otherwise. In mode 0 each change queries
 * MediaStore images added within the handler's window, looks only at the newest row, and reports
 * it to the event sink when its path or name looks like a screenshot, updating the handler's last
 * timestamp and id queue.
 */
package app.media2;

import audio.AudioRouteCallback;
import io.flutter.plugin.common.EventChannel.EventSink;
import kotlin.collections.ArrayDeque;
import app.contacts.DeferredCallback;
import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlinx.coroutines.channels.SendChannel;
import kotlin.text.StringsKt;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;


import java.util.Locale;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ContentChangeObserver extends ContentObserver {
   public final int mode;
   /**
    * Cast according to mode at each change, so a mismatched owner fails with ClassCastException
    * there rather than at construction.
    */
   public final Object owner;

   public ContentChangeObserver(Object obj, Handler handler, int mode) {
      super(handler);
      this.mode = mode;
      this.owner = obj;
   }

   @Override
   public void onChange(boolean selfChange, Uri uri) {
      try {
         switch (this.mode) {
            case 0:
               super.onChange(selfChange, uri);
               ScreenshotStreamHandler screenshotStreamHandler = (ScreenshotStreamHandler)this.owner;
               ArrayDeque recentIds = screenshotStreamHandler.recentIds;
               EventSink eventSink = screenshotStreamHandler.eventSink;
               // Without a listener there is nobody to report to, so the query is skipped.
               if (eventSink == null) {
                  return;
               }
               // API 29 and up read relative_path, earlier versions the _data column; either ends
               // up in the same path string.
               String pathColumn = Build.VERSION.SDK_INT >= 29 ? "relative_path" : "_data";
               String[] projection = new String[]{"_id", "_display_name", pathColumn, "date_added"};
               // Looks back windowSeconds from the last report, e.g. lastTimestamp 1000 and a
               // window of 30 select rows with date_added >= 970, newest first.
               String[] selectionArgs = new String[]{String.valueOf(screenshotStreamHandler.lastTimestamp - screenshotStreamHandler.windowSeconds)};
               Cursor cursor;
               try {
                  cursor = screenshotStreamHandler.context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "date_added >= ?", selectionArgs, "date_added DESC");
                  if (cursor == null) {
                     return;
                  }
               } catch (SecurityException unused) {
                  return;
               } catch (Exception e) {
                  Log.w("ScreenshotDetection", "MediaStore query failed: " + (e.getClass().getSimpleName()));
                  return;
               }
               try {
                  // Only the first row, the newest image, is examined per change.
                  if (cursor.moveToFirst()) {
                     int idIndex = cursor.getColumnIndex("_id");
                     int nameIndex = cursor.getColumnIndex("_display_name");
                     int pathIndex = cursor.getColumnIndex(pathColumn);
                     int dateIndex = cursor.getColumnIndex("date_added");
                     // The path column is optional, so an image with no path can still match by
                     // display name.
                     if (idIndex >= 0 && nameIndex >= 0 && dateIndex >= 0) {
                        long id = cursor.getLong(idIndex);
                        String displayName = cursor.getString(nameIndex);
                        String path = "";
                        if (displayName == null) {
                           displayName = "";
                        }
                        if (pathIndex >= 0) {
                           String pathValue = cursor.getString(pathIndex);
                           if (pathValue != null) {
                              path = pathValue;
                           }
                        }
                        long dateAdded = cursor.getLong(dateIndex);
                        // only images newer than the last reported one and not reported yet
                        if (!recentIds.contains(id) && dateAdded > screenshotStreamHandler.lastTimestamp - 5) {
                           Locale locale = Locale.ROOT;
                           String lowerPath = path.toLowerCase(locale);
                           String lowerName = displayName.toLowerCase(locale);
                           if (StringsKt.contains(lowerPath, "screenshot", false)
                                 || StringsKt.contains(lowerPath, "screencaptures", false)
                                 || StringsKt.startsWith(lowerName, "screenshot", false)
                                 || StringsKt.startsWith(lowerName, "screen_", false)
                                 || StringsKt.startsWith(lowerName, "screen-", false)) {
                              recentIds.addLast(id);
                              // The queue is trimmed from its oldest end so it never holds more
                              // than maxRecent ids.
                              if (recentIds.size() > screenshotStreamHandler.maxRecent) {
                                 recentIds.removeFirst();
                              }
                              screenshotStreamHandler.lastTimestamp = dateAdded;
                              // date_added is in seconds and the event carries milliseconds.
                              eventSink.success(dateAdded * 1000L);
                           }
                        }
                     }
                  }
               } catch (Throwable error) {
                  try {
                     throw error;
                  } finally {
                     // On any error the cursor is closed with the error attached and the error
                     // rethrown; the normal path closes it just below.
                     CloseableKt.closeFinally(cursor, error);
                  }
               }
               cursor.close();
               return;
            case 3:
               super.onChange(selfChange, uri);
               AudioRouteCallback audioRouteCallback = (AudioRouteCallback)this.owner;
               if (audioRouteCallback.eventSink != null) {
                  // debounce: replace any pending task with a new one
                  Future pendingFuture = (ScheduledFuture)audioRouteCallback.pendingFuture;
                  if (pendingFuture != null) {
                     // cancel(false) lets a task already running finish and drops only one not yet
                     // started, before the 300 ms reschedule.
                     pendingFuture.cancel(false);
                  }
                  audioRouteCallback.pendingFuture = null;
                  audioRouteCallback.pendingFuture = ((ScheduledExecutorService)audioRouteCallback.executor)
                        .schedule(new DeferredCallback(audioRouteCallback, 1), 300L, TimeUnit.MILLISECONDS);
               }
               break;
            case 4:
               ((SendChannel)this.owner).offer(Unit.INSTANCE);
               break;
            default:
               super.onChange(selfChange, uri);
               break;
         }
      } catch (Throwable thrown) {
         throw thrown;
      }
   }

   @Override
   public void onChange(boolean selfChange) {
      switch (this.mode) {
         default:
            super.onChange(selfChange);
            break;
      }
   }
}
