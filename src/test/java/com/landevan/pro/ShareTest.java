package com.landevan.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import com.landevan.pro.share.ShareActivity;
import com.landevan.pro.start.AppTest;
import com.landevan.pro.start.Screen;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The share sheet: a share from another app goes to chats picked from the Dart app's database. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppTest {
    @Before
    public void writeChats() {
        // the Dart app's chats: a group, a contact's chat, a secret chat, and a super group
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(device.application.getFilesDir(), "arx.db"), null)) {
            for (String sql : Arrays.asList("CREATE TABLE Chat (id TEXT PRIMARY KEY, isGroup INTEGER, isSecret INTEGER, lastMessageId TEXT)",
                    "CREATE TABLE ChatAttributes (chatId TEXT, name TEXT)", "CREATE TABLE ChatContact (chatId TEXT, registrationId TEXT)",
                    "CREATE TABLE ContactPublicDetails (registrationId TEXT, displayName TEXT, profileImageUrl TEXT)",
                    "CREATE TABLE Contact (registrationId TEXT, arxId TEXT)", "CREATE TABLE Message (id TEXT, createdAtInMilliseconds INTEGER)",
                    "CREATE TABLE PinnedChats (chatId TEXT)", "CREATE TABLE UnreadChats (chatId TEXT)", "CREATE TABLE NexoChat (payload TEXT, chatKind TEXT)",
                    "INSERT INTO Chat VALUES ('c1', 0, 0, 'm1'), ('c2', 1, 0, 'm2'), ('c3', 0, 1, 'm3')", "INSERT INTO ChatAttributes VALUES ('c2', 'Team')",
                    "INSERT INTO ChatContact VALUES ('c1', 'r1')", "INSERT INTO ContactPublicDetails VALUES ('r1', 'Ann', NULL)",
                    "INSERT INTO Contact VALUES ('r9', 'secret-bob')", "INSERT INTO Message VALUES ('m1', 1000), ('m2', 2000), ('m3', 3000)",
                    "INSERT INTO NexoChat VALUES ('{\"lifecycle_state\": \"active\", \"membership\": {\"is_member\": true, \"principal_kind\": \"human\", \"status\": \"member\"}}', 'nexo_group')")) {
                db.execSQL(sql);
            }
        }
    }

    /** Shares a file: the sheet starts with the staged file and its chats, and a share goes to Dart. */
    private Screen share(String name) throws Exception {
        File file = new File(device.application.getFilesDir(), name);
        Files.write(file.toPath(), "photo".getBytes(StandardCharsets.UTF_8));
        device.deliver(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
                .setClassName(device.application, ShareActivity.class.getName()));
        return new Screen(device.shown);
    }

    /**
     * In one test because Compose binds to the first test's main thread: a cancelled sheet sends nothing and
     * drops what it staged; the chats shown leave out the secret one, and picking one, commenting and sending hands the
     * staged file to Dart; the super-groups entry shares with no recipients.
     */
    @Test
    public void sharesTheStagedFileToPickedChatsOrToNone() throws Exception {
        Screen screen = share("a.jpg");
        assertTrue(new File(device.application.getCacheDir(), "share_staging/a.jpg").exists());
        assertFalse(screen.tap("Send"));
        assertTrue(screen.tap("Cancel"));
        device.settle();
        assertTrue(device.shown.isDestroyed());
        assertFalse(new File(device.application.getCacheDir(), "share_staging").exists());

        screen = share("cat.jpg");
        List<String> shown = screen.shown();
        assertTrue(shown.toString(), shown.contains("TE/Team") && shown.contains("AN/Ann") && shown.contains("Super groups") && !shown.toString().contains("bob"));
        assertTrue(screen.tap("Ann"));
        assertTrue(screen.type("look \"here\""));
        assertTrue(screen.tap("Send"));
        device.settle();
        assertTrue(device.shown.isDestroyed());
        assertTrue(new File(device.application.getCacheDir(), "share_staging/cat.jpg").exists());
        String received = dart.received.stream().filter(line -> line.startsWith("share_channel call onShareReceived")).findFirst().orElse("");
        assertTrue(received, received.contains("share_staging") && received.contains("cat.jpg") && received.contains("\"contacts\": \"[\\\"c1\\\"]\"") && received.contains("look \\\\\\\"here"));

        assertTrue(share("b.jpg").tap("Super groups"));
        device.settle();
        assertTrue(dart.received.toString(), dart.received.stream().anyMatch(line -> line.startsWith("share_channel call onShareReceived") && line.contains("b.jpg") && line.contains("\"contacts\": \"[]\"")));
    }
}
