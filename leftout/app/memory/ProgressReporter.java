/*
 * Runnable that sends one progress event, a map with keys progress and videoPath, to the plugin's
 * event sink.
 */
package app.memory;

import com.v_chat_sdk.v_video_compressor.VVideoCompressorPlugin;
import io.flutter.plugin.common.EventChannel;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class ProgressReporter implements Runnable {
  public final VVideoCompressorPlugin plugin;
  public final float progress;
  public final String videoPath;

  public ProgressReporter(VVideoCompressorPlugin plugin, float progress, String videoPath) {
    this.plugin = plugin;
    this.progress = progress;
    this.videoPath = videoPath;
  }

  @Override
  public final void run() {
    // The sink is read when run executes, not at construction, and if no listener is set the event
    // is dropped.
    EventChannel.EventSink sink = this.plugin.eventSink;
    if (sink != null) {
      sink.success(MapsKt.mapOf(new Pair[] {
        new Pair("progress", this.progress),
        new Pair("videoPath", this.videoPath)
      }));
    }
  }
}
