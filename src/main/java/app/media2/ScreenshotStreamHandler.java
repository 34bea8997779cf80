package app.media2;

import app.channel.EventStreamHandler;
import app.channel.StreamEventSink;
import app.channel.StreamSink;
import app.collections.ItemDeque;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * Reports screenshot times to the event sink while a listener is attached. The observer is
 * registered on listen and unregistered on cancel.
 */
public final class ScreenshotStreamHandler implements EventStreamHandler {
   public final Context context;
   public StreamEventSink eventSink;
   public final Handler handler;
   // seconds since the epoch of the last reported screenshot
   public long lastTimestamp;
   public final int maxRecent;
   public ContentChangeObserver observer;
   public final ItemDeque recentIds;
   // how far back, in seconds, the MediaStore query looks
   public final long windowSeconds;

   public ScreenshotStreamHandler(Context context) {
      this.context = context;
      // Observer callbacks are delivered on the main looper, so the scan runs on the main thread.
      this.handler = new Handler(Looper.getMainLooper());
      this.recentIds = new ItemDeque();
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
      // lastTimestamp is kept across cancel, so listening again never reports images older than
      // the last report.
      this.recentIds.clear();
   }

   @Override
   public final void onListen(Object obj, StreamSink sink) {
      this.eventSink = (StreamEventSink)sink;
      ContentChangeObserver contentChangeObserver = new ContentChangeObserver(this, this.handler, 0);
      this.observer = contentChangeObserver;
      // Descendants are included so that changes to individual image URIs below the collection
      // also fire.
      this.context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentChangeObserver);
   }
}
