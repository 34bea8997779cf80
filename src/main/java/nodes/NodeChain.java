package nodes;

/** A focus manager that can clear focus (FocusManager.clearFocus). */
public interface NodeChain extends NodeRef {
    /** Clears focus in direction focusDirection (8: exit), forced or not. */
    void invalidate(int focusDirection, boolean force, boolean refreshFocusEvents);
}
