/*
 * Wraps one Android MediaPlayer for a single configured file and reports its state to eventSink as
 * NativePlayerState snapshots. Every public action takes the shared ReentrantLock, and so do the
 * completion and seek listeners in this package, so creation, play, pause, release and callbacks
 * are serialized on the same mediaPlayer reference. Seeks go through eventQueue, which has a
 * current entry and a pending deque. While that queue is busy, play() only records playRequested
 * and routine state publishes are held back. A single-thread scheduled executor runs the position
 * tick and the queue's delayed actions, and release() shuts it down after freeing the native
 * player.
 */
package app.audio;

import app.concurrent.PriorityThreadFactory;
import java.lang.IllegalStateException;
import app.recovery.SwitchCallback;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;

import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public final class AudioPlayer {
    /**
     * Applied only when prepare() creates a new MediaPlayer, so a change takes effect after the
     * next release and prepare.
     */
    public volatile AudioAttributes audioAttributes;
    public final PlayerConfig config;
    public final SwitchCallback eventSink;
    public MediaPlayer mediaPlayer;
    /**
     * Replaced by play() only when it receives a non-null generation; copied into every published
     * state.
     */
    public Long nativeGeneration;
    /**
     * Handle of the repeating tick scheduled by play(); null when none is scheduled.
     */
    public ScheduledFuture positionTask;
    /**
     * Last snapshot built by publishState$default; the ENDED snapshot sent by the completion
     * listener is not stored here.
     */
    public NativePlayerState lastState;
    /**
     * Set when play() arrives while seeks are queued; cleared by pause() and release().
     */
    public boolean playRequested;
    /**
     * Set by the completion listener and cleared by play(); it lets a stopped player report ENDED
     * instead of PAUSED.
     */
    public boolean completed;
    /**
     * Applied on each play() start and by the speed setting task while playing; 1.0 is the normal
     * rate.
     */
    public volatile float speed;
    public final long updateIntervalMs;
    /**
     * Set once by the waveform task; while it is non-null, that task returns at once.
     */
    public volatile Object waveform;
    public final SettingsSource eventQueue;
    public final ReentrantLock lock = new ReentrantLock();
    /**
     * Incremented before each published state, so the first snapshot carries 1 and later ones
     * count up.
     */
    public long stateSequence;
    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new PriorityThreadFactory(4));

    public AudioPlayer(PlayerConfig playerConfig, SwitchCallback switchCallback) {
        this.config = playerConfig;
        this.eventSink = switchCallback;
        this.speed = 1.0F;
        this.updateIntervalMs = 30L;
        // The queue gets the seek action (PlayerAction kind 0), the delayed-action scheduler (kind
        // 1) and three PlayerReleaseTask hooks, one of which is invoked as its resumeAction after
        // a seek.
        this.eventQueue = new SettingsSource(new PlayerAction(this, 0), new PlayerAction(this, 1), new PlayerReleaseTask(this, 1), new PlayerReleaseTask(this, 2), new PlayerReleaseTask(this, 3));
    }

    // Bit 1 of the mask drops the waveform; bit 4 publishes only while no seek is queued.
    public static void publishState$default(AudioPlayer audioPlayer, List list, int mask) {
        List waveform = (mask & 1) != 0 ? null : list;
        // Mask 15, used by most callers, clears the waveform and gives force 0, so the state goes
        // out only when the queue is idle. Mask 14 keeps the list and is still gated on an idle
        // queue.
        int force = (mask & 4) != 0 ? 0 : 1;
        Long nativeGeneration = audioPlayer.nativeGeneration;
        MediaPlayer mediaPlayer = audioPlayer.mediaPlayer;
        // Nothing is published before prepare() or after release(), because there is no player to
        // read.
        if (mediaPlayer != null) {
            SettingsSource settingsSource = audioPlayer.eventQueue;
            if ((VpnRuntime) settingsSource.current == null && ((ArrayDeque) settingsSource.pending).isEmpty() || force != 0) {
                float speed = audioPlayer.speed;
                // Status is PLAYING while the player runs, else ENDED if completion was seen and
                // play() has not been called since, else PAUSED.
                NativePlayerState tlsCredentials = audioPlayer.lastState = new NativePlayerState(audioPlayer.config.playerId, speed,
                        mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration(),
                        mediaPlayer.isPlaying() ? PlayerState2.PLAYING : audioPlayer.completed ? PlayerState2.ENDED : PlayerState2.PAUSED,
                        waveform, nativeGeneration, audioPlayer.stateSequence += 1L, audioPlayer.config.nativeGeneration);
                audioPlayer.eventSink.invoke(tlsCredentials);
            }
        }
    }

    /**
     * Takes the current PlaybackParams and changes only the speed, so other params are kept. Any
     * failure is swallowed and the player keeps its previous rate.
     */
    public final void applyPlaybackSpeed(MediaPlayer mediaPlayer) {
        try {
            PlaybackParams playbackParams = mediaPlayer.getPlaybackParams();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(playbackParams, "getPlaybackParams(...)");
            playbackParams.setSpeed(this.speed);
            mediaPlayer.setPlaybackParams(playbackParams);
        } catch (Exception unused) {
        }
    }

    public final void cancelPositionTask() {
        ScheduledFuture scheduledFuture = this.positionTask;
        if (scheduledFuture != null) {
            // cancel(false) lets a tick that is already running finish but stops further runs; the
            // field is nulled so play() can schedule a fresh one.
            scheduledFuture.cancel(false);
        }
        this.positionTask = null;
    }

    public final void prepare() {
        try {
            ReentrantLock reentrantLock = this.lock;
            reentrantLock.lock();
            try {
                // An existing player is kept, so the lazy prepare() calls from play() and seeks
                // never replace one.
                if (this.mediaPlayer != null) {
                    return;
                }
                this.mediaPlayer = new MediaPlayer();
                AudioAttributes audioAttributes = this.audioAttributes;
                // Attributes are set before the data source and prepare, since MediaPlayer needs
                // them before preparation.
                if (audioAttributes != null) {
                    MediaPlayer mediaPlayer = this.mediaPlayer;
                    if (mediaPlayer != null) {
                        mediaPlayer.setAudioAttributes(audioAttributes);
                    }
                }
                MediaPlayer mediaPlayer2 = this.mediaPlayer;
                try {
                    if (mediaPlayer2 != null) {
                        mediaPlayer2.setDataSource(this.config.path);
                    }
                    MediaPlayer mediaPlayer3 = this.mediaPlayer;
                    if (mediaPlayer3 != null) {
                        // A synchronous prepare blocks the caller while the lock is held.
                        mediaPlayer3.prepare();
                    }
                } catch (Throwable e) {
                    // On any failure the half-built player is freed and the field is reset, so the
                    // next call starts over; the error then propagates through sneakyThrow.
                    if (mediaPlayer2 != null) {
                        mediaPlayer2.release();
                    }
                    this.mediaPlayer = null;
                    throw e;
                }
                MediaPlayer mediaPlayer4 = this.mediaPlayer;
                if (mediaPlayer4 != null) {
                    // Listeners are attached only to a player that prepared successfully. Both
                    // listeners check that the player calling them is still the current one.
                    mediaPlayer4.setOnSeekCompleteListener(new SeekCompleteListener(this));
                }
                MediaPlayer mediaPlayer5 = this.mediaPlayer;
                if (mediaPlayer5 != null) {
                    mediaPlayer5.setOnCompletionListener(new CompletionListener(this, 0));
                }
                publishState$default(this, null, 15);
            } finally {
                reentrantLock.unlock();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void pause() {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            // Cleared first, even when there is no player, so a deferred play request is dropped.
            this.playRequested = false;
            MediaPlayer mediaPlayer = this.mediaPlayer;
            if (mediaPlayer == null) {
                return;
            }
            // Pausing a player that is not running changes nothing and publishes nothing.
            if (!mediaPlayer.isPlaying()) {
                return;
            }
            // The tick stops first; the explicit publish below then reports the paused position.
            cancelPositionTask();
            mediaPlayer.pause();
            publishState$default(this, null, 15);
        } finally {
            reentrantLock.unlock();
        }
    }

    public final void play(Long generation) {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            if (generation != null) {
                this.nativeGeneration = generation;
            }
            // Cleared before any early return, so even a deferred play stops the player reporting
            // ENDED.
            this.completed = false;
            if (this.mediaPlayer == null) {
                prepare();
            }
            SettingsSource settingsSource = this.eventQueue;
            // Defer playback until queued seeks have finished.
            if ((VpnRuntime) settingsSource.current != null || !((ArrayDeque) settingsSource.pending).isEmpty()) {
                this.playRequested = true;
                return;
            }
            MediaPlayer mediaPlayer = this.mediaPlayer;
            if (mediaPlayer == null) {
                return;
            }
            // A player that is already running keeps its current speed and tick.
            if (mediaPlayer.isPlaying()) {
                return;
            }
            // Speed is applied just before start, so a change made while paused takes effect now.
            applyPlaybackSpeed(mediaPlayer);
            mediaPlayer.start();
            // Any old tick is cancelled so only one runs. The new one fires at once and then every
            // updateIntervalMs (30 ms).
            cancelPositionTask();
            this.positionTask = this.executor.scheduleAtFixedRate(new PlayerTask2(this, 1), 0L, this.updateIntervalMs, TimeUnit.MILLISECONDS);
        } finally {
            reentrantLock.unlock();
        }
    }

    public final void release() {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            this.playRequested = false;
            // Running and queued seeks are failed first, so their callbacks hear about the
            // release.
            this.eventQueue.failAll(new IllegalStateException("Player was released"));
            cancelPositionTask();
            MediaPlayer mediaPlayer = this.mediaPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            this.mediaPlayer = null;
        } finally {
            reentrantLock.unlock();
        }
        // Shut down outside the lock. After this the executor rejects new work, so any later call
        // that schedules a tick or delayed action gets a RejectedExecutionException.
        this.executor.shutdownNow();
    }

    /**
     * Ends the given seek with error if it is still the one running (a timed-out seek); the queue
     * releases the player, answers the seek's callback and goes on with the next entry.
     */
    public final void completeSeek(SeekRequest request, Throwable error) {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            this.eventQueue.fail((VpnRuntime) request, error);
        } finally {
            reentrantLock.unlock();
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
