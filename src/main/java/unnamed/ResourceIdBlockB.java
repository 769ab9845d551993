/*
 * Fourteen named int ids, each public, static and not final, so they are read at run time and any
 * code may reassign them.
 */
package unnamed;

public abstract class ResourceIdBlockB {
    public static int resourceBA = 0x7f0d003c;
    public static int resourceBB = 0x7f0d003d;
    public static int resourceBC = 0x7f0d003e;
    public static int resourceBD = 0x7f0d003f;
    public static int resourceBE = 0x7f0d0040;
    /**
     * BF is 0x7f0d0042, so no field here holds 0x7f0d0041.
     */
    public static int resourceBF = 0x7f0d0042;
    public static int resourceBG = 0x7f0d0043;
    public static int resourceBH = 0x7f0d0044;
    public static int resourceBI = 0x7f0d0045;
    public static int resourceBJ = 0x7f0d0046;
    public static int resourceBK = 0x7f0d0047;
    public static int resourceBL = 0x7f0d0096;
    public static int resourceBM = 0x7f0d00a1;
    public static int resourceBN = 0x7f0d00a2;
}
