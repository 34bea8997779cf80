/*
 * Connects the two password-autofill Flutter channel names to AutofillSettingsHandler instances
 * that share one codec. setUp builds each channel on the given messenger with that codec. If an
 * api is given, it installs a handler in mode 0 or 1; if not, it passes null to B.
 */
package app.autofill;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.jvm.internal.Intrinsics;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import messages.MessageFormats;

import app.vpn.DefaultProvider;

import app.media2.AutofillSettingsLauncher;

public final class PasswordAutofillApiSetup {
    public static final PasswordAutofillApiSetup instance;
    public static final Lazy codec;

    static {
        instance = new PasswordAutofillApiSetup();
        // The codec comes from Ea.d_2.C applied to DefaultProvider(28), and getValue is called
        // each time a channel is built.
        codec = LazyKt.lazy(new DefaultProvider(28));
    }

    public static void setUp(PasswordAutofillApiSetup setup, BinaryMessenger binaryMessenger, AutofillSettingsLauncher api) {
        Intrinsics.checkNotNullParameter(binaryMessenger, "binaryMessenger");
        String suffix = "";
        if ("".length() > 0) {
            suffix = ".".concat("");
        }
        Lazy codecLazy = PasswordAutofillApiSetup.codec;
        BasicMessageChannel enabledChannel = new BasicMessageChannel(binaryMessenger,
                MessageFormats.channelName("dev.flutter.pigeon.arx_pro.PasswordAutofillAndroidApi.isAutofillServiceEnabled", suffix),
                (MessageCodec) codecLazy.getValue(), null);
        if (api != null) {
            // Mode 0 must go with the isAutofillServiceEnabled channel, since
            // AutofillSettingsHandler runs the service check only for mode 0.
            enabledChannel.setMessageHandler(new AutofillSettingsHandler(api, 0));
        } else {
            enabledChannel.setMessageHandler(null);
        }
        BasicMessageChannel settingsChannel = new BasicMessageChannel(binaryMessenger,
                MessageFormats.channelName("dev.flutter.pigeon.arx_pro.PasswordAutofillAndroidApi.openAutofillSettings", suffix),
                (MessageCodec) codecLazy.getValue(), null);
        if (api != null) {
            // Mode 1 goes with the openAutofillSettings channel; AutofillSettingsHandler treats
            // every non-zero mode as the settings action.
            settingsChannel.setMessageHandler(new AutofillSettingsHandler(api, 1));
            return;
        }
        settingsChannel.setMessageHandler(null);
    }
}
