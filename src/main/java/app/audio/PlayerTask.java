/*
 * Background Runnable with two jobs chosen by which constructor is used. Kind 0 looks up a player
 * by id and appends a request carrying the int argument to that player's event queue. Kind 1
 * transcodes a WAV file to AAC and answers a Flutter MethodChannel result. In both cases the reply
 * is posted to a main-thread Handler rather than invoked directly, so callbacks run on that
 * handler's thread. Fields are typed Object and cast back in run() according to kind.
 */
package app.audio;



import android.os.Handler;


import app.audio3.WavAacTranscoder;

import java.util.concurrent.locks.ReentrantLock;

public final class PlayerTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object key;
    public final Object extra;
    public final int bufferIndex;

    /**
     * Kind 0: target holds playerMap, key is the player id, bufferIndex goes into the queued
     * entry, and extra is the result callback.
     */
    public PlayerTask(AudioFocusManager target, String key, int bufferIndex, kotlin.jvm.functions.Function1 extra) {
        this.kind = 0;
        this.target = target;
        this.key = key;
        this.bufferIndex = bufferIndex;
        this.extra = extra;
    }

    /**
     * Kind 1: key is the input path, target the output path, and bufferIndex the first transcoder
     * argument.
     */
    public PlayerTask(String key, String target, int bufferIndex, io.flutter.plugin.common.MethodChannel.Result extra) {
        this.kind = 1;
        this.key = key;
        this.target = target;
        this.bufferIndex = bufferIndex;
        this.extra = extra;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                AudioFocusManager manager = (AudioFocusManager) target;
                String playerId = (String) key;
                int durationMs = bufferIndex;
                kotlin.jvm.functions.Function1 result = (kotlin.jvm.functions.Function1) extra;
                AudioPlayer player = manager.playerMap.get(playerId);
                if (player == null) {
                    manager.mainHandler.post(new AudioResultTask(result, 0));
                } else {
                    // completed is reset and the entry appended under the player's lock.
                    // processNext starts only when no entry is current, so a request queued behind
                    // a running one waits its turn.
                    MainThreadReply callback = new MainThreadReply(15, manager, result);
                    ReentrantLock lock = player.lock;
                    lock.lock();
                    try {
                        player.completed = false;
                        SettingsSource queue = player.eventQueue;
                        queue.pending.addLast(new VpnRuntime(durationMs, callback, true));
                        if (queue.current == null) queue.processNext();
                    } finally {
                        lock.unlock();
                    }
                }
                return;

            case 1:
                String audioPath = (String) key;
                String outputPath = (String) target;
                int handlerId = bufferIndex;
                io.flutter.plugin.common.MethodChannel.Result resultCallback = (io.flutter.plugin.common.MethodChannel.Result) extra;
                Handler handler = WavAacTranscoder.mainHandler;
                try {
                    WavAacTranscoder.transcodeWavToAac(handlerId, audioPath, outputPath);
                    handler.post(new TranscodeReply(3, resultCallback));
                } catch (Throwable throwable) {
                    handler.post(new TranscodeReply(19, resultCallback, throwable));
                }
                return;
        }
    }
}
