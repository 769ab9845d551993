/*
 * Maps each of the six cube faces to its skin file name, preference key and default colour, and
 * picks a power-of-two sample size for decoding face images.
 */
package unnamed;

/** 魔方六个面（U R F D L B）的皮肤键：文件名、配置键、默认颜色，以及读图的采样率。 */
public abstract class FaceKeys {
    public static final char[] faceKeys = {'U', 'R', 'F', 'D', 'L', 'B'};
    /** 各面默认颜色：白、红、绿、黄、橙、蓝。 */
    public static final int[] COLORS = {0xFFFFFFFF, 0xFFE53935, 0xFF43A047, 0xFFFDD835, 0xFFFB8C00, 0xFF1E88E5};

    public static String fileName(char face) {
        return "face_" + face + ".jpg";
    }

    public static String prefKey(char face) {
        return "face_" + face;
    }

    /** 不认识的面为灰色。 */
    public static int faceColor(char face) {
        // This is a linear search, and index i must mean the same face in both faceKeys and
        // COLORS.
        for (int i = 0; i < faceKeys.length; i++)
            if (faceKeys[i] == face) return COLORS[i];
        return 0xFF9E9E9E;
    }

    /** 解码时的 inSampleSize：2 的幂，缩小后短边仍不小于 target；尺寸未知（≤0）时为 1。 */
    public static int sampleSize(int width, int height, int target) {
        int size = 1;
        while (width > 0 && height > 0 && Math.min(width, height) / (size * 2) >= target) size *= 2;
        return size;
    }
}
