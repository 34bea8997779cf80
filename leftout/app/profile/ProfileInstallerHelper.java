/*
 * Bundles several unrelated callback implementations in one class whose final type field picks the
 * behaviour of logResult and getSummary, plus a static converter from three YUV image planes to
 * one NV21 byte array. logResult maps result codes to fixed tag strings, and only codes 6, 7 and 8
 * reach the error log. getSummary reads either an EditTextPreference or a ListPreference.
 * selectStream opens two channels on neighbouring ports and links them, and the load callbacks
 * only cast their registry argument. No method here reads or writes the two static instance
 * fields.
 */
package app.profile;

import app.media.ImagePlane;

import app.preference.SummarySource;

import app.net.VpnRuntime;
import app.net.Supplier;

import android.text.TextUtils;
import android.util.Log;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import app.lookup.LookupResult;
import app.lookup.NamedLookup;

import app.platform2.EmptyLookupResult;

import com.bumptech.glide.c_2;

import app.stream.FallbackAccountState;
import app.stream.StringHelper;
import app.stream.AccountState;
import app.stream.Session;
import app.stream.TaskHolder;

import app.install.ResultCallback;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;

import app.loader.WidgetUpdater;
import app.loader.PlayerRegistry;
import app.loader.LoadErrorActions;

import app.errors.LoadErrorAction;

import app.remote.RemoteException2;
import app.remote.RemoteState;

import app.channel.CommandCall;
import app.channel.CommandHandler;
import app.channel.MethodResultCallback;

public final class ProfileInstallerHelper implements NamedLookup, WidgetUpdater, AccountState, ResultCallback, CommandHandler, SummarySource {
    public static ProfileInstallerHelper sInstance = null;
    public static ProfileInstallerHelper sFallbackInstance = null;

    /**
     * Chooses the branch in logResult, where 9 disables logging, and in getSummary, where 1
     * selects the EditTextPreference path; the other methods ignore it.
     */
    public final int type;

    public ProfileInstallerHelper(int type) {
        this.type = type;
    }

    /**
     * owner is accepted but not kept; only type is stored.
     */
    public ProfileInstallerHelper(Object owner, int type) {
        this.type = type;
    }

    /**
     * Defaults type to 19, which takes the default branches of logResult and getSummary; the two
     * objects constructed here are not kept in any field.
     */
    public ProfileInstallerHelper() {
        this.type = 19;
        new RemoteException2(0);
        new RemoteState(null);
    }

    private final void ignore(int code, Object data) {}

