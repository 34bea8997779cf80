package locals;

/** The modifier local of the window insets consumed so far, under the readable name. */
public final class InsetsLocal {
    public final u1.g_2 local = new u1.g_2();
}
