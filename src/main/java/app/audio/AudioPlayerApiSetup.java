package app.audio;

import com.landevan.pro.audio_player.AudioPlayerPlugin;

import app.vpn.DefaultProvider;

import app.session.CallSession;

import app.unsigned.Lazy;

import app.messaging.BinaryMessenger;
import app.messaging.MessageCodec;

import app.text.MessageFormats;

import io.flutter.view.k_2;

/**
 * Holds the shared codec and registers the audio_player host API channels on a messenger.
 */
public final class AudioPlayerApiSetup {

    public static final AudioPlayerApiSetup INSTANCE = new AudioPlayerApiSetup();
    /**
     * Every channel registered in setUp takes its codec from this single Lazy holder through
     * getCodec.
     */
    public static final Lazy codecLazy = CallSession.lazy(new DefaultProvider(27));

    public static MessageCodec getCodec() {
        return (MessageCodec) codecLazy.getValue();
    }

    // Registers one channel per host API method; a null plugin clears the handlers.
    public static void setUp(AudioPlayerApiSetup audioPlayerApiSetup, BinaryMessenger binaryMessenger,
            AudioPlayerPlugin audioPlayerPlugin) {
        String str = "";
        if ("".length() > 0) {
            str = ".".concat("");
        }

        // Channel names must stay identical to the names used by the caller on the other end of
        // the messenger. Changing one breaks only that method.
        k_2 configureChannel = new k_2(binaryMessenger,
                MessageFormats.concat("dev.flutter.pigeon.audio_player.AudioPlayerHostApi.configure", str), getCodec(),
                null);
        if (audioPlayerPlugin != null) {
            // The integer selects the action inside AudioPlayerMessageHandler. The numbers do not
            // follow channel order: configure is 3, play is 6 and seek is 0. Keep each name and
            // number together when moving blocks.
            configureChannel.B(new AudioPlayerMessageHandler(audioPlayerPlugin, 3));
        } else {
            configureChannel.B(null);
        }

        k_2 playChannel = new k_2(binaryMessenger,
                MessageFormats.concat("dev.flutter.pigeon.audio_player.AudioPlayerHostApi.play", str), getCodec(), null);
        if (audioPlayerPlugin != null) {
            playChannel.B(new AudioPlayerMessageHandler(audioPlayerPlugin, 6));
        } else {
            playChannel.B(null);
        }

        k_2 pauseChannel = new k_2(binaryMessenger,
                MessageFormats.concat("dev.flutter.pigeon.audio_player.AudioPlayerHostApi.pause", str), getCodec(), null);
        if (audioPlayerPlugin != null) {
            pauseChannel.B(new AudioPlayerMessageHandler(audioPlayerPlugin, 7));
        } else {
            pauseChannel.B(null);
        }

        k_2 pauseAllChannel = new k_2(binaryMessenger,
                MessageFormats.concat("dev.flutter.pigeon.audio_player.AudioPlayerHostApi.pauseAll", str), getCodec(), null);
        if (audioPlayerPlugin != null) {
            pauseAllChannel.B(new AudioPlayerMessageHandler(audioPlayerPlugin, 8));
        } else {
            pauseAllChannel.B(null);
        }

        k_2 keepAudioSessionActiveChannel = new k_2(binaryMessenger,
                MessageFormats.concat("dev.flutter.pigeon.audio_player.AudioPlayerHostApi.keepAudioSessionActive", str),
                getCodec(), null);
        if (audioPlayerPlugin != null) {
            keepAudioSessionActiveChannel.B(new AudioPlayerMessageHandler(audioPlayerPlugin, 9));
        } else {
            keepAudioSessionActiveChannel.B(null);
        }

        k_2 scheduleDeactivationChannel = new k_2(binaryMessenger,
                MessageFormats.concat(
                        "dev.flutter.pigeon.audio_player.AudioPlayerHostApi.scheduleAudioSessionDeactivation", str),
                getCodec(), null);
        if (audioPlayerPlugin != null) {
            scheduleDeactivationChannel.B(new AudioPlayerMessageHandler(audioPlayerPlugin, 10));
        } else {
            scheduleDeactivationChannel.B(null);
        }

        k_2 setEarpieceChannel = new k_2(binaryMessenger,
                MessageFormats.concat("dev.flutter.pigeon.audio_player.AudioPlayerHostApi.setEarpiece", str), getCodec(),
                null);
        if (audioPlayerPlugin != null) {
            setEarpieceChannel.B(new AudioPlayerMessageHandler(audioPlayerPlugin, 11));
        } else {
            setEarpieceChannel.B(null);
        }

        // seek, setRate and setVolume take 0, 1 and 2. Across all twelve channels, each of 0 to 11
        // is used exactly once, so a new channel needs a new number.
        k_2 seekChannel = new k_2(binaryMessenger,
                MessageFormats.concat("dev.flutter.pigeon.audio_player.AudioPlayerHostApi.seek", str), getCodec(), null);
        if (audioPlayerPlugin != null) {
            seekChannel.B(new AudioPlayerMessageHandler(audioPlayerPlugin, 0));
        } else {
            seekChannel.B(null);
        }

        k_2 setRateChannel = new k_2(binaryMessenger,
                MessageFormats.concat("dev.flutter.pigeon.audio_player.AudioPlayerHostApi.setRate", str), getCodec(), null);
        if (audioPlayerPlugin != null) {
            setRateChannel.B(new AudioPlayerMessageHandler(audioPlayerPlugin, 1));
        } else {
            setRateChannel.B(null);
        }

        k_2 setVolumeChannel = new k_2(binaryMessenger,
                MessageFormats.concat("dev.flutter.pigeon.audio_player.AudioPlayerHostApi.setVolume", str), getCodec(),
                null);
        if (audioPlayerPlugin != null) {
            setVolumeChannel.B(new AudioPlayerMessageHandler(audioPlayerPlugin, 2));
        } else {
            setVolumeChannel.B(null);
        }

        k_2 removeChannel = new k_2(binaryMessenger,
                MessageFormats.concat("dev.flutter.pigeon.audio_player.AudioPlayerHostApi.remove", str), getCodec(), null);
        if (audioPlayerPlugin != null) {
            removeChannel.B(new AudioPlayerMessageHandler(audioPlayerPlugin, 4));
        } else {
            removeChannel.B(null);
        }

        k_2 disposeChannel = new k_2(binaryMessenger,
                MessageFormats.concat("dev.flutter.pigeon.audio_player.AudioPlayerHostApi.dispose", str), getCodec(), null);
        if (audioPlayerPlugin != null) {
            disposeChannel.B(new AudioPlayerMessageHandler(audioPlayerPlugin, 5));
        } else {
            disposeChannel.B(null);
        }
    }
}
