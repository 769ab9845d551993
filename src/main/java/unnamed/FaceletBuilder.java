/*
 * Applies a scramble to the solved state and turns a null result from CubeUtil into an exception.
 */
package unnamed;

/** 由打乱公式得到 54 位贴纸状态（URFDLB 顺序）。 */
public abstract class FaceletBuilder {

    /** 公式无法解析时抛出 IllegalArgumentException。 */
    public static String fromScramble(String scramble) {
        String facelets = CubeUtil.applyAlgorithm(ReplayTimeline.SOLVED, scramble);
        // fail always throws, so this method never returns null.
        if (facelets == null) JsonFault.fail("bad scramble: " + scramble);
        return facelets;
    }
}
