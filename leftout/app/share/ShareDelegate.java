package app.share;

import media.WatchdogVerdict;
import media.CaptureFilter;
import app.receiver.Logger;
import app.receiver.MediaUtil;
import app.receiver.NamedThreadFactory;
import emoji.ConfigParser;
import app.credential.StateLogger;
import app.credential.Loader;
import app.credential.LoaderRegistry;
import app.credential.ResourceLoader;
import app.credential.ContextLoader;
import mediacodec.PipController;
import codec.WidgetUpdater;
import codec.CodecAdapter;
import codec.HandlerThreadSupplier;
import com.google.crypto.tink.internal.q_2;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import app.messaging.TaskRunnable;
import checks.DimensionChecks;
import messages.MessageFormats;
import capabilities.Capabilities;
import plugin.MiniAppPluginCompanion;
import exif.ExifData;
import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Library parts of the merged app.share.ShareDelegate, kept out of the build: Glide ResourceLoader
 * factories (buildLoader, modes 1-8), the image_picker plugin's cache and resizer (mode 15,
 * clear/saveResult/resizeImageIfNeeded/createScaledImage), media3 image-format support and codec
 * adapter factory, and emoji2's background font loader. Nothing in the app calls them.
 */
public final class ShareDelegate implements StateLogger, WidgetUpdater, MiniAppPluginCompanion {
    public final int mode;
    public final Context context;

    public static int getFormatSupport(CaptureFilter format) {
        String str = format.sampleMimeType;
        // Non-image formats, and formats without a MIME type, get all zeros.
        if (str == null || !WatchdogVerdict.isImage(str)) {
            return Capabilities.create(0, 0, 0, 0);
        }
        switch (format.sampleMimeType) {
            case "image/avif":
                // AVIF gets the higher value only from SDK 34, HEIC and HEIF from SDK 26. Unlisted
                // image types get the lower value.
                return Build.VERSION.SDK_INT >= 34 ? Capabilities.create(4, 0, 0, 0) : Capabilities.create(1, 0, 0, 0);
            case "image/heic":
                return Build.VERSION.SDK_INT >= 26 ? Capabilities.create(4, 0, 0, 0) : Capabilities.create(1, 0, 0, 0);
            case "image/heif":
                return Build.VERSION.SDK_INT >= 26 ? Capabilities.create(4, 0, 0, 0) : Capabilities.create(1, 0, 0, 0);
            case "image/jpeg":
            case "image/webp":
            case "image/bmp":
            case "image/png":
                return Capabilities.create(4, 0, 0, 0);
            default:
                return Capabilities.create(1, 0, 0, 0);
        }
    }

    @Override // plugin.MiniAppPluginCompanion
    public void p_thread(ConfigParser configParser) {
        NamedThreadFactory namedThreadFactory = new NamedThreadFactory("EmojiCompatInitializer", 2);
        LinkedBlockingDeque linkedBlockingDeque = new LinkedBlockingDeque();
        // Zero core threads, at most one worker and a 15 second keep-alive. Queued tasks run one
        // at a time, and the worker exits after 15 idle seconds.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, linkedBlockingDeque, namedThreadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        threadPoolExecutor.execute(new TaskRunnable(this, configParser, threadPoolExecutor, 23));
    }

    @Override // codec.WidgetUpdater
    public CodecAdapter createCodecAdapter(q_2 mediaCodecAdapterParameters) throws IOException {
        Context context;
        // From SDK 31 the asynchronous adapter is always used. Below 31 it is used only on SDK 28
        // or later, with a non-null context and the named system feature present; every other case
        // goes to MediaAdapterFactory.
        if (Build.VERSION.SDK_INT < 31 && ((context = this.context) == null || Build.VERSION.SDK_INT < 28 || !context.getPackageManager().hasSystemFeature("com.amazon.hardware.tv_screen"))) {
            return new MediaAdapterFactory().createCodecAdapter(mediaCodecAdapterParameters);
        }
        CaptureFilter format = (CaptureFilter) mediaCodecAdapterParameters.c;
        int trackType = WatchdogVerdict.getTrackType(format.sampleMimeType);
        Logger.debug("DMCodecAdapterFactory", "Creating an asynchronous MediaCodec adapter for track type " + MediaUtil.trackTypeName(trackType));
        PipController factory = new PipController(new HandlerThreadSupplier(trackType, 0), new HandlerThreadSupplier(trackType, 1));
        // Set before the adapter is created so that the created adapter uses synchronized
        // queueing.
        factory.queueingSynchronized = true;
        return factory.createCodecAdapter(mediaCodecAdapterParameters);
    }

    /**
     * Wipes the whole preference file written by saveResult, including paths and error fields.
     */
    public void clear() {
        SharedPreferences.Editor edit = this.context.getSharedPreferences("flutter_image_picker_shared_preference", 0).edit();
        edit.clear();
        edit.apply();
    }

