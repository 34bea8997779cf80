package flutter.platform.ui;

import app.camera.imaging.LazyFactory;
import app.camera.imaging.LazyValue;
import app.core2.SettingsChannelState;

import maps.HashCombiner;

import nodes.NodeBase;

import android.content.pm.PackageManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.widget.EditText;

import keyboard.KeyboardStateEntry;
import keyboard.KeyboardStateSlot;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import style.BrightnessParser;

import messaging.DartExecutorConfig;
import messaging.MessageReply;

import callbacks.PlatformCallback;

import textlayout.TextLayout;

import channels.BinaryMessenger;
import channels.CaptureFilter;
import channels.CommandCall;
import channels.CommandHandler;
import channels.MessageHandler;
import channels.ReplyHandler;
import channels.DeepLinkListener;
import channels.EventSink;
import channels.MessageCodec;
import channels.MethodResultCallback;
import channels.TextCodec;
import channels.ViewsCodec;

import reedsolomon.GenericGF;

import camera.CaptureSession;

import nodetree.ModifierNode;
import nodetree.NodeParentLink;
import nodetree.NodeUtils;
import nodetree.PointerInputNode;
import nodetree.SettingsSource;

import emoji.SizeSelector;
import emoji.SpanDescriptor;
import emoji.SpannableWrapper;
import emoji.Supplier;

import binding.MessengerBinding;

import edittext.EditTextWatcher;
import edittext.WatcherFactory;

import enums.EnumSupport;

import mutable.NodeList;

import platformchannels.ConfigGeneration;
import platformchannels.DeviceOrientation;
import platformchannels.ReplyResult;
import platformchannels.SystemUiOverlay;

import playback.PlaybackError;
import playback.PlaybackEvent;

import player.EventSinkWrapper;

import registry.ChannelRegistry;

import spans.SpanWrapper;

import state.StateOwner;

import strings.MessageFormats;

// Roles of flutter.platform.ui.PlatformHandler that copy library code (Flutter embedding system channels and message-channel
// glue, ZXing GenericGFPoly, emoji2, Compose node tree, video_player event queue, CameraX); nothing in the project
// constructs them.

// Holder shared by several unrelated roles; {@code type} selects the role.
public final class PlatformHandler implements CommandHandler, ReplyHandler, MessageHandler, Supplier {
    public static ChannelRegistry registry;
    public final int type;
    public Object primary;
    public Object secondary;

    /**
     * primary caches the last keyboard state map served by onMethodCall.
     */
    public PlatformHandler(PlatformCallback platformCallback) {
        this.type = 1;
        this.secondary = platformCallback;
        this.primary = new HashMap();
    }

    /**
     * Types 17 and the default start a 16-slot list. Type 19 posts to the main looper, and type 25
     * collects pending items.
     */
    public PlatformHandler(int type) {
        this.type = type;
        switch (type) {
            case 17:
                this.primary = new NodeList((Reference[]) new Reference[16]);
                this.secondary = new ReferenceQueue();
                return;
            case 25:
                this.secondary = new ArrayList();
                return;
            default:
                this.primary = new NodeList(new NodeParentLink[16]);
                return;
        }
    }

