package nodes;

/** The focus manager of a composition, as the share sheet hands it on. */
public interface NodeRef {
}
