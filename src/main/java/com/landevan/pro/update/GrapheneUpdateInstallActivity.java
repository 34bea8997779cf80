package com.landevan.pro.update;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Bundle;

import app.status.InstallStatus;
import app.task.BackgroundTask;
import app.update.InstallTask;
import app.update.UpdateStorage;

import kotlin.jvm.internal.Ref;

/**
 * Hands a downloaded update to the system installer. The update plugin starts it with extra
 * "key"; BackgroundTask kind 2 then verifies the APK and copies it into a PackageInstaller session
 * off the main thread, and InstallTask kind 0 brings the session back here to be committed (or
 * abandoned after a cancel). The commit's outcome returns to this activity as an intent with
 * ACTION_STATUS: a confirmation the user must give is shown, every other outcome is recorded in
 * the install status the plugin reads, and the activity closes.
 */
public final class GrapheneUpdateInstallActivity extends Activity {
    public static final String ACTION_STATUS = "com.landevan.pro.update.INSTALL_STATUS";

    /** True from the start of an install until its outcome is recorded; one install at a time. */
    public static volatile boolean running;

    /** Set when the user leaves before the commit; the copy and InstallTask then abandon. */
    public volatile boolean cancelled;
    public UpdateStorage storage;
    public int sessionId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        storage = new UpdateStorage(this);
        Intent intent = getIntent();
        if (ACTION_STATUS.equals(intent.getAction())) {
            onStatus(intent);
            return;
        }
        String key = intent.getStringExtra("key");
        if (key == null || running || savedInstanceState != null) {
            finish();
            return;
        }
        running = true;
        // The plugin counts the installer status only for the key recorded here.
        getSharedPreferences("graphene-update-install", MODE_PRIVATE).edit().putString("key", key).commit();
        storage.saveStatus(-1, InstallStatus.PREPARING.label);
        new Thread(new BackgroundTask(2, this, key), "graphene-update-install").start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (ACTION_STATUS.equals(intent.getAction())) {
            onStatus(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the system confirmation with the session still open: the system installs.
        if (sessionId >= 0 && InstallStatus.CONFIRMATION.label.equals(storage.getStatus())
                && getPackageManager().getPackageInstaller().getSessionInfo(sessionId) != null) {
            storage.saveStatus(sessionId, InstallStatus.INSTALLING.label);
        }
    }

    @Override
    public void onBackPressed() {
        // Before the commit a back press cancels; afterwards the system owns the session.
        if (sessionId < 0) {
            cancelled = true;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (isFinishing() && sessionId < 0) {
            cancelled = true;
        }
        super.onDestroy();
    }

    /** Commits the session the copy filled; its outcome comes back through ACTION_STATUS. */
    public void startInstall() {
        Ref.IntRef session = new Ref.IntRef();
        session.element = sessionId;
        try {
            Intent status = new Intent(this, GrapheneUpdateInstallActivity.class).setAction(ACTION_STATUS);
            PendingIntent sender = PendingIntent.getActivity(this, sessionId, status,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            storage.saveStatus(sessionId, InstallStatus.AWAITING.label);
            PackageInstaller.Session opened = getPackageManager().getPackageInstaller().openSession(sessionId);
            try {
                opened.commit(sender.getIntentSender());
            } finally {
                opened.close();
            }
        } catch (Exception e) {
            new InstallTask(this, session, 1).run();
        }
    }

    /** Records the installer's answer; a confirmation the user must give is shown first. */
    private void onStatus(Intent intent) {
        int session = intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, sessionId);
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (confirm != null) {
                sessionId = session;
                storage.saveStatus(session, InstallStatus.CONFIRMATION.label);
                startActivity(confirm);
                return;
            }
        }
        InstallStatus outcome = status == PackageInstaller.STATUS_SUCCESS ? InstallStatus.INSTALLED
                : status == PackageInstaller.STATUS_FAILURE_ABORTED ? InstallStatus.CANCELLED
                : InstallStatus.FAILED;
        storage.saveStatus(session, outcome.label);
        running = false;
        finish();
    }
}
