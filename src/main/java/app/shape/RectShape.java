/*
 * Rectangle shape centered on the draw point, sized from a bounds rectangle and resized on
 * updateBounds. When unbounded, its width is Integer.MAX_VALUE, so only its height follows the
 * bounds.
 */
package app.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import bounds.BoundsProvider;

public class RectShape implements Shape {
	
	private Rect bounds;
	private int width = 0;
	private int height = 0;
	private boolean autoUpdate = true;
	private boolean unbounded = false;

	public RectShape(Rect rect, boolean unbounded)
	{
		this.unbounded = unbounded;
		this.height = rect.height();
		if (unbounded) {
			this.width = Integer.MAX_VALUE;
		} else {
			this.width = rect.width();
		}
		rebuildRect();
	}

	private void rebuildRect() {
		// Centered on the origin with integer halves, e.g. 101 by 40 becomes -50,-20 to 50,20, one
		// pixel narrower than the source.
		bounds = new Rect(-width / 2, -height / 2, width / 2, height / 2);
	}
	
	@Override
	public void draw(Canvas c, Paint paint, int centerX, int y, int padding) {
		// An empty rectangle, e.g. one with zero height, is skipped.
		if (!bounds.isEmpty()) {
			c.drawRect(centerX + bounds.left - padding, y + bounds.top - padding, centerX + bounds.right + padding, y + bounds.bottom + padding, paint);
		}
	}

	@Override
	public void updateBounds(BoundsProvider boundsProvider) {
		if (autoUpdate) {
			Rect rect = boundsProvider.getBounds();
			height = rect.height();
			if (unbounded) {
				width = Integer.MAX_VALUE;
			} else {
				width = rect.width();
			}
			rebuildRect();
		}
	}

	@Override
	public int getHeight() {
		return height;
	}

}
