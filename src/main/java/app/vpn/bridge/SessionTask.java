/*
 * Loads and saves through SessionStore without locking, so it depends on being run through
 * withFileLock, as SessionStore.read and execute do. Sessions are matched against the given
 * identity with KeyScope.matchesIdentity. The lookup mode loads with throwOnUnwrapFailure off, so
 * a transient keystore failure just gives null. The removal mode loads with it on and rewrites the
 * file only when something matched.
 */
package app.vpn.bridge;

import app.tunnel.KeyScope;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Work run under the session file lock: mode 0 finds the session of the identity,
 * any other mode removes the identity's sessions.
 */
public final class SessionTask implements Function0 {
    public final int mode;
    public final SessionStore store;
    public final KeyScope identity;

    public SessionTask(SessionStore sessionStore, KeyScope keyScope, int i) {
        mode = i;
        store = sessionStore;
        identity = keyScope;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                // Returns the first matching session in file order, or null when none match or the
                // file is absent, empty or unreadable.
                for (Object element : store.loadSessions(false)) {
                    ControlSession controlSession = (ControlSession) element;
                    if (controlSession.identity.matchesIdentity(identity)) {
                        return controlSession;
                    }
                }
                return null;
            default:
                SessionStore sessionStore = store;
                // throwOnUnwrapFailure is true here, so a transient keystore failure reaches the
                // caller rather than the removal quietly finding nothing.
                List sessions = sessionStore.loadSessions(true);
                if (!sessions.isEmpty()) {
                    // Nothing is written unless at least one session matches, so removing an
                    // unknown identity leaves the file untouched.
                    boolean matched = false;
                    for (Object element : sessions) {
                        if (((ControlSession) element).identity.matchesIdentity(identity)) {
                            matched = true;
                            break;
                        }
                    }
                    if (!matched) {
                        return Unit.INSTANCE;
                    }
                    // Every matching session is removed, not just the first: from [A, B, A2],
                    // where A and A2 match, [B] is saved. If all sessions matched, an empty list
                    // is saved rather than the file being deleted.
                    ArrayList kept = new ArrayList<>();
                    for (Object element : sessions) {
                        if (!((ControlSession) element).identity.matchesIdentity(identity)) {
                            kept.add(element);
                        }
                    }
                    sessionStore.saveSessions(kept);
                }
                return Unit.INSTANCE;
        }
    }
}
