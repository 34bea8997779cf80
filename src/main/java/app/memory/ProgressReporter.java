package app.memory;

import E9.A_2;
import com.v_chat_sdk.v_video_compressor.VVideoCompressorPlugin;
import t9.g_2;

/**
 * Runnable that sends one progress map with the keys progress and videoPath.
 */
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
    // The sink is read when run executes. If it is null then, the update is dropped.
    g_2 sink = this.plugin.eventSink;
    if (sink != null) {
      sink.success(A_2.g0(new D9.g_2[] {
        new D9.g_2("progress", this.progress),
        new D9.g_2("videoPath", this.videoPath)
      }));
    }
  }
}
