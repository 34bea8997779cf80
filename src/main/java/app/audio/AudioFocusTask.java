package app.audio;

import android.os.Build;

/**
 * Scheduled tasks of AudioFocusManager, by kind.
 * Kind 4: the delayed focus release queued by scheduleFocusRelease: gives focus back (the kept
 * request from API 26, the listener below), leaves communication mode if the manager set it, and
 * clears the pending slot.
 */
public final class AudioFocusTask implements Runnable {
    private final int kind;
    private final AudioFocusManager owner;

    public AudioFocusTask(int kind, AudioFocusManager owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        if (kind != 4) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            android.media.AudioFocusRequest request = owner.getFocusRequest();
            if (request != null) {
                owner.getAudioManager().abandonAudioFocusRequest(request);
                owner.setFocusRequest(null);
            }
        } else {
            owner.getAudioManager().abandonAudioFocus(owner.getFocusChangeListener());
        }
        // Communication mode stays requested (a later requestFocus reapplies it), but the device
        // leaves it while the session is inactive.
        if (owner.getModeChanged()) {
            owner.setModeChanged(false);
            if (Build.VERSION.SDK_INT >= 31) {
                owner.getAudioManager().clearCommunicationDevice();
            }
            owner.getAudioManager().setMode(0);
        }
        owner.setPendingDeactivation(null);
    }
}
