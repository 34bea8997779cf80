/*
 * Bridges a Flutter app to a native audio engine: calls arriving from Dart (configure, play,
 * pause, seek, rate, volume, audio-session and earpiece control, remove, dispose) are wrapped as
 * tasks and submitted to the AudioFocusManager's scheduler, so the plugin does no audio work on
 * the caller's thread. State updates from the engine enter through handleStateChange, which
 * converts a NativePlayerState into a Pigeon PlayerState and posts it to the main looper;
 * sendPlayerState then pushes it to Dart over a BasicMessageChannel. audioManager and flutterApi
 * are set only between onAttachedToEngine and onDetachedFromEngine, and every host method checks
 * audioManager first, either dropping the call or failing its callback while it is null.
 */
package com.landevan.pro.audio_player;

import app.audio.AudioFocusManager;
import app.audio.AudioManagerTask;
import app.audio.AudioPlayerApiSetup;
import app.audio.AudioPlayerHostApi;
import app.audio.ErrorReplyTask;
import app.audio.NativePlayerState;
import app.audio.PlayerApi;
import app.audio.PlayerConfig;
import app.audio.PlayerConfigPigeon;
import app.audio.PlayerSettingTask;
import app.audio.PlayerState;
import app.audio.PlayerStatusCode;
import app.audio.PlayerTask;
import app.audio.PluginChannelHandler;

