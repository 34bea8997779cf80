package app.tunnel;

import kotlin.Triple;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File store for WireGuard key records, one JSON file per record name under dir (the app's
 * no-backup "vpn-keys" folder). A record is Triple(name, current pair, staged pair or null); a pair
 * is Triple(public key, key id, wrapped private key), all strings, so only wrapped private keys
 * ever reach the disk. Writes go to a temp file that is then moved over the record.
 */
public final class Client {
    public final File dir;

    public Client(File dir) {
        this.dir = dir;
    }

    /** Returns null when no record is stored under name. */
    public final synchronized Triple read(String name) throws IOException {
        File file = fileFor(name);
        if (!file.exists()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            return new Triple(json.getString("name"), readPair(json.optJSONArray("current")), readPair(json.optJSONArray("staged")));
        } catch (JSONException e) {
            throw new IOException("key record unreadable", e);
        }
    }

    /** Replaces the whole record stored under name. */
    public final synchronized void write(String name, Triple record) throws IOException {
        try {
            JSONObject json = new JSONObject();
            json.put("name", (String) record.getFirst());
            json.put("current", writePair((Triple) record.getSecond()));
            json.put("staged", writePair((Triple) record.getThird()));
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File file = fileFor(name);
            File tmp = new File(dir, file.getName() + ".tmp");
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
                out.getFD().sync();
            }
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (JSONException e) {
            throw new IOException("key record not writable", e);
        }
    }

    /** Deletes the record stored under name, if any. */
    public final synchronized void remove(String name) {
        fileFor(name).delete();
    }

    private File fileFor(String name) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(name.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder("key-");
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return new File(dir, hex.append(".json").toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Triple readPair(JSONArray array) throws JSONException {
        return array == null ? null : new Triple(array.getString(0), array.getString(1), array.getString(2));
    }

    private static Object writePair(Triple pair) {
        return pair == null ? JSONObject.NULL : new JSONArray().put(pair.getFirst()).put(pair.getSecond()).put(pair.getThird());
    }
}
