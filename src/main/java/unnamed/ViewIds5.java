package unnamed;

/**
 * Field names repeat their values. The fields are not final.
 */
public abstract class ViewIds5 {
	public static int id_7f0a02ed = 0x7f0a02ed;
	public static int id_7f0a0428 = 0x7f0a0428;
}
