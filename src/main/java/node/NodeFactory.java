package node;

/** The layout node constructor under the readable name. */
public final class NodeFactory extends v1.A_2 {
}
