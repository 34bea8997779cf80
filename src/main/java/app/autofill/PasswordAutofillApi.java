/*
 * Interface for the autofill api; its only member gives access to the shared
 * PasswordAutofillApiSetup instance.
 */
package app.autofill;

public interface PasswordAutofillApi {
    PasswordAutofillApiSetup setup = PasswordAutofillApiSetup.instance;
}
