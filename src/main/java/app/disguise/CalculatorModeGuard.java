/*
 * Stores a six-digit PIN as a PBKDF2 verifier inside a JSON record, AES-GCM encrypted under an
 * Android Keystore key and kept in private preferences. It checks entered PINs against that
 * record, with a one-second throttle between attempts. configure builds the record, verify
 * decrypts it, counts each attempt as a failure before deriving and clears the count on a match,
 * and saveRecord re-encrypts and writes the record each time. Setup is marked twice, by a
 * no-backup file and a preference flag, and isConfigured treats either one as set.
 */
package app.disguise;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.AtomicFile;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;

import org.json.JSONObject;

public final class CalculatorModeGuard {
  /**
   * Bound as GCM associated data to every encryption and decryption here, so a record sealed with
   * other associated data fails to open.
   */
  public static final byte[] authData;
  public final Context context;
  public final SharedPreferences prefs;
  /**
   * Lives in the no-backup directory; its presence alone makes isConfigured true, even when the
   * preference flag is false.
   */
  public final File configFile;
  public final SecureRandom random;

  public CalculatorModeGuard(Context context) {
    super();
    this.context = context;
    prefs = context.getSharedPreferences("calculator_mode_v1", Context.MODE_PRIVATE);
    configFile = new File(context.getNoBackupFilesDir(), "calculator_mode_configured");
    random = new SecureRandom();
  }

  static {
    byte[] bytes = "arx.calculator.mode.v1".getBytes(kotlin.text.Charsets.UTF_8);
    authData = bytes;
  }

  public static byte[] deriveKey(String pin, byte[] salt)
      throws NoSuchAlgorithmException, InvalidKeySpecException {
    char[] chars = pin.toCharArray();
    // 600,000 PBKDF2-HMAC-SHA256 iterations and a 256-bit output; this 32-byte result is the
    // verifier length that verify demands.
    PBEKeySpec spec = new PBEKeySpec(chars, salt, 600_000, 256);
    byte[] encoded;
    try {
      SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
      SecretKey key = factory.generateSecret(spec);
      encoded = key.getEncoded();
    } finally {
        // Clears the spec's copy of the password whether derivation succeeds or throws.
        spec.clearPassword();
    }
    return encoded;
  }

