// Library parts of the merged KeystoreKeyWrapper: media3 DolbyVisionConfig (parseCodecs), Guava Joiner (join),
// security-crypto MasterKey and Guava toString modes 3/4, emoji2 EmojiProcessor MarkExclusionCallback (m_2); served libraries.
package app.camera.compat;

import O2.y_2;
import builders.MessageFormats;
import formatting.HashUtils;
import wrapping.HashCombiner;
import android.text.TextUtils;
import java.util.Iterator;
import java.util.List;
import w2.m_2;
import w2.u_2;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import android.security.keystore.KeyGenParameterSpec;
import java.util.Objects;

public class KeystoreKeyWrapper implements m_2 {

    public int mode;
    /**
     * Depending on mode, this holds a keystore alias, a separator, a codec string or a token.
     */
    public final String keyAlias;

    /**
     * Mode is fixed to 4, which toString reports with a keystore lookup. The object must be a
     * KeyGenParameterSpec, or the cast throws ClassCastException.
     */
    public KeystoreKeyWrapper(String str, Object obj) {
        this.mode = 4;
        this.keyAlias = str;
        KeyGenParameterSpec keyGenParameterSpec = (KeyGenParameterSpec) obj;
    }

    /** Reads the profile and level bytes and builds the matching codec string. */
    public static KeystoreKeyWrapper parseCodecs(y_2 data) {
        data.N(2);
        int first = data.z();
        int profile = first >> 1;
        // The level's high bit comes from the first byte's low bit, and its low five bits from the
        // top five bits of the next byte. Example: first 15 and next 48 give profile 7 and level 6
        // | 32 = 38.
        int level = data.z() >> 3 & 0x1f | (first & 1) << 5;
        String prefix;
        // Profiles 4, 5, 7 and 8 map to dvhe, 9 to dvav, and 10 to dav1. Any other profile returns
        // null.
        if (profile != 4 && profile != 5 && profile != 7 && profile != 8) {
            if (profile == 9) {
                prefix = "dvav";
            } else {
                if (profile != 10) {
                    return null;
                }
                prefix = "dav1";
            }
        } else {
            prefix = "dvhe";
        }
        // Fields are zero-padded to two digits: profile 5 with level 6 gives dvhe.05.06, and
        // profile 10 with level 38 gives dav1.10.38.
        String codecs = MessageFormats.builderOf(prefix).append(profile < 10 ? ".0" : ".").append(profile)
                .append(level < 10 ? ".0" : ".").append(level).toString();
        KeystoreKeyWrapper wrapper = new KeystoreKeyWrapper(codecs, null);
        wrapper.mode = 1;
        return wrapper;
    }

    /**
     * Null throws NullPointerException. A CharSequence is kept as is, and anything else goes
     * through String.valueOf.
     */
    public static final CharSequence joinToString$toCharSequence(Object obj) {
        Objects.requireNonNull(obj);
        if (obj instanceof CharSequence) {
            return (CharSequence) obj;
        }
        return String.valueOf(obj);
    }

    /**
     * keyAlias goes between elements only. An empty iterator appends nothing, and a single element
     * gets no separator.
     */
    public void appendJoined(StringBuilder builder, Iterator iterator) {
        try {
            if (iterator.hasNext()) {
                ((Appendable) builder).append(joinToString$toCharSequence(iterator.next()));
                while (iterator.hasNext()) {
                    ((Appendable) builder).append((CharSequence) this.keyAlias);
                    ((Appendable) builder).append(joinToString$toCharSequence(iterator.next()));
                }
            }
        } catch (IOException e) {
            // StringBuilder never throws IOException, so this path is not expected to run.
            throw new AssertionError(e);
        }
    }

    public String join(List list) {
        Iterator iterator = list.iterator();
        StringBuilder builder = new StringBuilder();
        appendJoined(builder, iterator);
        return builder.toString();
    }

    @Override
    public String toString() {
        switch (this.mode) {
            case 3:
                return HashCombiner.appendWrapped(new StringBuilder("<"), this.keyAlias, '>');
            case 4:
                StringBuilder sb = new StringBuilder("MasterKey{keyAlias=");
                String alias = this.keyAlias;
                StringBuilder prefix = sb.append(alias).append(", isKeyStoreBacked=");
                boolean backed = false;
                try {
                    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                    keyStore.load(null);
                    // Any keystore error leaves isKeyStoreBacked false rather than failing
                    // toString.
                    backed = keyStore.containsAlias(alias);
                } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException ignored) {
                }
                return HashUtils.appendBoolean(prefix, backed, "}");
            default:
                return super.toString();
        }
    }

    @Override
    public Object getResult() {
        return this;
    }

    /**
     * Returns true when the text in start..end differs from keyAlias. On a match it returns false
     * after updating rasterizer.c; for example, 11 becomes 7.
     */
    @Override
    public boolean a(CharSequence charSequence, int start, int end, u_2 rasterizer) {
        if (!TextUtils.equals(charSequence.subSequence(start, end), this.keyAlias)) {
            return true;
        }
        // Sets bit 2 and keeps the two low bits.
        rasterizer.c = rasterizer.c & 3 | 4;
        return false;
    }
}