    /**
     * Coefficients are stored highest degree first, and leading zeros are stripped so that index 0
     * is the leading term. For example, {0, 0, 3, 1} becomes {3, 1}, and {0, 0} becomes {0}. An
     * empty array is rejected.
     */
    public PlatformHandler(GenericGF field, int[] coefficients) {
        this.type = 11;
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        } else {
            this.primary = field;
            int coefficientsLength = coefficients.length;
            if (coefficientsLength > 1 && coefficients[0] == 0) {
                int firstNonZero = 1;
                while (firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0) {
                    firstNonZero++;
                }

                // An all-zero input collapses to the single-element {0}, which is the only form
                // isZero recognises.
                if (firstNonZero == coefficientsLength) {
                    this.secondary = new int[]{0};
                } else {
                    this.secondary = new int[coefficientsLength - firstNonZero];
                    System.arraycopy(coefficients, firstNonZero, this.secondary, 0, ((int[]) this.secondary).length);
                }
            } else {
                this.secondary = coefficients;
            }

        }
    }

    /**
     * Field addition is XOR, so this also serves as subtraction. Both operands must share one
     * field; a zero operand returns the other unchanged rather than a copy. The result goes
     * through the constructor, so cancelled leading terms are stripped again.
     */
    public final PlatformHandler addPolynomial(PlatformHandler other) {
        GenericGF field = (GenericGF) this.primary;
        if (!this.primary.equals(other.primary)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        } else if (this.isZero()) {
            return other;
        } else if (other.isZero()) {
            return this;
        }
        int[] larger = (int[]) this.secondary;
        int[] smaller = (int[]) other.secondary;
        if (larger.length <= smaller.length) {
            int[] temp = larger;
            larger = smaller;
            smaller = temp;
        }
        int[] sumDiff = new int[larger.length];
        // Example: lengths 5 and 2 give lengthDiff 3. The first three terms are copied from the
        // longer polynomial, and the last two are XORed pairwise.
        int lengthDiff = larger.length - smaller.length;
        // the leading terms exist only in the larger polynomial
        System.arraycopy(larger, 0, sumDiff, 0, lengthDiff);
        for (int i = lengthDiff; i < larger.length; i++) {
            sumDiff[i] = smaller[i - lengthDiff] ^ larger[i];
        }
        return new PlatformHandler(field, sumDiff);
    }

    @Override
    public final boolean filter(CharSequence charSequence, int i, int i2, SpanDescriptor descriptor) {
        // Descriptors with flag bit 4 are left unspanned but still accepted.
        if ((descriptor.flags & 4) > 0) {
            return true;
        }
        SpannableWrapper wrapper;
        // The wrapper is made on the first span only. A non-Spannable input is copied into a
        // SpannableString at that point.
        if (this.primary == null) {
            wrapper = new SpannableWrapper(charSequence instanceof Spannable ? (Spannable) charSequence : new SpannableString(charSequence));
            this.primary = wrapper;
        }
        SpanWrapper spanWrapper = (SpanWrapper) this.secondary;
        spanWrapper.getClass();
        wrapper = (SpannableWrapper) this.primary;
        SizeSelector sSpan = new SizeSelector(descriptor);
        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge stays outside
        // the span.
        wrapper.setSpan(sSpan, i, i2, 33);
        return true;
    }

    /**
     * This is null when filter never added a span.
     */
    @Override
    public Object getResult() {
        return (SpannableWrapper) this.primary;
    }

    /**
     * Evaluates the polynomial at a in the field. At 0 it returns the constant term. At 1 every
     * power is 1, so the result is the XOR of all coefficients.
     */
    public final int evaluateAt(int a) {
        int[] coeffs;
        int i;
        int result;
        coeffs = (int[]) this.secondary;
        if (a == 0) {
            result = this.getCoefficient(0);
        } else {
            int a0;
            int denom;
            GenericGF field;
            if (a == 1) {
                i = coeffs.length;
                result = 0;
                for (a0 = 0; a0 < i; ++a0) {
                    int coeff = coeffs[a0];
                    GenericGF defaultField = GenericGF.defaultField;
                    result ^= coeff;
                }
            } else {
                // Horner's scheme: for {c2, c1, c0} this computes ((c2·a) ^ c1)·a ^ c0, using
                // field multiplication and XOR addition.
                denom = coeffs[0];
                i = coeffs.length;
                for (a0 = 1; a0 < i; ++a0) {
                    field = (GenericGF) this.primary;
                    int abMul = field.multiply(a, denom);
                    denom = coeffs[a0];
                    abMul ^= denom;
                    denom = abMul;
                }
                result = denom;
            }
        }
        return result;
    }

    /**
     * Degree 0 is the last array element; for {3, 1}, degree 0 gives 1 and degree 1 gives 3. A
     * degree above getDegree() indexes outside the array and throws.
     */
    public final int getCoefficient(int degree) {
        int[] coefficients = (int[]) this.secondary;
        return coefficients[coefficients.length - 1 - degree];
    }

    public final int getDegree() {
        return ((int[]) this.secondary).length - 1;
    }

    public TextLayout getTextLayout() {
        return (TextLayout) ((LazyValue) this.secondary).getValue();
    }

    /**
     * Type 9 forwards a decoded basic message, and its reply is encoded by the type 8 handler. Any
     * other type dispatches a method call. A runtime failure is logged and still answered, with
     * null or an error envelope, so the sender is never left waiting.
     */
    @Override
    public final void onMessage(ByteBuffer buffer, MessageReply reply) throws PackageManager.NameNotFoundException, IOException, URISyntaxException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        switch (this.type) {
            case 9: {
                io.flutter.view.k_2 channel = (io.flutter.view.k_2) this.secondary;
                try {
                    ((BinaryMessenger) this.primary).send(((MessageCodec) channel.w).decode(buffer), new PlatformHandler(8, this, reply));
                } catch (RuntimeException e) {
                    Log.e("BasicMessageChannel#" + (String) channel.u, "Failed to handle message", e);
                    reply.reply((ByteBuffer) null);
                }
                return;
            }
            default: {
                DeepLinkListener listener = (DeepLinkListener) this.secondary;
                CaptureFilter codec = (CaptureFilter) listener.codec;
                CommandCall call = codec.decodeMethodCall(buffer);

                try {
                    ((CommandHandler) this.primary).onMethodCall(call, new ReplyResult(1, this, reply));
                } catch (RuntimeException e) {
                    Log.e("MethodChannel#" + listener.channelName, "Failed to handle method call", e);
                    reply.reply(codec.encodeError(e.getMessage(), Log.getStackTraceString(e)));
                }
                return;
            }
        }
    }

    /**
     * While the callback has no target, the cached map is returned; it starts as the empty HashMap
     * from the constructor. Only getKeyboardState is served; every other method is reported as not
     * implemented.
     */
    @Override
    public final void onMethodCall(CommandCall commandCall, MethodResultCallback methodResultCallback) {
        PlatformCallback platformCallback = (PlatformCallback) this.secondary;
        if ((SettingsChannelState) platformCallback.target == null) {
            methodResultCallback.success((Map) this.primary);
        } else {
            String str = commandCall.method;
            if (!str.equals("getKeyboardState")) {
                methodResultCallback.notImplemented();
            } else {
                try {
                    Map map = ((KeyboardStateEntry) ((KeyboardStateSlot[]) ((SettingsChannelState) platformCallback.target).value)[0]).state;
                    // The state read from the first slot is kept as an unmodifiable view for later
                    // calls.
                    this.primary = Collections.unmodifiableMap(map);
                } catch (IllegalStateException e) {
                    methodResultCallback.error("error", e.getMessage(), null);
                    return;
                }
                methodResultCallback.success((Map) this.primary);
            }
        }
    }

    /**
     * Type 6 drops its config generation from the shared queue. Other types encode the result with
     * the codec of the owning type 9 handler's channel.
     */
    @Override
    public void onReply(Object obj) {
        switch (this.type) {
            case 6:
                SettingsChannelState settingsChannelState = (SettingsChannelState) this.secondary;
                ((ConcurrentLinkedQueue) settingsChannelState.value).remove((ConfigGeneration) this.primary);
                if (!((ConcurrentLinkedQueue) settingsChannelState.value).isEmpty()) {
                    ConfigGeneration generation = (ConfigGeneration) this.primary;
                    Log.e("SettingsChannel", "The queue becomes empty after removing config generation " + generation.value);
                }
                break;
            default:
                ((MessageReply) this.primary).reply(((MessageCodec) ((io.flutter.view.k_2) ((PlatformHandler) this.secondary).secondary).w).encode(obj));
        }
    }

    /**
     * This relies on the constructor's stripping: only the canonical {0} can have a zero leading
     * term.
     */
    public final boolean isZero() {
        return ((int[]) this.secondary)[0] == 0;
    }

    /**
     * With no sink attached, the events stay queued. Errors are sent as "VideoError"; all other
     * events are passed to success. The list is emptied afterwards.
     */
    public void drainEvents() {
        ArrayList pending = (ArrayList) this.secondary;
        if (this.primary == null) {
            return;
        }
        int size = pending.size();
        int i = 0;
        while (i < size) {
            Object event = pending.get(i);
            i++;
            if (event instanceof PlaybackError) {
                PlaybackError error = (PlaybackError) event;
                EventSinkWrapper sinkWrapper = (EventSinkWrapper) this.primary;
                String message = error.message;
                ((EventSink) sinkWrapper.sink).error("VideoError", message, null);
                continue;
            }
            EventSinkWrapper sinkWrapper = (EventSinkWrapper) this.primary;
            PlaybackEvent playbackEvent = (PlaybackEvent) event;
            ((EventSink) sinkWrapper.sink).success(playbackEvent);
        }
        pending.clear();
    }

    /**
     * Scalar 0 returns the field's zero polynomial and scalar 1 returns this same instance. Any
     * other scalar multiplies each term in the field.
     */
    public final PlatformHandler multiplyByScalar(int scalar) {
        int[] coefficients = (int[]) this.secondary;
        GenericGF field = (GenericGF) this.primary;
        if (scalar == 0) {
            return field.zero;
        } else if (scalar == 1) {
            return this;
        } else {
            int size = coefficients.length;
            int[] product = new int[size];

            for (int i = 0; i < size; ++i) {
                product[i] = field.multiply(coefficients[i], scalar);
            }

            return new PlatformHandler(field, product);
        }
    }

    /**
     * The EnumMap is made on the first option, and a later put replaces a value with the same key.
     */
    @SuppressWarnings("unchecked")
    public void putOption(OptionKey key, Object value) {
        if (this.secondary == null) {
            this.secondary = new EnumMap<>(OptionKey.class);
        }
        ((EnumMap<OptionKey, Object>) this.secondary).put(key, value);
    }

    @Override
    public final String toString() {
        switch (this.type) {
            case 0:
                return (String) this.primary;
            // Prints terms from the highest degree down and skips zero terms. Each coefficient is
            // shown as a power of a via the field's log table: log 0 prints as 1, log 1 as a, and
            // log k as a^k. A coefficient of 1 is omitted except on the constant term, so {1, c,
            // 1} with log c = 3 prints as "x^2 + a^3x + 1".
            case 11: {
                String result;
                if (isZero()) {
                    result = "0";
                } else {
                    // The capacity is only an estimate of about eight characters per term; the
                    // builder grows past it if needed.
                    StringBuilder builder = new StringBuilder(getDegree() * 8);
                    for (int degree = getDegree(); degree >= 0; degree--) {
                        int coefficient = getCoefficient(degree);
                        if (coefficient != 0) {
                            if (coefficient < 0) {
                                if (degree == getDegree()) {
                                    builder.append("-");
                                } else {
                                    builder.append(" - ");
                                }
                                coefficient = -coefficient;
                            } else if (builder.length() > 0) {
                                builder.append(" + ");
                            }
                            if (degree == 0 || coefficient != 1) {
                                GenericGF field = (GenericGF) this.primary;
                                if (coefficient == 0) {
                                    throw new IllegalArgumentException();
                                }
                                int alphaPower = field.logTable[coefficient];
                                if (alphaPower == 0) {
                                    builder.append('1');
                                } else if (alphaPower == 1) {
                                    builder.append('a');
                                } else {
                                    builder.append("a^");
                                    builder.append(alphaPower);
                                }
                            }
                            if (degree != 0) {
                                if (degree == 1) {
                                    builder.append('x');
                                } else {
                                    builder.append("x^");
                                    builder.append(degree);
                                }
                            }
                        }
                    }
                    result = builder.toString();
                }
                return result;
            }
            default:
                return super.toString();
        }
    }


    /**
     * Each recognised name sets one bit: ordinal 0 → 1, 1 → 4, 2 → 2, 3 → 8. Repeating a name
     * changes nothing, and an unrecognised name throws. An empty array gives -1.
     */
    public static int parseDeviceOrientations(final PlatformHandler handler, final JSONArray jsonArray) throws NoSuchFieldException, JSONException {
        int result = 0;
        int firstResult = 0;
        outer:
        for (int n = 0; n < jsonArray.length(); ++n) {
            final String string = jsonArray.getString(n);
            for (final DeviceOrientation deviceOrientation : DeviceOrientation.values()) {
                if (deviceOrientation.name.equals(string)) {
                    switch (deviceOrientation.ordinal()) {
                        case 0:
                            result |= 0x1;
                            break;
                        case 1:
                            result |= 0x4;
                            break;
                        case 2:
                            result |= 0x2;
                            break;
                        case 3:
                            result |= 0x8;
                            break;
                        default:
                            break;
                    }
                    // firstResult keeps the mask as it stood after the first entry that set a bit,
                    // so it holds that entry's single bit.
                    if (firstResult == 0) {
                        firstResult = result;
                    }
                    continue outer;
                }
            }
            throw new NoSuchFieldException(MessageFormats.format("No such DeviceOrientation: ", string));
        }

        if (result == 0) {
            return -1;
        }
        // Some masks have a fixed answer. For example, 5 (bits 1 and 4) gives 12, and 10 (bits 2
        // and 8) gives 11. Any other mixed mask is settled by the first entry: listing ordinal 1
        // before ordinal 2 gives mask 6 and firstResult 4, so the result is 9.
        switch (result) {
            case 2:
                return 0;
            case 3:
            case 6:
            case 7:
            case 9:
            case 12:
            case 13:
            case 14:
                // several orientations: the first one listed decides
                if (firstResult == 2) {
                    return 0;
                }
                if (firstResult == 4) {
                    return 9;
                }
                if (firstResult == 8) {
                    return 8;
                }
                return 1;
            case 4:
                return 9;
            case 5:
                return 12;
            case 8:
                return 8;
            case 10:
                return 11;
            case 11:
                return 2;
            case 15:
                return 13;
            default:
                return 1;
        }
    }

    /**
     * Links the callback back to this handler through a type 28 callback.
     */
    public PlatformHandler(MessengerBinding binding, PlatformCallback callback) {
        this.type = 16;
        this.primary = binding;
        this.secondary = callback;
        callback.target = new PlatformCallback(this, 28);
    }


    /**
     * The type selects the channel: 3 platform, 4 platform_views_2, 5 platform_views, 7 textinput,
     * any other localization.
     */
    public PlatformHandler(DartExecutorConfig config, int i) {
        this.type = i;

        switch (i) {
            case 3: {
                PlatformCallback platformCB = new PlatformCallback(this, 8);
                final DeepLinkListener mDeepLinkListenerPlatform = new DeepLinkListener(config, "flutter/platform", TextCodec.INSTANCE, null);
                this.primary = mDeepLinkListenerPlatform;
                mDeepLinkListenerPlatform.setHandler(platformCB);
                return;
            }
            case 4: {
                PlatformCallback viewsTwoCB = new PlatformCallback(this, 10);
                final DeepLinkListener mDeepLinkListenerViewsTwo = new DeepLinkListener(config, "flutter/platform_views_2", ViewsCodec.INSTANCE, null);
                this.primary = mDeepLinkListenerViewsTwo;
                mDeepLinkListenerViewsTwo.setHandler(viewsTwoCB);
                return;
            }
            case 5: {
                PlatformCallback viewsCB = new PlatformCallback(this, 9);
                final DeepLinkListener mDeepLinkListenerViews = new DeepLinkListener(config, "flutter/platform_views", ViewsCodec.INSTANCE, null);
                this.primary = mDeepLinkListenerViews;
                mDeepLinkListenerViews.setHandler(viewsCB);
                return;
            }
            case 7: {
                PlatformCallback textInputCB = new PlatformCallback(this, 19);
                final DeepLinkListener mDeepLinkListenerTextInput = new DeepLinkListener(config, "flutter/textinput", TextCodec.INSTANCE, null);
                this.primary = mDeepLinkListenerTextInput;
                mDeepLinkListenerTextInput.setHandler(textInputCB);
                return;
            }
            default: {
                PlatformCallback listenerCB = new PlatformCallback(this, 4);
                final DeepLinkListener mDeepLinkListener = new DeepLinkListener(config, "flutter/localization", TextCodec.INSTANCE, null);
                this.primary = mDeepLinkListener;
                mDeepLinkListener.setHandler(listenerCB);
                return;
            }
        }
    }

    /**
     * Matches the full "SystemUiMode.name" string and returns the constant's ordinal plus 1. An
     * unknown string throws NoSuchFieldException undeclared, via rethrow.
     */
    public static int parseSystemUiMode(final PlatformHandler handler, final String anObject) {
        try {
            for (final int systemUiMode : EnumSupport.values(4)) {
                String s;
                switch (systemUiMode) {
                    default:
                        // values() only yields the constants 1 to 4
                        throw null;
                    case 4:
                        s = "SystemUiMode.edgeToEdge";
                        break;
                    case 3:
                        s = "SystemUiMode.immersiveSticky";
                        break;
                    case 2:
                        s = "SystemUiMode.immersive";
                        break;
                    case 1:
                        s = "SystemUiMode.leanBack";
                        break;
                }
                if (s.equals(anObject)) {
                    switch (EnumSupport.ordinal(systemUiMode)) {
                        default:
                            return 4;
                        case 2:
                            return 3;
                        case 1:
                            return 2;
                        case 0:
                            return 1;
                    }
                }
            }
            throw new NoSuchFieldException(MessageFormats.format("No such SystemUiMode: ", anObject));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Output order follows the input, and duplicates are kept. A recognised name beyond the first
     * two ordinals adds nothing; an unknown name throws.
     */
    public static ArrayList parseSystemUiOverlays(final PlatformHandler handler, final JSONArray jsonArray) throws NoSuchFieldException, JSONException {
        final ArrayList<SystemUiOverlay> list = new ArrayList<SystemUiOverlay>();
        outer:
        for (int i = 0; i < jsonArray.length(); ++i) {
            final String string = jsonArray.getString(i);
            for (final SystemUiOverlay systemUiOverlay : SystemUiOverlay.values()) {
                if (systemUiOverlay.name.equals(string)) {
                    switch (systemUiOverlay.ordinal()) {
                        case 0:
                            list.add(SystemUiOverlay.TOP_OVERLAYS);
                            break;
                        case 1:
                            list.add(SystemUiOverlay.BOTTOM_OVERLAYS);
                            break;
                        default:
                            break;
                    }
                    continue outer;
                }
            }
            throw new NoSuchFieldException(MessageFormats.format("No such SystemUiOverlay: ", string));
        }
        return list;
    }

    /**
     * A missing or JSON-null key gives null, or 0 for the two icon brightness fields.
     */
    public static com.tekartik.sqflite.i_2 parseSystemUiOverlayStyle(final PlatformHandler platformHandler, final JSONObject jsonObject) throws JSONException {
        final Integer value;
        if (!jsonObject.isNull("statusBarColor")) {
            value = jsonObject.getInt("statusBarColor");
        } else {
            value = null;
        }
        final int statusBarIconBrightness = jsonObject.isNull("statusBarIconBrightness") ? 0 : BrightnessParser.parse(jsonObject.getString("statusBarIconBrightness"));

        Boolean value2;
        if (!jsonObject.isNull("systemStatusBarContrastEnforced"))
            value2 = jsonObject.getBoolean("systemStatusBarContrastEnforced");
        else
            value2 = null;

        Integer value4;
        if (!jsonObject.isNull("systemNavigationBarColor"))
            value4 = jsonObject.getInt("systemNavigationBarColor");
        else
            value4 = null;

        final int n = jsonObject.isNull("systemNavigationBarIconBrightness") ? 0 : BrightnessParser.parse(jsonObject.getString("systemNavigationBarIconBrightness"));

        Integer value6;
        if (!jsonObject.isNull("systemNavigationBarDividerColor"))
            value6 = jsonObject.getInt("systemNavigationBarDividerColor");
        else
            value6 = null;

        Boolean value7;
        if (!jsonObject.isNull("systemNavigationBarContrastEnforced"))
            value7 = jsonObject.getBoolean("systemNavigationBarContrastEnforced");
        else
            value7 = null;
        return new com.tekartik.sqflite.i_2(value, statusBarIconBrightness, value2, value4, n, value6, value7);
    }

    public PlatformHandler(EditText view) {
        this.type = 22;
        this.primary = view;
        EditTextWatcher watcher = new EditTextWatcher(view);
        this.secondary = watcher;
        view.addTextChangedListener(watcher);
        // Double-checked creation ensures that one shared factory is built even when several views
        // are constructed at once.
        if (WatcherFactory.instance == null) {
            Object lock = WatcherFactory.lock;
            synchronized (lock) {
                if (WatcherFactory.instance == null) {
                    WatcherFactory factory = new WatcherFactory();
                    try {
                        // Passing false looks the class up without running its static initialiser.
                        WatcherFactory.changeWatcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false, WatcherFactory.class.getClassLoader());
                    } catch (Throwable throwable) {
                        // the watcher class is optional; the factory works without it
                    }
                    WatcherFactory.instance = factory;
                }
            }
        }
        view.setEditableFactory(WatcherFactory.instance);

    }

    /**
     * Does nothing unless pendingDepth is positive. The kind-0x100 update is skipped while this
     * link is measuring, laying out, dirty, detached or not idle. hasChanges is still cleared, and
     * the children are still visited, in either case.
     */
    public static void syncNodeTree(final NodeParentLink nodeParentLink) {
        if (nodeParentLink.pendingDepth > 0) {
            if (nodeParentLink.layoutState.phase == SettingsSource.Idle && !nodeParentLink.isMeasuring() && !nodeParentLink.isLayingOut() && !nodeParentLink.isDirty && nodeParentLink.isAttached()) {
                final NodeBase nodeBase = (NodeBase) nodeParentLink.nodeCoordinator.head;
                // aggregateMask on a node covers that node and those after it. The walk is skipped
                // when no node in the chain has kind 0x100, and it stops once the rest of the
                // chain has none.
                if ((nodeBase.aggregateMask & 0x100) != 0x0) {
                    for (NodeBase nextNode = nodeBase; nextNode != null; nextNode = nextNode.next) {
                        if ((nextNode.kindMask & 0x100) != 0x0) {
                            NodeBase popNode = nextNode;
                            NodeList list = null;
                            while (popNode != null) {
                                if (popNode instanceof PointerInputNode) {
                                    final PointerInputNode pointerInputNode = (PointerInputNode) popNode;
                                    pointerInputNode.updateValue(NodeUtils.collectFlags(pointerInputNode, 256));
                                }
                                else if ((popNode.kindMask & 0x100) != 0x0 && popNode instanceof ModifierNode) {
                                    final ModifierNode modifierNode = (ModifierNode) popNode;
                                    // A modifier with exactly one matching child continues
                                    // straight into that child without allocating a list. Two or
                                    // more matching children are pushed onto a lazily made stack,
                                    // together with the pending node, and popped one at a time.
                                    int i = 0;
                                    NodeBase chainHead = modifierNode.children;
                                    while (chainHead != null) {
                                        if ((chainHead.kindMask & 0x100) != 0x0) {
                                            ++i;
                                            if (i == 1) {
                                                popNode = chainHead;
                                            } else {
                                                if (list == null) {
                                                    list = new NodeList(new NodeBase[0x10]);
                                                }
                                                if (popNode != null) {
                                                    list.add(popNode);
                                                    popNode = null;
                                                }
                                                list.add(chainHead);
                                            }
                                        }
                                        chainHead = chainHead.next;
                                    }
                                    // a single matching child is visited directly
                                    if (i == 1) {
                                        continue;
                                    }
                                }
                                popNode = NodeUtils.popNode(list);
                            }
                        }
                        if ((nextNode.aggregateMask & 0x100) == 0x0) {
                            break;
                        }
                    }
                }
            }
            nodeParentLink.hasChanges = false;

            NodeList children = nodeParentLink.getChildren();
            Object[] items = children.items;
            for (int i = 0, size = children.size; i < size; ++i) {
                // Recursion depth equals the depth of the link tree.
                syncNodeTree((NodeParentLink) items[i]);
            }
        }
    }

    /**
     * Builds the text-editing map: the text, then the selection and composing ranges as int pairs.
     */
    public static HashMap<Object, Object> toEditingStateMap(String text, int selectionBase, int selectionExtent, int composingBase, int composingExtent) {
        final HashMap<Object, Object> map;
        (map = new HashMap<Object, Object>()).put("text", text);
        HashCombiner.putTwoInts(selectionBase, map, "selectionBase", selectionExtent, "selectionExtent");
        HashCombiner.putTwoInts(composingBase, map, "composingBase", composingExtent, "composingExtent");
        return map;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    public PlatformHandler(CaptureSession session) {
        this.type = 12;
        this.secondary = session;
    }

    private PlatformHandler(int type, PlatformHandler owner, MessageReply reply) {
        this.type = type;
        this.primary = reply;
        this.secondary = owner;
    }

    public PlatformHandler(StateOwner owner) {
        this.type = 24;
        this.primary = owner;
        this.secondary = new LinkedHashMap<>();
    }

    /**
     * The layout is wrapped lazily and is produced on the first getTextLayout call.
     */
    public PlatformHandler(final NodeParentLink root, final TextLayout textLayout) {
        this.type = 13;
        this.primary = root;
        this.secondary = LazyFactory.lazyOf(textLayout);
    }

    /**
     * Type 0 reports this string from toString.
     */
    public PlatformHandler(final String primary) {
        this.type = 0;
        System.currentTimeMillis();
        this.primary = primary;
        this.secondary = null;
    }
}
