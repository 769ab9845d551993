/*
 * Draws a calendar heatmap bitmap of 35 day cells, laid out as five week columns by seven day rows
 * and shaded by each day's count relative to the largest visible count, with numbers and a side
 * legend. drawHeatmap gets its dates from gridIndices, its layout from calcCellSizes, its fill
 * from cellColor and alphaForCount, and its number colour from pickTextColor, which uses the WCAG
 * luminance helpers. drawLegend repeats the calcCellSizes call to find where the grid ends.
 * calcInnerSize and scaleToPixelLimit work out pixel sizes for callers.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Map;

/**
 * 日历热力图绘制工具。
 * 格子深浅按次数以 alpha 表示；格子上数字的颜色依对比度自适应（WCAG 相对亮度公式）。
 */
public abstract class HeatmapRenderer
{
	/** 把计数映射到格子 alpha：1 → 85，最多 → 200 */
	public static int alphaForCount(int count, int maxCount)
	{
		if (maxCount <= 1) return 85;
		// The long cast keeps the product from overflowing; e.g. count 3 with max 5 gives 85 + 2 *
		// 115 / 4 = 142. Clamping covers counts above max or below 1.
		int a = 85 + (int) ((long) (count - 1) * 115 / (maxCount - 1));
		if (a > 200) a = 200;
		if (a < 85) a = 85;
		return a;
	}

	/** 格子颜色：占位日期 -1073741824 → 透明；0 次 → 空着色；之后 → 含 alpha 的 argb */
	public static int cellColor(int date, int count, int maxCount, int colorRgb, int emptyColor)
	{
		if (date == -1073741824) return 0;
		if (count <= 0) return emptyColor;
		// The alpha goes into the top byte, and any alpha bits in colorRgb are dropped.
		return (alphaForCount(count, maxCount) << 24) | (colorRgb & 0xFFFFFF);
	}

	/**
	 * WCAG 对比度比 (L1+0.05)/(L2+0.05)，范围 1..21。
	 * 两种颜色各以红、绿、蓝三个 0..255 通道传入。
	 */
	public static double contrastRatio(int r1, int g1, int b1, int r2, int g2, int b2)
	{
		double l1 = relativeLuminance(r1, g1, b1);
		double l2 = relativeLuminance(r2, g2, b2);
		return (Math.max(l1, l2) + 0.05) / (Math.min(l1, l2) + 0.05);
	}

	/**
	 * 给定格子颜色（以指定 alpha 叠于白色之上的 {@code colorRgb}），
	 * 在白色与 {@code textColor} 之间返回对比度更高的那个。
	 */
	public static int pickTextColor(int alpha, int colorRgb, int textColor)
	{
		// Blends colorRgb over white by alpha/255 to get the shade actually shown, then compares
		// how white text and textColor contrast with it; a tie picks white.
		float t = Math.max(0, Math.min(255, alpha)) / 255f;
		int cr = (colorRgb >> 16) & 0xFF, cg = (colorRgb >> 8) & 0xFF, cb = colorRgb & 0xFF;
		int r = Math.round(cr * t + 255 * (1 - t));
		int g = Math.round(cg * t + 255 * (1 - t));
		int b = Math.round(cb * t + 255 * (1 - t));
		double onWhite = contrastRatio(r, g, b, 0xFF, 0xFF, 0xFF);
		double onText = contrastRatio(r, g, b, (textColor >> 16) & 0xFF, (textColor >> 8) & 0xFF, textColor & 0xFF);
		return onWhite >= onText ? Color.WHITE : textColor;
	}

	/**
	 * 5 周 × 7 天的纪元日，最后一周为 {@code today} 所在的周；
	 * 返回 {@code int[35]}，下标为 {@code 周 * 7 + 天}。
	 */
	public static int[] gridIndices(int today)
	{
		int[] idx = new int[35];
		int todayWeek = CalendarUtils.weekdayIndex(today);
		// Subtracting today's weekday index gives the first day of this week. Week r starts 4 - r
		// weeks earlier, so today's week fills the last seven slots of idx.
		int thisSunday = today - todayWeek;
		for(int r = 0; r < 5; r++)
		{
			int sunday = thisSunday - (4 - r) * 7;
			for(int c = 0; c < 7; c++)
			{
				idx[r * 7 + c] = sunday + c;
			}
		}
		return idx;
	}

	/** WCAG 2.x 相对亮度；sRGB 通道按字节输入 */
	private static double relativeLuminance(int r, int g, int b)
	{
		return 0.2126 * linearize(r) + 0.7152 * linearize(g) + 0.0722 * linearize(b);
	}

