/*
 * Mixes packed RGB colors and measures their contrast with the WCAG relative-luminance formula.
 * blendColors interpolates channels. linearize and relativeLuminance turn a color into a
 * luminance, and contrastRatio compares two luminances. blendToContrast combines these, walking
 * blends until a contrast target is met. parseColor turns hex text into the packed int the other
 * methods take.
 */
package unnamed;

/**
 * ARGB 색 보간과 WCAG 대비 유틸.
 */
public abstract class ColorUtils {
    /**
     * Interpolates red, green and blue separately, rounds each, and always sets alpha to 0xff,
     * ignoring the alpha of both inputs. Ratio 0 gives from's channels and ratio 1 gives to's. For
     * example, black to white at 0.5 gives 127.5 per channel, which rounds to 128, so the result
     * is 0xff808080.
     */
    public static int blendColors(int from, int to, double ratio) {
        final double inverseRatio = 1 - ratio;
        final double r = ((to >> 16) & 0xff) * ratio + ((from >> 16) & 0xff) * inverseRatio;
        final double g = ((to >> 8) & 0xff) * ratio + ((from >> 8) & 0xff) * inverseRatio;
        final double b = (to & 0xff) * ratio + (from & 0xff) * inverseRatio;

        return 0xff000000 | (((int) Math.round(r)) << 16) | (((int) Math.round(g)) << 8) | ((int) Math.round(b));
    }

    public static double contrastRatio(int bg, int fg) {
        final double bgL = relativeLuminance(bg);
        final double fgL = relativeLuminance(fg);
        final double lighter = Math.max(bgL, fgL);
        final double darker = Math.min(bgL, fgL);
        // The 0.05 offsets keep the divisor above zero. Black against white gives (1 + 0.05) / (0
        // + 0.05) = 21, and identical colors give 1.
        return (lighter + 0.05) / (darker + 0.05);
    }

    public static double linearize(int channel) {
        final double x = channel / 255.0;
        if (x <= 0.03928) return x / 12.92;
        return Math.pow((x + 0.055) / 1.055, 2.4);
    }

    public static int parseColor(String hex) {
        if (hex == null) {
            JsonFault.fail("hex == null");
            return 0;
        }
        String s = hex.trim();
        if (s.startsWith("#")) s = s.substring(1);
        // Three-digit shorthand doubles each digit, so abc becomes aabbcc, and six digits get an
        // opaque ff alpha prefix.
        if (s.length() == 3) s = "" + s.charAt(0) + s.charAt(0) + s.charAt(1) + s.charAt(1) + s.charAt(2) + s.charAt(2);
        if (s.length() == 6) s = "ff" + s;
        if (s.length() != 8) {
            JsonFault.fail("bad hex color: " + hex);
            return 0;
        }
        try {
            // Parsed as a long because eight hex digits can exceed int range; the cast keeps the
            // low 32 bits, so ff000000 becomes a negative int.
            long v = Long.parseLong(s, 16);
            return (int) v;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad hex color: " + hex, e);
        }
    }

    public static double relativeLuminance(int rgb) {
        final double r = linearize((rgb >> 16) & 0xff);
        final double g = linearize((rgb >> 8) & 0xff);
        final double b = linearize(rgb & 0xff);
        return 0.2126 * r + 0.7152 * g + 0.0722 * b;
    }

    /**
     * Steps from bg toward target in 256 increments and returns the first blend that reaches
     * minRatio. If none does, it returns target itself, since step 255 is a ratio of 1.
     */
    public static int blendToContrast(int bg, int target, double minRatio) {
        int last = target;
        for (int step = 0; step <= 255; step++) {
            last = blendColors(bg, target, step / 255.0);
            if (contrastRatio(bg, last) >= minRatio) {
                return last;
            }
        }
        return last;
    }
}
