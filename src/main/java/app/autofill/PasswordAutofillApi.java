/*
 * Interface for the autofill api; its only member gives access to the shared
 * PasswordAutofillApiSetup instance.
 */
package app.autofill;

public interface PasswordAutofillApi {
    PasswordAutofillApiSetup setup = PasswordAutofillApiSetup.instance;

    /** Serves the two pigeon channels with api, or clears them when api is null. */
    static void setUp(io.flutter.plugin.common.BinaryMessenger binaryMessenger, app.media2.AutofillSettingsLauncher api) {
        PasswordAutofillApiSetup.setUp(setup, binaryMessenger, api);
    }
}
