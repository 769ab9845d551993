package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import androidx.core.graphics.ColorUtils;

/**
 * ShadowDrawer
 * Draws gradient shadows for arcs (radial) and rectangles (linear).
 */

public class ShadowDrawer {
	/**
	 * Shared by all instances and rewritten by every draw call before the shader is built.
	 */
	public final static int[] linearColors = new int[3]; 
	public final static float[] linearStops = new float[]{0, 0.5f, 1};
	
	public final static int[] radialColors = new int[4]; 
	/**
	 * Stops 0 and 1 both start at 0. Each arc call moves stop 1 to the shadow's inner edge, so
	 * everything inside that edge stays transparent.
	 */
	public final static float[] radialStops = new float[]{0, 0, 0.5f, 1};
	
	public int darkColor, lightColor, midColor;
	
	public final Path arcPath = new Path();
	
	public final Paint clipPaint = new Paint();
	public final Paint colorPaint = new Paint();
	
	public final Paint radialShadowPaint;
	public final Paint linearShadowPaint;

	/**
	 * Draws a radial shadow for an arc. A negative sweep angle draws the shadow
	 * inside the bounds with the colors reversed.
	 */
	public void drawArcShadow(Canvas canvas, Matrix matrix, RectF bounds, int depth, float startAngle, float sweepAngle) {
		int[] colors;
		Path shapePath = null;
		
		// A negative sweep skips the arc clip and leaves the bounds as passed. Otherwise the
		// caller's RectF is grown outward by depth.
		final boolean angleIsOffset = (sweepAngle < 0);
		if (angleIsOffset) {
			//Invert the shadow colors
			colors = radialColors;
			colors[0] = 0x00000000; //transparent
			colors[1] = lightColor;
			colors[2] = midColor;
			colors[3] = darkColor;
		} else {
			shapePath = arcPath;
			shapePath.rewind();
			shapePath.moveTo(bounds.centerX(), bounds.centerY());
			shapePath.arcTo(bounds, startAngle, sweepAngle);
			shapePath.close();
			
			//Expand bounds outward by the shadow depth
			bounds.inset(-depth, -depth);
			
			colors = radialColors;
			colors[0] = 0x00000000; //transparent
			colors[1] = darkColor;
			colors[2] = midColor;
			colors[3] = lightColor;
		}
		
		// Returning on a non-positive radius also keeps the height/width division below from
		// dividing by a zero width.
		float rad = bounds.width() / 2f;
		
		//No shadow needed here
		if (rad <= 0)
			return;
		
		float offset;
		
		// For example, rad 50 and depth 10 give offset 0.8 and stops {0, 0.8, 0.9, 1}.
		offset = 1f - (depth / rad);
		
		//The gradient starts at the inner edge of the shadow and fades out halfway to the outer edge
		radialStops[1] = offset;
		radialStops[2] = (1f - offset) / 2f + offset;
		
		RadialGradient radialGradient = new RadialGradient(bounds.centerX(), bounds.centerY(), rad, colors, radialStops, Shader.TileMode.CLAMP);
		
		radialShadowPaint.setShader(radialGradient);
		
		canvas.save();
		
		canvas.concat(matrix);
		
		canvas.scale(1f, bounds.height() / bounds.width());
		
		if (!angleIsOffset) {
			//Keep the shadow out of the arc itself
			canvas.clipPath(shapePath, Region.Op.DIFFERENCE);
			canvas.drawPath(shapePath, clipPaint);
		}
		
		canvas.drawArc(bounds, startAngle, sweepAngle, true, radialShadowPaint);
		
		canvas.restore();
	}
	
	public void drawRectShadow(Canvas canvas, Matrix matrix, RectF bounds, int depth) {
		//Extend the rectangle by depth and shift it up by the same amount
		bounds.bottom += depth;
		// The bottom ends where it was and the top rises by depth. Top 10, bottom 50 and depth 5
		// give a rect from 5 to 50, light at the top and dark at the bottom.
		bounds.offset(0, -depth);
		
		int[] colors = linearColors;
		colors[0] = lightColor;
		colors[1] = midColor;
		colors[2] = darkColor;
		
		LinearGradient linearGradient = new LinearGradient(bounds.left, bounds.top, bounds.left, bounds.bottom, colors, linearStops, Shader.TileMode.CLAMP);
		linearShadowPaint.setShader(linearGradient);
		
		canvas.save();
		canvas.concat(matrix);
		
		canvas.drawRect(bounds, linearShadowPaint);
		
		canvas.restore();
	}
	
	public Paint getColorPaint() {
		return colorPaint;
	}

	public void setShadowColors(int baseShadowColor) {
		// Alphas are 0x44 and 0x14 out of 0xFF, and the light color is fully transparent.
		darkColor = ColorUtils.setAlphaComponent(baseShadowColor, 0x44);
		midColor = ColorUtils.setAlphaComponent(baseShadowColor, 0x14);
		lightColor = ColorUtils.setAlphaComponent(baseShadowColor, 0);
		
		colorPaint.setColor(darkColor);
	}
	
	public ShadowDrawer() {
		this(Color.BLACK);
	}
	
	public ShadowDrawer(int baseShadowColor) {
		// Touches only colorPaint, which its field initializer has already created.
		setShadowColors(baseShadowColor);
		
		clipPaint.setColor(Color.TRANSPARENT);
		
		radialShadowPaint = new Paint(Paint.DITHER_FLAG);
		radialShadowPaint.setStyle(Paint.Style.FILL);
		linearShadowPaint = new Paint(radialShadowPaint);
	}
}
