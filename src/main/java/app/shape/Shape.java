/*
 * Contract for outlines drawn around a point: the implementations here draw centered on centerX
 * and y, grow by padding, resize from a BoundsProvider and report their height without padding.
 */
package app.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import bounds.BoundsProvider;

public interface Shape {
	
	void draw(Canvas c, Paint paint, int centerX, int y, int padding);
	
	void updateBounds(BoundsProvider boundsProvider);
	
	int getHeight();
	
}
