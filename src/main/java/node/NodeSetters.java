package node;

import v1.i_2;
import v1.j_2;

/** The node setters under the readable names the share sheet's lambdas use. */
public final class NodeSetters {
    public static final NodeFactory factory = new NodeFactory();

    public static final i_2 setMeasurePolicy = j_2.e;

    public static final i_2 setLocalMap = j_2.d;

    public static final KeySetter setKeyHash = new KeySetter();

    public static final i_2 setModifier = j_2.c;

    private NodeSetters() {
    }
}
