package app.core2;

import app.dispatch.KeyHandledCallback;

import profiles.CameraInfo;
import profiles.EncoderProfiles;
import profiles.ProfilesProvider;
import profiles.Quirks;
import profiles.StaticEncoderProfiles;
import profiles.VideoProfile;

import connection.ConnectionHolder;

import android.graphics.Typeface;
import android.media.MediaCodec;
import android.os.Build;
import android.util.LongSparseArray;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsetsAnimation;
import android.view.inputmethod.InputMethodManager;

import androidx.camera.video.internal.compat.quirk.ExtraSupportedQualityQuirk;

import io.flutter.plugins.camerax.Q_2;
import io.flutter.plugins.camerax.Y_2;

import mediasource.ImageCaptureStage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.nio.channels.FileChannel;
import java.nio.channels.spi.AbstractInterruptibleChannel;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import views.NativeTransport;
import views.RetryTask;

import app.vpn.ActionTask2;
import app.channel.CallbackDispatcher;
import app.db2.SqlConnection;
import app.db2.SqlDriver;
import app.credential.CredentialRepository;
import app.receiver.LogUtil;

import audio.FileHashes;

import text.MessageFormats;

import requests.RequestBuilder;

import http.util.Helpers;

import extractor.DiscardingTrackSink;
import extractor.StreamExtractor;
import extractor.TrackSink;

import actionmode.ActionModeCallback;
import actionmode.ActionModeHandle;

import compat.ActionModeHost;
import compat.DelegateImpl;
import compat.ViewAnimationListener;

import dbconfig.DbConfiguration;
import dbconfig.LoggingMode;
import dbconfig.OpenCallbacks;

import dblock.DatabaseLock;

import debug.DebugLog;

import encoder.Encoder;
import encoder.EncoderCallbackHolder;
import encoder.EncoderCapability;
import encoder.EncoderCapabilityLookup;
import encoder.EncoderTask;
import encoder.FutureListener;

import executors.TaskExecutor;

import fonts.FontFailureTask;
import fonts.FontResult;

import input.MotionEventKey;
import input.KeyEventResponder;

import insets.InsetsValue;

import keyboard.CodePointCombiner;

import layout.RangeFlags;

import mediaspec.AudioSpecification;
import mediaspec.VideoSpecification;

import mediautil.BitrateScaler;
import mediautil.RateSelection;

import messaging.ReplyAdapter;

import observable.ImmediateValues;

import platformchannel.CreationRequest;
import platformchannel.KeyEventChannel;
import platformchannel.PlatformViewRequestHandler;
import platformchannel.ResizeRequest;
import platformchannel.TouchEvent;
import playback.PlaybackController;

import pointer.PointerChange;
import pointer.PointerIds;

import quality.QualityOptions;

import resize.ResizeCallback;

import resolution.Resolutions;

import scan.LuminanceImage;
import scan.MissingPatternException;
import scan.ResultCallback;

import scancommon.PixelMatrix;
import scancommon.ThresholdBinarizer;
import supply.ValueSupplier;

import tasks.DispatchRunnable;
import tasks.ValueSource;

import textinput.EditingStateHolder;

// Kinds and methods of app.core2.ChannelHandler that copy library code (RecyclerView ViewBoundsCheck, Room driver and
// ProcessLock, Flutter KeyChannelResponder / ScribePlugin / MotionEventTracker / platform-views handler, camerax plugin,
// BoundsCompat, CameraX video quality profiles, media3 extension loader and chunk output, ZXing binarizer, AppCompat
// ActionMode wrapper, androidx.core font callback, local_auth); nothing in the project constructs them. Kind 22
// (playback.PlaybackController) is unreached: nothing constructs it.
/**
 * Multi-purpose holder; the meaning of {@link #primary} and {@link #secondary}
 * depends on {@link #kind}.
 */
