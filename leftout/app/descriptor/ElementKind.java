/*
 * Nine shared ElementKind constants, built on KindBase rather than BaseKind. Every one is created
 * with the value 22, so the value passed to the parent cannot distinguish them. Code that needs to
 * tell them apart must rely on reference identity.
 */
package app.descriptor;

public final class ElementKind extends KindBase {
    public static final ElementKind ELEMENT_1 = new ElementKind(22);
    public static final ElementKind ELEMENT_2 = new ElementKind(22);
    public static final ElementKind ELEMENT_3 = new ElementKind(22);
    public static final ElementKind ELEMENT_4 = new ElementKind(22);
    public static final ElementKind ELEMENT_5 = new ElementKind(22);
    public static final ElementKind ELEMENT_6 = new ElementKind(22);
    public static final ElementKind ELEMENT_7 = new ElementKind(22);
    public static final ElementKind ELEMENT_8 = new ElementKind(22);
    public static final ElementKind ELEMENT_9 = new ElementKind(22);

    public ElementKind(int value) {
        super(value);
    }
}
