/*
 * Wires the Flutter side of the audio player's Pigeon host API to an AudioPlayerPlugin. setUp
 * creates a BasicMessageChannel on the given messenger for each of twelve operation names, from
 * configure to dispose. Every channel shares the one codec from getCodec, and each gets an
 * AudioPlayerMessageHandler built from the plugin and a per-channel integer. Calling setUp again
 * with a null plugin detaches all twelve handlers.
 */
package app.audio;

import com.landevan.pro.audio_player.AudioPlayerPlugin;

import app.vpn.DefaultProvider;

import kotlin.LazyKt;

import kotlin.Lazy;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import app.text.MessageFormats;

import io.flutter.plugin.common.BasicMessageChannel;

public final class AudioPlayerApiSetup {

    /**
     * Shared singleton; the class holds only static state, so every caller can use this one
     * instance.
     */
    public static final AudioPlayerApiSetup INSTANCE = new AudioPlayerApiSetup();
    /**
     * Kotlin's lazy runs the DefaultProvider on the first getValue call and keeps the result, so
     * every channel built in setUp receives the same codec object.
     */
    public static final Lazy codecLazy = LazyKt.lazy(new DefaultProvider(27));

    /**
     * The cast is unchecked, so a provider that yields something other than a MessageCodec fails
     * here with a ClassCastException on first use.
     */
    public static MessageCodec getCodec() {
        return (MessageCodec) codecLazy.getValue();
    }

