/*
 * Renders a solve summary as a fixed 1080 by 1350 PNG card and hands it to the system share
 * chooser. shareCard renders the card, prunes the cache "share" folder with trimOldFiles and
 * writes the PNG there. It then shares a FileProvider URI with a read grant. renderShareCard draws
 * from top to bottom with a running y baseline and reuses one Paint, setting its typeface, size,
 * color and alignment again for each section.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.normero.APP;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Comparator;

public abstract class ShareCards {
	/**
	 * Draws a pill whose right edge sits at rightX. It is at least 86 wide, or the text width plus
	 * 17 on each side, and its corner radius of height / 2 makes the ends fully round. The text is
	 * centered vertically using the font ascent and descent. Only the alignment is restored
	 * afterwards, so the caller's paint stays white, bold and size 27 until reset.
	 */
	public static void drawLabel(Canvas canvas, Paint textPaint, String text,
			float rightX, float top, float height, int color) {
		textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.BOLD));
		textPaint.setTextSize(27f);
		float padX = 17f;
		float width = Math.max(86f, textPaint.measureText(text) + padX * 2f);
		RectF rect = new RectF(rightX - width, top, rightX, top + height);
		Paint badge = new Paint(Paint.ANTI_ALIAS_FLAG);
		badge.setColor(color);
		canvas.drawRoundRect(rect, height / 2f, height / 2f, badge);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float baseline = rect.centerY() - (fm.ascent + fm.descent) / 2f;
		canvas.drawText(text, rect.centerX(), baseline, textPaint);
		textPaint.setTextAlign(Paint.Align.LEFT);
	}

	/**
	 * Mixes each channel linearly, with the ratio as the foreground's share, and returns an opaque
	 * color. Blending white over black at 0.045 gives 255 × 0.955 = 243.525, truncated to 243 per
	 * channel.
	 */
	public static int blendColor(int backgroundColor, int foregroundColor, float foregroundRatio) {
		float r = 1f - foregroundRatio;
		return Color.rgb(
			(int)(Color.red(backgroundColor) * r + Color.red(foregroundColor) * foregroundRatio),
			(int)(Color.green(backgroundColor) * r + Color.green(foregroundColor) * foregroundRatio),
			(int)(Color.blue(backgroundColor) * r + Color.blue(foregroundColor) * foregroundRatio)
		);
	}

	/**
	 * Positions are absolute pixels. The running y puts the app name at 152, the first separator
	 * at 188, the time label at 272 with the badge from 226 to 280, the time at 446, the subtitle
	 * at 512, the second separator at 552 and the scramble label at 628. The scramble box starts
	 * at a fixed 672, and the last separator (1210) and the footer (1262) stay above the card
	 * bottom at 1296.
	 */
	public static Bitmap renderShareCard(Activity activity, SolveInfo info) {
		int shareWidth = 1080;
		int shareHeight = 1350;
		int cardLeft = 54;
		int cardTop = 54;
		int cardRight = 1026;
		int cardBottom = 1296;
		int cardRadius = 40;
		int contentLeft = 126;
		int contentRight = 954;
		int scrambleBoxTop = 672;
		int scrambleBoxHeight = 500;
		int appSize = 36;
		int dateSize = 28;
		int labelSize = 31;
		int timeSize = 150;
		int compSize = 30;
		int scrambleSize = 40;
		int footerSize = 28;
		int backgroundColor = APP.getBackgroundColor();
		int foregroundColor = APP.getForegroundColor();
		int textColor = ColorResolver.resolveColor(activity, AttrIds.colorText, foregroundColor);
		int accentColor = ColorResolver.resolveColor(activity, AttrIds.colorAccent, 0xff2f81f7);
		int separatorColor = ColorResolver.resolveColor(activity, AttrIds.colorDivider, blendColor(foregroundColor, backgroundColor, 0.72f));
		int panelColor = blendColor(backgroundColor, foregroundColor, 0.045f);
		Bitmap bitmap = Bitmap.createBitmap(shareWidth, shareHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(backgroundColor);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		paint.setTypeface(Typeface.DEFAULT);
		Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setColor(panelColor);
		canvas.drawRoundRect(new RectF(cardLeft, cardTop, cardRight, cardBottom), cardRadius, cardRadius, fillPaint);

		int y = cardTop + 98;
		paint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
		paint.setTextSize(appSize);
		paint.setColor(accentColor);
		canvas.drawText("NormeRo-BLE", contentLeft, y, paint);

		String dateText = info.getDateText();
		if (dateText.length() > 0) {
			paint.setTypeface(Typeface.DEFAULT);
			paint.setTextSize(dateSize);
			paint.setColor(textColor);
			paint.setTextAlign(Paint.Align.RIGHT);
			// The text is measured at dateSize first, so the width handed to fitTextSize is the
			// width at that starting size.
			paint.setTextSize(SolveInfo.fitTextSize(dateSize, 20, paint.measureText(dateText), 430f));
			canvas.drawText(dateText, contentRight, y - 4, paint);
			paint.setTextAlign(Paint.Align.LEFT);
		}

		y += 36;
		Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(separatorColor);
		canvas.drawRect(contentLeft, y, contentRight, y + 2, linePaint);

		y += 84;
		paint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
		paint.setTextSize(labelSize);
		paint.setColor(textColor);
		canvas.drawText(activity.getString(StringRes.SHARE_CARD_TIME_LABEL), contentLeft, y, paint);

		boolean showBadge = info.showBadge;
		if (showBadge) {
			String badgeText = activity.getString(StringRes.SHARE_CARD_BADGE);
			drawLabel(canvas, paint, badgeText, contentRight, y - 46, 54f, accentColor);
		}

		y += 174;
		String timeText = info.getTimeText();
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(timeSize);
		// As with the date, the time text is measured at timeSize before its fitted size is
		// applied.
		paint.setTextSize(SolveInfo.fitTextSize(timeSize, 84, paint.measureText(timeText), contentRight - contentLeft));
		paint.setColor(foregroundColor);
		canvas.drawText(timeText, contentLeft, y, paint);

		int timeEndY = y + 34;
		String subtitle = info.getSubtitle();
		if (subtitle.length() > 0) {
			paint.setTypeface(Typeface.DEFAULT);
			paint.setTextSize(compSize);
			paint.setColor(textColor);
			canvas.drawText(subtitle, contentLeft, timeEndY + 32, paint);
		}

		y = timeEndY + 72;
		canvas.drawRect(contentLeft, y, contentRight, y + 2, linePaint);

		y += 76;
		paint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
		paint.setTextSize(labelSize);
		paint.setColor(textColor);
		canvas.drawText(activity.getString(StringRes.SHARE_CARD_SCRAMBLE_LABEL), contentLeft, y, paint);

		String scramble = info.getScramble(activity.getString(StringRes.SHARE_CARD_SCRAMBLE_FALLBACK));
		// The TextPaint copies the current paint, so the scramble inherits its flags and label
		// settings until the typeface, color and size are overridden.
		TextPaint scrambleTextPaint = new TextPaint(paint);
		scrambleTextPaint.setTypeface(ScrambleFont.getTypeface(activity));
		scrambleTextPaint.setColor(foregroundColor);
		StaticLayout scrambleLayout = null;

		// Shrink the scramble text until it fits into the box
		for (int i = scrambleSize; i >= 18; i -= 2) {
			scrambleTextPaint.setTextSize(i);
			scrambleLayout = buildStaticLayout(scramble, scrambleTextPaint, contentRight - contentLeft);
			// Sizes run 40, 38 and so on down to 18, twelve tries in all. If none fits within 500
			// pixels, the loop ends with the size-18 layout, which is drawn even though it is
			// taller than the box.
			if (scrambleLayout.getHeight() <= scrambleBoxHeight) {
				break;
			}
		}

		if (scrambleLayout != null) {
			canvas.save();
			// A layout draws from its own origin, so the canvas is moved to the box corner, then
			// restored so later drawing uses unshifted coordinates.
			canvas.translate(contentLeft, scrambleBoxTop);
			scrambleLayout.draw(canvas);
			canvas.restore();
		}

		y = scrambleBoxTop + scrambleBoxHeight + 38;
		canvas.drawRect(contentLeft, y, contentRight, y + 2, linePaint);

		y += 52;
		paint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
		paint.setTextSize(footerSize);
		paint.setColor(textColor);
		canvas.drawText(activity.getString(StringRes.SHARE_CARD_FOOTER), contentLeft, y, paint);

		return bitmap;
	}

	// Deletes the oldest files once the directory holds 20 or more
	public static void trimOldFiles(File dir) {
		// listFiles returns null when dir cannot be listed, and then nothing is trimmed.
		File[] files = dir.listFiles();

		if (files != null && files.length >= 20) {
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File first, File second) {
					return Long.compare(first.lastModified(), second.lastModified());
				}
			});

			// Files are sorted oldest first, and all but the newest 19 are deleted. With 25 files
			// the 6 oldest go, and the file about to be written brings the count to 20. Delete
			// failures are ignored.
			for (int i = 0; i < files.length - 19; i++) {
				files[i].delete();
			}
		}
	}

	public static void shareCard(Activity activity, SolveInfo info) {
		// A null activity or null info makes the call a silent no-op.
		if (activity == null || info == null) {
			return;
		}

		Bitmap bitmap = null;

		try {
			bitmap = renderShareCard(activity, info);
			File dir = new File(activity.getCacheDir(), "share");

			if (!dir.exists() && !dir.mkdirs()) {
				throw new IllegalStateException("mkdirs failed");
			}

			trimOldFiles(dir);
			File file = new File(dir, "solve_" + System.currentTimeMillis() + ".png");
			FileOutputStream out = new FileOutputStream(file);

			try {
				// compress reports failure by returning false, so it is turned into an exception
				// that takes the same catch path. The stream is closed either way.
				if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
					throw new IllegalStateException("compress failed");
				}
			} finally {
				out.close();
			}

			// The authority must match a FileProvider declared for this package, and the file must
			// lie under one of its configured paths. Otherwise getUriForFile throws and the share
			// ends in the catch block.
			Uri uri = FileProvider.getUriForFile(
				activity,
				activity.getPackageName() + ".replayshare",
				file
			);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/png");
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			// The URI is set as clip data as well as EXTRA_STREAM so that the read-permission flag
			// carries over to the app picked in the chooser.
			intent.setClipData(ClipData.newRawUri("solve_card", uri));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			// A finishing activity does not start the chooser. The file stays in the cache and is
			// trimmed on a later share.
			if (!activity.isFinishing()) {
				activity.startActivity(
					Intent.createChooser(intent, activity.getString(StringRes.SHARE_CARD_CHOOSER_TITLE))
				);
			}
		} catch (Throwable throwable) {
			// Every Throwable ends here, including out-of-memory while creating the bitmap. The
			// toast is guarded as well, because showing it can itself throw.
			Log.w("SolveShareCard", "share failed", throwable);

			try {
				Toast.makeText(activity, StringRes.SHARE_CARD_FAILED, Toast.LENGTH_SHORT).show();
			} catch (Throwable ignored) {
			}
		} finally {
			if (bitmap != null) {
				// The bitmap is recycled on every path once it exists. On success its pixels have
				// already been written to the file.
				bitmap.recycle();
			}
		}
	}

	/**
	 * Both branches give the same spacing: 10 extra pixels per line and a multiplier of 1, because
	 * the old constructor takes the multiplier before the extra amount. Font padding is off in
	 * both.
	 */
	public static StaticLayout buildStaticLayout(CharSequence text, TextPaint paint, int width) {
		if (Build.VERSION.SDK_INT >= 23) {
			return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
				.setAlignment(Layout.Alignment.ALIGN_NORMAL)
				.setLineSpacing(10f, 1f)
				.setIncludePad(false)
				.build();
		}

		return new StaticLayout(
			text,
			paint,
			width,
			Layout.Alignment.ALIGN_NORMAL,
			1f,
			10f,
			false
		);
	}

}
