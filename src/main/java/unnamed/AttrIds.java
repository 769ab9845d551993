/*
 * Holds attribute identifiers as public static int fields so that other code can look them up by
 * field name. Some values are fixed decimal or hex literals. Others are copied, during class
 * initialisation, from the R.attr class of this package or from the platform's android.R.attr. The
 * class has no methods and only serves as a holder. None of the fields are final, so any code can
 * reassign one and every later reader then sees the new value.
 */
package unnamed;

/**
 * Being abstract, the class cannot be instantiated itself; it is used only through its static
 * fields.
 */
public abstract class AttrIds {
    /**
     * These are plain literals with nothing tying them to the generated R class, so regenerating
     * resources leaves them unchanged. Because they are not final, they are not compile-time
     * constants and cannot serve as case labels in a switch.
     */
    public static int attrA = 2130903068;
    public static int attrB = 2130903069;
    public static int attrC = 2130903070;
    public static int attrD = 2130903071;
    public static int attrE = 2130903072;
    public static int attrF = 2130903073;
    public static int attrG = 2130903074;
    public static int attrH = 2130903075;
    public static int attrI = 2130903076;
    public static int attrJ = 2130903077;
    public static int attrK = 2130903078;
    public static int attrL = 2130903079;
    public static int attrM = 2130903080;
    public static int attrN = 2130903081;
    public static int attrO = 2130903082;
    public static int attrP = 2130903083;
    public static int attrQ = 2130903084;
    public static int attrR = 2130903085;
    public static int attrS = 2130903086;
    public static int attrT = 2130903087;
    public static int attrU = 2130903088;
    public static int attrV = 2130903089;
    public static int attrW = 2130903090;
    public static int attrX = 2130903091;
    public static int attrY = 2130903092;
    public static int attrZ = 2130903093;

    /**
     * The letters run in alphabetical order, but the values are not always one apart: attrLowA is
     * 2130903040 and attrLowB is 2130903042. Do not derive one field from another by adding an
     * offset.
     */
    public static int attrLowA = 2130903040;
    public static int attrLowB = 2130903042;
    public static int attrLowC = 2130903043;
    public static int attrLowD = 2130903044;
    public static int attrLowE = 2130903045;
    public static int attrLowF = 2130903046;
    public static int attrLowG = 2130903047;
    public static int attrLowH = 2130903048;
    public static int attrLowI = 2130903049;
    public static int attrLowJ = 2130903050;
    public static int attrLowK = 2130903051;
    public static int attrLowL = 2130903052;
    public static int attrLowM = 2130903053;
    public static int attrLowN = 2130903054;
    public static int attrLowO = 2130903055;
    public static int attrLowP = 2130903056;
    public static int attrLowQ = 2130903057;
    public static int attrLowR = 2130903058;
    public static int attrLowS = 2130903059;
    public static int attrLowT = 2130903060;
    public static int attrLowU = 2130903062;
    public static int attrLowV = 2130903063;
    public static int attrLowW = 2130903064;
    public static int attrLowX = 2130903065;
    public static int attrLowY = 2130903066;
    public static int attrLowZ = 2130903067;

    /**
     * This block continues the suffixed names. It has another gap between attrLowO0 (2130903108)
     * and attrLowP0 (2130903110).
     */
    public static int attrLowA0 = 2130903094;
    public static int attrLowB0 = 2130903095;
    public static int attrLowC0 = 2130903096;
    public static int attrLowD0 = 2130903097;
    public static int attrLowE0 = 2130903098;
    public static int attrLowF0 = 2130903099;
    public static int attrLowG0 = 2130903100;
    public static int attrLowH0 = 2130903101;
    public static int attrLowI0 = 2130903102;
    public static int attrLowJ0 = 2130903103;
    public static int attrLowK0 = 2130903104;
    public static int attrLowL0 = 2130903105;
    public static int attrLowM0 = 2130903106;
    public static int attrLowN0 = 2130903107;
    public static int attrLowO0 = 2130903108;
    public static int attrLowP0 = 2130903110;
    public static int attrLowQ0 = 2130903111;
    /**
     * Unlike its neighbours, this value is read from R.attr. R is used without an import, so it
     * resolves to the R class in package unnamed.
     */
    public static int optionTextColor = R.attr.optionTextColor;

    // ThemeAttributes: app:theme and material's theme overlay
    public static int theme = R.attr.theme;
    public static int themeOverlay = R.attr.materialThemeOverlay;
    /**
     * These two come from the platform's android.R.attr, while colorAccent and the entries above
     * come from this package's R.attr.
     */
    public static int textColorPrimary = android.R.attr.textColorPrimary;
    public static int textColorSecondary = android.R.attr.textColorSecondary;
    public static int colorAccent = R.attr.colorAccent;

