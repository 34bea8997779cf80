package com.landevan.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;
import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin;
import com.landevan.pro.call.CallMicrophoneService;
import com.landevan.pro.start.AppTest;
import com.landevan.pro.start.Dart;
import com.landevan.pro.start.Device;
import io.flutter.embedding.engine.FlutterEngine;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The audio player, the call service and diagnostics, the call-audio tap, WAV to AAC and ringtones. */
@RunWith(RobolectricTestRunner.class)
public class AudioCallTest extends AppTest {
    private static final String API = "dev.flutter.pigeon.audio_player.AudioPlayerHostApi.";
    private static final String STATE = "dev.flutter.pigeon.audio_player.AudioPlayerFlutterApi.onPlayerStateChanged message ";
    private static final String CALL = "com.landevan.pro/call_foreground";
    private static final String RINGTONES = "com.landevan.pro/contacts_ringtones";

    private Object api(String method, Object message) {
        return dart.send(engine, API + method, message).value;
    }

    /** configure's message: the pigeon config (custom type 130: id, path, visualSampleCount, nativeGeneration). */
    private static List<Object> config(String id, String path, long samples) {
        return Collections.singletonList(Collections.singletonMap("#130", Arrays.asList(id, path, samples, null)));
    }

    /** The player states Dart got for id, each the pigeon PlayerState's fields. */
    private List<JSONArray> states(String id) throws Exception {
        List<JSONArray> states = new ArrayList<>();
        for (String message : dart.received) {
            if (message.startsWith(STATE)) {
                JSONArray state = new JSONArray(message.substring(STATE.length())).getJSONObject(0).getJSONArray("#131");
                if (state.getString(0).equals(id)) {
                    states.add(state);
                }
            }
        }
        return states;
    }

    private static int status(JSONArray state) throws Exception {
        return state.getJSONObject(4).getInt("#129");
    }

    /** A configured player plays with its generation, reports its position every tick, seeks, pauses and ends. */
    @Test
    public void playerPlaysSeeksPausesAndEnds() throws Exception {
        assertEquals(Collections.singletonList(null), api("configure", config("a", "examples/audio/tone.wav", 0)));
        assertEquals(Collections.singletonList(null), api("play", Arrays.asList("a", 7)));
        dart.idle(100);
        assertEquals(Collections.singletonList(null), api("seek", Arrays.asList("a", 500)));
        api("pause", Collections.singletonList("a"));
        dart.idle(50);
        List<JSONArray> states = states("a");
        JSONArray last = states.get(states.size() - 1);
        assertEquals(1, status(last));
        assertTrue(last.getLong(2) >= 500);
        assertEquals(1000, last.getLong(3));
        assertEquals(7, last.getLong(6));
        assertTrue(states.stream().anyMatch(s -> s.optInt(2) > 0 && s.optInt(2) < 500));
        api("play", Arrays.asList("a", null));
        dart.idle(600);
        states = states("a");
        assertEquals(2, status(states.get(states.size() - 1)));
    }

    /** A missing file fails configure (Android's FileNotFoundException) and leaves no player to play. */
    @Test
    public void missingFileLeavesNoPlayer() {
        List<?> failed = (List<?>) api("configure", config("c", "examples/audio/missing.wav", 8));
        assertEquals("FileNotFoundException", failed.get(0));
        List<?> play = (List<?>) api("play", Arrays.asList("c", null));
        assertTrue(String.valueOf(play.get(1)).contains("Unknown audio player"));
    }

