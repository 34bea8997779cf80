/*
 * Static helpers for an Android autofill service: they classify the view nodes of an
 * AssistStructure as username or password fields, build FillResponses that offer stored
 * credentials, and turn SaveRequests into encrypted rows of a PasswordCredential SQLite table.
 * buildFillResponse parses the request's structures into package, web domain and field IDs, looks
 * up matches through findMatchingCredentials, and picks buildDatasetResponse,
 * buildCredentialResponse or a save-only response. handleSaveRequest gathers the typed username
 * and password, encrypts the password with encryptCredential, and either updates the row
 * findExistingCredential finds or inserts a new one, then sends a broadcast. Stored passwords are
 * Base64 of a nonce, a ChaCha20 ciphertext and an HMAC-SHA256 tag, all under the 32-byte key
 * getEncryptionKey reads from encrypted preferences; decryptCredential reverses this.
 */
package app.autofill;

import app.db.AppDatabasePathResolver;

import app.credential.CredentialRepository;
import app.recovery.SwitchCallback;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;
import app.vpn.BridgeLambda;
import app.vpn.MultiTaskRunner;


import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import kotlin.NoWhenBranchMatchedException;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import format.MessageFormats;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import app.sort.SortKeyMapper;

import androidx.security.crypto.EncryptedSharedPreferences;

import presentation.PresentationBuilders;

import saving.PasswordSaveException;

import androidx.security.crypto.MasterKey;


import android.app.PendingIntent;
import android.app.assist.AssistStructure;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.service.autofill.Dataset;
import android.service.autofill.FillContext;
import android.service.autofill.FillRequest;
import android.service.autofill.FillResponse;
import android.service.autofill.Presentations;
import android.service.autofill.SaveInfo;
import android.service.autofill.SaveRequest;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewStructure;
import android.view.autofill.AutofillId;
import android.view.autofill.AutofillValue;
import android.widget.RemoteViews;

import com.landevan.pro.R;
import com.landevan.pro.autofill.AutofillAuthActivity;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds only static members and is abstract, so it is never instantiated; callers use it as a
 * namespace. The field classifiers, the crypto routines and the two request handlers share no
 * mutable state, so each call depends only on its arguments, the preferences file and the
 * database.
 */
public abstract class AutofillUtils {

    /**
     * ChaCha20 constants: "expand 32-byte k" in little-endian 32-bit words
     */
    public static final int[] CHACHA_CONSTANTS = {
            0x61707865,  // "expa" little-endian
            0x3320646e,  // "nd 3" little-endian
            0x79622d32,  // "2-by" little-endian
            0x6b206574   // "te k" little-endian
    };


    /**
     * ChaCha20 stream cipher encryption/decryption.
     * <p>
     * Uses a 12-byte nonce with a 32-bit counter starting at 0.
     * XOR encryption means the same function is used for both encrypt and decrypt.
     *
     * @param input  The data to encrypt or decrypt.
     * @param key    The 32-byte ChaCha20 key.
     * @param nonce  The 12-byte nonce.
     * @return The encrypted/decrypted output (same length as input), or null on failure.
     */
    public static byte[] chacha20Xor(byte[] input, byte[] key, byte[] nonce) {
        // A wrong key or nonce length yields null rather than an exception; encryptCredential
        // turns that null into PasswordSaveException(6) and decryptCredential into
        // MALFORMED_CIPHERTEXT, so both callers must keep checking for it.
        if (key.length != 32 || nonce.length != 12) {
            return null;
        }

        // The output has exactly the input's length and no padding; an empty input skips the loop
        // and returns an empty array.
        byte[] output = new byte[input.length];
        // The block counter starts at 0 for every call and rises by one per 64-byte block, so a
        // 130-byte input uses counters 0, 1 and 2 with chunks of 64, 64 and 2 bytes. Reusing the
        // same key and nonce for two messages would repeat the keystream, which is why
        // encryptCredential draws a fresh nonce each time.
        int counter = 0;
        int offset = 0;

        // The whole 16-word state is rebuilt for each block instead of only bumping the counter
        // word; only word 12 differs between blocks.
        while (offset < input.length) {
            // Build ChaCha20 initial state:
            // [constants (4)] + [key (8 words)] + [counter (1 word)] + [nonce (3 words)]
            int[] state = new int[16];
            state[0] = CHACHA_CONSTANTS[0];
            state[1] = CHACHA_CONSTANTS[1];
            state[2] = CHACHA_CONSTANTS[2];
            state[3] = CHACHA_CONSTANTS[3];

            // Key (32 bytes -> 8 x 32-bit little-endian words)
            for (int i = 0; i < 8; i++) {
                // Key bytes 0..31 fill words 4..11 in order, four bytes per word, so key bytes
                // 0..3 become state[4].
                state[4 + i] = readLittleEndianInt(i * 4, key);
            }

            // Counter
            state[12] = counter;

            // Nonce (12 bytes -> 3 x 32-bit little-endian words)
            for (int i = 0; i < 3; i++) {
                // The nonce bytes 0..11 fill words 13..15 right after the counter word, giving the
                // layout with a 32-bit counter and a 96-bit nonce.
                state[13 + i] = readLittleEndianInt(i * 4, nonce);
            }

            // 20 rounds (10 double-rounds)
            int[] working = java.util.Arrays.copyOf(state, 16);
            // Each pass is one double round, first down the four columns and then along the four
            // diagonals, so ten passes make the twenty rounds.
            for (int i = 0; i < 10; i++) {
                // Column rounds
                quarterRound(working, 0, 4, 8, 12);
                quarterRound(working, 1, 5, 9, 13);
                quarterRound(working, 2, 6, 10, 14);
                quarterRound(working, 3, 7, 11, 15);
                // Diagonal rounds
                quarterRound(working, 0, 5, 10, 15);
                quarterRound(working, 1, 6, 11, 12);
                quarterRound(working, 2, 7, 8, 13);
                quarterRound(working, 3, 4, 9, 14);
            }

            // Add original state to working state
            byte[] keyStream = new byte[64];
            for (int i = 0; i < 16; i++) {
                // The feed-forward adds each original word to its mixed word with int overflow
                // wrapping mod 2^32; without it the rounds could be run backwards to recover the
                // key.
                int val = working[i] + state[i];
                // Each word is written low byte first; the casts keep only the low 8 bits of every
                // shift, so the signed shift >> gives the same bytes as >>> would here.
                keyStream[i * 4] = (byte) (val);
                keyStream[i * 4 + 1] = (byte) (val >> 8);
                keyStream[i * 4 + 2] = (byte) (val >> 16);
                keyStream[i * 4 + 3] = (byte) (val >> 24);
            }

            // XOR keystream with input to produce output
            int chunkSize = Math.min(64, input.length - offset);
            for (int i = 0; i < chunkSize; i++) {
                output[offset + i] = (byte) (input[offset + i] ^ keyStream[i]);
            }

            offset += chunkSize;
            counter++;
        }

        return output;
    }

    /**
     * Reads a 32-bit little-endian integer from the given byte array.
     */
    public static int readLittleEndianInt(int offset, byte[] data) {
        // The & 0xFF masks stop Java's sign extension of negative bytes; bytes 01 02 03 04 give
        // 0x04030201, and byte 0xFF at offset 0 gives 0x000000FF rather than -1.
        return (data[offset] & 0xFF)
                | ((data[offset + 1] & 0xFF) << 8)
                | ((data[offset + 2] & 0xFF) << 16)
                | ((data[offset + 3] & 0xFF) << 24);
    }

    /**
     * ChaCha20 quarter round function.
     */
    public static void quarterRound(int[] state, int a, int b, int c, int d) {
        // Each line adds, XORs and rotates left by 16, 12, 8 and 7 bits; the unsigned shift >>>
        // keeps high bits from being sign-filled, which a plain >> would corrupt for negative
        // words. The array is changed in place, so chacha20Xor passes its working copy.
        state[a] += state[b]; state[d] ^= state[a]; state[d] = (state[d] << 16) | (state[d] >>> 16);
        state[c] += state[d]; state[b] ^= state[c]; state[b] = (state[b] << 12) | (state[b] >>> 20);
        state[a] += state[b]; state[d] ^= state[a]; state[d] = (state[d] << 8) | (state[d] >>> 24);
        state[c] += state[d]; state[b] ^= state[c]; state[b] = (state[b] << 7) | (state[b] >>> 25);
    }

