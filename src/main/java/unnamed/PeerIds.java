/*
 * Generates random six-character room codes from an alphabet without I, O, 0 and 1, and normalizes
 * typed codes to upper case.
 */
package unnamed;

import java.security.SecureRandom;
import java.util.Locale;

/** 房间邀请码：生成与规整。 */
public abstract class PeerIds {
    public static final String CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    public static final SecureRandom RANDOM = new SecureRandom();

    /** 6 位大写字母数字码。 */
    public static String generate() {
        StringBuilder sb = new StringBuilder(6);
        // 32 symbols give 32^6, about 1.07 billion codes, and SecureRandom makes them hard to
        // predict.
        for (int i = 0; i < 6; i++) sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        return sb.toString();
    }

    public static String normalize(String id) {
        // Sanitizing happens first, then upper-casing with a fixed locale, so the result does not
        // depend on the device language.
        return TextSanitizer.sanitize(id).toUpperCase(Locale.US);
    }
}