    // packs Y, U and V planes (with their row and pixel strides) into one NV21 byte array
    public static byte[] yuvPlanesToNv21(long width, long height, List planes) {
        int outputIndex;
        int length;
        int imageWidth = (int) width;
        int imageHeight = (int) height;
        // Planes are taken by position: index 0 is luma, 1 is U and 2 is V; any planes past the
        // third are ignored.
        if (planes.size() < 3) {
            throw new IllegalArgumentException("The plane list must contain at least 3 planes (Y, U, V).");
        }
        ImagePlane yPlane = (ImagePlane) planes.get(0);
        ImagePlane uPlane = (ImagePlane) planes.get(1);
        ImagePlane vPlane = (ImagePlane) planes.get(2);
        ByteBuffer yBuffer = yPlane.getBuffer();
        ByteBuffer uBuffer = uPlane.getBuffer();
        ByteBuffer vBuffer = vPlane.getBuffer();
        ((Buffer) yBuffer).rewind();
        ((Buffer) uBuffer).rewind();
        ((Buffer) vBuffer).rewind();
        // Read after the rewinds, so this counts the whole Y buffer, including any row padding
        // when the stride exceeds the width.
        int remaining = yBuffer.remaining();
        // Luma bytes plus half a pixel count of chroma, since NV21 stores one V and one U byte per
        // 2x2 block; for 640x480 with no padding, 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[(((imageWidth * imageHeight) / 2) + remaining)];
        int yRowStride = yPlane.getRowStride();
        // Unpadded rows let the whole Y plane go in with one bulk copy.
        if (yRowStride == imageWidth) {
            yBuffer.get(nv21, 0, remaining);
            outputIndex = remaining;
        } else {
            byte[] rowBytes = new byte[imageWidth];
            outputIndex = 0;
            // Copies width bytes per row, then moves the position past the padding; for width 640
            // and stride 704, after row 0 the position goes from 640 to 704. The last row skips
            // the jump because the buffer may end right after its pixels, and setting a position
            // past the limit throws.
            for (int row = 0; row < imageHeight; row++) {
                yBuffer.get(rowBytes, 0, imageWidth);
                System.arraycopy(rowBytes, 0, nv21, outputIndex, imageWidth);
                outputIndex += imageWidth;
                if (row < imageHeight - 1) {
                    ((Buffer) yBuffer).position((yBuffer.position() - imageWidth) + yRowStride);
                }
            }
        }
        int uRowStride = uPlane.getRowStride();
        int vRowStride = vPlane.getRowStride();
        int uPixelStride = uPlane.getPixelStride();
        int vPixelStride = vPlane.getPixelStride();
        byte[] uRow = new byte[uRowStride];
        byte[] vRow = new byte[vRowStride];
        // Each chroma row covers two image rows and each chroma sample two columns, so the loops
        // run height/2 by width/2 times.
        for (int row = 0; row < imageHeight / 2; row++) {
            // The last chroma row can be shorter than the row stride, so reads stop at what
            // remains instead of underflowing.
            int uLength = Math.min(uBuffer.remaining(), uRowStride);
            int vLength = Math.min(vBuffer.remaining(), vRowStride);
            uBuffer.get(uRow, 0, uLength);
            vBuffer.get(vRow, 0, vLength);
            int col = 0;
            while (col < imageWidth / 2) {
                int nextIndex = outputIndex + 1;
                // V goes first and U second in each pair, the NV21 byte order; the pixel stride
                // picks the samples, so stride 2 reads bytes 0, 2 and 4 of the row for columns 0,
                // 1 and 2.
                nv21[outputIndex] = vRow[col * vPixelStride];
                outputIndex += 2;
                nv21[nextIndex] = uRow[col * uPixelStride];
                col++;
            }
        }
        // Wrapping and copying yields a second array with the same length and contents as nv21.
        ByteBuffer wrapped = ByteBuffer.wrap(nv21);
        length = wrapped.remaining();
        byte[] result = new byte[length];
        wrapped.get(result, 0, length);
        return result;
    }

    @Override
    public LookupResult lookup(String name) {
        // Returns the same shared empty result for every name; the argument is not examined.
        return EmptyLookupResult.INSTANCE;
    }

