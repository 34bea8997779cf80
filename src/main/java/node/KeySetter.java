package node;

/** The composite key hash setter under the readable name. */
public final class KeySetter extends v1.i_2 {
    public KeySetter() {
        super(v1.j_2.f.block);
    }
}
