/*
 * Shape that draws a circle whose radius is half the larger side of a bounds rectangle, e.g. 300
 * by 120 gives 150. Built with no argument, it starts at a radius of 200 until updateBounds
 * resizes it.
 */
package app.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import bounds.BoundsProvider;

public class CircleShape implements Shape {
	
	private int radius = 200;
	private boolean autoSize = true;
	
	public CircleShape()
	{
		
	}
	
	public CircleShape(int radius)
	{
		this.radius = radius;
	}

	public CircleShape(Rect rect)
	{
		this(radiusOf(rect));
	}
	
	public CircleShape(BoundsProvider boundsProvider)
	{
		this(boundsProvider.getBounds());
	}
	
	public static int radiusOf(Rect rect)
	{
		return Math.max(rect.width(), rect.height()) / 2;
	}

	@Override
	public void draw(Canvas c, Paint paint, int centerX, int y, int padding) {
		// A zero or negative radius, e.g. from an empty rectangle, draws nothing even when padding
		// is positive.
		if (radius > 0) {
			c.drawCircle(centerX, y, radius + padding, paint);
		}
	}

	@Override
	public void updateBounds(BoundsProvider boundsProvider) {
		if (autoSize) {
			radius = radiusOf(boundsProvider.getBounds());
		}
	}

	@Override
	public int getHeight() {
		// Padding is not included, so a radius of 150 reports 300.
		return 2 * radius;
	}

}
