package app.media2;

import io.flutter.plugin.common.EventChannel.StreamHandler;
import io.flutter.plugin.common.EventChannel.EventSink;
import io.flutter.plugin.common.EventChannel;
import kotlin.collections.ArrayDeque;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * Reports screenshot times to the event sink while a listener is attached. The observer is
 * registered on listen and unregistered on cancel.
 */
public final class ScreenshotStreamHandler implements StreamHandler {
   public final Context context;
   public EventSink eventSink;
   public final Handler handler;
   // seconds since the epoch of the last reported screenshot
   public long lastTimestamp;
   public final int maxRecent;
   public ContentChangeObserver observer;
   public final ArrayDeque recentIds;
   // how far back, in seconds, the MediaStore query looks
   public final long windowSeconds;

   public ScreenshotStreamHandler(Context context) {
      this.context = context;
      // Observer callbacks are delivered on the main looper, so the scan runs on the main thread.
      this.handler = new Handler(Looper.getMainLooper());
      this.recentIds = new ArrayDeque();
      this.maxRecent = 16;
      // Starts at the current time in seconds. Images added more than five seconds before
      // construction are never reported.
      this.lastTimestamp = System.currentTimeMillis() / 1000L;
      this.windowSeconds = 30L;
   }

   @Override
   public final void onCancel(Object obj) {
      ContentChangeObserver contentChangeObserver = this.observer;
      if (contentChangeObserver != null) {
         this.context.getContentResolver().unregisterContentObserver(contentChangeObserver);
      }

      this.observer = null;
      this.eventSink = null;
      // lastTimestamp and the recent ids are kept across cancel, so listening again never reports
      // images older than the last report, nor the last report again.
   }

   @Override
   public final void onListen(Object obj, EventSink sink) {
      this.eventSink = (EventSink)sink;
      ContentChangeObserver contentChangeObserver = new ContentChangeObserver(this, this.handler, 0);
      this.observer = contentChangeObserver;
      // Descendants are included so that changes to individual image URIs below the collection
      // also fire.
      this.context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentChangeObserver);
   }
}