    /**
     * The earpiece puts the active session in communication mode with transient focus; another app taking focus
     * pauses the players; deactivation gives focus and the mode back.
     */
    @Test
    public void earpieceAndSession() throws Exception {
        AudioManager audio = device.application.getSystemService(AudioManager.class);
        api("setEarpiece", Collections.singletonList(true));
        api("configure", config("a", "examples/audio/tone.wav", 0));
        api("play", Arrays.asList("a", 1));
        dart.idle(50);
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, shadowOf(audio).getLastAudioFocusRequest().audioFocusRequest.getFocusGain());
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        dart.idle(50);
        List<JSONArray> states = states("a");
        assertEquals(1, status(states.get(states.size() - 1)));
        api("scheduleAudioSessionDeactivation", null);
        dart.idle(500);
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertNotNull(shadowOf(audio).getLastAbandonedAudioFocusRequest());
    }

    /** The waveform is the file's RMS per bucket over its peak, sent with the player state. */
    @Test
    public void waveform() throws Exception {
        api("configure", config("b", "examples/audio/voice.wav", 8));
        dart.idle(500);
        JSONArray waveform = states("b").stream().filter(s -> !s.isNull(5)).findFirst().get().getJSONArray(5);
        assertEquals(8, waveform.length());
        assertEquals(1.0, Math.max(waveform.getDouble(3), waveform.getDouble(4)), 1e-6);
        assertTrue(waveform.getDouble(0) < 0.5 && waveform.getDouble(7) < 0.5);
    }

    /** Start answers once the microphone service is in the foreground (or why it is not); stop stops it. */
    @Test
    public void callForegroundService() {
        Dart.Reply denied = dart.invoke(engine, CALL, "start", Map.of("title", "Call with Ada"));
        assertEquals("call-service-unavailable", denied.error.code);
        assertEquals("microphone-permission-denied", denied.error.getMessage());
        shadowOf(device.application).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        assertNull(dart.invoke(engine, CALL, "start", Map.of("title", "Call with Ada", "body", "Tap to return")).error);
        NotificationManager notifications = device.application.getSystemService(NotificationManager.class);
        assertEquals("Call with Ada", shadowOf(notifications).getNotification(1096303425).extras.getString("android.title"));
        assertNull(dart.invoke(engine, CALL, "stop", null).error);
        assertEquals(CallMicrophoneService.class.getName(), shadowOf(device.application).getNextStoppedService().getComponent().getClassName());
    }

    /** call_diag takes a stage token and refuses free text. */
    @Test
    public void callDiagnostics() {
        assertNull(dart.invoke(engine, "com.landevan.pro/call_diag", "diagnostic", Map.of("stage", "media_connected")).error);
        assertEquals("invalid-call-stage", dart.invoke(engine, "com.landevan.pro/call_diag", "diagnostic", Map.of("stage", "Bad Stage")).error.code);
    }

    /** While Dart listens, each captured 10 ms frame reaches it as 16-bit PCM with its rate. */
    @Test
    public void callAudioTap() {
        assertNull(dart.invoke(engine, "com.landevan.pro/call_audio_tap", "listen", null).error);
        ByteBuffer frame = ByteBuffer.allocateDirect(160 * 4).order(ByteOrder.nativeOrder());
        for (int i = 0; i < 160; i++) {
            frame.putFloat(i == 0 ? 40000f : -1.6f);
        }
        frame.flip();
        FlutterWebRTCPlugin.sharedSingleton.getAudioProcessingController().capturePostProcessing.process(1, 160, frame);
        shadowOf(Looper.getMainLooper()).idle();
        String event = dart.received.get(dart.received.size() - 1);
        assertTrue(event, event.startsWith("com.landevan.pro/call_audio_tap event {") && event.contains("\"capture\": true") && event.contains("\"rate\": 16000"));
        ByteBuffer pcm = ByteBuffer.wrap(java.util.Base64.getDecoder().decode(event.replaceAll(".*b64:([^\"]*).*", "$1"))).order(ByteOrder.nativeOrder());
        assertEquals(32767, pcm.getShort(0));
        assertEquals(-2, pcm.getShort(2));
    }

    /**
     * The transcoder answers null once the output is written, or transcode_failed. Robolectric's MediaCodec passes
     * the PCM through instead of encoding AAC and its MediaMuxer writes bare samples, so only the pipeline is checked.
     */
    @Test
    public void wavToAac() throws Exception {
        File out = File.createTempFile("voice", ".m4a");
        Dart.Reply done = dart.invoke(engine, "com.landevan.pro/audio_transcode", "transcodeWavToAac",
                Map.of("wavPath", "examples/audio/voice.wav", "outputPath", out.getPath(), "bitrate", 64000));
        assertNull(done.error);
        assertEquals(new File("examples/audio/voice.wav").length() - 44, Files.size(out.toPath()));
        Dart.Reply failed = dart.invoke(engine, "com.landevan.pro/audio_transcode", "transcodeWavToAac",
                Map.of("wavPath", "examples/audio/missing.wav", "outputPath", out.getPath(), "bitrate", 64000));
        assertEquals("transcode_failed", failed.error.code);
    }

    /** Pick opens the system ringtone picker and answers with the picked sound, or null when cancelled. */
    @Test
    public void pickRingtone() {
        String tone = "content://media/internal/audio/media/1";
        device.prompts.result(RingtoneManager.ACTION_RINGTONE_PICKER, "ok", tone);
        assertEquals(tone, dart.invoke(engine, RINGTONES, "pick", Map.of("type", "notification")).value);
        device.prompts.result(RingtoneManager.ACTION_RINGTONE_PICKER, "canceled");
        assertNull(dart.invoke(engine, RINGTONES, "pick", Map.of("type", "alarm")).value);
    }

    /** The device's sounds, one by its URI, and the default that setDefaultUri sets. */
    @Test
    public void ringtoneList() {
        String tone = "content://media/internal/audio/media/1";
        List<?> all = (List<?>) dart.invoke(engine, RINGTONES, "getAll", Map.of("type", "ringtone")).value;
        assertTrue(all.contains(Map.of("title", "tone", "uri", tone)));
        assertEquals(Map.of("title", "tone", "uri", tone), dart.invoke(engine, RINGTONES, "get", Map.of("ringtoneUri", tone)).value);
        assertNull(dart.invoke(engine, RINGTONES, "setDefaultUri", Map.of("type", "ringtone", "ringtoneUri", tone)).error);
        assertEquals(tone, dart.invoke(engine, RINGTONES, "getDefaultUri", Map.of("type", "ringtone")).value);
    }

    /** Play sounds the ringtone, stop stops it. */
    @Test
    public void ringtonePreview() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        assertNull(dart.invoke(engine, RINGTONES, "play", Map.of("ringtoneUri", "content://media/internal/audio/media/2")).error);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        assertNull(dart.invoke(engine, RINGTONES, "stop", null).error);
        assertTrue(players.get(players.size() - 1).getState() != ShadowMediaPlayer.State.STARTED);
    }
}
