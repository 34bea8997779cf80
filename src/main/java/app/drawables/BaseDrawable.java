/*
 * Abstract Drawable subclass adding no members; subclasses supply Drawable's abstract methods.
 */
package app.drawables;

import android.graphics.drawable.Drawable;

public abstract class BaseDrawable extends Drawable {
}
