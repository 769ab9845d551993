package unnamed;

/** 由打乱公式得到 54 位贴纸状态（URFDLB 顺序）。 */
public abstract class FaceletBuilder {
    public static final String SOLVED = "UUUUUUUUURRRRRRRRRFFFFFFFFFDDDDDDDDDLLLLLLLLLBBBBBBBBB";

    /** 公式无法解析时抛出 IllegalArgumentException。 */
    public static String fromScramble(String scramble) {
        String facelets = CubeUtil.applyAlgorithm(SOLVED, scramble);
        if (facelets == null) JsonFault.fail("bad scramble: " + scramble);
        return facelets;
    }
}
