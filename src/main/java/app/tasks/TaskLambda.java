package app.tasks;

import app.tunnel.KeyScope;
import app.vpn.bridge.ControlSession;
import app.vpn.bridge.SessionStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;

/**
 * Task bodies run under SessionStore.withFileLock, picked by kind. Kind 8 is findSession's
 * read-modify-write: the owner's session (matched by installation identity, or null) goes through
 * transform; a session result replaces or adds the entry, a null result removes it, and the file
 * is written only when something changed. Returns the transformed session.
 */
public final class TaskLambda implements Function0 {
    public final SessionStore store;
    public final Function1 transform;
    public final KeyScope owner;
    public final int kind;

    public TaskLambda(SessionStore store, Function1 transform, KeyScope owner, int kind) {
        this.store = store;
        this.transform = transform;
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        List loaded = store.loadSessions(true);
        ArrayList sessions = new ArrayList(loaded);
        int index = -1;
        for (int i = 0; i < sessions.size(); i++) {
            if (((ControlSession) sessions.get(i)).identity.matchesIdentity(owner)) {
                index = i;
                break;
            }
        }
        ControlSession current = index >= 0 ? (ControlSession) sessions.get(index) : null;
        ControlSession updated = (ControlSession) transform.invoke(current);
        if (updated == current) {
            return updated;
        }
        if (updated == null) {
            sessions.remove(index);
        } else if (index >= 0) {
            sessions.set(index, updated);
        } else {
            sessions.add(updated);
        }
        store.saveSessions(sessions);
        return updated;
    }
}
