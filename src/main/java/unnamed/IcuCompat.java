/*
 * Finds the likely script of a Locale by adding likely subtags before reading the script. On API
 * 24 and later it goes through android.icu's ULocale. Below that it calls a method looked up by
 * reflection when the class is initialized.
 */
package unnamed;

import android.icu.util.ULocale;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public abstract class IcuCompat {
    /**
     * Set only below API 24. If the lookup fails, the static block throws IllegalStateException,
     * so class initialization fails instead of leaving this null.
     */
    public static Method addLikelySubtagsMethod = null;

    static {
        if (Build.VERSION.SDK_INT < 24) {
            try {
                Class<?> clazz = Class.forName("libcore.icu.ICU");
                addLikelySubtagsMethod = clazz.getMethod("addLikelySubtags", Locale.class);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public abstract static class Api24Impl {
        public static String getScript(Object uLocale) {
            return ((ULocale) uLocale).getScript();
        }

        public static ULocale addLikelySubtags(Object uLocale) {
            return ULocale.addLikelySubtags((ULocale) uLocale);
        }

        public static ULocale toULocale(Locale locale) {
            return ULocale.forLocale(locale);
        }
    }

    public abstract static class LegacyImpl {
        public static String getScript(Locale locale) {
            return locale.getScript();
        }
    }

    public static String getLikelyScript(Locale locale) {
        if (Build.VERSION.SDK_INT >= 24) {
            return Api24Impl.getScript(Api24Impl.addLikelySubtags(Api24Impl.toULocale(locale)));
        } else {
            try {
                Locale maximizedLocale =
                        (Locale) addLikelySubtagsMethod.invoke(null, locale);
                return LegacyImpl.getScript(maximizedLocale);
            } catch (InvocationTargetException e) {
                Log.w("ICUCompat", e);
            } catch (IllegalAccessException e) {
                Log.w("ICUCompat", e);
            }
        }
        return LegacyImpl.getScript(locale);
    }
}