    /**
     * Normalizes a domain or URL string for comparison:
     * trims whitespace, lowercases, strips trailing dot, strips leading "www.".
     *
     * @return The normalized domain, or null if the input is null or becomes blank after normalization.
     */
    public static String normalizeDomain(String domain) {
        // Null passes through as null, so callers can pass a possibly absent web domain directly.
        if (domain == null) {
            return null;
        }
        String result = StringsKt.trim(domain).toString().toLowerCase(Locale.ROOT);
        if (result.endsWith(".")) {
            result = StringsKt.dropLast(result, 1);
        }
        if (result.startsWith("www.")) {
            result = result.substring(4);
        }
        return result.isEmpty() ? null : result;
    }

    /**
     * Checks if a view node represents an editable text input field.
     */
    public static boolean isLikelyTextField(AssistStructure.ViewNode node) {
        // A node without an autofill ID can never be filled, so it is rejected before any other
        // check.
        if (node.getAutofillId() == null) return false;
        // The checks run from cheapest to broadest: a text autofill type, then a password or email
        // input type, then any HTML info at all, and last the class name. A web node with HTML
        // info counts as a text field whatever its tag.
        if (node.getAutofillType() == View.AUTOFILL_TYPE_TEXT) return true;
        int inputType = node.getInputType();
        if (isPasswordInputType(inputType) || isEmailInputType(inputType)) return true;
        if (node.getHtmlInfo() != null) return true;
        // The class name is lowercased with Locale.ROOT so "EditText" and "TextInputEditText" both
        // match regardless of the device locale.
        String className = node.getClassName() != null ? node.getClassName().toLowerCase(Locale.ROOT) : "";
        return className.contains("edittext") || className.contains("textinput");
    }

    /**
     * Any single signal suffices: detectFieldType in strict mode, then the input type, the HTML
     * type and name attributes, and a guess from the resource ID name. Because each is tried in
     * turn, a node that detectFieldType calls USERNAME can still be reported as a password field
     * here by a later check, and isUsernameField works the same way, so both can be true for one
     * node.
     */
    public static boolean isPasswordField(AssistStructure.ViewNode node) {
        CredentialField detected = detectFieldType(node, true);
        if (detected == CredentialField.PASSWORD) return true;
        if (isPasswordInputType(node.getInputType())) return true;
        String type = getTypeAttribute(node);
        if ("password".equals(type)) return true;
        String name = getNameAttribute(node);
        if (name != null && isPasswordHint(name)) return true;
        String guessed = guessFieldKind(node.getIdEntry());
        return "password".equals(guessed);
    }

    public static boolean isUsernameField(AssistStructure.ViewNode node) {
        CredentialField detected = detectFieldType(node, true);
        if (detected == CredentialField.USERNAME) return true;
        if (isEmailInputType(node.getInputType())) return true;
        String type = getTypeAttribute(node);
        if ("email".equals(type)) return true;
        String name = getNameAttribute(node);
        if (name != null && isUsernameHint(name)) return true;
        String guessed = guessFieldKind(node.getIdEntry());
        return "username".equals(guessed);
    }

    /**
     * Checks if a view node represents a "new password" field (registration/change password),
     * judged by the autocomplete hint "new-password".
     */
    public static boolean isNewPasswordField(AssistStructure.ViewNode node) {
        // The substring test also catches tokenised values, so "section-signup new-password"
        // counts.
        String autocomplete = getAutocompleteHint(node);
        return autocomplete != null && autocomplete.contains("new-password");
    }

