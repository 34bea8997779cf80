/*
 * Connects the two password-autofill Flutter channel names to AutofillSettingsHandler instances
 * that share one codec. setUp builds each channel on the given messenger with that codec. If an
 * api is given, it installs a handler in mode 0 or 1; if not, it passes null to B.
 */
package app.autofill;

import D9.l_2;

import S9.k_2;

import app.core.o0_2;

import messages.MessageFormats;

import app.vpn.DefaultProvider;

import app.media2.AutofillSettingsLauncher;

public final class PasswordAutofillApiSetup {
    public static final PasswordAutofillApiSetup instance;
    public static final l_2 codec;

    static {
        instance = new PasswordAutofillApiSetup();
        // The codec comes from Ea.d_2.C applied to DefaultProvider(28), and getValue is called
        // each time a channel is built.
        codec = Ea.d_2.C(new DefaultProvider(28));
    }

    public static void setUp(PasswordAutofillApiSetup setup, o0_2 binaryMessenger, AutofillSettingsLauncher api) {
        k_2.e(binaryMessenger, "binaryMessenger");
        String suffix = "";
        if ("".length() > 0) {
            suffix = ".".concat("");
        }
        l_2 codecLazy = PasswordAutofillApiSetup.codec;
        io.flutter.view.k_2 enabledChannel = new io.flutter.view.k_2(binaryMessenger,
                MessageFormats.channelName("dev.flutter.pigeon.arx_pro.PasswordAutofillAndroidApi.isAutofillServiceEnabled", suffix),
                (t9.n) codecLazy.getValue(), null);
        if (api != null) {
            // Mode 0 must go with the isAutofillServiceEnabled channel, since
            // AutofillSettingsHandler runs the service check only for mode 0.
            enabledChannel.B(new AutofillSettingsHandler(api, 0));
        } else {
            enabledChannel.B(null);
        }
        io.flutter.view.k_2 settingsChannel = new io.flutter.view.k_2(binaryMessenger,
                MessageFormats.channelName("dev.flutter.pigeon.arx_pro.PasswordAutofillAndroidApi.openAutofillSettings", suffix),
                (t9.n) codecLazy.getValue(), null);
        if (api != null) {
            // Mode 1 goes with the openAutofillSettings channel; AutofillSettingsHandler treats
            // every non-zero mode as the settings action.
            settingsChannel.B(new AutofillSettingsHandler(api, 1));
            return;
        }
        settingsChannel.B(null);
    }
}