	/**
	 * 把 {@code raw} 像素尺寸等比缩小、使面积 ≤ limitPixels（limitPixels ≤ 0 时不限制）。
	 * 仅缩小，不放大。
	 */
	public static int[] scaleToPixelLimit(int rawW, int rawH, long limitPixels)
	{
		int w = Math.max(1, rawW);
		int h = Math.max(1, rawH);
		if (limitPixels <= 0 || (long) w * h <= limitPixels)
		{
			return new int[]{w, h};
		}
		// Scaling both sides by the square root of the area ratio keeps the aspect ratio. E.g.
		// 4000×3000 with a limit of 3,000,000 gives s = 0.5 and a size of 2000×1500; flooring
		// rounds down.
		double s = Math.sqrt((double) limitPixels / ((double) w * h));
		return new int[]{Math.max(1, (int) Math.floor(w * s)), Math.max(1, (int) Math.floor(h * s))};
	}

	/**
	 * 给定画布尺寸与密度比例，返回格子尺寸与网格起点 {@code {cw, ch, x0, y0}}。
	 * 格子宽高比为 2:1；四周共留出 {@code min(1 * scale, 0.1 * 短边) * 2} 的边距，网格居中。
	 */
	public static float[] calcCellSizes(int w, int h, float scale)
	{
		float s = scale <= 0 ? 1f : scale;
		float fw = Math.max(1, w), fh = Math.max(1, h);
		float marginX = 1f * s;
		float marginY = 1f * s;
		marginX = Math.min(marginX, Math.min(fw, fh) * 0.1f) * 2;
		marginY = Math.min(marginY, Math.min(fw, fh) * 0.1f) * 2;
		float usableW = Math.max(1f, fw - marginX);
		float usableH = Math.max(1f, fh - marginY);
		// 宽 × 高 由高度决定；
		// 再按宽度限制，使 5 列放得下
		float cellH = usableH / 7f;
		float cellW = cellH * 2f;
		float maxCellW = usableW / 5f;
		if (cellW > maxCellW)
		{
			cellW = maxCellW;
			cellH = cellW / 2f;
		}
		cellW = Math.max(0.01f, cellW);
		cellH = Math.max(0.01f, cellH);
		float x0 = (fw - cellW * 5f) / 2f;
		float y0 = (fh - cellH * 7f) / 2f;
		return new float[]{cellW, cellH, x0, y0};
	}

	/** WCAG 2.x sRGB 通道线性化 */
	private static double linearize(int c)
	{
		double v = c / 255.0;
		// Below the 0.03928 threshold the channel is scaled linearly; above it, the sRGB gamma
		// curve is undone.
		return v <= 0.03928 ? v / 12.92 : Math.pow((v + 0.055) / 1.055, 2.4);
	}

	/**
	 * 画热力图位图：5 列（周）× 7 行（天），日期由 {@link #gridIndices} 给出。
	 * {@code counts} 把纪元日映射到 {@code int[]}，取第 0 项作为当天次数；
	 * 格子足够大时在格内写出次数，右侧附图例。
	 */
	public static Bitmap drawHeatmap(int outW, int outH, int today, Map counts,
	                                  int colorRgb, int textColor, int emptyColor, float scale)
	{
		int w = Math.max(1, outW), h = Math.max(1, outH);
		float s = scale <= 0 ? 1f : scale;
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		c.drawColor(Color.TRANSPARENT);
		int[] idx = gridIndices(today);
		int max = 0;
		// Max is taken over the 35 visible dates only, so shading is relative to this window.
		// Dates are looked up as boxed Integer, so the map must use Integer keys.
		for(int i = 0; i < idx.length; i++)
		{
			int[] p = counts == null ? null : (int[]) counts.get(idx[i]);
			int pd = p == null ? 0 : p[0];
			if (pd > max) max = pd;
		}
		float[] sz = calcCellSizes(w, h, s);
		float cellW = sz[0], cellH = sz[1], x0 = sz[2], y0 = sz[3];
		float inset = Math.min(1.5f * s / 2f, Math.min(cellW, cellH) * 0.25f);
		float radius = Math.min(3.5f * s, Math.min(cellW, cellH) * 0.3f);
		Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
		fill.setStyle(Paint.Style.FILL);
		Paint txt = new Paint(Paint.ANTI_ALIAS_FLAG);
		txt.setTextAlign(Paint.Align.CENTER);
		// 字号不超过格子高度的 62%
		float textSize = 9f * s;
		txt.setTextSize(Math.min(textSize, cellH * 0.62f));
		// 格子太小时不画数字
		boolean drawText = cellH >= textSize && cellW >= 12f * s;
		// Offset from the cell centre to the baseline that centres the text's ascent-to-descent
		// box vertically.
		float baseline = (txt.descent() - txt.ascent()) / 2f - txt.descent();
		RectF rect = new RectF();
		for(int i = 0; i < 35; i++)
		{
			int date = idx[i];
			if (date == -1073741824) continue;
			// The index week * 7 + day puts weeks in columns and days in rows.
			int col = i / 7, row = i % 7;
			int[] pair = counts == null ? null : (int[]) counts.get(date);
			int day = pair == null ? 0 : pair[0];
			float cx = x0 + col * cellW, cy = y0 + row * cellH;
			// 四边各内缩 inset，宽高至少保留 1 像素
			float l = cx + inset, t = cy + inset;
			float r = Math.max(l + 1f, cx + cellW - inset);
			float b = Math.max(t + 1f, cy + cellH - inset);
			rect.set(l, t, r, b);
			fill.setColor(cellColor(date, day, max, colorRgb, emptyColor));
			c.drawRoundRect(rect, radius, radius, fill);
			if (drawText && day > 0)
			{
				// Uses the same alpha as the fill, so the chosen text colour matches the shade
				// that was drawn.
				txt.setColor(pickTextColor(alphaForCount(day, max), colorRgb, textColor));
				c.drawText(String.valueOf(day), cx + cellW / 2f, cy + cellH / 2f + baseline, txt);
			}
		}
		drawLegend(c, w, h, s, max, colorRgb, textColor, emptyColor);
		return bmp;
	}

