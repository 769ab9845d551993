/*
 * Static entry points for loading fonts; they hand the work to FontLoader, FontFamilyFetcher and
 * TypefaceRequester. Alongside them are the callback type and two value types passed between those
 * helpers. fetchFamily returns a FontFamilyResult whose FontInfo entries each describe one font
 * file by Uri, TTC index, weight, italic flag and result code, and fetchFontsSync turns such
 * entries into a Typeface. fetchTypeface sends its results through a CallbackWithHandler built
 * from the caller's callback and Handler.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Handler;

import java.io.IOException;
import androidx.core.provider.FontRequest;

public abstract class FontRequestUtil {

    public static Typeface fetchFontsSync(Context context, CancellationSignal cancellationSignal, FontInfo[] fontInfoArr) {
        return FontLoader.loadFonts(context, cancellationSignal, fontInfoArr, 0);
    }

    public static FontFamilyResult fetchFamily(Context context, CancellationSignal cancellationSignal, FontRequest fontRequest) throws IOException {
        return FontFamilyFetcher.fetch(context, fontRequest, cancellationSignal);
    }

    public static Typeface fetchTypeface(Context context, FontRequest fontRequest, int style, boolean blocking, int timeout, Handler handler, FontCallback fontCallback) throws IOException {
        // The wrapper is built before the branch, so both paths receive the same pairing of
        // fontCallback and handler.
        CallbackWithHandler callback = new CallbackWithHandler(fontCallback, handler);
        // Only requestBlocking receives timeout; the asynchronous path gets null in its place.
        if (blocking) {
            return TypefaceRequester.requestBlocking(context, fontRequest, callback, style, timeout);
        }
        return TypefaceRequester.requestAsync(context, fontRequest, style, null, callback);
    }

    /**
     * Subclasses receive either a resolved Typeface or an error code.
     */
    public static abstract class FontCallback {
        public abstract void onError(int i);

        public abstract void onTypefaceResolved(Typeface typeface);
    }

    public static class FontFamilyResult {
        public final FontInfo[] mFonts;
        public final int mStatusCode;

        /**
         * Keeps the given array itself, so later changes to it by the caller show through
         * getFonts.
         */
        public FontFamilyResult(int statusCode, FontInfo[] fontInfoArr) {
            this.mStatusCode = statusCode;
            this.mFonts = fontInfoArr;
        }

        public static FontFamilyResult create(int statusCode, FontInfo[] fontInfoArr) {
            return new FontFamilyResult(statusCode, fontInfoArr);
        }

        public int getStatusCode() {
            return this.mStatusCode;
        }

        public FontInfo[] getFonts() {
            return this.mFonts;
        }
    }

    public static class FontInfo {
        public final boolean mItalic;
        public final int mResultCode;
        public final int mTtcIndex;
        public final Uri mUri;
        public final int mWeight;

        public FontInfo(Uri uri, int ttcIndex, int weight, boolean italic, int resultCode) {
            // uri goes through Preconditions.checkNotNull, while the other values are stored unchecked.
            this.mUri = (Uri) androidx.core.util.Preconditions.checkNotNull(uri);
            this.mTtcIndex = ttcIndex;
            this.mWeight = weight;
            this.mItalic = italic;
            this.mResultCode = resultCode;
        }

        public static FontInfo create(Uri uri, int ttcIndex, int weight, boolean italic, int resultCode) {
            return new FontInfo(uri, ttcIndex, weight, italic, resultCode);
        }

        public Uri getUri() {
            return this.mUri;
        }

        public int getTtcIndex() {
            return this.mTtcIndex;
        }

        public int getWeight() {
            return this.mWeight;
        }

        public boolean isItalic() {
            return this.mItalic;
        }

        public int getResultCode() {
            return this.mResultCode;
        }
    }
}
