/*
 * Implementers supply the rectangle; callers size the shape to it.
 */
package bounds;

import android.graphics.Rect;

/**
 * Gives the on-screen rectangle that a highlight shape is sized to.
 */
public interface BoundsProvider {
    Rect getBounds();
}