    /**
     * The numeric suffix is only a running index and does not track the values. The values skip
     * 0x7f040429 between attrId7 and attrId8, and 0x7f04042d between attrId10 and attrId11.
     */
    public static int attrId0 = 0x7f040421;
    public static int attrId1 = 0x7f040422;
    public static int attrId2 = 0x7f040423;
    public static int attrId3 = 0x7f040424;
    public static int attrId4 = 0x7f040425;
    public static int attrId5 = 0x7f040426;
    public static int attrId6 = 0x7f040427;
    public static int attrId7 = 0x7f040428;
    public static int attrId8 = 0x7f04042a;
    public static int attrId9 = 0x7f04042b;
    public static int attrId10 = 0x7f04042c;
    public static int attrId11 = 0x7f04042e;
    /**
     * colorBackground is the platform attribute. The rest of this block copies R.attr fields of
     * the same name.
     */
    public static int colorBackground = android.R.attr.colorBackground;
    public static int colorText = R.attr.colorText;
    public static int colorTextHint = R.attr.colorTextHint;
    public static int colorRed = R.attr.colorRed;
    public static int colorBlue = R.attr.colorBlue;
    public static int colorGreen = R.attr.colorGreen;
    public static int colorGray = R.attr.colorGray;
    public static int window_selected = R.attr.window_selected;
    public static int window_textColor = R.attr.window_textColor;
    public static int window_lose = R.attr.window_lose;
    public static int toolbar_backgroundColor = R.attr.toolbar_backgroundColor;
    public static int colorSuccess = R.attr.colorSuccess;
    public static int colorDivider = R.attr.colorDivider;
    public static int selectedTabText = R.attr.selectedTabText;
    public static int tabText = R.attr.tabText;

    /**
     * Each name embeds its own hex value, so changing a value without renaming the field leaves
     * the name misleading. This block is listed in ascending order.
     */
    public static int attr_7f04030f = 0x7f04030f;
    public static int attr_7f040320 = 0x7f040320;
    public static int attr_7f04035a = 0x7f04035a;
    public static int attr_7f040399 = 0x7f040399;
    public static int attr_7f04039a = 0x7f04039a;
    public static int attr_7f04039b = 0x7f04039b;
    public static int attr_7f0403af = 0x7f0403af;
    public static int attr_7f0403b0 = 0x7f0403b0;
    public static int attr_7f0403e5 = 0x7f0403e5;
    public static int attr_7f0403f3 = 0x7f0403f3;
    public static int attr_7f040405 = 0x7f040405;
    public static int attr_7f040412 = 0x7f040412;
    public static int attr_7f040420 = 0x7f040420;

    /**
     * This is a separate ascending block whose values all lie below those of the previous block.
     */
    public static int attr_7f04003a = 0x7f04003a;
    public static int attr_7f040053 = 0x7f040053;
    public static int attr_7f040074 = 0x7f040074;
    public static int attr_7f040076 = 0x7f040076;
    public static int attr_7f0400a1 = 0x7f0400a1;
    public static int attr_7f0400e1 = 0x7f0400e1;
    public static int attr_7f0400e4 = 0x7f0400e4;
    public static int attr_7f0400f4 = 0x7f0400f4;
    public static int attr_7f0400fd = 0x7f0400fd;
    public static int attr_7f040104 = 0x7f040104;
    public static int attr_7f04010a = 0x7f04010a;
    public static int attr_7f040185 = 0x7f040185;
    public static int attr_7f040186 = 0x7f040186;
    public static int attr_7f040187 = 0x7f040187;
    public static int attr_7f040189 = 0x7f040189;
    public static int attr_7f040222 = 0x7f040222;
    public static int attr_7f040223 = 0x7f040223;
    public static int attr_7f0402b3 = 0x7f0402b3;
    public static int attr_7f0402d7 = 0x7f0402d7;
    public static int attr_7f0402fa = 0x7f0402fa;
    public static int attr_7f0402fd = 0x7f0402fd;
    public static int attr_7f0402fe = 0x7f0402fe;
    public static int attr_7f040300 = 0x7f040300;
    public static int attr_7f040302 = 0x7f040302;
    public static int attr_7f040303 = 0x7f040303;
    public static int attr_7f04030a = 0x7f04030a;

    /**
     * The field name differs from the R.attr entry it copies, textAppearanceLineHeightEnabled; go
     * by the right-hand side when tracing it.
     */
    public static int lineHeightEnabled = R.attr.textAppearanceLineHeightEnabled;
}
