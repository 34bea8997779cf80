/*
 * Runnable that sends exactly one reply through a method channel result: the COMPRESSION_ERROR
 * error code for kind 0, flutter_contacts_error for kind 1, otherwise success carrying message.
 */
package app.memory;

import io.flutter.plugin.common.MethodChannel;

public final class ResultReporter implements Runnable {
  public final int kind;
  public final MethodChannel.Result result;
  public final String message;

  /**
   * The parameters come in a different order than the fields: result, message, then kind.
   */
  public ResultReporter(MethodChannel.Result result, String message, int kind) {
    this.kind = kind;
    this.result = result;
    this.message = message;
  }

  // kind picks the reply: 0 and 1 report an error, anything else a success
  @Override
  public final void run() {
    switch(this.kind) {
      case 0:
        this.result.error("COMPRESSION_ERROR", this.message, null);
        return;
      case 1:
        this.result.error("flutter_contacts_error", this.message, null);
        return;
      default:
        this.result.success(this.message);
        return;
    }
  }
}
