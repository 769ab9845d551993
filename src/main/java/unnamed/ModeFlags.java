/*
 * Packs a dialog's mode and two switches into one int and unpacks them, checking the mode against
 * the number of radio buttons.
 */
package unnamed;

/**
 * 选项对话框的结果打包：低 4 位为单选模式，第 4、5 位为两个开关。
 * 公式训练页的齿轮：模式为计时方式（0 自动、1 只用魔方、2 只用点击），第一个开关为就位提示整屏变绿
 * （只用点击时不可用），第二个为手速。
 */
public abstract class ModeFlags {
    public static final int FIRST = 0x10;
    public static final int SECOND = 0x20;

    public static int combine(int mode, boolean first, boolean second) {
        // Example: mode 2 with only the second switch gives 2 | 0x20 = 0x22. Modes above 15 lose
        // their high bits.
        return (mode & 0xF) | (first ? FIRST : 0) | (second ? SECOND : 0);
    }

    /** 超出单选项数目的模式为 -1。 */
    public static int modeOf(int flags) {
        int mode = flags & 0xF;
        // With three radio ids, 0x23 decodes to mode 3, which is out of range, so -1 is returned.
        return mode < RadioIds.ids.length ? mode : -1;
    }

    public static boolean firstFlagOf(int flags) {
        return (flags & FIRST) != 0;
    }

    public static boolean secondFlagOf(int flags) {
        return (flags & SECOND) != 0;
    }

    public static boolean allowsFirstFlag(int mode) {
        return mode != 2;
    }

    public static boolean allowsSecondFlag(int mode) {
        return true;
    }
}