import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.BinaryMessenger;
import kotlin.ResultKt;
import app.dispatch.SetEarpieceTask;
import app.dispatch.TaskRunnable;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import app.handler.DeferredTask;
import kotlin.NoWhenBranchMatchedException;
import app.message.MessageFormats;
import app.platform.DispatchTask;
import app.recovery.SwitchCallback;
import kotlin.jvm.functions.Function1;
import app.sort.SortKeyMapper;
import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import io.flutter.plugin.common.BasicMessageChannel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public final class AudioPlayerPlugin implements FlutterPlugin, AudioPlayerHostApi {

    /**
     * Owns the scheduler and executor that all playback work runs on; null before attach and after
     * detach, which is how each host method detects a detached engine.
     */
    private AudioFocusManager audioManager;

    /**
     * Holds the messenger and channel-name prefix for outgoing messages; sendPlayerState skips
     * sending entirely while this is null.
     */
    private PlayerApi flutterApi;

    /**
     * Bound to the main looper, so state updates built on engine threads are sent to Dart from the
     * main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Entry points used by the callback classes created in this plugin.
    public static Unit handleStateChange(AudioPlayerPlugin plugin, NativePlayerState state) {
        return setup$lambda$0(plugin, state);
    }

    /**
     * Outcome of a message the plugin sent to Dart (player state, waveform): Dart's answer or a
     * failure to reach it changes nothing on this side, so it is dropped.
     */
    public static void ignoreFailure(kotlin.Result<Unit> result) {
    }

    public static Unit ignoreSendResult(Result result) {
        return setup$lambda$0$1$0(result);
    }

    public static void sendPlayerState(AudioPlayerPlugin plugin, PlayerState playerState) {
        setup$lambda$0$1(plugin, playerState);
    }

    /**
     * Maps the status by enum ordinal, so it relies on NativePlayerState's status constants being
     * declared in the order playing, paused, ended; a fourth constant would reach
     * NoWhenBranchMatchedException at runtime.
     */
    private static final Unit setup$lambda$0(AudioPlayerPlugin plugin, NativePlayerState state) {
        PlayerStatusCode playerStatusCode;
        int ordinal = state.status.ordinal();
        if (ordinal == 0) {
            playerStatusCode = PlayerStatusCode.PLAYING;
        } else if (ordinal == 1) {
            playerStatusCode = PlayerStatusCode.PAUSED;
        } else {
            if (ordinal != 2) {
                throw new NoWhenBranchMatchedException();
            }
            playerStatusCode = PlayerStatusCode.ENDED;
        }
        PlayerStatusCode playerStatusCode2 = playerStatusCode;
        String id = state.playerId;
        double speed = state.speed;
        long position = state.position;
        long duration = state.duration;
        Iterable list = state.waveform;
        ArrayList arrayList;
        // A null waveform stays null rather than becoming an empty list, so the receiver can
        // tell "none reported" from "empty".
        if (list != null) {
            // Capacity is the source size when it is a collection, or 10 otherwise. Each sample
            // passes through float before widening to Double, so a reported 0.1 arrives as
            // 0.10000000149011612.
            arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
            for (Number value : (Iterable<Number>) list) {
                arrayList.add(Double.valueOf(value.floatValue()));
            }
        } else {
            arrayList = null;
        }
        Long token = state.token;
        Long sequence = state.sequence;
        Long configGeneration = state.configGeneration;
        PlayerState playerState = new PlayerState(id, speed, position, duration, playerStatusCode2, arrayList, token, sequence, configGeneration);
        // The send is handed to the main looper instead of happening on the thread that reported
        // the state.
        plugin.mainHandler.post(new DeferredTask(25, plugin, playerState));
        return Unit.INSTANCE;
    }

    /**
     * Once detach has cleared flutterApi this does nothing, so late state updates are dropped.
     */
    private static final void setup$lambda$0$1(AudioPlayerPlugin plugin, PlayerState playerState) {
        PlayerApi playerApi = plugin.flutterApi;
        if (playerApi != null) {
            SortKeyMapper sortKeyMapper = new SortKeyMapper(7);
            String str = playerApi.prefix;
            // The suffix is empty for an empty prefix and otherwise the prefix after a dot, so a
            // prefix of "a" gives the suffix ".a".
            String channelName = MessageFormats.format("dev.flutter.pigeon.audio_player.AudioPlayerFlutterApi.onPlayerStateChanged", str.length() > 0 ? ".".concat(str) : "");
            // A new channel is built for each message; the state travels as a single-element list,
            // and the reply handler receives the channel name.
            new BasicMessageChannel(playerApi.binaryMessenger, channelName, (MessageCodec) PlayerApi.messageCodec.getValue(), null).send(CollectionsKt.listOf(playerState), new PluginChannelHandler(sortKeyMapper, channelName));
        }
    }

    private static final Unit setup$lambda$0$1$0(Result result) {
        return Unit.INSTANCE;
    }

    private final void setup(BinaryMessenger binaryMessenger, Context context) {
        // Both fields are assigned before the host API is registered, so a Dart call arriving
        // right after registration already finds audioManager set.
        PlayerApi playerApi = new PlayerApi(binaryMessenger);
        this.flutterApi = playerApi;
        this.audioManager = new AudioFocusManager(context, new SwitchCallback(this, 14));
        AudioPlayerPlugin api = this;
        AudioPlayerApiSetup.setUp(AudioPlayerHostApi.setup, binaryMessenger, api);
    }

    @Override
    public void configure(PlayerConfigPigeon config, Function1 callback) {
        // visualSampleCount is narrowed from long to int here; while detached the request is
        // dropped and callback is never invoked.
        PlayerConfig playerConfig = new PlayerConfig(config.playerId, config.path, (int) config.visualSampleCount, config.nativeGeneration);
        AudioFocusManager audioFocusManager = this.audioManager;
        if (audioFocusManager != null) {
            audioFocusManager.scheduler.submit(new TaskRunnable(audioFocusManager, playerConfig, callback, 18));
        }
    }

    @Override
    public void dispose() throws InterruptedException, ExecutionException {
        AudioFocusManager audioFocusManager = this.audioManager;
        if (audioFocusManager != null) {
            // Order matters: the executor is stopped first, then a teardown task runs on the
            // scheduler and get() blocks until it finishes, and only after that is the scheduler
            // shut down so it accepts nothing further.
            audioFocusManager.executor.shutdownNow();
            // get() surfaces a failed teardown as ExecutionException and an interrupted wait as
            // InterruptedException, both declared on this method.
            audioFocusManager.scheduler.submit(new AudioManagerTask(3, audioFocusManager)).get();
            audioFocusManager.scheduler.shutdown();
        }
    }

    @Override
    public void keepAudioSessionActive() {
        AudioFocusManager audioFocusManager = this.audioManager;
        if (audioFocusManager != null) {
            audioFocusManager.scheduler.submit(new AudioManagerTask(1, audioFocusManager));
        }
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        BinaryMessenger binaryMessenger = binding.getBinaryMessenger();
        Context applicationContext = binding.getApplicationContext();
        setup(binaryMessenger, applicationContext);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Repeats the dispose() steps so detaching without a prior dispose still releases the
        // engine; checked exceptions from get() are rethrown unchecked through rethrow, since this
        // override cannot declare them.
        try {
            AudioFocusManager audioFocusManager = this.audioManager;
            // After dispose() the scheduler is already shut down and its teardown has run.
            if (audioFocusManager != null && !audioFocusManager.scheduler.isShutdown()) {
                audioFocusManager.executor.shutdownNow();
                audioFocusManager.scheduler.submit(new AudioManagerTask(3, audioFocusManager)).get();
                audioFocusManager.scheduler.shutdown();
            }
            // Clearing both fields sends every later host call down its detached path, and setUp
            // is then called again with null in place of this plugin.
            this.audioManager = null;
            this.flutterApi = null;
            BinaryMessenger binaryMessenger = binding.getBinaryMessenger();
            AudioPlayerApiSetup.setUp(AudioPlayerHostApi.setup, binaryMessenger, null);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public void pause(String id) {
        AudioFocusManager audioFocusManager = this.audioManager;
        if (audioFocusManager != null) {
            audioFocusManager.scheduler.submit(new DeferredTask(23, audioFocusManager, id));
        }
    }

    @Override
    public void pauseAll() {
        AudioFocusManager audioFocusManager = this.audioManager;
        if (audioFocusManager != null) {
            audioFocusManager.scheduler.submit(new AudioManagerTask(0, audioFocusManager));
        }
    }

    @Override
    public void play(String id, Long position, Function1 callback) {
        AudioFocusManager audioFocusManager = this.audioManager;
        if (audioFocusManager == null) {
            // The failure is delivered synchronously on the calling thread rather than through the
            // scheduler.
            callback.invoke(ResultKt.createFailure(new IllegalStateException("Audio engine is detached")));
            return;
        }
        try {
            audioFocusManager.scheduler.submit(new DispatchTask(audioFocusManager, id, position, callback, 8));
        } catch (Exception e) {
            audioFocusManager.mainHandler.post(new ErrorReplyTask(callback, e, 0));
        }
    }

    @Override
    public void remove(String id, Function1 callback) {
        AudioFocusManager audioFocusManager = this.audioManager;
        if (audioFocusManager == null) {
            callback.invoke(ResultKt.createFailure(new IllegalStateException("Audio engine is detached")));
            return;
        }
        try {
            audioFocusManager.scheduler.submit(new TaskRunnable(audioFocusManager, id, callback, 17));
        } catch (Exception e) {
            audioFocusManager.mainHandler.post(new ErrorReplyTask(callback, e, 1));
        }
    }

    @Override
    public void scheduleAudioSessionDeactivation() {
        AudioFocusManager audioFocusManager = this.audioManager;
        if (audioFocusManager != null) {
            audioFocusManager.scheduler.submit(new AudioManagerTask(2, audioFocusManager));
        }
    }

    @Override
    public void seek(String id, long position, Function1 callback) {
        AudioFocusManager audioFocusManager = this.audioManager;
        if (audioFocusManager == null) {
            callback.invoke(ResultKt.createFailure(new IllegalStateException("Audio engine is detached")));
        } else {
            // Unlike play and remove, an exception from submit here propagates to the caller
            // rather than reaching callback; position is narrowed to int before submission.
            audioFocusManager.scheduler.submit(new PlayerTask(audioFocusManager, id, (int) position, callback));
        }
    }

    @Override
    public void setEarpiece(boolean enabled) {
        AudioFocusManager audioFocusManager = this.audioManager;
        if (audioFocusManager != null) {
            audioFocusManager.scheduler.submit(new SetEarpieceTask(audioFocusManager, enabled, 5));
        }
    }

    @Override
    public void setRate(String id, double rate) {
        AudioFocusManager audioFocusManager = this.audioManager;
        if (audioFocusManager != null) {
            // Rate and volume share one task type; only the value and the final constructor
            // argument differ, and both calls are dropped while detached.
            audioFocusManager.scheduler.submit(new PlayerSettingTask(audioFocusManager, id, rate, 0));
        }
    }

    @Override
    public void setVolume(String id, double volume) {
        AudioFocusManager audioFocusManager = this.audioManager;
        if (audioFocusManager != null) {
            audioFocusManager.scheduler.submit(new PlayerSettingTask(audioFocusManager, id, volume, 1));
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
