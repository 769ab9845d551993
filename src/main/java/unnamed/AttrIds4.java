package unnamed;

/**
 * Each field name repeats its own hex value. The fields are public, static and not final, so any
 * code can reassign them. After that, the name and the value no longer match.
 */
public abstract class AttrIds4 {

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
	 * A blank line separates two groups. Each group is ascending, but the second group sorts
	 * before the first.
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

	public static int lineHeightEnabled = R.attr.textAppearanceLineHeightEnabled;
}
