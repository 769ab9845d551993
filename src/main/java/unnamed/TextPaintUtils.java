/*
 * Decides whether a Paint can draw a string as a glyph. API 23 and up defer to Paint.hasGlyph.
 * Older releases estimate from measurements, comparing the string's width with an em width, with
 * the summed widths of its code points, and with the width and bounds of a reference string.
 * getRectPair hands out a per-thread pair of Rects for the bounds comparison, so no new Rects are
 * allocated on each call.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import androidx.core.util.Pair;

public abstract class TextPaintUtils {
    // Per-thread pair of rectangles reused for glyph bounds comparison.
    public static final ThreadLocal<Pair> rectPairCache = new ThreadLocal<>();

    public abstract static class Api23Impl {

        public static boolean hasGlyph(Paint paint, String string) {
            return paint.hasGlyph(string);
        }
    }

    public static boolean hasGlyph(Paint paint, String string) {
        if (Build.VERSION.SDK_INT >= 23) {
            return Api23Impl.hasGlyph(paint, string);
        }

        final int length = string.length();
        // A single whitespace character is accepted before measuring, since it may measure zero
        // width and would fail the check below.
        if (length == 1 && Character.isWhitespace(string.charAt(0))) {
            return true;
        }

        final float missingGlyphWidth = paint.measureText("\udb3f\udffd");
        final float emWidth = paint.measureText("m");
        final float stringWidth = paint.measureText(string);

        // Zero width means nothing is drawn, so the string is rejected.
        if (stringWidth == 0f) {
            return false;
        }

        if (string.codePointCount(0, string.length()) > 1) {
            // With "m" at 10 px, a sequence of several code points measuring 21 px is rejected
            // here.
            if (stringWidth > 2f * emWidth) {
                return false;
            }

            // Reject sequences that are not narrower than the sum of their code points' widths.
            float sumOfWidths = 0f;
            for (int offset = 0; offset < length; ) {
                final int codePoint = string.codePointAt(offset);
                offset += Character.charCount(codePoint);

                // offset already points past the code point, so its start is offset minus its char
                // count, which is two for a surrogate pair.
                sumOfWidths += paint.measureText(string, offset - Character.charCount(codePoint), offset);
            }

            // Parts of 8 px and 8 px sum to 16, so a 12 px string goes on but a 16 px string is
            // rejected.
            if (stringWidth >= sumOfWidths) {
                return false;
            }
        }

        // Same width as the reference character: compare the text bounds as well.
        if (stringWidth == missingGlyphWidth) {
            // Bounds that differ from the reference string's mean a real glyph; equal bounds lead
            // to rejection.
            final Pair glyphRects = getRectPair();
            paint.getTextBounds("\udb3f\udffd", 0, 2, (Rect) glyphRects.first);
            paint.getTextBounds(string, 0, length, (Rect) glyphRects.second);

            return !((Rect) glyphRects.first).equals(glyphRects.second);
        }

        return true;
    }

    public static Pair getRectPair() {
        // Each thread gets its own pair, so concurrent callers never share Rects; a reused pair is
        // emptied before it is returned.
        Pair pair = rectPairCache.get();
        if (pair == null) {
            pair = new Pair(new Rect(), new Rect());
            rectPairCache.set(pair);
        } else {
            // Resets any previous values that may have been set.
            ((Rect) pair.first).setEmpty();
            ((Rect) pair.second).setEmpty();
        }
        return pair;
    }

}
