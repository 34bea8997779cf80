package app.share.ui;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import coil.ComponentRegistry;
import coil.ImageLoader;

import kotlin.LazyKt;

import kotlin.collections.EmptyList;

import coil.decode.GifDecoder;
import coil.decode.ImageDecoderDecoder;

import java.util.ArrayList;

/**
 * Builds the image loader for the share UI, choosing animated decoders from the system settings.
 */
public final class ShareThemeProvider {
    public static final ShareThemeProvider INSTANCE = new ShareThemeProvider();

    /**
     * Volatile, so a manager published by one thread is visible to other threads.
     */
    public static volatile ImageLoader cachedManager;

    public static ImageLoader create(Context context) {
        // A missing setting reads as 1.0, so animators are left out only when the scale is exactly
        // zero.
        boolean is = Settings.Global.getFloat(context.getContentResolver(), "animator_duration_scale", 1.0f) == 0.0f;
        ImageLoader.Builder themeBuilder = new ImageLoader.Builder(context);
        ComponentRegistry.Builder animators = new ComponentRegistry.Builder();
        boolean zero = is;
        // Animations are only registered when the system animator scale is not zero.
        if (!zero) {
            // API 28 and later decode through ImageDecoder; older releases get the GIF decoder.
            if (Build.VERSION.SDK_INT >= 28) {
                animators.add(new ImageDecoderDecoder.Factory());
            } else {
                animators.add(new GifDecoder.Factory());
            }
        }
        // Only the decoder list can hold an entry; Coil adds its own mappers, fetchers and decoders
        // after these, and the builder's defaults give the memory cache, disk cache and OkHttp client.
        return themeBuilder.components(animators.build()).build();
    }
}