public final class ChannelHandler implements SqlDriver, KeyEventResponder, io.flutter.plugin.platform.k_2,
        PlatformViewRequestHandler, io.flutter.plugins.localauth.l_2, ValueSupplier, FutureListener, ValueSource,
        ActionModeCallback, ProfilesProvider {
    public static ChannelHandler instance;
    public int kind;
    public Object primary;
    public Object secondary;

    public ChannelHandler(CameraInfo cameraInfo, ProfilesProvider provider, Quirks quirks) {
        this.kind = 19;
        this.primary = provider;
        // secondary stays null, meaning no overrides, unless the quirk is present. It is also left
        // null when the device matches but the profile cannot be synthesized. On any other device
        // it becomes an empty map.
        ArrayList quirkList = quirks.getAll(ExtraSupportedQualityQuirk.class);
        if (!quirkList.isEmpty()) {
            boolean single = quirkList.size() == 1;
            Map extraProfiles = null;
            Helpers.checkIllegalState(null, single);
            ((ExtraSupportedQualityQuirk) quirkList.get(0)).getClass();
            // Only on this one device, and only for camera "1" when it lacks quality 4, is a
            // quality-4 profile synthesized. It is built from the first video profile of quality
            // 1.
            if ("motorola".equalsIgnoreCase(Build.BRAND) && "moto c".equalsIgnoreCase(Build.MODEL)) {
                if ("1".equals(cameraInfo.getCameraId()) && !provider.hasProfiles(4)) {
                    EncoderProfiles baseProfiles = provider.getProfiles(1);
                    VideoProfile baseProfile;
                    if (baseProfiles != null && !baseProfiles.getVideoProfiles().isEmpty()) {
                        baseProfile = (VideoProfile) baseProfiles.getVideoProfiles().get(0);
                    } else {
                        baseProfile = null;
                    }
                    if (baseProfile != null) {
                        EncoderCapability capability = EncoderCapabilityLookup.forMimeType(baseProfile.mediaType);
                        Range bitrateRange = capability != null ? capability.getSupportedBitrates() : VideoSpecification.defaultBitrateRange;
                        Size targetSize = Resolutions.extraQualitySize;
                        int baseBitrate = baseProfile.bitrate;
                        int bitDepth = baseProfile.bitDepth;
                        int frameRate = baseProfile.frameRate;
                        // The bitrate is scaled from the base resolution to extraQualitySize,
                        // keeping bit depth and frame rate, within the encoder's supported bitrate
                        // range. When no encoder capability is found, the default range is used.
                        int scaledBitrate = BitrateScaler.scale(baseBitrate, bitDepth, bitDepth, frameRate, frameRate,
                                targetSize.getWidth(), baseProfile.width, targetSize.getHeight(), baseProfile.height, bitrateRange);
                        int codec = baseProfile.codec;
                        String mediaType = baseProfile.mediaType;
                        int scaledFrameRate = baseProfile.frameRate;
                        int width = targetSize.getWidth();
                        int height = targetSize.getHeight();
                        int profile = baseProfile.profile;
                        int scaledBitDepth = baseProfile.bitDepth;
                        int chromaSubsampling = baseProfile.chromaSubsampling;
                        int hdrFormat = baseProfile.hdrFormat;
                        VideoProfile scaledProfile = new VideoProfile(codec, mediaType, scaledBitrate, scaledFrameRate, width,
                                height, profile, scaledBitDepth, chromaSubsampling, hdrFormat);
                        // The synthesized profile keeps the base profile's duration, file format
                        // and audio profiles, and carries only the one scaled video profile.
                        StaticEncoderProfiles scaledProfiles = StaticEncoderProfiles.create(baseProfiles.getDefaultDurationSeconds(),
                                baseProfiles.getRecommendedFileFormat(), baseProfiles.getAudioProfiles(),
                                Collections.singletonList(scaledProfile));
                        HashMap profilesByQuality = new HashMap<>();
                        extraProfiles = profilesByQuality;
                        profilesByQuality.put(4, scaledProfiles);
                        Size baseSize = baseProfile.getResolution();
                        int targetWidth = targetSize.getWidth();
                        int targetArea = targetSize.getHeight() * targetWidth;
                        int baseWidth = baseSize.getWidth();
                        // The extra profile also replaces quality 1 when it is larger than the base one
                        if (targetArea > baseSize.getHeight() * baseWidth) {
                            profilesByQuality.put(1, scaledProfiles);
                        }
                    }
                }
            } else {
                extraProfiles = Collections.EMPTY_MAP;
            }
            if (extraProfiles != null) {
                this.secondary = new HashMap<>(extraProfiles);
            }
        }
    }

    public ChannelHandler(ConnectionHolder connectionHolder, SqlDriver sqlDriver) {
        this.kind = 2;
        S9.k_2.e(sqlDriver, "actual");
        this.secondary = connectionHolder;
        this.primary = sqlDriver;
    }

    public ChannelHandler(CaptureFilter captureFilter) {
        this.kind = 0;
        this.primary = captureFilter;
        RangeFlags rangeFlags = new RangeFlags();
        rangeFlags.flags = 0;
        this.secondary = rangeFlags;
    }

    public ChannelHandler(KeyEventChannel keyEventChannel) {
        this.kind = 3;
        this.secondary = new CodePointCombiner();
        this.primary = keyEventChannel;
    }

    /**
     * Fields are set before this is registered as the holder's listener, so callbacks never see a
     * half-built handler.
     */
    public ChannelHandler(View view, InputMethodManager inputMethodManager, EditingStateHolder holder) {
        this.kind = 5;
        if (Build.VERSION.SDK_INT >= 33) {
            io.flutter.embedding.engine.renderer.b_2.u(view);
        }
        this.secondary = view;
        this.primary = inputMethodManager;
        holder.listener = this;
    }

    public ChannelHandler(String path) {
        this.kind = 10;
        this.primary = path.concat(".lck");
    }

    /**
     * Starts with a zero counter and a cleared flag for tryAcquire() and unblock2().
     */
    public ChannelHandler(ActionTask2 task) {
        this.kind = 9;
        this.primary = new AtomicInteger(0);
        this.secondary = new AtomicBoolean(false);
    }

    public ChannelHandler(Y_2 extensionLoader) {
        this.kind = 26;
        this.primary = extensionLoader;
        this.secondary = new AtomicBoolean(false);
    }

    public ChannelHandler(io.flutter.plugins.camerax.e0_2 source) {
        this.kind = 7;
        this.primary = source;
        this.secondary = new HashMap<>();
    }

    public ChannelHandler(PlaybackController controller) {
        this.kind = 22;
        this.secondary = controller;
    }

    /**
     * Kind 6 leaves both fields null. Kind 24 starts with a FALSE value. Every other kind gets the
     * event map and id queue that takeMotionEvent() uses.
     */
    public ChannelHandler(int kind) {
        this.kind = kind;
        switch (kind) {
            case 6:
                return;
            case 24:
                this.primary = ImmediateValues.of(Boolean.FALSE);
                return;
            default:
                this.primary = new LongSparseArray<>();
                this.secondary = new PriorityQueue<>();
                return;
        }
    }

    public ChannelHandler(Object value) {
        this(24);
        this.secondary = ImmediateValues.of(value);
        ImmediateValues.of(value);
    }

    public ChannelHandler(WindowInsetsAnimation.Bounds bounds) {
        this.kind = 15;
        this.primary = InsetsValue.from(bounds.getLowerBound());
        this.secondary = InsetsValue.from(bounds.getUpperBound());
    }

    /**
     * Scans children from fromIndex up to toIndex (exclusive), stepping -1 when toIndex is
     * smaller. Returns the first child that matches preferredFlags. Failing that, returns the last
     * scanned child that matches acceptableFlags, or null. A zero flag set is never tested.
     */
    public View findTargetView(int fromIndex, int toIndex, int preferredFlags, int acceptableFlags) {
        RangeFlags rangeFlags = (RangeFlags) this.secondary;
        CaptureFilter captureFilter = (CaptureFilter) this.primary;
        int parentStart;
        // Mode 0 measures along the horizontal axis (left/right). Any other mode measures
        // vertically (top/bottom).
        switch (captureFilter.mode) {
            case 0:
                parentStart = captureFilter.session.getPaddingLeft();
                break;
            default:
                parentStart = captureFilter.session.getPaddingTop();
                break;
        }
        int size;
        int endPadding;
        switch (captureFilter.mode) {
            case 0: {
                CaptureSession session = captureFilter.session;
                size = session.width;
                endPadding = session.getPaddingRight();
                break;
            }
            default: {
                CaptureSession session = captureFilter.session;
                size = session.height;
                endPadding = session.getPaddingBottom();
                break;
            }
        }
        int parentEnd = size - endPadding;
        int step = toIndex > fromIndex ? 1 : -1;
        View acceptableView = null;
        for (; fromIndex != toIndex; fromIndex += step) {
            View child;
            switch (captureFilter.mode) {
                case 0:
                    child = captureFilter.session.getChildAt(fromIndex);
                    break;
                default:
                    child = captureFilter.session.getChildAt(fromIndex);
                    break;
            }
            int decoratedStart;
            int startMargin;
            switch (captureFilter.mode) {
                case 0: {
                    ViewGroup.MarginLayoutParams layoutParams = (ItemLayoutParams) child.getLayoutParams();
                    decoratedStart = child.getLeft() - ((ItemLayoutParams) child.getLayoutParams()).insets.left;
                    startMargin = layoutParams.leftMargin;
                    break;
                }
                default: {
                    ViewGroup.MarginLayoutParams layoutParams = (ItemLayoutParams) child.getLayoutParams();
                    decoratedStart = child.getTop() - ((ItemLayoutParams) child.getLayoutParams()).insets.top;
                    startMargin = layoutParams.topMargin;
                    break;
                }
            }
            // Child bounds are widened by both the decoration insets and the margins, so the full
            // space the child takes is compared against the padded parent range.
            int childStart = decoratedStart - startMargin;
            int decoratedEnd;
            int endMargin;
            switch (captureFilter.mode) {
                case 0: {
                    ViewGroup.MarginLayoutParams layoutParams = (ItemLayoutParams) child.getLayoutParams();
                    decoratedEnd = child.getRight() + ((ItemLayoutParams) child.getLayoutParams()).insets.right;
                    endMargin = layoutParams.rightMargin;
                    break;
                }
                default: {
                    ViewGroup.MarginLayoutParams layoutParams = (ItemLayoutParams) child.getLayoutParams();
                    decoratedEnd = child.getBottom() + ((ItemLayoutParams) child.getLayoutParams()).insets.bottom;
                    endMargin = layoutParams.bottomMargin;
                    break;
                }
            }
            int childEnd = decoratedEnd + endMargin;
            // rangeFlags is shared scratch state. It is overwritten for every child and keeps the
            // last flags written.
            rangeFlags.parentStart = parentStart;
            rangeFlags.parentEnd = parentEnd;
            rangeFlags.childStart = childStart;
            rangeFlags.childEnd = childEnd;
            if (preferredFlags != 0) {
                rangeFlags.flags = preferredFlags;
                if (rangeFlags.matches()) {
                    return child;
                }
            }
            if (acceptableFlags != 0) {
                rangeFlags.flags = acceptableFlags;
                if (rangeFlags.matches()) {
                    acceptableView = child;
                }
            }
        }
        return acceptableView;
    }

    public PixelMatrix getBinaryMatrix() throws MissingPatternException {
        if ((PixelMatrix) this.secondary == null) {
            ThresholdBinarizer binarizer = (ThresholdBinarizer) this.primary;
            PixelMatrix matrix = binarizer.matrix;
            if (matrix == null) {
                // Results are cached twice: in the binarizer and in this holder. When a
                // MissingPatternException is thrown nothing is cached, so the next call tries
                // again.
                LuminanceImage source = binarizer.source;
                int width = source.width;
                int height = source.height;
                // Images at least 40 pixels on each side use the block method. 40 pixels gives at
                // least 5 blocks per axis, which the 5x5 averaging window below needs.
                if (width >= 40 && height >= 40) {
                    // Local thresholding over 8x8 blocks
                    byte[] luminances = source.getPixels();
                    // Block counts round up. For example, a width of 45 gives 5 full blocks plus
                    // one partial block, so subWidth is 6.
                    int subWidth = width >> 3;
                    if ((width & 7) != 0) {
                        subWidth++;
                    }
                    int subHeight = height >> 3;
                    if ((height & 7) != 0) {
                        subHeight++;
                    }
                    // The last block in each row or column is pulled back so it fits inside the
                    // image. With width 45, the sixth block starts at 37, not 40, and overlaps the
                    // block before it.
                    int maxYOffset = height - 8;
                    int maxXOffset = width - 8;
                    int[] dimensions = new int[2];
                    dimensions[1] = subWidth;
                    dimensions[0] = subHeight;
                    // Holds one black point per block, indexed [blockY][blockX].
                    int[][] blackPoints = (int[][]) Array.newInstance(int.class, dimensions);
                    for (int blockY = 0; blockY < subHeight; blockY++) {
                        int yOffset = blockY << 3;
                        if (yOffset > maxYOffset) {
                            yOffset = maxYOffset;
                        }
                        for (int blockX = 0; blockX < subWidth; blockX++) {
                            int xOffset = blockX << 3;
                            if (xOffset > maxXOffset) {
                                xOffset = maxXOffset;
                            }
                            int offset = yOffset * width + xOffset;
                            int row = 0;
                            int sum = 0;
                            int max = 0;
                            int min = 255;
                            while (row < 8) {
                                for (int column = 0; column < 8; column++) {
                                    int pixel = luminances[offset + column] & 0xff;
                                    sum += pixel;
                                    if (pixel < min) {
                                        min = pixel;
                                    }
                                    if (pixel > max) {
                                        max = pixel;
                                    }
                                }
                                // Once a block's spread goes past 24, the remaining rows are only
                                // added to the sum. min and max no longer matter, but the sum must
                                // still cover all 64 pixels.
                                if (max - min > 24) {
                                    while (true) {
                                        row++;
                                        offset += width;
                                        if (row >= 8) {
                                            break;
                                        }
                                        for (int column = 0; column < 8; column++) {
                                            sum += luminances[offset + column] & 0xff;
                                        }
                                    }
                                }
                                row++;
                                offset += width;
                            }
                            // Shifting right by 6 divides by the 64 pixels of an 8x8 block.
                            int average = sum >> 6;
                            // A low-contrast block is given half its minimum. If it has a left,
                            // top and top-left neighbour, their weighted average (left counts
                            // twice) is used instead whenever it is above the block's own minimum.
                            if (max - min <= 24) {
                                average = min / 2;
                                if (blockY > 0 && blockX > 0) {
                                    int[] previousRow = blackPoints[blockY - 1];
                                    int above = previousRow[blockX];
                                    int[] currentRow = blackPoints[blockY];
                                    int leftIndex = blockX - 1;
                                    int neighbourAverage = (currentRow[leftIndex] * 2 + above + previousRow[leftIndex]) / 4;
                                    if (min < neighbourAverage) {
                                        average = neighbourAverage;
                                    }
                                }
                            }
                            blackPoints[blockY][blockX] = average;
                        }
                    }
                    PixelMatrix result = new PixelMatrix(width, height);
                    for (int blockY = 0; blockY < subHeight; blockY++) {
                        int yOffset = blockY << 3;
                        if (yOffset > maxYOffset) {
                            yOffset = maxYOffset;
                        }
                        // The 5x5 window centre is clamped to [2, subHeight - 3] so that rows
                        // top-2..top+2 stay in range. Blocks near an edge share their neighbour's
                        // window.
                        int top = blockY < 2 ? 2 : Math.min(blockY, subHeight - 3);
                        for (int blockX = 0; blockX < subWidth; blockX++) {
                            int xOffset = blockX << 3;
                            if (xOffset > maxXOffset) {
                                xOffset = maxXOffset;
                            }
                            int lastLeft = subWidth - 3;
                            int left;
                            if (blockX < 2) {
                                left = 2;
                            } else {
                                left = Math.min(blockX, lastLeft);
                            }
                            int sum = 0;
                            for (int z = -2; z <= 2; z++) {
                                int[] blackRow = blackPoints[top + z];
                                sum = blackRow[left - 2] + blackRow[left - 1] + blackRow[left] + blackRow[left + 1] + blackRow[left + 2] + sum;
                            }
                            // The threshold is the mean of 25 block black points. Pixels at or
                            // below it are set in the result.
                            int threshold = sum / 25;
                            int offset = yOffset * width + xOffset;
                            int row = 0;
                            while (row < 8) {
                                for (int column = 0; column < 8; column++) {
                                    if ((luminances[offset + column] & 0xff) <= threshold) {
                                        result.set(xOffset + column, yOffset + row);
                                    }
                                }
                                row++;
                                offset += width;
                            }
                        }
                    }
                    binarizer.matrix = result;
                } else {
                    // Global histogram threshold for small images
                    int[] buckets = binarizer.buckets;
                    PixelMatrix result = new PixelMatrix(width, height);
                    // The row buffer is reused across calls and only grows, so it always holds at
                    // least one full row.
                    if (binarizer.luminances.length < width) {
                        binarizer.luminances = new byte[width];
                    }
                    for (int index = 0; index < 32; index++) {
                        buckets[index] = 0;
                    }
                    // Samples four rows, at 1/5 to 4/5 of the height. Each row is read only across
                    // its middle columns, from width/5 to 4*width/5.
                    for (int index = 1; index < 5; index++) {
                        byte[] row = source.getRow(height * index / 5, binarizer.luminances);
                        int right = width * 4 / 5;
                        for (int x = width / 5; x < right; x++) {
                            buckets[(row[x] & 0xff) >> 3]++;
                        }
                    }
                    int numBuckets = buckets.length;
                    int firstPeakSize = 0;
                    int maxBucketCount = 0;
                    int firstPeak = 0;
                    // Both firstPeakSize and maxBucketCount end up as the largest bucket count.
                    // firstPeak is the first bucket that reaches it.
                    for (int x = 0; x < numBuckets; x++) {
                        int count = buckets[x];
                        if (count > firstPeakSize) {
                            firstPeak = x;
                            firstPeakSize = count;
                        }
                        if (count > maxBucketCount) {
                            maxBucketCount = count;
                        }
                    }
                    int secondPeak = 0;
                    int secondPeakScore = 0;
                    // The second peak is scored as count times squared distance from the first
                    // peak. A smaller bucket far away can beat a larger one nearby.
                    for (int x = 0; x < numBuckets; x++) {
                        int distance = x - firstPeak;
                        int score = buckets[x] * distance * distance;
                        if (score > secondPeakScore) {
                            secondPeak = x;
                            secondPeakScore = score;
                        }
                    }
                    // After the swap, firstPeak is the brighter of the two peaks. The valley
                    // search walks down from it.
                    if (firstPeak <= secondPeak) {
                        int swap = firstPeak;
                        firstPeak = secondPeak;
                        secondPeak = swap;
                    }
                    // Peaks two buckets apart or closer (32 / 16) have no usable valley between
                    // them, so no threshold can be chosen.
                    if (firstPeak - secondPeak <= numBuckets / 16) {
                        throw MissingPatternException.getInstance();
                    }
                    int x = firstPeak - 1;
                    int bestValleyScore = -1;
                    int bestValley = x;
                    for (; x > secondPeak; x--) {
                        int fromSecond = x - secondPeak;
                        // The valley score prefers low buckets that are far from both peaks.
                        // Distance from the darker peak counts squared.
                        int score = (maxBucketCount - buckets[x]) * ((firstPeak - x) * (fromSecond * fromSecond));
                        if (score > bestValleyScore) {
                            bestValley = x;
                            bestValleyScore = score;
                        }
                    }
                    // Converts the bucket back to luminance; bucket 12 gives 96. Unlike the block
                    // method, only pixels strictly below the threshold are set.
                    int threshold = bestValley << 3;
                    byte[] pixels = source.getPixels();
                    for (int y = 0; y < height; y++) {
                        int offset = y * width;
                        for (int column = 0; column < width; column++) {
                            if ((pixels[offset + column] & 0xff) < threshold) {
                                result.set(column, y);
                            }
                        }
                    }
                    binarizer.matrix = result;
                }
                matrix = binarizer.matrix;
            }
            this.secondary = matrix;
        }
        return (PixelMatrix) this.secondary;
    }

    public StreamExtractor createExtractor(Object... args) {
        AtomicBoolean loadFailed = (AtomicBoolean) this.secondary;
        Constructor constructor = null;
        // Locking on the flag object makes the class lookup and the flag update one step for
        // concurrent callers.
        synchronized (loadFailed) {
            if (!((AtomicBoolean) this.secondary).get()) {
                try {
                    constructor = ((Y_2) this.primary).c();
                } catch (ClassNotFoundException classNotFoundException) {
                    ((AtomicBoolean) this.secondary).set(true);
                } catch (Exception exception) {
                    throw new RuntimeException("Error instantiating extension", exception);
                }
            }
        }
        if (constructor == null) {
            return null;
        }
        // The constructor is invoked outside the lock. Failures here are wrapped and do not change
        // the flag.
        try {
            return (StreamExtractor) constructor.newInstance(args);
        } catch (Exception exception) {
            throw new IllegalStateException("Unexpected error creating extractor", exception);
        }
    }

    /**
     * Overrides built by the kind-19 constructor take precedence. Qualities not overridden, or a
     * null map, fall back to the wrapped provider.
     */
    public EncoderProfiles getTrackRenderer(int quality) {
        HashMap overrides = (HashMap) this.secondary;
        if (overrides != null && overrides.containsKey(quality)) {
            return (EncoderProfiles) overrides.get(quality);
        }
        return ((ProfilesProvider) this.primary).getProfiles(quality);
    }

    /**
     * Linear search over the pending pointer changes. An unknown pointer id counts as not pressed.
     */
    public boolean isEnabledFor(long pointerId) {
        List changes = (List) ((ChannelHandler) this.secondary).primary;
        int size = changes.size();
        int index = 0;
        Object match;
        while (true) {
            if (index >= size) {
                match = null;
                break;
            }
            match = changes.get(index);
            if (PointerIds.equal(((PointerChange) match).id, pointerId)) {
                break;
            }
            index++;
        }
        PointerChange change = (PointerChange) match;
        if (change != null) {
            return change.pressed;
        }
        return false;
    }

    /**
     * A successful acquire adds one to the counter. Once the flag is set, every acquire fails.
     * Each successful call must be matched by one unblock2().
     */
    public boolean tryAcquire() {
        synchronized (this) {
            if (!((AtomicBoolean) this.secondary).get()) {
                ((AtomicInteger) this.primary).incrementAndGet();
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing if a channel is already held. The lock file is the path given at construction
     * with ".lck" appended.
     */
    public void lockFile() throws IOException {
        String path = (String) this.primary;
        if ((FileChannel) this.secondary == null) {
            try {
                File file = new File(path);
                File parentFile = file.getParentFile();
                if (parentFile != null) {
                    parentFile.mkdirs();
                }
                FileChannel channel = new FileOutputStream(file).getChannel();
                this.secondary = channel;
                if (channel != null) {
                    // FileChannel.lock() blocks until this process holds an exclusive lock on the
                    // file. The lock is released by closing the channel.
                    channel.lock();
                }
            } catch (Throwable throwable) {
                // On any failure, a partly opened channel is closed and cleared, so a later call
                // can try again.
                AbstractInterruptibleChannel channel = (FileChannel) this.secondary;
                if (channel != null) {
                    channel.close();
                }
                this.secondary = null;
                throw new IllegalStateException(MessageFormats.concat("Unable to lock file: '", path, "'."), throwable);
            }
        }
    }

    public void notifyFontResult(FontResult result) {
        TaskExecutor executor = (TaskExecutor) this.secondary;
        CredentialRepository callback = (CredentialRepository) this.primary;
        int status = result.status;
        // Status 0 means success and hands the typeface to the callback. Any other status is
        // passed on as a failure. Both paths run on the executor, not on the calling thread.
        if (status == 0) {
            Typeface typeface = result.typeface;
            executor.execute(new DispatchRunnable(7, callback, typeface));
            return;
        }
        executor.execute(new FontFailureTask(callback, status));
    }

    /**
     * Requires ids in the queue and events in the array to be added together. Ids come out
     * smallest first, so every event with a lower id is discarded. Returns null when the requested
     * id has no stored event.
     */
    public MotionEvent takeMotionEvent(MotionEventKey key) {
        long id = key.id;
        LongSparseArray events = (LongSparseArray) this.primary;
        PriorityQueue pendingIds = (PriorityQueue) this.secondary;
        // Drop events older than the requested one
        while (!pendingIds.isEmpty() && (Long) pendingIds.peek() < id) {
            events.remove((Long) pendingIds.poll());
        }
        if (!pendingIds.isEmpty() && ((Long) pendingIds.peek()).longValue() == id) {
            pendingIds.poll();
        }
        MotionEvent event = (MotionEvent) events.get(id);
        events.remove(id);
        return event;
    }

    public void addAuthListener(io.flutter.plugins.localauth.h_2 result) {
        ArrayList results = (ArrayList) this.primary;
        // The new result is inserted at the front before the whole list is delivered.
        results.add(0, result);
        ((ResultCallback) this.secondary).deliver(results);
    }

    /**
     * primary and secondary are parallel arrays, and the first matching track type wins. Unmatched
     * types get a sink that discards data.
     */
    public TrackSink getOutputForTrackType(int trackType) {
        int index = 0;
        while (true) {
            int[] trackTypes = (int[]) this.primary;
            if (index >= trackTypes.length) {
                break;
            }
            if (trackType == trackTypes[index]) {
                return ((ImageCaptureStage[]) this.secondary)[index];
            }
            index++;
        }
        LogUtil.warn("BaseMediaChunkOutput", "Unmatched track of type: " + trackType);
        return new DiscardingTrackSink();
    }

    /**
     * The counter is decremented before the check, so the exception means more unblock2() calls
     * than successful tryAcquire() calls.
     */
    public void unblock2() {
        synchronized (this) {
            ((AtomicInteger) this.primary).decrementAndGet();
            if (((AtomicInteger) this.primary).get() < 0) {
                throw new IllegalStateException("Unbalanced call to unblock() detected.");
            }
        }
    }


    @Override
    public long createForTexture(CreationRequest request) throws NoSuchAlgorithmException {
        return ((io.flutter.plugin.platform.q_2) this.primary).Q.createForTexture(request);
    }

    @Override
    public void onSuccess(Object result) {
        Void ignored = (Void) result;
        ((EncoderCallbackHolder) this.secondary).encoder.pendingTasks.remove((EncoderTask) this.primary);
    }

    @Override
    public boolean onCreate(ActionModeHandle mode, Menu menu) {
        return ((ActionModeCallback) this.primary).onCreate(mode, menu);
    }

    @Override
    public void setHierarchySync(boolean enabled) {
        ((io.flutter.plugin.platform.q_2) ((io.flutter.plugin.platform.q_2) this.primary).Q.v).L = enabled;
    }

    @Override
    public SqlConnection open(String fileName) {
        try {
            S9.k_2.e(fileName, "fileName");
            ConnectionHolder holder = (ConnectionHolder) this.secondary;
            // The ":memory:" name is not a file. It skips path resolution and, through the flag
            // below, cross-process locking.
            if (!fileName.equals(":memory:")) {
                fileName = ((DbConfiguration) holder.configuration).context.getDatabasePath(fileName).getAbsolutePath();
                S9.k_2.b(fileName);
            }
            // Cross-process locking is requested only while the holder is neither configured nor
            // configuring, and only for a file database.
            DatabaseLock databaseLock = new DatabaseLock(fileName,
                    !holder.configured && !holder.configuring && !fileName.equals(":memory:"));
            ReentrantLock threadLock = databaseLock.threadLock;
            // The in-process lock is held for the whole open, including configuration, and
            // released in the outer finally.
            threadLock.lock();
            try {
                ChannelHandler fileLock = databaseLock.fileLock;
                if (fileLock != null) {
                    try {
                        fileLock.lockFile();
                    } catch (Throwable throwable) {
                        throw new IllegalStateException("Unable to open database '" + fileName
                                + "'. Was a proper path / name used in Room's database builder?", throwable);
                    }
                }
                SqlConnection connection;
                try {
                    // A nested open during configuration would re-enter this code with configuring
                    // set. It is rejected instead of deadlocking or configuring twice.
                    if (holder.configuring) {
                        throw new IllegalStateException("Recursive database initialization detected. Did you try to use the database instance during initialization? Maybe in one of the callbacks?");
                    }
                    connection = ((SqlDriver) this.primary).open(fileName);
                    // The first successful open runs full configuration. configuring is reset even
                    // if that fails, so a later open can retry.
                    if (!holder.configured) {
                        try {
                            holder.configuring = true;
                            ConnectionHolder.configureDatabase(holder, connection);
                        } finally {
                            holder.configuring = false;
                        }
                    } else {
                        // Later opens only apply per-connection settings. synchronous is NORMAL
                        // under write-ahead logging and FULL otherwise, and the open callback runs
                        // after the settings.
                        if (((DbConfiguration) holder.configuration).journalMode == LoggingMode.WRITE_AHEAD_LOGGING) {
                            com.bumptech.glide.c_2.m(connection, "PRAGMA synchronous = NORMAL");
                        } else {
                            com.bumptech.glide.c_2.m(connection, "PRAGMA synchronous = FULL");
                        }
                        ConnectionHolder.applyConnectionSettings(connection);
                        ((OpenCallbacks) holder.openCallbacks).onOpened(connection);
                    }
                } finally {
                    // Release the cross-process file lock whether opening succeeded or not
                    if (fileLock != null) {
                        AbstractInterruptibleChannel channel = (FileChannel) fileLock.secondary;
                        if (channel != null) {
                            try {
                                channel.close();
                            } finally {
                                fileLock.secondary = null;
                            }
                        }
                    }
                }
                return connection;
            } finally {
                threadLock.unlock();
            }
        } catch (Throwable thrown) {
            // Checked exceptions from locking or opening are rethrown unwrapped, even though the
            // method declares none.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        // The task is removed from pending tasks before the error is reported. Codec exceptions
        // are reported with code 1 and all others with code 0.
        Encoder encoder = ((EncoderCallbackHolder) this.secondary).encoder;
        encoder.pendingTasks.remove((EncoderTask) this.primary);
        if (error instanceof MediaCodec.CodecException) {
            Throwable codecError = (MediaCodec.CodecException) error;
            encoder.notifyError(1, codecError.getMessage(), codecError);
            return;
        }
        encoder.notifyError(0, error.getMessage(), error);
    }

    @Override
    public void g(io.flutter.view.g_2 bridge) {
        ((io.flutter.plugin.platform.q_2) this.primary).C.a = bridge;
        ((io.flutter.plugin.platform.p_2) this.secondary).B.a = bridge;
    }

    @Override
    public Object get() {
        AudioSpecification spec = (AudioSpecification) this.primary;
        int audioSource = FileHashes.resolveAudioSource(spec);
        int audioFormat = FileHashes.resolveAudioFormat(spec);
        int channelCount = spec.channelCount;
        // A channel count of -1 means unspecified and falls back to mono.
        if (channelCount == -1) {
            DebugLog.log("DefAudioResolver");
            channelCount = 1;
        } else {
            DebugLog.log("DefAudioResolver");
        }
        Range sampleRateRange = spec.sampleRateRange;
        // The target sample rate is 44100 when the spec keeps the default range. Otherwise it is
        // the upper bound of the requested range.
        RateSelection rates = FileHashes.selectRates(sampleRateRange,
                AudioSpecification.defaultSampleRateRange.equals(sampleRateRange) ? 44100 : ((Integer) sampleRateRange.getUpper()).intValue(),
                channelCount, audioSource, (Rational) this.secondary);
        int encodeRate = rates.encodeRate;
        int captureRate = rates.captureRate;
        DebugLog.log("DefAudioResolver");
        List qualityOptions = QualityOptions.allOptions;
        RequestBuilder builder = new RequestBuilder(0);
        // Every field is first reset to -1 and then overwritten, so the built request never
        // carries values left from an earlier state.
        Integer unset = -1;
        builder.audioSource = unset;
        builder.captureRate = unset;
        builder.encodeRate = unset;
        builder.channelCount = unset;
        builder.audioFormat = unset;
        builder.audioSource = audioSource;
        builder.audioFormat = audioFormat;
        builder.channelCount = channelCount;
        builder.captureRate = captureRate;
        builder.encodeRate = encodeRate;
        return builder.build();
    }

    @Override
    public void setDirection(int viewId, int direction) {
        // View ids that the secondary controller resolves are handled there. All other ids go to
        // the primary.
        io.flutter.plugin.platform.p_2 controller = (io.flutter.plugin.platform.p_2) this.secondary;
        if (controller.i(viewId) != null) {
            controller.J.setDirection(viewId, direction);
            return;
        }
        ((io.flutter.plugin.platform.q_2) this.primary).Q.setDirection(viewId, direction);
    }

    @Override
    public View i(int viewId) {
        io.flutter.plugin.platform.p_2 controller = (io.flutter.plugin.platform.p_2) this.secondary;
        if (controller.i(viewId) != null) {
            return controller.i(viewId);
        }
        return ((io.flutter.plugin.platform.q_2) this.primary).i(viewId);
    }

    @Override
    public long j() {
        return (Long) ((Q_2) this.primary).apply(((io.flutter.plugins.camerax.w_2) this.secondary).j());
    }

    @Override
    public boolean hasProfiles(int quality) {
        return getTrackRenderer(quality) != null;
    }

    @Override
    public void handleKeyEvent(KeyEvent event, KeyHandledCallback callback) {
        int action = event.getAction();
        int keyUpValue = 1;
        // Only ACTION_DOWN (0) and ACTION_UP (1) are forwarded. Any other action is reported
        // unhandled at once, without touching the combiner.
        if (action != 0 && action != 1) {
            callback.onKeyHandled(false);
            return;
        }
        // The unicode char goes through the combiner, which is kept across events, before the
        // message is built.
        Character character = ((CodePointCombiner) this.secondary).combine(event.getUnicodeChar());
        int isKeyUp = action == 0 ? 0 : keyUpValue;
        KeyEventChannel keyEventChannel = (KeyEventChannel) this.primary;
        CallbackDispatcher dispatcher = new CallbackDispatcher(callback, 23);
        io.flutter.view.k_2 messageChannel = keyEventChannel.channel;
        HashMap map = new HashMap<>();
        // The message carries both the plain code point (no meta state) and the meta-adjusted one.
        // The receiving side can then tell modifier effects apart.
        map.put("type", isKeyUp != 0 ? "keyup" : "keydown");
        map.put("keymap", "android");
        map.put("flags", event.getFlags());
        map.put("plainCodePoint", event.getUnicodeChar(0));
        map.put("codePoint", event.getUnicodeChar());
        map.put("keyCode", event.getKeyCode());
        map.put("scanCode", event.getScanCode());
        map.put("metaState", event.getMetaState());
        map.put("character", character.toString());
        map.put("source", event.getSource());
        map.put("deviceId", event.getDeviceId());
        map.put("repeatCount", event.getRepeatCount());
        messageChannel.A(map, new ReplyAdapter(dispatcher, 4));
    }

    @Override
    public void createPlatformView(CreationRequest request) throws NoSuchAlgorithmException {
        ((io.flutter.plugin.platform.q_2) this.primary).Q.createPlatformView(request);
    }

    @Override
    public boolean onItemClicked(ActionModeHandle mode, MenuItem menuItem) {
        return ((ActionModeCallback) this.primary).onItemClicked(mode, menuItem);
    }

    @Override
    public void dispatchTouch(TouchEvent touchEvent) {
        io.flutter.plugin.platform.p_2 controller = (io.flutter.plugin.platform.p_2) this.secondary;
        if (controller.i(touchEvent.viewId) != null) {
            controller.J.dispatchTouch(touchEvent);
            return;
        }
        ((io.flutter.plugin.platform.q_2) this.primary).Q.dispatchTouch(touchEvent);
    }

    @Override
    public void setOffset(int viewId, double top, double left) {
        // Offsets are applied only to views the secondary controller does not resolve. For its own
        // views, the call is ignored.
        if (((io.flutter.plugin.platform.p_2) this.secondary).i(viewId) != null) {
            return;
        }
        ((io.flutter.plugin.platform.q_2) this.primary).Q.setOffset(viewId, top, left);
    }

    @Override
    public boolean q(int viewId) {
        io.flutter.plugin.platform.p_2 controller = (io.flutter.plugin.platform.p_2) this.secondary;
        // Always false for ids the secondary controller resolves.
        if (controller.i(viewId) != null) {
            return false;
        }
        return ((io.flutter.plugin.platform.q_2) this.primary).q(viewId);
    }

    @Override
    public void clearFocus(int viewId) {
        io.flutter.plugin.platform.p_2 controller = (io.flutter.plugin.platform.p_2) this.secondary;
        if (controller.i(viewId) != null) {
            controller.J.clearFocus(viewId);
            return;
        }
        ((io.flutter.plugin.platform.q_2) this.primary).Q.clearFocus(viewId);
    }

    @Override
    public void resize(ResizeRequest request, ResizeCallback callback) {
        // Resize requests for views the secondary controller resolves are dropped, and the
        // callback is never invoked.
        if (((io.flutter.plugin.platform.p_2) this.secondary).i(request.viewId) != null) {
            return;
        }
        ((io.flutter.plugin.platform.q_2) this.primary).Q.resize(request, callback);
    }

    @Override
    public long t() {
        return (Long) ((Q_2) this.primary).apply(((io.flutter.plugins.camerax.w_2) this.secondary).t());
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 15:
                return "Bounds{lower=" + (InsetsValue) this.primary + " upper=" + (InsetsValue) this.secondary + "}";
            // An image that cannot be binarized prints as an empty string instead of throwing.
            case 29: {
                String text = "";
                try {
                    text = getBinaryMatrix().toString();
                } catch (MissingPatternException missingPatternException) {
                    // no matrix could be built; fall back to an empty string
                }
                return text;
            }
            default:
                return super.toString();
        }
    }

    @Override
    public boolean onPrepare(ActionModeHandle mode, Menu menu) {
        View subDecor = ((DelegateImpl) this.secondary).subDecor;
        WeakHashMap registry = NativeTransport.registry;
        subDecor.requestApplyInsets();
        return ((ActionModeCallback) this.primary).onPrepare(mode, menu);
    }

    @Override
    public EncoderProfiles getProfiles(int quality) {
        return getTrackRenderer(quality);
    }

    @Override
    public void w() {
        ((io.flutter.plugin.platform.q_2) this.primary).w();
        ((io.flutter.plugin.platform.p_2) this.secondary).w();
    }

    @Override
    public void onDestroy(ActionModeHandle mode) {
        ((ActionModeCallback) this.primary).onDestroy(mode);
        DelegateImpl delegate = (DelegateImpl) this.secondary;
        if (delegate.actionModePopup != null) {
            delegate.window.getDecorView().removeCallbacks(delegate.showActionModePopup);
        }
        if (delegate.actionModeView != null) {
            // A running fade is cancelled before the fade-out starts, so two animations never
            // fight over the view's alpha.
            RetryTask running = delegate.fadeAnimation;
            if (running != null) {
                running.cancel();
            }
            RetryTask fadeOut = NativeTransport.animate(delegate.actionModeView);
            fadeOut.alpha(0.0F);
            delegate.fadeAnimation = fadeOut;
            fadeOut.setListener(new ViewAnimationListener(this, 2));
        }
        ((ActionModeHost) delegate.host).onSupportActionModeFinished(delegate.actionMode);
        // actionMode is cleared only after the host has been notified with it.
        delegate.actionMode = null;
        View subDecor = delegate.subDecor;
        WeakHashMap registry = NativeTransport.registry;
        subDecor.requestApplyInsets();
        delegate.refreshState();
    }

    @Override
    public void dispose(int viewId) {
        io.flutter.plugin.platform.p_2 controller = (io.flutter.plugin.platform.p_2) this.secondary;
        if (controller.i(viewId) != null) {
            controller.J.dispose(viewId);
            return;
        }
        ((io.flutter.plugin.platform.q_2) this.primary).Q.dispose(viewId);
    }

    // Rethrows any throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so checked throwables escape without being declared. The return
        // type only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