  /**
   * Throws IllegalArgumentException unless the input is exactly six digits. Checked exceptions
   * from derivation or storage leave through rethrow unchanged.
   */
  public final void configure(String input, kotlin.jvm.functions.Function0 expected) {
    try {
      Pattern pattern = Pattern.compile("[0-9]{6}");
      if (!pattern.matcher(input).matches()) {
          throw new IllegalArgumentException("Failed requirement.".toString());
      }
      // A fresh 32-byte salt on each call gives the same PIN a different verifier at every setup.
      byte[] salt = new byte[32];
      random.nextBytes(salt);
      JSONObject record = new JSONObject().put("version", 1);
      // Flag 2 is Base64.NO_WRAP, so the text has no line breaks; every decode in this class uses
      // the same flag.
      String saltEncoded = Base64.encodeToString(salt, 2);
      JSONObject verifierRecord = record.put("salt", saltEncoded);
      String verifierEncoded = Base64.encodeToString(deriveKey(input, salt), 2);
      // The record starts with failures 0 and nextAt 0 and has no boot field until verify adds
      // one.
      JSONObject full = verifierRecord.put("verifier", verifierEncoded)
              .put("failures", 0).put("nextAt", 0L);
      // Asked only after the 600,000-iteration derivation; if it answers false, nothing is written
      // and IllegalStateException is thrown.
      if (!((Boolean) expected.invoke()).booleanValue()) {
          throw new IllegalStateException("Check failed.".toString());
      }
      // True lets saveRecord create the Keystore key; in this class only configure passes true.
      saveRecord(full, true);
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  /**
   * Stores a new PIN; the plugin's name for configure. stillCurrent is asked right before the
   * write, so a request that went stale during the slow derivation saves nothing.
   */
  public final void save(String input, kotlin.jvm.functions.Function0<Boolean> stillCurrent) {
    configure(input, stillCurrent);
  }

  /** Removes the PIN and both setup markers; the plugin's name for reset. */
  public final void clear() {
    reset();
  }

  /** Whether the disguise is set up, as the host activity asks it. */
  public final boolean isEnabled() {
    return isConfigured();
  }

  /**
   * Whether the stored mode conceals the app, as the night-mode sync asks it; the guard knows
   * only the stored setup (DisguiseManager.isConcealed adds a PIN change in progress).
   */
  public final boolean isConcealed() {
    return isConfigured();
  }

  public final void reset() {
    // commit is synchronous and its result is checked. The Keystore key is left in place, so a
    // later configure reuses it.
    boolean saved = prefs.edit().remove("record").putBoolean("configured", false).commit();
    if (!saved) throw new IllegalStateException("Check failed.".toString());
    if (configFile.exists() && !configFile.delete()) {
      throw new IllegalStateException("Check failed.".toString());
    }
    // isConfigured answers true when it hits a RuntimeException, so a failing read also ends in
    // this exception.
    if (isConfigured()) throw new IllegalStateException("Check failed.".toString());
  }

  public final SecretKey getOrCreateKey(boolean allowInitialCreate)
      throws IOException,
            InvalidAlgorithmParameterException,
            KeyStoreException,
            NoSuchAlgorithmException,
            NoSuchProviderException,
            UnrecoverableKeyException,
            CertificateException {
    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
    keyStore.load(null);
    Key stored = keyStore.getKey("arx_calculator_verifier_v1", null);
    SecretKey secretKey = stored instanceof SecretKey ? (SecretKey) stored : null;
    if (secretKey != null) return secretKey;
    // Once setup is marked, a missing key is an error rather than a reason to make a new one,
    // because a new key could not open the existing record.
    if (isConfigured() && !allowInitialCreate) {
      throw new IllegalStateException("Check failed.".toString());
    }
    KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
    // Default settings require randomized encryption, so saveRecord lets the cipher generate the
    // IV rather than supplying one.
    KeyGenParameterSpec keySpec = new KeyGenParameterSpec.Builder(
        "arx_calculator_verifier_v1",
        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
      .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
      .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
      .build();
    generator.init(keySpec);
    SecretKey generated = generator.generateKey();
    return generated;
  }

  /**
   * Either marker is enough: the file is checked first, then the preference flag. Any
   * RuntimeException counts as configured, so an unreadable state never reports the disguise as
   * unset.
   */
  public final boolean isConfigured() {
    try {
      if (configFile.exists()) return true;
      return prefs.getBoolean("configured", false);
    } catch (RuntimeException exception) {
      return true;
    }
  }

  /**
   * Returns false without writing when setup is not marked, when the input is not six digits, or
   * while throttled. Otherwise it stores the attempt, derives, compares and returns the match.
   * Storage and crypto errors leave as exceptions, not as false.
   */
  public final boolean verify(long now, String input) {
    try {
      if (!isConfigured()) return false;
      Pattern pattern = Pattern.compile("[0-9]{6}");
      if (!pattern.matcher(input).matches()) return false;
      String record = prefs.getString("record", null);
      if (record == null) throw new IllegalArgumentException("Required value was null.".toString());
      byte[] raw = Base64.decode(record, 2);
      int size = raw.length;
      // The minimum of 29 is a 12-byte IV plus a 16-byte GCM tag plus at least one ciphertext
      // byte; any size outside 29 to 4096 is rejected.
      if (29 <= size && size < 4097) {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        SecretKey key = getOrCreateKey(false);
        // saveRecord puts the IV in front, so bytes 0 to 11 are the IV and the rest is ciphertext
        // followed by the tag.
        byte[] iv = kotlin.collections.ArraysKt.copyOfRange(raw, 0, 12);
        GCMParameterSpec parameters = new GCMParameterSpec(128, iv);
        // Mode 2 is Cipher.DECRYPT_MODE. A different key, altered bytes or other associated data
        // make doFinal throw instead of returning plaintext.
        cipher.init(2, key, parameters);
        cipher.updateAAD(authData);
        byte[] plain = cipher.doFinal(kotlin.collections.ArraysKt.copyOfRange(raw, 12, raw.length));
        JSONObject json = new JSONObject(new String(plain, kotlin.text.Charsets.UTF_8));
        if (json.getInt("version") != 1) {
          throw new IllegalArgumentException("Failed requirement.".toString());
        }
        // The boot count, or 0 if the setting is missing; it is stored in the record below so the
        // next call can tell whether a reboot happened since.
        int boot = Settings.Global.getInt(
            context.getContentResolver(),
            Settings.Global.BOOT_COUNT,
            0);
        int failures = json.getInt("failures");
        long nextAt = json.getLong("nextAt");
        CalculatorAttemptState previous =
            new CalculatorAttemptState(failures, nextAt);
        // A record without a boot field gives -1, which never equals the count read above. After
        // configure, though, failures is 0, so only the stored boot value changes.
        boolean bootMatches = json.optInt("boot", -1) == boot;
        // After a reboot with pending failures the next attempt waits a full second.
        long reservedAt =
            bootMatches || failures <= 0 ? nextAt : now + 1000L;
        // Caps any wait at one second from now. For example, now=5000 and a stored nextAt of 9000
        // give 6000, so a stored time far ahead cannot lock attempts out for longer.
        CalculatorAttemptState next =
            new CalculatorAttemptState(failures, Math.min(reservedAt, now + 1000L));
        json.put("boot", boot);
        // Throttled only when the next allowed time is strictly later than now and at most one
        // second away. For example, now=5000 and nextAt=5600 return false, while nextAt equal to
        // 5000, or 0, lets the attempt through.
        if (next.nextAt > now && next.nextAt - now <= 1000L) {
          // Writes only when the boot count or the capped time changed, so repeated early attempts
          // within one boot leave the record untouched.
          boolean persisted = bootMatches && next.equals(previous);
          if (!persisted) {
            JSONObject updated = json.put("nextAt", next.nextAt);
            saveRecord(updated, false);
          }
          return false;
        }
        // The attempt is stored as a failure before the check and cleared again on success.
        failures = next.failures + 1;
        nextAt = now + 1000L;
        // The stored count is capped at 30; the wait stays one second whatever the count.
        JSONObject reserved = json.put("failures", Math.min(failures, 30))
          .put("nextAt", nextAt);
        // Written before the slow derivation, so if the process dies mid-check the attempt is
        // already counted and throttled.
        saveRecord(reserved, false);
        String saltText = json.getString("salt");
        byte[] salt = Base64.decode(saltText, 2);
        String verifierText = json.getString("verifier");
        byte[] verifier = Base64.decode(verifierText, 2);
        // Both must be 32 bytes, matching the deriveKey output, before any comparison.
        if (salt.length != 32 || verifier.length != 32) {
          throw new IllegalArgumentException("Failed requirement.".toString());
        }
        byte[] expected = deriveKey(input, salt);
        // MessageDigest.isEqual takes the same time however early the arrays differ.
        boolean valid = MessageDigest.isEqual(verifier, expected);
        if (valid) {
          // A match sets failures and nextAt back to 0, so the next attempt is not throttled; a
          // mismatch keeps the state reserved above.
          JSONObject cleared = json.put("failures", 0).put("nextAt", 0L);
          saveRecord(cleared, false);
        }
        return valid;
      } else {
        throw new IllegalArgumentException("Failed requirement.".toString());
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  /**
   * Encrypts the whole JSON record under a fresh IV and stores the IV followed by the ciphertext,
   * as NO_WRAP Base64, under "record". The configured flag is set in the same commit. The marker
   * file is written first, so a failure before the commit still leaves setup marked.
   */
  public final void saveRecord(JSONObject value, boolean allowInitialCreate)
      throws IOException,
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            KeyStoreException,
            NoSuchAlgorithmException,
            NoSuchProviderException,
            UnrecoverableKeyException,
            CertificateException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {
    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
    SecretKey key = getOrCreateKey(allowInitialCreate);
    // Mode 1 is Cipher.ENCRYPT_MODE. With no parameters given, the cipher makes its own 12-byte
    // IV, read back below and relied on by verify's split.
    cipher.init(1, key);
    // Must come before doFinal and match the associated data that verify supplies.
    cipher.updateAAD(authData);
    byte[] iv = cipher.getIV();
    String text = value.toString();
    byte[] plain = text.getBytes(kotlin.text.Charsets.UTF_8);
    byte[] encrypted = cipher.doFinal(plain);
    byte[] stored = kotlin.collections.ArraysKt.plus(iv, encrypted);
    String encoded = Base64.encodeToString(stored, 2);
    if (!configFile.exists()) {
      // AtomicFile commits the single byte only on finishWrite; failWrite drops the partial write
      // before the exception propagates.
      AtomicFile file = new AtomicFile(configFile);
      FileOutputStream stream = file.startWrite();
      try {
        stream.write(1);
        file.finishWrite(stream);
      } catch (Exception exception) {
        file.failWrite(stream);
        throw exception;
      }
    }
    boolean committed = prefs.edit()
        .putString("record", encoded)
        .putBoolean("configured", true)
        .commit();
    if (!committed) throw new IllegalStateException("Check failed.".toString());
    // Throws even after a successful commit if the stored text differs, so callers never go on
    // after a write that was not confirmed.
    String readBack = prefs.getString("record", null);
    if (!kotlin.jvm.internal.Intrinsics.areEqual(readBack, encoded)) {
      throw new IllegalStateException("Check failed.".toString());
    }
  }

  // Rethrows checked exceptions without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
