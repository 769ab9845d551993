/*
 * Static pass-throughs to the platform's themed Drawable inflation calls and to
 * TypedArray.getChangingConfigurations. Parser and IO exceptions reach the caller unchanged.
 */
package unnamed;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class DrawableInflater {
	public static Drawable createFromXml(
		Resources res,
		XmlPullParser parser,
		AttributeSet attrs,
		Resources.Theme theme
	) throws IOException, XmlPullParserException {
		return Drawable.createFromXmlInner(res, parser, attrs, theme);
	}

	/**
	 * The given drawable is filled in place from the parser's current element, and the theme's
	 * attributes are applied.
	 */
	public static void inflateDrawable(
		Drawable drawable,
		Resources res,
		XmlPullParser parser,
		AttributeSet attrs,
		Resources.Theme theme
	) throws IOException, XmlPullParserException {
		drawable.inflate(res, parser, attrs, theme);
	}

	/**
	 * The result is the bit mask of configuration changes that can alter the values in the array.
	 */
	public static int getChangingConfigurations(TypedArray array) {
		return array.getChangingConfigurations();
	}
}