    public static boolean isPasswordInputType(int inputType) {
        // An input type packs a class and a variation into separate bit ranges; the class must be
        // text, so a numeric PIN field with a password variation is not matched. For example
        // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD passes, while TYPE_CLASS_NUMBER with the
        // same bits does not.
        int variation = inputType & InputType.TYPE_MASK_VARIATION;
        return (inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT &&
                (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                        variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD ||
                        variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
    }

    public static boolean isEmailInputType(int inputType) {
        int variation = inputType & InputType.TYPE_MASK_VARIATION;
        return (inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT &&
                (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS ||
                        variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
    }

    /**
     * Returns the first verdict from seven sources in fixed priority, or null when none decides;
     * the order means an explicit autofill hint wins over anything the HTML or the hint text says.
     * The strict flag only changes how an autocomplete value containing "new-password" is read.
     */
    public static CredentialField detectFieldType(AssistStructure.ViewNode node, boolean strict) {
        if (node.getAutofillId() == null) {
            return null;
        }

        // 1. Check autofillHints (highest priority)
        String[] hints = node.getAutofillHints();
        // Password hints are checked before username hints, so a node listing both is reported as
        // PASSWORD.
        if (hints != null) {
            if (containsPasswordHint(hints)) return CredentialField.PASSWORD;
            if (containsUsernameHint(hints)) return CredentialField.USERNAME;
        }

        // 2. Check autocomplete attribute
        String autocomplete = getAutocompleteHint(node);
        if (autocomplete != null) {
            // "new-password" counts as a password hint only when strict is set
            boolean isPasswordHint = strict;
            if (!autocomplete.contains("new-password")) {
                isPasswordHint = autocomplete.equals("current-password") ||
                        autocomplete.equals("password") ||
                        autocomplete.endsWith(" current-password") ||
                        autocomplete.contains("password");
            }
            if (isPasswordHint) return CredentialField.PASSWORD;
            // Examples: "email" and "section-1 username" give USERNAME; "off" gives neither and
            // the search moves on to the type attribute.
            boolean isUsernameHint = autocomplete.equals("username") ||
                    autocomplete.equals("email") ||
                    autocomplete.endsWith(" username") ||
                    autocomplete.endsWith(" email") ||
                    autocomplete.contains("username") ||
                    autocomplete.contains("email") ||
                    autocomplete.contains("identifier");
            if (isUsernameHint) return CredentialField.USERNAME;
        }

        // 3. Check type attribute
        String type = getTypeAttribute(node);
        if (type != null) {
            if ("password".equals(type)) return CredentialField.PASSWORD;
            if ("email".equals(type)) return CredentialField.USERNAME;
        }

        // 4. Check name attribute
        String name = getNameAttribute(node);
        // The name attribute is first matched against the username vocabulary directly, then
        // through guessFieldKind, so name="login" gives USERNAME and name="user_password" gives
        // PASSWORD.
        if (name != null) {
            if (isUsernameHint(name)) return CredentialField.USERNAME;
            String guessedFromName = guessFieldKind(name);
            if (guessedFromName != null) {
                if (containsPasswordHint(new String[]{guessedFromName})) return CredentialField.PASSWORD;
                if (containsUsernameHint(new String[]{guessedFromName})) return CredentialField.USERNAME;
            }
        }

        // 5. Check ID entry / view ID
        ArrayList<String> idNames = CollectionsKt.arrayListOf(new String[]{
                node.getIdEntry(),
                String.valueOf(node.getId())
        });
        for (String idName : idNames) {
            String guessedFromId = guessFieldKind(idName);
            if (guessedFromId != null) {
                if (containsPasswordHint(new String[]{guessedFromId})) return CredentialField.PASSWORD;
                if (containsUsernameHint(new String[]{guessedFromId})) return CredentialField.USERNAME;
            }
        }

        // 6. Check hint text
        CharSequence hint = node.getHint();
        if (hint != null) {
            // The visible hint text is lowercased and trimmed before guessing, so a hint such as "
            // Password " is classified as PASSWORD.
            String lowerHint = StringsKt.trim(hint.toString().toLowerCase(Locale.ROOT)).toString();
            String guessedFromHint = guessFieldKind(lowerHint);
            if (guessedFromHint != null) {
                if (containsPasswordHint(new String[]{guessedFromHint})) return CredentialField.PASSWORD;
                if (containsUsernameHint(new String[]{guessedFromHint})) return CredentialField.USERNAME;
            }
        }

        // 7. Check input type (last resort)
        if (node.getAutofillType() == View.AUTOFILL_TYPE_TEXT) {
            if (isPasswordInputType(node.getInputType())) return CredentialField.PASSWORD;
            if (isEmailInputType(node.getInputType())) return CredentialField.USERNAME;
        }

        return null;
    }

    public static String guessFieldKind(String raw) {
        // A null input is treated as empty and returns null.
        String s = raw != null ? StringsKt.trim(raw.toLowerCase(Locale.ROOT)).toString() : null;
        if (s == null) s = "";
        // Strings containing "label" or "container" are rejected before any keyword test, so
        // "password_label" gives null rather than "password".
        if (s.length() == 0 || s.contains("label") || s.contains("container")) {
            return null;
        }
        // Password keywords are tested first, so "login_password" yields "password". The return
        // values are the literal strings "password" and "username", which detectFieldType feeds
        // back into containsPasswordHint and containsUsernameHint.
        if (isPasswordHint(s) || s.contains("password") || s.contains("passwd")) {
            return "password";
        }
        // "email" must match the whole string, so "user_email" yields null while "email" yields
        // "username".
        if (s.contains("username") || s.equals("email") || s.contains("login") || s.contains("identifier")) {
            return "username";
        }
        return null;
    }

    public static boolean isPasswordHint(String hint) {
        // Short forms "pass" and "pwd" count only as whole values; "password" and "passwd" also
        // count as substrings, so "confirm_password" matches.
        String norm = StringsKt.trim(hint.toLowerCase(Locale.ROOT)).toString();
        return norm.equals("password") ||
                norm.equals("passwd") ||
                norm.equals("pass") ||
                norm.equals("pwd") ||
                norm.contains("password") ||
                norm.contains("passwd");
    }

    public static boolean isUsernameHint(String hint) {
        // "email" and "login" count only as exact values, while "username" and "identifier" also
        // match as substrings, so "user_login" does not match here but "new_username" does.
        String norm = StringsKt.trim(hint.toLowerCase(Locale.ROOT)).toString();
        return norm.equals("username") ||
                norm.equals("email") ||
                norm.equals("identifier") ||
                norm.equals("login") ||
                norm.contains("username") ||
                norm.contains("identifier");
    }

    /**
     * The comparison ignores case, so "PASSWORD" in an autofill hint array matches; an empty array
     * gives false.
     */
    public static boolean containsPasswordHint(String[] hints) {
        for (String hint : hints) {
            if (StringsKt.equals(hint, "password", true) ||
                    StringsKt.equals(hint, "password", true)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts "username", "emailAddress" and "email" ignoring case; any one element matching is
     * enough.
     */
    public static boolean containsUsernameHint(String[] hints) {
        for (String hint : hints) {
            if (StringsKt.equals(hint, "username", true) ||
                    StringsKt.equals(hint, "emailAddress", true) ||
                    StringsKt.equals(hint, "username", true) ||
                    StringsKt.equals(hint, "email", true)) {
                return true;
            }
        }
        return false;
    }

    public static String getAutocompleteHint(AssistStructure.ViewNode node) {
        // getAutocompleteHint, getTypeAttribute and getNameAttribute all normalise the same way,
        // lowercase with Locale.ROOT and trimmed, so callers compare against lowercase literals
        // only.
        String autocomplete = getHtmlAttribute(node, "autocomplete");
        if (autocomplete != null) {
            return StringsKt.trim(autocomplete.toLowerCase(Locale.ROOT)).toString();
        }
        return null;
    }

    public static String getTypeAttribute(AssistStructure.ViewNode node) {
        String type = getHtmlAttribute(node, "type");
        if (type != null) {
            return StringsKt.trim(type.toLowerCase(Locale.ROOT)).toString();
        }
        return null;
    }

    public static String getNameAttribute(AssistStructure.ViewNode node) {
        String name = getHtmlAttribute(node, "name");
        if (name != null) {
            return StringsKt.trim(name.toLowerCase(Locale.ROOT)).toString();
        }
        return null;
    }

    /**
     * Returns the value of the first attribute whose name matches ignoring case, or null when the
     * node has no HTML info, no attributes or no such attribute; the value itself is returned as
     * stored, and the three callers above normalise it.
     */
    public static String getHtmlAttribute(AssistStructure.ViewNode node, String targetName) {
        ViewStructure.HtmlInfo htmlInfo = node.getHtmlInfo();
        if (htmlInfo == null) return null;
        List<Pair<String, String>> attrs = htmlInfo.getAttributes();
        if (attrs == null) return null;
        for (Pair<String, String> attr : attrs) {
            if (StringsKt.equals(attr.first, targetName, true)) {
                return attr.second;
            }
        }
        return null;
    }

    // ═══════════════════════════════════════════════════════════════════════════
    //  Crypto Helpers
    // ═══════════════════════════════════════════════════════════════════════════

    /**
     * Retrieves the 32-byte encryption key from EncryptedSharedPreferences, reading from
     * the FlutterSecureStorage file.
     * <p>
     * The key is stored as a hex string under account-scoped keys with global key fallback.
     * It is decoded to raw bytes for use with ChaCha20+HMAC encryption/decryption.
     *
     * @param context Application context.
     * @return The raw 32-byte encryption key.
     * @throws CryptoException If the key is unavailable or malformed.
     */
    public static byte[] getEncryptionKey(Context context) throws CryptoException {
        // The application context is used so the preferences and master key are bound to the app
        // rather than to the calling activity or service.
        Context applicationContext = context.getApplicationContext();
        String hexKey;
        try {
            // The preferences file must be opened with the same master key scheme and the same key
            // and value encryption schemes used when it was written, otherwise its entries cannot
            // be read.
            MasterKey.Builder masterKeyBuilder = new MasterKey.Builder(applicationContext);
            // Key scheme AES256_GCM
            masterKeyBuilder.setKeyScheme(MasterKey.KeyScheme.AES256_GCM);
            SharedPreferences prefs = EncryptedSharedPreferences.create(applicationContext, "FlutterSecureStorage",
                    masterKeyBuilder.build(), EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
            // When an account ID is known, the account-scoped entry is tried before the global
            // one; for example an account "abc" first looks under the prefix plus "abc" and the
            // key suffix, then under the global name.
            String scopedAccount = AppDatabasePathResolver.findActiveAccountId(applicationContext);
            // Account-scoped key first, then the global key
            Iterator<?> keys = (scopedAccount != null && scopedAccount.length() != 0
                    ? CollectionsKt.listOf(new String[]{"VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIHNlY3VyZSBzdG9yYWdlCg_"
                    + scopedAccount + "__password_manager_encryption_key_v1",
                    "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIHNlY3VyZSBzdG9yYWdlCg_password_manager_encryption_key_v1"})
                    : CollectionsKt.listOf("VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIHNlY3VyZSBzdG9yYWdlCg_password_manager_encryption_key_v1"))
                    .iterator();
            hexKey = null;
            // The loop stops at the first entry present, so a global key is never read when an
            // account-scoped one exists.
            while (keys.hasNext()) {
                hexKey = prefs.getString((String) keys.next(), null);
                if (hexKey != null) {
                    break;
                }
            }
            if (hexKey == null) {
                // Only whether an account ID was found is logged, never the account ID or any key
                // material.
                Log.e("CredentialDecryptor",
                        "Key not found in EncryptedSharedPreferences: file=FlutterSecureStorage scopedAccount="
                        + (scopedAccount != null));
            }
        } catch (Exception e) {
            // Any failure opening the encrypted preferences is logged and treated the same as a
            // missing key, so callers see a single KEY_UNAVAILABLE code.
            Log.e("CredentialDecryptor",
                    "Failed to read encryption key from secure storage (file=FlutterSecureStorage)", e);
            hexKey = null;
        }
        if (hexKey == null) {
            throw new CryptoException(CryptoErrorCode.KEY_UNAVAILABLE);
        }
        // Decode the hex string; any invalid digit or wrong length leaves the key unset
        byte[] keyBytes = null;
        // The stored string must be exactly 64 hex digits: an odd length, a non-hex character or a
        // length other than 64 all end in KEY_UNAVAILABLE. For example "0a1B..." decodes "0a" to
        // 10 and "1B" to 27, upper and lower case both accepted.
        if (hexKey.length() % 2 == 0) {
            byte[] decoded = new byte[hexKey.length() / 2];
            for (int i = 0; i < hexKey.length(); i += 2) {
                CharsKt.checkRadix(16);
                int high = Character.digit(hexKey.charAt(i), 16);
                if (high < 0) {
                    decoded = null;
                    break;
                }
                CharsKt.checkRadix(16);
                int low = Character.digit(hexKey.charAt(i + 1), 16);
                if (low < 0) {
                    decoded = null;
                    break;
                }
                // The high digit is shifted four bits and ORed with the low one, so "ff" becomes
                // (15 << 4) | 15 = 255, stored as byte -1.
                decoded[i / 2] = (byte) ((high << 4) | low);
            }
            if (decoded != null && decoded.length == 32) {
                keyBytes = decoded;
            }
        }
        if (keyBytes == null) {
            throw new CryptoException(CryptoErrorCode.KEY_UNAVAILABLE);
        }
        return keyBytes;
    }

    /**
     * Describes a Throwable for structured logging.
     */
    public static final List<String> describeThrowable(Throwable throwable) {
        // Returns three strings in fixed order: the simple class name, toString, and a line with
        // the cause and the full stack trace from Log.getStackTraceString.
        return CollectionsKt.listOf(new String[]{
                throwable.getClass().getSimpleName(),
                throwable.toString(),
                MessageFormats.concat("Cause: ", throwable.getCause(), ", Stacktrace: ",
                        Log.getStackTraceString(throwable))
        });
    }
    // ═══════════════════════════════════════════════════════════════════════════
    //  buildCredentialResponse
    // ═══════════════════════════════════════════════════════════════════════════

    public static FillResponse buildDatasetResponse(
            Context context,
            List<AutofillCredentialRow> credentials,
            AutofillId usernameFieldId,
            AutofillId passwordFieldId,
            AutofillId saveFieldId) {
        // Builds one authenticated dataset per credential; the password is never placed in the
        // response, only the credential ID travels to AutofillAuthActivity, which is started when
        // the user picks the entry.
        FillResponse.Builder responseBuilder = NotificationHelpers.newFillResponseBuilder();

        for (AutofillCredentialRow cred : credentials) {
            // Only the credential ID is passed to AutofillAuthActivity
            List<String> credentialIds = CollectionsKt.listOf(cred.id);

            // The username flag is false here, and the field IDs go in the intent so the activity
            // knows which fields to fill after unlocking.
            Intent authIntent = new Intent(context, AutofillAuthActivity.class)
                    .putStringArrayListExtra("arx.autofill.credential_ids", new ArrayList<>(credentialIds))
                    .putExtra("arx.autofill.username_only", false);
            if (usernameFieldId != null) {
                authIntent.putExtra("arx.autofill.username_autofill_id", usernameFieldId);
            }
            authIntent.putExtra("arx.autofill.password_autofill_id", passwordFieldId);

            // The request code comes from the credential ID's hash so each credential gets its own
            // PendingIntent; FLAG_CANCEL_CURRENT replaces an earlier one with the same code, and
            // FLAG_IMMUTABLE keeps the extras fixed once handed to the system.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context,
                    cred.id.hashCode(),
                    authIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );

            // The visible label is built from the string resource and the stored username only.
            String title = context.getString(
                    R.string.autofill_unlock_item_format, cred.username);

            IntentSender intentSender = pendingIntent.getIntentSender();
            RemoteViews presentation = new RemoteViews(context.getPackageName(), R.layout.item_autofill_suggestion);
            presentation.setTextViewText(R.id.text, title);

            Dataset dataset;
            // On Android 13 and later a Field carrying the menu presentation is set for each
            // filled ID; on older versions the dataset takes the RemoteViews directly and the IDs
            // get null values. Either way no real value is set before authentication.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Presentations presentations = PresentationBuilders.newPresentationsBuilder()
                        .setMenuPresentation(presentation)
                        .build();
                android.service.autofill.Field field = PresentationBuilders.newFieldBuilder()
                        .setPresentations(presentations)
                        .build();
                Dataset.Builder datasetBuilder = AutofillHelpers.newDatasetBuilder()
                        .setAuthentication(intentSender);
                if (usernameFieldId != null) {
                    PresentationBuilders.setField(datasetBuilder, usernameFieldId, field);
                }
                PresentationBuilders.setField(datasetBuilder, passwordFieldId, field);
                dataset = datasetBuilder.build();
            } else {
                Dataset.Builder datasetBuilder = AutofillHelpers
                        .newDatasetBuilderFromViews(presentation)
                        .setAuthentication(intentSender);
                if (usernameFieldId != null) {
                    AutofillHelpers.setNullValue(datasetBuilder, usernameFieldId);
                }
                AutofillHelpers.setNullValue(datasetBuilder, passwordFieldId);
                dataset = datasetBuilder.build();
            }

            AutofillHelpers.addDataset(responseBuilder, dataset);
        }

        // Save info for capturing new passwords
        AutofillHelpers.setSaveInfo(responseBuilder, buildSaveInfo(usernameFieldId, saveFieldId));

        FillResponse response = responseBuilder.build();
        return response;
    }

    /**
     * Unlike buildDatasetResponse, this fills the username directly with no authentication step,
     * so only the username, never the password, is exposed in the response.
     */
    public static FillResponse buildCredentialResponse(
            Context context,
            List<AutofillCredentialRow> credentials,
            AutofillId usernameFieldId,
            AutofillId passwordFieldId) {
        FillResponse.Builder responseBuilder = NotificationHelpers.newFillResponseBuilder();

        for (AutofillCredentialRow cred : credentials) {
            String title = context.getString(
                    R.string.autofill_unlock_item_format, cred.username);

            RemoteViews presentation = new RemoteViews(context.getPackageName(), R.layout.item_autofill_suggestion);
            presentation.setTextViewText(R.id.text, title);

            Dataset.Builder datasetBuilder = AutofillHelpers
                    .newDatasetBuilderFromViews(presentation);
            // Only the username is filled in this mode.
            AutofillHelpers.setValue(datasetBuilder, usernameFieldId,
                    AutofillValue.forText(cred.username));

            Dataset dataset = datasetBuilder.build();
            AutofillHelpers.addDataset(responseBuilder, dataset);
        }

        // Save info so a password entered here can be captured.
        if (passwordFieldId != null) {
            AutofillHelpers.setSaveInfo(responseBuilder, buildSaveInfo(usernameFieldId, passwordFieldId));
        }

        FillResponse response = responseBuilder.build();
        return response;
    }

    public static SaveInfo buildSaveInfo(
            AutofillId usernameFieldId,
            AutofillId passwordFieldId) {
        AutofillHelpers.doNothing();

        // The password field is the one required ID, so a save is offered only when that field has
        // a value; the username is optional and may be absent from the save request.
        SaveInfo.Builder saveBuilder = AutofillHelpers.newSaveInfoBuilder(
                new AutofillId[]{passwordFieldId});
        if (usernameFieldId != null) {
            NotificationHelpers.setOptionalIds(saveBuilder, new AutofillId[]{usernameFieldId});
        }

        return saveBuilder.build();
    }

    // ═══════════════════════════════════════════════════════════════════════════
    //  handleSaveRequest & Helpers
    // ═══════════════════════════════════════════════════════════════════════════

    /**
     * Encrypts plaintext with ChaCha20 and appends an HMAC-SHA256 tag; returns the Base64 blob.
     */
    public static String encryptCredential(Context context, String plaintext)
            throws PasswordSaveException, CryptoException, InvalidKeyException, NoSuchAlgorithmException {

        // A missing or malformed key raises CryptoException before any bytes are touched.
        byte[] rawKey = getEncryptionKey(context);
        if (rawKey.length != 32) {
            throw new PasswordSaveException(6);
        }

        // Generate 12-byte random nonce
        byte[] nonce = new byte[12];
        new SecureRandom().nextBytes(nonce);

        // ChaCha20 encrypt
        byte[] plaintextBytes = plaintext.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        byte[] encrypted = chacha20Xor(plaintextBytes, rawKey, nonce);
        if (encrypted == null) {
            throw new PasswordSaveException(6);
        }

        // HMAC-SHA256 over the ciphertext
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(rawKey, "HmacSHA256"));
        byte[] hmac = mac.doFinal(encrypted);

        // Assemble blob: nonce(12) + encrypted + hmac(32)
        byte[] blob = new byte[12 + encrypted.length + 32];
        System.arraycopy(nonce, 0, blob, 0, 12);
        System.arraycopy(encrypted, 0, blob, 12, encrypted.length);
        System.arraycopy(hmac, 0, blob, 12 + encrypted.length, 32);

        // Wipe sensitive intermediates
        ArraysKt.fill(plaintextBytes, (byte) 0, 0, plaintextBytes.length);

        return Base64.encodeToString(blob, Base64.NO_WRAP);

    }

    public static String findNodeWebDomain(AssistStructure.ViewNode node) {
        String webDomain = node.getWebDomain();
        if (webDomain != null) {
            String normalized = normalizeDomain(webDomain);
            if (normalized != null && !normalized.isEmpty()) {
                return normalized;
            }
        }
        for (int i = 0, count = node.getChildCount(); i < count; i++) {
            AssistStructure.ViewNode child = node.getChildAt(i);
            String domain = findNodeWebDomain(child);
            if (domain != null) return domain;
        }
        return null;
    }

    public static String findStructureWebDomain(AssistStructure structure) {
        // Windows are tried in index order and the first domain found wins, so a domain in window
        // 0 hides any in later windows.
        for (int i = 0, count = structure.getWindowNodeCount(); i < count; i++) {
            AssistStructure.ViewNode rootNode = structure.getWindowNodeAt(i).getRootViewNode();
            String domain = findNodeWebDomain(rootNode);
            if (domain != null) return domain;
        }
        return null;
    }

    // ═══════════════════════════════════════════════════════════════════════════
    //  Utility
    // ═══════════════════════════════════════════════════════════════════════════

    public static String findExistingCredential(CredentialRepository repo, ParsedSavePayload payload) {
        // Returns the ID of one stored row with the same username and the same site or app, or
        // null, so handleSaveRequest can update it instead of inserting a duplicate.
        SQLiteDatabase db = (SQLiteDatabase) repo.delegate;
        String username = payload.username;
        // An empty username never matches, so saving without a username always creates a new row.
        if (username.length() == 0) {
            return null;
        }
        // A web domain takes precedence: when it is present, the package query is never run even
        // if the domain query finds nothing.
        if (payload.webDomain != null) {
            String domain = StringsKt.trim(payload.webDomain).toString().toLowerCase(Locale.ROOT);
            if (domain.endsWith(".")) {
                domain = StringsKt.dropLast(domain, 1);
            }
            if (domain.startsWith("www.")) {
                domain = domain.substring(4);
            }
            AutofillCredentialRow match = null;
            if (db != null) {
                // LIMIT 1 means that with several rows for the same domain and username only the
                // first returned is updated. Values are bound as arguments, not concatenated into
                // the SQL.
                try (Cursor cursor = db.rawQuery("\n            SELECT id, title, username, passwordCiphertext, domain, androidPackage\n            FROM PasswordCredential\n            WHERE domain = ?\n              AND username = ?\n            LIMIT 1;\n        ",
                        new String[]{StringsKt.trim(domain).toString().toLowerCase(Locale.ROOT), username})) {
                    if (cursor.moveToFirst()) {
                        match = CredentialRepository.readCredential(cursor);
                    }
                } catch (Exception e) {
                    match = null;
                    Log.e("CredentialRepository", "findByDomainAndUsername failed", e);
                }
            }
            return match != null ? match.id : null;
        }
        if (payload.packageName != null) {
            AutofillCredentialRow match = null;
            if (db != null) {
                try (Cursor cursor = db.rawQuery("\n            SELECT id, title, username, passwordCiphertext, domain, androidPackage\n            FROM PasswordCredential\n            WHERE androidPackage = ?\n              AND username = ?\n            LIMIT 1;\n        ",
                        new String[]{StringsKt.trim(payload.packageName).toString(), username})) {
                    if (cursor.moveToFirst()) {
                        match = CredentialRepository.readCredential(cursor);
                    }
                } catch (Exception e) {
                    match = null;
                    Log.e("CredentialRepository", "findByPackageAndUsername failed", e);
                }
            }
            if (match != null) return match.id;
        }
        return null;
    }

    /**
     * Finds stored credentials for the web domain (same host or a subdomain of the stored one,
     * never for IPv4 addresses) or, without a web domain, for the Android package.
     */
    public static List findMatchingCredentials(ParsedFillContext parsed, CredentialRepository repo) {
        // A web domain decides the lookup whenever one is present; the package path runs only when
        // there is no web domain at all.
        String webDomain = parsed.webDomain;
        if (webDomain != null) {
            String domain = StringsKt.trim(webDomain).toString().toLowerCase(Locale.ROOT);
            if (domain.endsWith(".")) {
                domain = StringsKt.dropLast(domain, 1);
            }
            if (domain.startsWith("www.")) {
                domain = domain.substring(4);
            }
            // A web domain that normalises to empty returns the empty list without trying the
            // package.
            if (domain.length() != 0) {
                ArrayList<AutofillCredentialRow> matches = new ArrayList<>();
                // Every row is loaded and filtered in memory, so the cost grows with the whole
                // table.
                for (Object item : repo.getAll()) {
                    AutofillCredentialRow row = (AutofillCredentialRow) item;
                    String rowDomain = row.domain != null ? StringsKt.trim(row.domain).toString() : null;
                    if (rowDomain == null) {
                        rowDomain = "";
                    }
                    boolean matchesDomain = false;
                    // Rows with no stored domain never match a web request.
                    if (rowDomain.length() > 0) {
                        String host = StringsKt.trim(domain).toString().toLowerCase(Locale.ROOT);
                        if (host.endsWith(".")) {
                            host = StringsKt.dropLast(host, 1);
                        }
                        if (host.startsWith("www.")) {
                            host = host.substring(4);
                        }
                        String stored = StringsKt.trim(rowDomain).toString().toLowerCase(Locale.ROOT);
                        // A host containing ':' (a port or an IPv6 literal) never matches
                        // anything.
                        if (host.length() != 0 && stored.length() != 0 && !host.contains(":")) {
                            boolean isIpv4 = false;
                            List<String> parts = StringsKt.split(host, new char[]{'.'}, false, 0);
                            if (parts.size() == 4) {
                                isIpv4 = true;
                                partsLoop:
                                for (String part : parts) {
                                    if (part.length() == 0) {
                                        isIpv4 = false;
                                        break;
                                    }
                                    for (int k = 0; k < part.length(); k++) {
                                        if (!Character.isDigit(part.charAt(k))) {
                                            isIpv4 = false;
                                            break partsLoop;
                                        }
                                    }
                                    Integer octet = StringsKt.toIntOrNull(part);
                                    if (octet == null || octet < 0 || octet >= 256) {
                                        isIpv4 = false;
                                        break;
                                    }
                                }
                            }
                            // The host matches when it equals the stored domain or ends with "."
                            // plus it: host "login.example.com" matches stored "example.com", but
                            // "badexample.com" does not, and a stored subdomain never matches its
                            // parent.
                            matchesDomain = !isIpv4 && (host.equals(stored) || host.endsWith(".".concat(stored)));
                        }
                    }
                    if (matchesDomain) {
                        matches.add(row);
                    }
                }
                return matches;
            }
        } else {
            String androidPackage = parsed.packageName;
            if (androidPackage != null) {
                String packageName = StringsKt.trim(androidPackage).toString();
                if (packageName.length() != 0) {
                    ArrayList<AutofillCredentialRow> matches = new ArrayList<>();
                    for (Object item : repo.getAll()) {
                        AutofillCredentialRow row = (AutofillCredentialRow) item;
                        // Package matching needs exact equality with the trimmed package name;
                        // rows with a null package are skipped.
                        if (row.androidPackage != null && row.androidPackage.equals(packageName)) {
                            matches.add(row);
                        }
                    }
                    return matches;
                }
            }
        }
        return CollectionsKt.emptyList();
    }

    /**
     * Searches the windows in order and returns the first node whose autofill ID equals the
     * target, or null when no window holds it.
     */
    public static AssistStructure.ViewNode findNodeInStructure(AssistStructure structure, AutofillId targetId) {
        for (int i = 0, count = structure.getWindowNodeCount(); i < count; i++) {
            AssistStructure.ViewNode rootNode = structure.getWindowNodeAt(i).getRootViewNode();
            AssistStructure.ViewNode found = findNodeById(rootNode, targetId);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Visits the node and then each child recursively, so the consumer sees parents before
     * children; recursion depth equals the tree depth.
     */
    public static void walkNodes(AssistStructure.ViewNode node, BridgeLambda consumer) {
        consumer.invoke(node);
        for (int i = 0, count = node.getChildCount(); i < count; i++) {
            walkNodes(node.getChildAt(i), consumer);
        }
    }

    public static AssistStructure.ViewNode findNodeById(AssistStructure.ViewNode node, AutofillId targetId) {
        // Intrinsics.areEqual compares with equals and tolerates nulls, so a null target matches
        // the first node without an autofill ID.
        if (Intrinsics.areEqual(node.getAutofillId(), targetId)) {
            return node;
        }
        for (int i = 0, count = node.getChildCount(); i < count; i++) {
            AssistStructure.ViewNode found = findNodeById(node.getChildAt(i), targetId);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Same preorder walk as walkNodes but takes a Function1 consumer instead of a BridgeLambda.
     */
    public static void walkNodesAll(AssistStructure.ViewNode node, Function1 consumer) {
        consumer.invoke(node);
        for (int i = 0, count = node.getChildCount(); i < count; i++) {
            walkNodesAll(node.getChildAt(i), consumer);
        }
    }

    public static void logNodeInfo(AssistStructure.ViewNode node) {
        // Reads the node's properties; the results are not used.
        ViewStructure.HtmlInfo htmlInfo = node.getHtmlInfo();
        if (htmlInfo != null) {
            htmlInfo.getTag();
        }

        String htmlInputType = getTypeAttribute(node);
        String htmlNameAttr = getNameAttribute(node);
        String htmlAutocomplete = getAutocompleteHint(node);
        node.getClassName();
        node.getIdEntry();
        node.getId();
        node.getAutofillType();
        node.getInputType();
        node.getHint();
    }

    public static List<AutofillId> collectPasswordIds(AssistStructure structure) {
        // A LinkedHashSet keeps the order in which IDs are first added and drops repeats across
        // windows; it is shared by the callback for every window and then copied to a list.
        LinkedHashSet<AutofillId> ids = new LinkedHashSet<>();
        for (int i = 0, count = structure.getWindowNodeCount(); i < count; i++) {
            AssistStructure.ViewNode rootNode = structure.getWindowNodeAt(i).getRootViewNode();
            walkNodesAll(rootNode, new SwitchCallback(ids, 17));
        }
        return CollectionsKt.toList(ids);
    }

    // ═══════════════════════════════════════════════════════════════════════════
    //  Utils
    // ═══════════════════════════════════════════════════════════════════════════

    public static AutofillId pickAutofillId(ArrayList<AutofillId> candidates, AutofillId preferred) {
        // Prefers the given ID when it is in the list, otherwise the first candidate; with [a, b]
        // and preferred b it returns b, with preferred c it returns a, and an empty list gives
        // null.
        if (candidates.isEmpty()) return null;
        if (preferred != null && candidates.contains(preferred)) return preferred;
        return (AutofillId) CollectionsKt.first(candidates);
    }

        public static FillResponse buildFillResponse(Context context, FillRequest request) {

            // Only the first fill context decides whether there is anything to do, and its
            // structure is used later to confirm the username field; a request with no contexts
            // gets a null response.
            List<FillContext> fillContexts = request.getFillContexts();
            FillContext fillContext = (FillContext) CollectionsKt.firstOrNull(fillContexts);
            if (fillContext == null) {
                return null;
            }

            // getFocusedId exists only from Android 10, so older devices carry no focused ID and
            // the focus-based steps below are skipped.
            AutofillId focusedId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    ? fillContext.getFocusedId() : null;

            // Parse the fill contexts into package, web domain and field IDs
            List<FillContext> allContexts = request.getFillContexts();
            ParsedFillContext parsed;
            if (allContexts.isEmpty()) {
                parsed = new ParsedFillContext(null, null, null, null, null);
            } else {
                ArrayList<AssistStructure> structures =
                        new ArrayList<>(CollectionsKt.collectionSizeOrDefault(allContexts, 10));
                for (FillContext context1 : allContexts) {
                    structures.add(context1.getStructure());
                }
                AutofillId effectiveFocusedId;
                if (focusedId == null) {
                    // When the first context has no focused ID, the last context's focused ID is
                    // used instead.
                    FillContext lastContext = (FillContext) CollectionsKt.last(allContexts);
                    effectiveFocusedId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                            ? lastContext.getFocusedId() : null;
                } else {
                    effectiveFocusedId = focusedId;
                }
                if (structures.isEmpty()) {
                    parsed = new ParsedFillContext(null, null, null, null, null);
                } else {
                    // Every AutofillIdSetter below gets this same holder, and each later step
                    // reads usernameHolder.element afresh, so every step sees the username ID as
                    // the earlier steps left it.
                    Ref.ObjectRef usernameHolder = new Ref.ObjectRef();
                    for (AssistStructure current : structures) {
                        AutofillIdSetter assigner = new AutofillIdSetter(usernameHolder, 0);
                        for (int i = 0, count = current.getWindowNodeCount(); i < count; i++) {
                            AssistStructure.ViewNode rootNode = current.getWindowNodeAt(i).getRootViewNode();
                            walkNodesAll(rootNode, new SwitchCallback(assigner, 18));
                        }
                    }
                    // Package name, web domain and field IDs come from the last structure, while
                    // the first pass above walked every structure.
                    AssistStructure structure = (AssistStructure) CollectionsKt.last(structures);
                    ComponentName activityComponent = structure.getActivityComponent();
                    String packageName = activityComponent != null ? activityComponent.getPackageName() : null;
                    String webDomain = findStructureWebDomain(structure);
                    if (webDomain == null) {
                        // Otherwise take the first result of the lazy sequence over all structures
                        Sequence structureSequence = CollectionsKt.asSequence(structures);
                        SortKeyMapper domainMapper = new SortKeyMapper(10);
                        Sequence domainSequence = SequencesKt.map(structureSequence, domainMapper);
                        SortKeyMapper domainFilter = new SortKeyMapper(9);
                        Sequence filteredDomains = SequencesKt.filterNot(domainSequence, domainFilter);
                        Iterator domains = filteredDomains.iterator();
                        webDomain = (String) (!domains.hasNext() ? null : domains.next());
                    }

                    // Two lists are kept: passwordIds holds every password field found,
                    // loginPasswordIds only those not marked "new-password"; the first feeds the
                    // save ID and the second the fill ID.
                    ArrayList<AutofillId> loginPasswordIds = new ArrayList<>();
                    ArrayList<AutofillId> passwordIds = new ArrayList<>();
                    for (int i = 0, count = structure.getWindowNodeCount(); i < count; i++) {
                        AssistStructure.ViewNode rootNode = structure.getWindowNodeAt(i).getRootViewNode();
                        walkNodesAll(rootNode, new MultiTaskRunner(passwordIds, usernameHolder, loginPasswordIds, 3));
                    }

                    // Classify the focused field
                    AutofillId currentUsernameId = (AutofillId) usernameHolder.element;
                    AutofillIdSetter focusedAssigner = new AutofillIdSetter(usernameHolder, 1);
                    focusedBlock:
                    {
                        if (effectiveFocusedId != null) {
                            AssistStructure.ViewNode node = findNodeInStructure(structure, effectiveFocusedId);
                            if (node != null) {
                                // The focused field can become the username only while no username
                                // has been found yet; a focused node classified PASSWORD skips
                                // this and goes on to the password check below.
                                if (currentUsernameId == null) {
                                    CredentialField field = detectFieldType(node, true);
                                    if (field == null) {
                                        if (isUsernameField(node) && !isPasswordField(node)) {
                                            focusedAssigner.assign(effectiveFocusedId);
                                            break focusedBlock;
                                        }
                                    } else {
                                        switch (field) {
                                            case PASSWORD:
                                                break;
                                            case USERNAME:
                                                focusedAssigner.assign(effectiveFocusedId);
                                                break focusedBlock;
                                            default:
                                                throw new NoWhenBranchMatchedException();
                                        }
                                    }
                                }
                                // The focused field is added as a password only when no password
                                // field was found yet and it is not already the username. A
                                // focused plain text field with no username or password signal is
                                // taken as the password, while a non-text field or one that looks
                                // like a username is left alone.
                                if (passwordIds.isEmpty() && !Intrinsics.areEqual(currentUsernameId, effectiveFocusedId)) {
                                    CredentialField field = detectFieldType(node, true);
                                    if (field == null) {
                                        if (!isPasswordField(node) && (!isLikelyTextField(node) || isUsernameField(node))) {
                                            break focusedBlock;
                                        }
                                    } else {
                                        switch (field) {
                                            case PASSWORD:
                                                break;
                                            case USERNAME:
                                                break focusedBlock;
                                            default:
                                                throw new NoWhenBranchMatchedException();
                                        }
                                    }
                                    passwordIds.add(effectiveFocusedId);
                                    // A "new-password" field is kept for saving but not offered
                                    // for filling with existing credentials.
                                    if (!isNewPasswordField(node)) {
                                        loginPasswordIds.add(effectiveFocusedId);
                                    }
                                }
                            }
                        }
                    }

                    // A web form with a single field
                    AutofillId usernameAfterFocus = (AutofillId) usernameHolder.element;
                    AutofillIdSetter singleFieldAssigner = new AutofillIdSetter(usernameHolder, 2);
                    // This step runs only for web pages and only when collectPasswordIds returns
                    // exactly one ID that is not already the username.
                    if (webDomain != null && webDomain.length() != 0) {
                        List<AutofillId> fieldIds = collectPasswordIds(structure);
                        if (fieldIds.size() == 1) {
                            AutofillId onlyId = (AutofillId) CollectionsKt.first(fieldIds);
                            if (!Intrinsics.areEqual(usernameAfterFocus, onlyId)) {
                                AssistStructure.ViewNode node = findNodeInStructure(structure, onlyId);
                                if (node != null) {
                                    CredentialField field = detectFieldType(node, true);
                                    if (field == null) {
                                        // With no detector verdict, the lone field becomes a
                                        // password only when no password field exists yet;
                                        // otherwise it becomes the username if it looks like one
                                        // or is the focused field.
                                        if (passwordIds.isEmpty()) {
                                            if (isPasswordField(node)) {
                                                passwordIds.add(onlyId);
                                                if (!isNewPasswordField(node)) {
                                                    loginPasswordIds.add(onlyId);
                                                }
                                            } else if (isUsernameField(node)
                                                    || Intrinsics.areEqual(effectiveFocusedId, onlyId)) {
                                                singleFieldAssigner.assign(onlyId);
                                            }
                                        }
                                    } else {
                                        switch (field) {
                                            case PASSWORD:
                                                if (passwordIds.isEmpty()) {
                                                    passwordIds.add(onlyId);
                                                    if (!isNewPasswordField(node)) {
                                                        loginPasswordIds.add(onlyId);
                                                    }
                                                }
                                                break;
                                            case USERNAME:
                                                singleFieldAssigner.assign(onlyId);
                                                break;
                                            default:
                                                throw new NoWhenBranchMatchedException();
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Two fields: the one that is not the password is the username
                    AutofillId usernameAfterSingle = (AutofillId) usernameHolder.element;
                    AutofillIdSetter pairAssigner = new AutofillIdSetter(usernameHolder, 3);
                    // Runs only when no username is known yet and collectPasswordIds returns
                    // exactly two IDs; the password ID comes from passwordIds or, if that is
                    // empty, from loginPasswordIds.
                    if (usernameAfterSingle == null) {
                        List<AutofillId> fieldIds = collectPasswordIds(structure);
                        if (fieldIds.size() == 2) {
                            AutofillId passwordId = pickAutofillId(passwordIds, null);
                            if (passwordId != null || (passwordId = pickAutofillId(loginPasswordIds, null)) != null) {
                                AutofillId otherId = null;
                                for (AutofillId candidate : fieldIds) {
                                    if (!Intrinsics.areEqual(candidate, passwordId)) {
                                        otherId = candidate;
                                        break;
                                    }
                                }
                                if (otherId != null) {
                                    AssistStructure.ViewNode node = findNodeInStructure(structure, otherId);
                                    // The other field becomes the username only when neither
                                    // detectFieldType nor isPasswordField calls it a password, so
                                    // a pair of two password fields yields no username.
                                    if (node != null && detectFieldType(node, true) != CredentialField.PASSWORD
                                            && !isPasswordField(node)) {
                                        pairAssigner.assign(otherId);
                                    }
                                }
                            }
                        }
                    }
                    // The focused ID is preferred for both picks, so when the user focuses the
                    // second of two password fields, that one is filled and saved.
                    AutofillId loginPasswordId = pickAutofillId(loginPasswordIds, effectiveFocusedId);
                    AutofillId savePasswordId = pickAutofillId(passwordIds, effectiveFocusedId);
                    parsed = new ParsedFillContext(packageName, webDomain, (AutofillId) usernameHolder.element,
                            loginPasswordId, savePasswordId);
                }
            }

            AssistStructure structure = fillContext.getStructure();

            // Pre-resolve usernameFieldId: if not in a login structure, ignore it
            AutofillId usernameFieldId = parsed.usernameFieldId;
            // A username ID that is absent from the first context's structure is dropped for
            // filling, but parsed.usernameFieldId still keeps it and is used below for the
            // save-only case.
            if (usernameFieldId == null || findNodeInStructure(structure, usernameFieldId) == null) {
                usernameFieldId = null;
            }
            request.getFillContexts().size();
            AutofillId saveFieldId = parsed.savePasswordFieldId;

            // Nothing is offered unless a password or username field was found; otherwise the
            // method only inspects the structure and returns null.
            if (saveFieldId != null || parsed.usernameFieldId != null) {
                FillResponse response;
                // The repository is opened read-only here (flag false) and always closed in the
                // finally block, even when building the response throws.
                CredentialRepository repo = new CredentialRepository(context.getApplicationContext(), false);
                try {
                    List<AutofillCredentialRow> matches = findMatchingCredentials(parsed, repo);
                    // The fill target is the login password when present, else the save password;
                    // for a form with only a "new-password" field the save field is filled too.
                    AutofillId effectiveSaveId = parsed.loginPasswordFieldId;
                    if (effectiveSaveId == null) {
                        effectiveSaveId = saveFieldId;
                    }

                    // Four cases in order: matches and a password field give authenticated
                    // datasets; matches with only a username field give username-only datasets; no
                    // matches but a password field give a save-only response; otherwise null.
                    if (!matches.isEmpty() && effectiveSaveId != null) {
                        matches.size();
                        response = buildDatasetResponse(
                                context,
                                matches,
                                usernameFieldId,
                                effectiveSaveId,
                                saveFieldId == null ? effectiveSaveId : saveFieldId);
                    } else if (!matches.isEmpty() && usernameFieldId != null) {
                        matches.size();
                        response = buildCredentialResponse(
                                context,
                                matches,
                                usernameFieldId,
                                saveFieldId);
                    } else if (saveFieldId != null) {
                        matches.size();
                        // When the username field was dropped above, the parsed ID is still
                        // offered as the optional save field.
                        AutofillId saveUsernameId = usernameFieldId == null ? parsed.usernameFieldId : usernameFieldId;
                        response = NotificationHelpers.newFillResponseBuilder()
                                .setSaveInfo(buildSaveInfo(saveUsernameId, saveFieldId))
                                .build();
                    } else {
                        matches.size();
                        response = null;
                    }
                } finally {
                    repo.closeDatabase();

                }

                return response;
            }

            AssistStructure structureForLog = fillContext.getStructure();
            collectPasswordIds(structureForLog).size();
            if (focusedId != null) {
                AssistStructure.ViewNode focusedNode = findNodeInStructure(structureForLog, focusedId);
                if (focusedNode != null) {
                    logNodeInfo(focusedNode);
                }
            }
            // The IntRef counter is passed to the callback for each window; its value is not read
            // afterwards and the method returns null.
            Ref.IntRef firstEditable = new Ref.IntRef();
            for (int i = 0, count = structureForLog.getWindowNodeCount(); i < count; i++) {
                AssistStructure.ViewNode rootNode = structureForLog.getWindowNodeAt(i).getRootViewNode();
                walkNodesAll(rootNode, new SwitchCallback(firstEditable, 16));
            }
            return null;

        }

        public static boolean handleSaveRequest(Context context, SaveRequest request) {

            ParsedSavePayload payload = null;
            // With no fill contexts there is nothing to save and the method returns false.
            if (!request.getFillContexts().isEmpty()) {
                Ref.ObjectRef username = new Ref.ObjectRef();
                Ref.ObjectRef password = new Ref.ObjectRef();
                String packageName = null;
                String webDomain = null;

                for (FillContext fillContext : request.getFillContexts()) {
                    AssistStructure structure = fillContext.getStructure();
                    // Package name and web domain are taken from the first context that provides
                    // each, while username and password come from walking every window of every
                    // context.
                    if (packageName == null) {
                        ComponentName activityComponent = structure.getActivityComponent();
                        packageName = activityComponent != null ? activityComponent.getPackageName() : null;
                    }
                    if (webDomain == null) {
                        String findStructureWebDomain = findStructureWebDomain(structure);
                        webDomain = findStructureWebDomain;
                    }
                    for (int j = 0, count = structure.getWindowNodeCount(); j < count; j++) {
                        AssistStructure.ViewNode windowRoot = structure.getWindowNodeAt(j).getRootViewNode();
                        walkNodes(windowRoot, new BridgeLambda(16, password, username));
                    }
                }

                String capturedPassword = (String) password.element;
                // A payload is built only when a non-empty password was captured; a missing or
                // empty username becomes the empty string.
                if (capturedPassword != null && (capturedPassword.length() > 0 ? capturedPassword : null) != null) {
                    String capturedUser = (String) username.element;
                    String result = capturedUser != null ? (capturedUser.length() > 0 ? capturedUser : null) : null;
                    payload = new ParsedSavePayload(result != null ? result : "", capturedPassword, webDomain, packageName);
                }
            }

            if (payload == null) {
                return false;
            }

            ParsedSavePayload savePayload = payload;
            String packageName = savePayload.packageName;
            String username = savePayload.username;
            String password = savePayload.password;
            String webDomain = savePayload.webDomain;

            if (password.length() == 0) {
                return false;
            }

            boolean success = false;
            // The repository is opened with the flag true here, unlike the false used for filling,
            // since this path writes rows.
            CredentialRepository repo = new CredentialRepository(context.getApplicationContext(), true);
            try {
                long currentTime = System.currentTimeMillis();
                // Encryption runs before the lookup, so a missing key fails the whole save and
                // nothing is written.
                String encryptedPassword = encryptCredential(context, password);
                String existingId = findExistingCredential(repo, savePayload);
                if (existingId != null) {
                    repo.updatePasswordCiphertext(currentTime, encryptedPassword, existingId);
                } else {
                    String domain = normalizeDomain(webDomain);
                    String id = UUID.randomUUID().toString();
                    // The title falls back from the normalised domain to the package name and
                    // finally to "Saved login".
                    String title = normalizeDomain(webDomain);
                    if (title == null) {
                        title = packageName != null ? packageName : "Saved login";
                    }

                    String normalizedDomainForUrl = normalizeDomain(webDomain);
                    String createUrl = normalizedDomainForUrl != null ? ("https://" + normalizedDomainForUrl) : null;
                    String createPackage = (domain == null) ? packageName : null;

                    android.database.sqlite.SQLiteDatabase db = (android.database.sqlite.SQLiteDatabase) repo.delegate;
                    if (db == null) {
                        throw new IllegalStateException("Database unavailable");
                    }
                    // New rows have no notes, no last-used time, are not favourites and are not
                    // excluded from autofill; created and updated times are the same instant.
                    db.execSQL(
                            "\n            INSERT INTO PasswordCredential (\n" +
                                    "                id, title, username, passwordCiphertext, notesCiphertext,\n" +
                                    "                url, domain, androidPackage, createdAtMs, updatedAtMs,\n" +
                                    "                lastUsedAtMs, isFavorite, excludeFromAutofill\n" +
                                    "            ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)\n        ",
                            new Object[]{
                                    id,
                                    title,
                                    username,
                                    encryptedPassword,
                                    null,
                                    createUrl,
                                    domain,
                                    createPackage,
                                    currentTime,
                                    currentTime,
                                    null,
                                    0,
                                    0
                            }
                    );
                }
                Context appContext = context.getApplicationContext();
                // The broadcast is limited to this app's own package, so only its own receivers
                // learn that passwords changed.
                Intent passIntent = new Intent("com.landevan.pro.autofill.PASSWORDS_CHANGED")
                        .setPackage(appContext.getPackageName());
                appContext.sendBroadcast(passIntent);
                success = true;
            } catch (Exception e) {
                Log.e("SaveRequestHandler", "handleSaveRequest failed", e);
            } finally {
                repo.closeDatabase();

            }
            return success;

        }

    public static String decryptCredential(AutofillAuthActivity activity, String encryptedValue)
            throws CryptoException {
        try {
            // The activity serves as the context for loading the same key encryptCredential used.
            byte[] rawKey = getEncryptionKey(activity);
            if (rawKey.length != 32) {
                throw new CryptoException(CryptoErrorCode.KEY_UNAVAILABLE);
            }

            // Decode base64
            byte[] data;
            try {
                data = Base64.decode(encryptedValue, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                throw new CryptoException(CryptoErrorCode.MALFORMED_CIPHERTEXT);
            }

            // 44 bytes is the smallest blob, a 12-byte nonce plus a 32-byte tag around an empty
            // ciphertext; a 49-byte blob leaves 5 bytes of ciphertext.
            if (data.length < 44) {
                throw new CryptoException(CryptoErrorCode.MALFORMED_CIPHERTEXT);
            }

            // Split: nonce(12) + encrypted + hmac(32)
            byte[] nonce = ArraysKt.copyOfRange(data, 0, 12);
            byte[] hmac = ArraysKt.copyOfRange(data, data.length - 32, data.length);
            byte[] encrypted = ArraysKt.copyOfRange(data, 12, data.length - 32);

            // Verify HMAC (with constant-time comparison to prevent timing side-channel attacks)
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(rawKey, "HmacSHA256"));
            byte[] computedHmac = mac.doFinal(encrypted);
            if (computedHmac.length != hmac.length) {
                throw new CryptoException(CryptoErrorCode.AUTHENTICATION_FAILED);
            }
            // The loop ORs together the XOR of every byte pair and only checks the result at the
            // end, so it takes the same time wherever the first mismatch is.
            int diff = 0;
            for (int i = 0; i < computedHmac.length; i++) {
                diff |= computedHmac[i] ^ hmac[i];
            }
            if (diff != 0) {
                throw new CryptoException(CryptoErrorCode.AUTHENTICATION_FAILED);
            }

            // Decrypt with ChaCha20
            byte[] plaintext = chacha20Xor(encrypted, rawKey, nonce);
            if (plaintext == null) {
                throw new CryptoException(CryptoErrorCode.MALFORMED_CIPHERTEXT);
            }

            try {
                // The plaintext bytes are zeroed on both the success and the failure path once the
                // String is built.
                String result = new String(plaintext, java.nio.charset.StandardCharsets.UTF_8);
                ArraysKt.fill(plaintext, (byte) 0, 0, plaintext.length);
                return result;
            } catch (Exception e) {
                ArraysKt.fill(plaintext, (byte) 0, 0, plaintext.length);
                throw new CryptoException(CryptoErrorCode.INVALID_UTF8);
            }
        } catch (Throwable thrown) {
            // Every throwable, including the CryptoExceptions thrown above and checked exceptions
            // from Mac, is rethrown unchanged; rethrowUnchecked never returns, and the throw
            // keyword only satisfies Java's rule that the method must end in a return or throw.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to the type variable is unchecked and erased at run time, and T is inferred as
        // RuntimeException at the call site, so a checked exception passes through without being
        // declared or wrapped.
        throw (T) thrown;
    }
}
