package com.landevan.pro.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import java.io.File;
import java.io.IOException;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageInstaller;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSigningInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's package parser and installer where Robolectric falls short. Robolectric parses an APK's manifest but
 * can't check its signature (Android's verifier maps the file with a DirectByteBuffer constructor the JVM refuses; v1
 * needs a native jar reader), and it installs the app with no signer: the app is signed with APP_SIGNER, and an
 * archive the device answers for reads as the parser reads its manifest, signed by the signer given (standing in for
 * the signature check). The device has one installer (Sessions), and a committed session waits for the system's
 * answer (Session), which reaches its status receiver: shadows that the tests' robolectric.properties name.
 */
public final class Installer {
    /** The certificate the installed app is signed with. */
    public static final String APP_SIGNER = "01";

    /** The installed app is signed with APP_SIGNER. */
    public static void install(Application app) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signingInfo = signing(APP_SIGNER);
    }

    /** The device answers for the archive as its package parser would: the manifest as parsed, signed by signer. */
    public static PackageInfo archive(Application app, File file, String signer) {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.setPackageArchiveInfo(file.getPath(), null);
        PackageInfo parsed = app.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
        parsed.signingInfo = signing(signer);
        packages.setPackageArchiveInfo(file.getPath(), parsed);
        return parsed;
    }

    private static SigningInfo signing(String certificate) {
        SigningInfo info = Shadow.newInstanceOf(SigningInfo.class);
        ((ShadowSigningInfo) Shadow.extract(info)).setSignatures(new Signature[] {new Signature(certificate)});
        return info;
    }

    /**
     * The device's one package installer: Robolectric gives each context's package manager an installer with sessions
     * of its own, so the sessions an activity makes are the application's too, as Android's installer service keeps them.
     */
    @Implements(PackageInstaller.class)
    public static class Sessions extends ShadowPackageInstaller {
        private static Sessions device() {
            return Shadow.extract(RuntimeEnvironment.getApplication().getPackageManager().getPackageInstaller());
        }

        @Implementation
        @Override
        protected int createSession(PackageInstaller.SessionParams params) throws IOException {
            return this == device() ? super.createSession(params) : device().createSession(params);
        }

        @Implementation
        @Override
        protected PackageInstaller.Session openSession(int id) throws IOException {
            return this == device() ? super.openSession(id) : device().openSession(id);
        }

        @Implementation
        @Override
        protected PackageInstaller.SessionInfo getSessionInfo(int id) {
            return this == device() ? super.getSessionInfo(id) : device().getSessionInfo(id);
        }

        @Implementation
        @Override
        protected void abandonSession(int id) {
            if (this == device()) {
                super.abandonSession(id);
            } else {
                device().abandonSession(id);
            }
        }
    }

    /**
     * A PackageInstaller session as Android keeps it: a commit waits for the system's answer. Robolectric's answers
     * the commit at once, with no status, which the app reads as a failure.
     */
    @Implements(PackageInstaller.Session.class)
    public static class Session extends ShadowPackageInstaller.ShadowSession {
        /** The session committed last, and its status receiver. */
        static int committedId = -1;
        static IntentSender committed;

        @Implementation
        @Override
        protected void commit(IntentSender statusReceiver) {
            committedId = ReflectionHelpers.getField(this, "sessionId");
            committed = statusReceiver;
        }
    }

    /**
     * The system's answer to the session the app committed last: its status receiver gets the session id and the
     * status (a PackageInstaller.STATUS_ name without its prefix, e.g. SUCCESS), as Android sends them once the install
     * ends; the session id.
     */
    public static int answer(Application app, String status) throws Exception {
        int code = PackageInstaller.class.getField("STATUS_" + status).getInt(null);
        Session.committed.sendIntent(app, 0, new Intent().putExtra(PackageInstaller.EXTRA_SESSION_ID, Session.committedId).putExtra(PackageInstaller.EXTRA_STATUS, code), null, null);
        return Session.committedId;
    }

    /**
     * The start's "android apk FILE" (FILE: a path in the app's data directory, e.g. no_backup/graphene-updates/KEY/update.apk):
     * the device reads that archive as an APK signed with the app's own key; "android installer STATUS": the system
     * answers the session the app committed, and Android starts the activity its status receiver names.
     */
    public static String line(Device device, String line) throws Exception {
        String[] part = line.trim().split("\\s+", 3);
        if (part[1].equals("apk")) {
            PackageInfo parsed = archive(device.application, new File(device.application.getDataDir(), part[2]).getCanonicalFile(), APP_SIGNER);
            return "android apk " + parsed.packageName + " " + parsed.getLongVersionCode() + " " + parsed.applicationInfo.className;
        }
        int session = answer(device.application, part[2]);
        device.settle();
        return "android installer session " + session + " " + part[2];
    }
}