    public String resizeImageIfNeeded(String path, Double maxWidth, Double maxHeight, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        float originalWidth = options.outWidth;
        float originalHeight = options.outHeight;
        DimensionChecks.check("width", originalWidth);
        DimensionChecks.check("height", originalHeight);
        // Bounds of -1 mean the bounds decode failed, and the original path is then returned
        // unchanged.
        if (originalWidth != -1.0f && originalHeight != -1.0f) {
            // With no bounds and full quality there is nothing to do, so the original path is
            // returned without decoding.
            if (maxWidth == null && maxHeight == null && quality >= 100) {
                return path;
            }
            String[] split = path.split("/");
            // The output name reuses the source's last path segment. A later resize of a file with
            // the same name overwrites the earlier scaled copy.
            String str = split[split.length - 1];
            double width = originalWidth;
            double height = originalHeight;
            double aspectRatio = width / height;
            boolean hasMaxWidth = maxWidth != null;
            boolean hasMaxHeight = maxHeight != null;
            // The target is never larger than the source, so a bound above the image size leaves
            // that side as is.
            double targetWidth = hasMaxWidth ? Math.min(width, Math.round(maxWidth.doubleValue())) : width;
            double targetHeight = hasMaxHeight ? Math.min(height, Math.round(maxHeight.doubleValue())) : height;
            boolean shouldDownscaleWidth = hasMaxWidth && maxWidth.doubleValue() < width;
            boolean shouldDownscaleHeight = hasMaxHeight && maxHeight.doubleValue() < height;
            // The bound that needs the larger shrink wins and the other side follows the aspect
            // ratio. For a 4000x3000 image with max 1000x1000, both targets start at 1000. The
            // height implied by the width is 1000/1.333 = 750, which is not above 1000, so the
            // result is 1000x750.
            if (shouldDownscaleWidth || shouldDownscaleHeight) {
                // Keep the aspect ratio within both bounds
                double downscaledWidth = targetHeight * aspectRatio;
                double downscaledHeight = targetWidth / aspectRatio;
                if (downscaledHeight > targetHeight) {
                    targetWidth = Math.round(downscaledWidth);
                } else {
                    targetHeight = Math.round(downscaledHeight);
                }
            }
            float floatValue = (float) targetWidth;
            float floatValue2 = (float) targetHeight;
            DimensionChecks.check("width", floatValue);
            DimensionChecks.check("height", floatValue2);
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            int reqWidth = (int) floatValue;
            int reqHeight = (int) floatValue2;
            int outHeight = options2.outHeight;
            int outWidth = options2.outWidth;
            int sampleSize;
            if (outHeight <= reqHeight && outWidth <= reqWidth) {
                sampleSize = 1;
            } else {
                // Largest power of two that keeps both halves at or above the requested size
                int halfHeight = outHeight / 2;
                int halfWidth = outWidth / 2;
                sampleSize = 1;
                while (halfHeight / sampleSize >= reqHeight && halfWidth / sampleSize >= reqWidth) {
                    sampleSize *= 2;
                }
            }
            options2.inSampleSize = sampleSize;
            Bitmap decodeFile = BitmapFactory.decodeFile(path, options2);
            if (decodeFile == null) {
                return path;
            }
            File scaledFile;
            try {
                scaledFile = createScaledImage(decodeFile, (double) floatValue, (double) floatValue2, quality, str);
            } catch (IOException e) {
                // An encoding or write failure is not returned as the original path; it propagates
                // unchecked to the caller.
                throw new RuntimeException(e);
            }
            // Exif copying is best effort. A failure is only logged, and the scaled path is still
            // returned.
            try {
                io.flutter.plugins.camerax.w_2.m(new ExifData(path), new ExifData(scaledFile.getPath()));
            } catch (Exception e) {
                Log.e("ImageResizer", "Error preserving Exif data on selected image: " + e);
            }
            return scaledFile.getPath();
        }
        return path;
    }

    public File createScaledImage(Bitmap image, Double width, Double height, int quality, String name) throws IOException {
        // The filter flag is false, so scaling uses nearest-neighbour sampling.
        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(image, width.intValue(), height.intValue(), false);
        String scaledName = MessageFormats.concat("/scaled_", name);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Images with alpha are written as PNG, which ignores the quality value; all others are
        // written as JPEG at the given quality.
        createScaledBitmap.compress(createScaledBitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
        File file = new File(this.context.getCacheDir(), scaledName);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            fileOutputStream.write(byteArrayOutputStream.toByteArray());
        } finally {
            fileOutputStream.close();
        }
        return file;
    }

    /**
     * A null argument leaves any earlier stored value in place. Paths are stored as a set, so
     * order and duplicates are lost.
     */
    public void saveResult(String errorCode, String errorMessage, ArrayList paths) {
        SharedPreferences.Editor edit = this.context.getSharedPreferences("flutter_image_picker_shared_preference", 0).edit();
        if (paths != null) {
            edit.putStringSet("flutter_image_picker_image_path", new HashSet(paths));
        }
        if (errorCode != null) {
            edit.putString("flutter_image_picker_error_code", errorCode);
        }
        if (errorMessage != null) {
            edit.putString("flutter_image_picker_error_message", errorMessage);
        }
        edit.apply();
    }

    @Override // app.credential.StateLogger
    public Loader buildLoader(LoaderRegistry registry) {
        switch (this.mode) {
            case 1:
                Context context = this.context;
                return new ResourceLoader(context, this);
            case 2:
                Context context2 = this.context;
                return new ResourceLoader(context2, this);
            case 3:
                Context context3 = this.context;
                return new ResourceLoader(context3, this);
            case 4:
                Context context4 = this.context;
                return new ContextLoader(context4, 0);
            case 5:
                Loader assetLoader = registry.build(Integer.class, AssetFileDescriptor.class);
                Context context5 = this.context;
                return new ResourceLoader(context5, assetLoader);
            case 6:
                Loader streamLoader = registry.build(Integer.class, InputStream.class);
                Context context6 = this.context;
                return new ResourceLoader(context6, streamLoader);
            case 7:
                Context context7 = this.context;
                return new ContextLoader(context7, 1);
            default:
                Context context8 = this.context;
                return new ContextLoader(context8, 2);
        }
    }

    /**
     * This constructor always uses mode 15 and keeps the activity itself as the context.
     */
    public ShareDelegate(Activity activity, io.flutter.plugins.camerax.w_2 cameraxHelper) {
        this.mode = 15;
        this.context = activity;
    }
}
