package com.landevan.pro.start;

import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin;
import com.cloudwebrtc.webrtc.audio.AudioProcessingAdapter;
import com.cloudwebrtc.webrtc.audio.AudioProcessingController;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import android.content.ContentValues;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.provider.MediaStore;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's media as MediaPlayer and MediaExtractor find it (Robolectric's shadows know only media they are told of):
 * a file path names the file on disk; a WAV file lasts its data bytes over its byte rate and holds one raw PCM track
 * (Android's raw decoder passes it through), another file lasts 1 s; a missing file fails as Android's does
 * (FileNotFoundException). Other sources (content URIs) play 1 s.
 */
final class Media {
    private Media() {
    }

    static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(Media::info);
        ShadowMediaCodec.addDecoder("audio/raw", new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> out.put(in)));
    }

    /**
     * The device's sounds: each WAV of examples/audio is a ringtone, notification and alarm sound, titled by its name;
     * the ring, notification and alarm volumes are up (Robolectric starts them at 0, where a ringtone stays silent).
     */
    static void sounds(Context context) {
        AudioManager audio = context.getSystemService(AudioManager.class);
        for (int stream : new int[] {AudioManager.STREAM_RING, AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_ALARM}) {
            audio.setStreamVolume(stream, 5, 0);
        }
        File[] wavs = new File("examples/audio").listFiles((dir, name) -> name.endsWith(".wav"));
        for (File wav : wavs == null ? new File[0] : wavs) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Audio.Media.TITLE, wav.getName().replace(".wav", ""));
            row.put(MediaStore.Audio.Media.DISPLAY_NAME, wav.getName());
            row.put(MediaStore.Audio.Media.TITLE_KEY, wav.getName());
            row.put(MediaStore.Audio.Media.MIME_TYPE, "audio/x-wav");
            row.put(MediaStore.Audio.Media.IS_RINGTONE, 1);
            row.put(MediaStore.Audio.Media.IS_NOTIFICATION, 1);
            row.put(MediaStore.Audio.Media.IS_ALARM, 1);
            context.getContentResolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, row);
        }
    }

    private static ShadowMediaPlayer.MediaInfo info(DataSource source) {
        String path = ReflectionHelpers.getField(source, "dataSource");
        if (path.matches("[a-z]+:.*")) {
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        }
        File file = new File(path);
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] header = new byte[44];
            if (in.read(header) < 44 || !new String(header, 0, 4, "US-ASCII").equals("RIFF")) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
            long byteRate = le(header, 28);
            // MediaExtractor reads the WAV as one raw PCM track, which the raw decoder hands on as it is
            byte[] pcm = new byte[(int) (in.length() - 44)];
            in.readFully(pcm);
            MediaFormat format = MediaFormat.createAudioFormat("audio/raw", (int) le(header, 24), header[22]);
            format.setLong(MediaFormat.KEY_DURATION, pcm.length * 1_000_000L / Math.max(1, byteRate));
            ShadowMediaExtractor.addTrack(source, format, pcm);
            return new ShadowMediaPlayer.MediaInfo((int) ((in.length() - 44) * 1000 / Math.max(1, byteRate)), 0);
        } catch (FileNotFoundException e) {
            throw Media.<RuntimeException>sneaky(new FileNotFoundException(path + ": open failed: ENOENT (No such file or directory)"));
        } catch (IOException e) {
            throw Media.<RuntimeException>sneaky(e);
        }
    }

    /**
     * A call's audio through flutter_webrtc's capture or render stage as WebRTC's audio thread feeds it: the WAV's
     * (first channel's) 16-bit samples as floats on WebRTC's scale, 10 ms a frame. Returns the number of frames.
     */
    static int webrtc(String stage, String wav) throws IOException {
        byte[] bytes = java.nio.file.Files.readAllBytes(new File(wav).toPath());
        int channels = Math.max(1, bytes[22]);
        int frame = (int) le(bytes, 24) / 100;
        AudioProcessingController controller = FlutterWebRTCPlugin.sharedSingleton.getAudioProcessingController();
        AudioProcessingAdapter adapter = stage.equals("capture") ? controller.capturePostProcessing : controller.renderPreProcessing;
        ByteBuffer pcm = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        int frames = 0;
        for (int at = 44; at + frame * channels * 2 <= bytes.length; at += frame * channels * 2, frames++) {
            ByteBuffer samples = ByteBuffer.allocateDirect(frame * 4).order(ByteOrder.nativeOrder());
            for (int i = 0; i < frame; i++) {
                samples.putFloat(pcm.getShort(at + i * channels * 2));
            }
            adapter.process(1, frame, (ByteBuffer) samples.flip());
        }
        return frames;
    }

    private static long le(byte[] b, int at) {
        return (b[at] & 0xffL) | (b[at + 1] & 0xffL) << 8 | (b[at + 2] & 0xffL) << 16 | (b[at + 3] & 0xffL) << 24;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneaky(Throwable e) throws T {
        throw (T) e;
    }
}
