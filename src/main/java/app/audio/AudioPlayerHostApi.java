/*
 * Declares the twelve host-side audio operations, named like the channels AudioPlayerApiSetup
 * registers. configure, play, remove and seek take a Function1 callback for their outcome. play's
 * position is a boxed Long and so may be null, unlike seek's primitive long.
 */
package app.audio;

import java.util.concurrent.ExecutionException;

import kotlin.jvm.functions.Function1;

public interface AudioPlayerHostApi {
    AudioPlayerApiSetup setup = AudioPlayerApiSetup.INSTANCE;

    void configure(PlayerConfigPigeon playerConfigPigeon, Function1 callback);

    void dispose() throws InterruptedException, ExecutionException;

    void keepAudioSessionActive();

    void pause(String id);

    void pauseAll();

    void play(String id, Long position, Function1 callback);

    void remove(String id, Function1 callback);

    void scheduleAudioSessionDeactivation();

    void seek(String id, long position, Function1 callback);

    void setEarpiece(boolean enabled);

    void setRate(String id, double rate);

    void setVolume(String id, double volume);
}
