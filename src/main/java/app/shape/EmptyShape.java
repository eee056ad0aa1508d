/*
 * Shape that draws nothing, ignores bound updates and reports zero height.
 */
package app.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import bounds.BoundsProvider;

public class EmptyShape implements Shape {

	@Override
	public void draw(Canvas c, Paint paint, int centerX, int y, int padding) {}

	@Override
	public void updateBounds(BoundsProvider boundsProvider) {}

	@Override
	public int getHeight() {
		return 0;
	}

}