    // Registers one channel per host API method; a null plugin clears the handlers.
    public static void setUp(AudioPlayerApiSetup audioPlayerApiSetup, BinaryMessenger binaryMessenger,
            AudioPlayerPlugin audioPlayerPlugin) {
        // Suffix handed with every base name to MessageFormats.concat; the test below checks the
        // length of a literal empty string, so str stays empty for every call.
        String str = "";
        if ("".length() > 0) {
            str = ".".concat("");
        }

        // Each name must match the one the Dart side of the Pigeon API sends on; a name changed
        // here alone leaves that Dart call with no host handler.
        BasicMessageChannel configureChannel = new BasicMessageChannel(binaryMessenger,
                MessageFormats.concat("dev.flutter.pigeon.audio_player.AudioPlayerHostApi.configure", str), getCodec(),
                null);
        // A null plugin removes whatever handler the messenger held under this channel name,
        // because Flutter messengers key handlers by name rather than by channel object.
        if (audioPlayerPlugin != null) {
            // The integers do not follow channel order: configure gets 3 while seek gets 0, and
            // across the twelve channels each value from 0 to 11 is used exactly once.
            configureChannel.setMessageHandler(new AudioPlayerMessageHandler(audioPlayerPlugin, 3));
        } else {
            configureChannel.setMessageHandler(null);
        }

        BasicMessageChannel playChannel = new BasicMessageChannel(binaryMessenger,
                MessageFormats.concat("dev.flutter.pigeon.audio_player.AudioPlayerHostApi.play", str), getCodec(), null);
        if (audioPlayerPlugin != null) {
            // play, pause, pauseAll, keepAudioSessionActive, scheduleAudioSessionDeactivation and
            // setEarpiece take the consecutive run 6 to 11.
            playChannel.setMessageHandler(new AudioPlayerMessageHandler(audioPlayerPlugin, 6));
        } else {
            playChannel.setMessageHandler(null);
        }

        BasicMessageChannel pauseChannel = new BasicMessageChannel(binaryMessenger,
                MessageFormats.concat("dev.flutter.pigeon.audio_player.AudioPlayerHostApi.pause", str), getCodec(), null);
        if (audioPlayerPlugin != null) {
            pauseChannel.setMessageHandler(new AudioPlayerMessageHandler(audioPlayerPlugin, 7));
        } else {
            pauseChannel.setMessageHandler(null);
        }

        BasicMessageChannel pauseAllChannel = new BasicMessageChannel(binaryMessenger,
                MessageFormats.concat("dev.flutter.pigeon.audio_player.AudioPlayerHostApi.pauseAll", str), getCodec(), null);
        if (audioPlayerPlugin != null) {
            pauseAllChannel.setMessageHandler(new AudioPlayerMessageHandler(audioPlayerPlugin, 8));
        } else {
            pauseAllChannel.setMessageHandler(null);
        }

        BasicMessageChannel keepAudioSessionActiveChannel = new BasicMessageChannel(binaryMessenger,
                MessageFormats.concat("dev.flutter.pigeon.audio_player.AudioPlayerHostApi.keepAudioSessionActive", str),
                getCodec(), null);
        if (audioPlayerPlugin != null) {
            keepAudioSessionActiveChannel.setMessageHandler(new AudioPlayerMessageHandler(audioPlayerPlugin, 9));
        } else {
            keepAudioSessionActiveChannel.setMessageHandler(null);
        }

        BasicMessageChannel scheduleDeactivationChannel = new BasicMessageChannel(binaryMessenger,
                MessageFormats.concat(
                        "dev.flutter.pigeon.audio_player.AudioPlayerHostApi.scheduleAudioSessionDeactivation", str),
                getCodec(), null);
        if (audioPlayerPlugin != null) {
            scheduleDeactivationChannel.setMessageHandler(new AudioPlayerMessageHandler(audioPlayerPlugin, 10));
        } else {
            scheduleDeactivationChannel.setMessageHandler(null);
        }

        BasicMessageChannel setEarpieceChannel = new BasicMessageChannel(binaryMessenger,
                MessageFormats.concat("dev.flutter.pigeon.audio_player.AudioPlayerHostApi.setEarpiece", str), getCodec(),
                null);
        if (audioPlayerPlugin != null) {
            setEarpieceChannel.setMessageHandler(new AudioPlayerMessageHandler(audioPlayerPlugin, 11));
        } else {
            setEarpieceChannel.setMessageHandler(null);
        }

        BasicMessageChannel seekChannel = new BasicMessageChannel(binaryMessenger,
                MessageFormats.concat("dev.flutter.pigeon.audio_player.AudioPlayerHostApi.seek", str), getCodec(), null);
        if (audioPlayerPlugin != null) {
            // seek, setRate and setVolume take 0, 1 and 2, and remove and dispose take 4 and 5,
            // filling the values that configure and the 6 to 11 run leave free.
            seekChannel.setMessageHandler(new AudioPlayerMessageHandler(audioPlayerPlugin, 0));
        } else {
            seekChannel.setMessageHandler(null);
        }

        BasicMessageChannel setRateChannel = new BasicMessageChannel(binaryMessenger,
                MessageFormats.concat("dev.flutter.pigeon.audio_player.AudioPlayerHostApi.setRate", str), getCodec(), null);
        if (audioPlayerPlugin != null) {
            setRateChannel.setMessageHandler(new AudioPlayerMessageHandler(audioPlayerPlugin, 1));
        } else {
            setRateChannel.setMessageHandler(null);
        }

        BasicMessageChannel setVolumeChannel = new BasicMessageChannel(binaryMessenger,
                MessageFormats.concat("dev.flutter.pigeon.audio_player.AudioPlayerHostApi.setVolume", str), getCodec(),
                null);
        if (audioPlayerPlugin != null) {
            setVolumeChannel.setMessageHandler(new AudioPlayerMessageHandler(audioPlayerPlugin, 2));
        } else {
            setVolumeChannel.setMessageHandler(null);
        }

        BasicMessageChannel removeChannel = new BasicMessageChannel(binaryMessenger,
                MessageFormats.concat("dev.flutter.pigeon.audio_player.AudioPlayerHostApi.remove", str), getCodec(), null);
        if (audioPlayerPlugin != null) {
            removeChannel.setMessageHandler(new AudioPlayerMessageHandler(audioPlayerPlugin, 4));
        } else {
            removeChannel.setMessageHandler(null);
        }

        // dispose is registered last; with a null plugin this branch finishes clearing all twelve
        // handlers.
        BasicMessageChannel disposeChannel = new BasicMessageChannel(binaryMessenger,
                MessageFormats.concat("dev.flutter.pigeon.audio_player.AudioPlayerHostApi.dispose", str), getCodec(), null);
        if (audioPlayerPlugin != null) {
            disposeChannel.setMessageHandler(new AudioPlayerMessageHandler(audioPlayerPlugin, 5));
        } else {
            disposeChannel.setMessageHandler(null);
        }
    }
}