	/**
	 * 在网格右侧剩余宽度中居中画竖向图例：三档深浅加一个空格子，
	 * 上方标“多”、下方标“少”。空间放不下或高度太小时不画。
	 */
	public static void drawLegend(Canvas c, int w, int h, float scale, int max,
	                                int colorRgb, int textColor, int emptyColor)
	{
		float[] sz = calcCellSizes(w, h, scale);
		float gridRight = sz[2] + sz[0] * 5f;
		// Width left to the right of the grid minus a small gap. The legend is drawn only if this
		// fits a cell plus a label margin and the height is at least 60 scaled pixels.
		float area = w - gridRight - 1f * scale;
		float cell = 3.2f * scale;
		if (area < cell + 9f * scale || h < 60f * scale) return;
		float x = gridRight + Math.max(4f * scale, (area - cell) / 2f);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setStyle(Paint.Style.FILL);
		float cr = cell * 0.28f;
		RectF rect = new RectF();
		// Three sample counts: the max, half the max and 1. E.g. max 10 gives alphas 200, 136 and
		// 85, and an empty cell is drawn below them.
		int[] repr = {Math.max(1, max), Math.max(1, Math.round(max * 0.5f)), 1};
		int[] codes = {alphaForCount(repr[0], max), alphaForCount(repr[1], max), alphaForCount(1, max)};
		float gap = 3f * scale;
		float blockH = 4f * cell + 3f * gap;
		// Centres the block of four cells and three gaps vertically; top is the centre of the
		// first cell.
		float top = h / 2f - blockH / 2f + cell / 2f;
		for(int i = 0; i < 3; i++)
		{
			p.setColor((codes[i] << 24) | (colorRgb & 0xFFFFFF));
			float cy = top + i * (cell + gap);
			rect.set(x, cy - cell / 2f, x + cell, cy + cell / 2f);
			c.drawRoundRect(rect, cr, cr, p);
		}
		float cy = top + 3f * (cell + gap);
		p.setColor(emptyColor);
		rect.set(x, cy - cell / 2f, x + cell, cy + cell / 2f);
		c.drawRoundRect(rect, cr, cr, p);
		Paint txt = new Paint(Paint.ANTI_ALIAS_FLAG);
		txt.setTextAlign(Paint.Align.LEFT);
		txt.setTextSize(6.5f * scale);
		txt.setColor(textColor);
		c.drawText("多", x, top - cell / 2f - 2.5f * scale, txt);
		c.drawText("少", x, top + 3f * (cell + gap) + cell / 2f + 8.5f * scale, txt);
	}

	/**
	 * 按密度比例换算总尺寸，扣除内边距与上下文字所占高度，
	 * 得到热力图网格可用的像素宽高。
	 */
	public static int[] calcInnerSize(int totalW, int totalH, float scale)
	{
		float s = scale <= 0 ? 1f : scale;
		int w = Math.round(totalW * s);
		int padH = Math.round(14f * s);
		int padV = Math.round(11f * s);
		w -= padH * 2;
		// The height subtracts top and bottom padding, one horizontal pad and 12 scaled pixels;
		// e.g. totalW 100, totalH 80 and scale 2 give 144×64.
		int hPax = Math.round(totalH * s) - padV * 2 - padH - Math.round(s * 12f);
		return new int[]{Math.max(1, w), Math.max(1, hPax)};
	}
}
