/*
 * Plays and stops system ringtones for channel calls, using two instances that share state. A mode
 * 0 instance keeps the Ringtone it is playing in the ringtone field, and a mode 1 instance keeps a
 * reference to that first handler in the same field. Playing a new URI stops the previous ringtone
 * first; stopping reaches into the referenced handler, stops its ringtone and clears its field.
 */
package app.picker;

import app.channel.ChannelHandler;

import app.util.MessageFormats;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import java.util.concurrent.ExecutorService;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class RingtoneHandler extends ChannelHandler {
    // Mode 0: the ringtone now playing; mode 1: the handler whose ringtone gets stopped
    public Object ringtone;
    public final int mode;

    /**
     * Creates the player instance, whose ringtone field holds a Ringtone or null.
     */
    public RingtoneHandler(Context context, ExecutorService executorService) {
        super(context, executorService);
        this.mode = 0;
    }

    @Override
    public final void handleCall(MethodCall call, MethodChannel.Result result) {
        if (this.mode == 0) {
            String uriStr = (String) MessageFormats.requireArgument(result, "result", call, "ringtoneUri");
            Uri uri = Uri.parse(uriStr);
            // getRingtone returns null when the URI cannot be resolved, which produces an error
            // reply and leaves any current ringtone playing.
            Ringtone ringtoneAttr = RingtoneManager.getRingtone(context, uri);
            if (ringtoneAttr != null) {
                Ringtone current = (Ringtone) this.ringtone;
                if (current != null) current.stop();
                this.ringtone = ringtoneAttr;
                ringtoneAttr.play();
                sendResult(result, null);
            } else {
                sendError(result, "Failed to load ringtone");
            }
        } else {
            RingtoneHandler handler = (RingtoneHandler) this.ringtone;
            Ringtone current = (Ringtone) handler.ringtone;
            if (current != null) current.stop();
            handler.ringtone = null;
            sendResult(result, null);
        }
    }

    /**
     * Creates the stopper instance; the handler passed in must be the player whose ringtone it
     * should stop.
     */
    public RingtoneHandler(Context context, ExecutorService executorService, RingtoneHandler ringtoneHandler) {
        super(context, executorService);
        this.mode = 1;
        this.ringtone = ringtoneHandler;
    }
}
