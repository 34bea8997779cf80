/*
 * Holds a shared one-element array of attribute ids.
 */
package app.resources2;

public abstract class StyleableAttributes {
  public static final int[] attributeIds = {2130968956};
}