    @Override
    public void logResult(int resultCode, Object o) {
        String configInstallLogTag;
        // type 9 turns the method into a no-op; any other type maps the code to a tag.
        switch (this.type) {
            case 9:
                break;
            default:
                if (resultCode == 1) {
                    configInstallLogTag = "RESULT_INSTALL_SUCCESS";
                } else if (resultCode == 2) {
                    configInstallLogTag = "RESULT_ALREADY_INSTALLED";
                } else if (resultCode == 3) {
                    configInstallLogTag = "RESULT_UNSUPPORTED_ART_VERSION";
                } else if (resultCode == 4) {
                    configInstallLogTag = "RESULT_NOT_WRITABLE";
                } else if (resultCode == 5) {
                    configInstallLogTag = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                } else if (resultCode == 6) {
                    configInstallLogTag = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                } else {
                    if (resultCode == 7) {
                        configInstallLogTag = "RESULT_IO_EXCEPTION";
                    } else if (resultCode == 8) {
                        configInstallLogTag = "RESULT_PARSE_EXCEPTION";
                    } else {
                        if (resultCode == 10) {
                            configInstallLogTag = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                        } else {
                            if (resultCode == 11) {
                                configInstallLogTag = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                            } else {
                                // Any code not listed above, such as 0 or 9, gets an empty tag.
                                configInstallLogTag = "";
                            }
                        }
                    }
                }
                // Only these failure codes are logged. For them o is cast to Throwable, so it must
                // be a Throwable or null, or the cast throws ClassCastException. Tags built for
                // the other codes are not written anywhere.
                if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
                    Log.e("ProfileInstaller", configInstallLogTag, (Throwable) o);
                    break;
                }
                break;
        }
    }

    @Override
    public LoadErrorAction onLoadError(PlayerRegistry registry, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
        // The cast is the only use of registry and throws ClassCastException when it is not a
        // TaskHolder; every error, whatever its count, gets the default action.
        TaskHolder task = (TaskHolder) registry;

        return LoadErrorActions.DEFAULT;
    }

    @Override
    public void onLoadCompleted(PlayerRegistry registry, long elapsedRealtimeMs, long loadDurationMs) {
        // As in onLoadError, the cast is this callback's only effect.
        TaskHolder task = (TaskHolder) registry;
    }

    @Override
    public void onLoadCanceled(PlayerRegistry registry, long elapsedRealtimeMs, long loadDurationMs, boolean released) {
        TaskHolder task = (TaskHolder) registry;
    }

    public CharSequence getSummary(Preference preference) {
        // An empty value returns the string resource; otherwise the value itself is shown. The cast
        // still requires the matching preference type.
        switch (this.type) {
            case 1 -> {
                EditTextPreference editTextPreference = (EditTextPreference) preference;
                return TextUtils.isEmpty(editTextPreference.getText()) ? editTextPreference.getContext().getString(2131886286) : editTextPreference.getText();
            }
            // Every type other than 1, including the 19 set by the no-argument constructor, takes
            // the list branch.
            default -> {
                ListPreference listPreference = (ListPreference) preference;
                return TextUtils.isEmpty(listPreference.getEntry()) ? listPreference.getContext().getString(2131886286) : listPreference.getEntry();
            }
        }
    }

    @Override
    public void onMethodCall(final CommandCall call, final MethodResultCallback result) {
        try {
            // Catching Throwable is needed because a missing native library raises
            // UnsatisfiedLinkError, an Error rather than an Exception; either way the call is
            // answered exactly once.
            System.loadLibrary("sqlite3");
            result.success(null);
        } catch (Throwable e) {
            result.error(e.toString(), null, null);
        }
    }

    // opens a pair of channels on adjacent ports and returns the even-port one, linked to the other
    @Override
    public Session selectStream(int k) throws VpnRuntime {
        StringHelper firstChannel = new StringHelper();
        StringHelper secondChannel = new StringHelper();
        boolean portIsEven = true;
        // Set to 1 when the first channel holds the even port and is the one returned.
        int useFirst = 0;
        try {
            Supplier firstSpec = c_2.p(0);
            firstChannel.source.open(firstSpec);
            int port = firstChannel.getPort();
            // Odd ports pair downward and even ports upward, so the pair is always an even port
            // and the odd one above it: 5000 pairs with 5001, and 5001 with 5000.
            if (port % 2 != 0) {
                portIsEven = false;
            }
            int pairedPort = port + 1;
            if (!portIsEven) {
                pairedPort = port - 1;
            }
            Supplier secondSpec = c_2.p(pairedPort);
            secondChannel.source.open(secondSpec);
            if (portIsEven) {
                useFirst = 1;
            }
            // The even-port channel is returned holding its partner; for a first port of 5001, the
            // second channel on 5000 is returned.
            if (useFirst != 0) {
                firstChannel.partner = secondChannel;
                return firstChannel;
            }
            secondChannel.partner = firstChannel;
            return secondChannel;
        } catch (IOException e) {
            // Both channels go to d_2.i whether or not they were opened, and then the original
            // IOException is rethrown.
            com.bumptech.glide.d_2.i(firstChannel);
            com.bumptech.glide.d_2.i(secondChannel);
            throw e;
        }
    }

    @Override
    public AccountState createFactory() {
        return new FallbackAccountState();
    }
}
