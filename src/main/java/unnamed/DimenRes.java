/*
 * Holds twenty-six resource identifiers as public static int fields, listed in ascending numeric
 * order. The fields are not final, so the compiler does not fold them into call sites and any code
 * may reassign them. A read always sees the current value.
 */
package unnamed;

public abstract class DimenRes {
    public static int dimenRes0 = 2131165300;
    public static int dimenRes1 = 2131165310;
    public static int dimenRes2 = 2131165316;
    public static int dimenRes3 = 2131165325;
    public static int dimenRes4 = 2131165326;
    public static int dimenRes5 = 2131165329;
    public static int dimenRes6 = 2131165331;
    public static int dimenRes7 = 2131165366;
    public static int dimenRes8 = 2131165367;
    public static int dimenRes9 = 2131165370;
    public static int dimenRes10 = 2131165371;
    public static int dimenRes11 = 2131165372;
    public static int dimenRes12 = 2131165375;
    public static int dimenRes13 = 2131165379;
    public static int dimenRes14 = 2131165381;
    public static int dimenRes15 = 2131165431;
    public static int dimenRes16 = 2131165433;
    public static int dimenRes17 = 2131165435;
    public static int dimenRes18 = 2131165436;
    public static int dimenRes19 = 2131165640;
    public static int dimenRes20 = 2131165781;
    public static int dimenRes21 = 2131165782;
    public static int dimenRes22 = 2131165784;
    public static int dimenRes23 = 2131165869;
    public static int dimenRes24 = 2131165900;
    public static int dimenRes25 = 2131165947;
}
