/*
 * Holds a table of named int ids grouped by letter: every uppercase and lowercase letter has a
 * base id plus variants 0 and 1, and every lowercase letter and the uppercase letters A to K also
 * have a variant 2. Every field is public, static and not final, so each is read from this class
 * at run time and any code may assign it. Within each variant the ids mostly step by one per
 * letter, and each lowercase run ends just before the matching uppercase run begins. No two
 * initial values in the file are equal.
 */
package unnamed;

/**
 * Being abstract, the class cannot be instantiated; callers read the fields as
 * ResourceIdBlockA.name. Because the fields are not final they are not compile-time constants, so
 * javac does not copy their values into callers and they cannot serve as switch case labels; a
 * reassignment at run time is seen by every later reader.
 */
public abstract class ResourceIdBlockA {
    // Uppercase names
    public static int resourceA = 0x7f0602f1;
    /**
     * Uppercase variant 0 ids step by one from A at 0x7f060326 to Z at 0x7f06033f, directly after
     * lowercase z0 at 0x7f060325; D, index 3, gives 0x7f060326 + 3 = 0x7f060329.
     */
    public static int resourceA0 = 0x7f060326;
    /**
     * Uppercase variant 1 follows the same pattern from 0x7f06035a, one past lowercase z1 at
     * 0x7f060359, up to Z1 at 0x7f060373.
     */
    public static int resourceA1 = 0x7f06035a;
    /**
     * Variant 2 for A to F runs from 0x7f06038e to 0x7f060393, one past lowercase z2 at
     * 0x7f06038d.
     */
    public static int resourceA2 = 0x7f06038e;

    public static int resourceB = 0x7f0602f2;
    public static int resourceB0 = 0x7f060327;
    public static int resourceB1 = 0x7f06035b;
    public static int resourceB2 = 0x7f06038f;

    public static int resourceC = 0x7f0602f3;
    public static int resourceC0 = 0x7f060328;
    public static int resourceC1 = 0x7f06035c;
    public static int resourceC2 = 0x7f060390;

    public static int resourceD = 0x7f0602f4;
    public static int resourceD0 = 0x7f060329;
    public static int resourceD1 = 0x7f06035d;
    public static int resourceD2 = 0x7f060391;

    public static int resourceE = 0x7f0602f5;
    public static int resourceE0 = 0x7f06032a;
    public static int resourceE1 = 0x7f06035e;
    public static int resourceE2 = 0x7f060392;

    public static int resourceF = 0x7f0602f6;
    public static int resourceF0 = 0x7f06032b;
    public static int resourceF1 = 0x7f06035f;
    public static int resourceF2 = 0x7f060393;

    public static int resourceG = 0x7f0602f7;
    public static int resourceG0 = 0x7f06032c;
    public static int resourceG1 = 0x7f060360;
    /**
     * G2 jumps to 0x7f0603e5 instead of following F2 at 0x7f060393, so G2 to K2 form a separate
     * run up to 0x7f0603e9; adding the letter index to A2 gives 0x7f060394 for G, not G2.
     */
    public static int resourceG2 = 0x7f0603e5;

    public static int resourceH = 0x7f0602f8;
    public static int resourceH0 = 0x7f06032d;
    public static int resourceH1 = 0x7f060361;
    public static int resourceH2 = 0x7f0603e6;

    public static int resourceI = 0x7f0602f9;
    public static int resourceI0 = 0x7f06032e;
    public static int resourceI1 = 0x7f060362;
    public static int resourceI2 = 0x7f0603e7;

    public static int resourceJ = 0x7f0602fa;
    public static int resourceJ0 = 0x7f06032f;
    public static int resourceJ1 = 0x7f060363;
    public static int resourceJ2 = 0x7f0603e8;

    public static int resourceK = 0x7f0602fb;
    public static int resourceK0 = 0x7f060330;
    public static int resourceK1 = 0x7f060364;
    public static int resourceK2 = 0x7f0603e9;

    /**
     * L through Z each define three fields, a base id and variants 0 and 1, while A to K define
     * four.
     */
    public static int resourceL = 0x7f0602fc;
    public static int resourceL0 = 0x7f060331;
    public static int resourceL1 = 0x7f060365;

    public static int resourceM = 0x7f0602fd;
    public static int resourceM0 = 0x7f060332;
    public static int resourceM1 = 0x7f060366;

    public static int resourceN = 0x7f0602fe;
    public static int resourceN0 = 0x7f060333;
    public static int resourceN1 = 0x7f060367;

    public static int resourceO = 0x7f0602ff;
    public static int resourceO0 = 0x7f060334;
    public static int resourceO1 = 0x7f060368;

    public static int resourceP = 0x7f060300;
    public static int resourceP0 = 0x7f060335;
    public static int resourceP1 = 0x7f060369;

    public static int resourceQ = 0x7f060301;
    public static int resourceQ0 = 0x7f060336;
    public static int resourceQ1 = 0x7f06036a;

    public static int resourceR = 0x7f060302;
    public static int resourceR0 = 0x7f060337;
    public static int resourceR1 = 0x7f06036b;

    public static int resourceS = 0x7f060303;
    public static int resourceS0 = 0x7f060338;
    public static int resourceS1 = 0x7f06036c;

    public static int resourceT = 0x7f060304;
    public static int resourceT0 = 0x7f060339;
    public static int resourceT1 = 0x7f06036d;

    public static int resourceU = 0x7f060305;
    public static int resourceU0 = 0x7f06033a;
    public static int resourceU1 = 0x7f06036e;

    public static int resourceV = 0x7f060306;
    public static int resourceV0 = 0x7f06033b;
    public static int resourceV1 = 0x7f06036f;

    public static int resourceW = 0x7f060307;
    public static int resourceW0 = 0x7f06033c;
    public static int resourceW1 = 0x7f060370;

    public static int resourceX = 0x7f060308;
    public static int resourceX0 = 0x7f06033d;
    public static int resourceX1 = 0x7f060371;

    public static int resourceY = 0x7f060309;
    public static int resourceY0 = 0x7f06033e;
    public static int resourceY1 = 0x7f060372;

    /**
     * Z closes the uppercase base run at 0x7f06030a, which is A's 0x7f0602f1 plus 25, one step per
     * letter.
     */
    public static int resourceZ = 0x7f06030a;
    public static int resourceZ0 = 0x7f06033f;
    public static int resourceZ1 = 0x7f060373;

    // Lowercase names
    public static int resourceLowerA = 0x7f060034;
    /**
     * Lowercase variant 0 ids start at 0x7f06030b, one past uppercase Z at 0x7f06030a, and step by
     * one per letter up to j at 0x7f060314.
     */
    public static int resourceLowerA0 = 0x7f06030b;
    /**
     * Lowercase variant 1 runs without gaps from a at 0x7f060340 to z at 0x7f060359, so a letter's
     * id is 0x7f060340 plus its index; k, index 10, gives 0x7f06034a.
     */
    public static int resourceLowerA1 = 0x7f060340;
    /**
     * Lowercase variant 2 likewise runs from a at 0x7f060374 to z at 0x7f06038d, one below
     * uppercase A2.
     */
    public static int resourceLowerA2 = 0x7f060374;

    /**
     * Lowercase base ids for a to q are spaced unevenly (0x7f060034, 0x7f060037, 0x7f06003d,
     * 0x7f06006d and so on), so no offset rule maps a letter to its base id and each must be read
     * from its own field.
     */
    public static int resourceLowerB = 0x7f060037;
    public static int resourceLowerB0 = 0x7f06030c;
    public static int resourceLowerB1 = 0x7f060341;
    public static int resourceLowerB2 = 0x7f060375;

    public static int resourceLowerC = 0x7f06003d;
    public static int resourceLowerC0 = 0x7f06030d;
    public static int resourceLowerC1 = 0x7f060342;
    public static int resourceLowerC2 = 0x7f060376;

    public static int resourceLowerD = 0x7f06006d;
    public static int resourceLowerD0 = 0x7f06030e;
    public static int resourceLowerD1 = 0x7f060343;
    public static int resourceLowerD2 = 0x7f060377;

    public static int resourceLowerE = 0x7f060075;
    public static int resourceLowerE0 = 0x7f06030f;
    public static int resourceLowerE1 = 0x7f060344;
    public static int resourceLowerE2 = 0x7f060378;

    public static int resourceLowerF = 0x7f060076;
    public static int resourceLowerF0 = 0x7f060310;
    public static int resourceLowerF1 = 0x7f060345;
    public static int resourceLowerF2 = 0x7f060379;

    public static int resourceLowerG = 0x7f060077;
    public static int resourceLowerG0 = 0x7f060311;
    public static int resourceLowerG1 = 0x7f060346;
    public static int resourceLowerG2 = 0x7f06037a;

    public static int resourceLowerH = 0x7f060078;
    public static int resourceLowerH0 = 0x7f060312;
    public static int resourceLowerH1 = 0x7f060347;
    public static int resourceLowerH2 = 0x7f06037b;

    public static int resourceLowerI = 0x7f06007b;
    public static int resourceLowerI0 = 0x7f060313;
    public static int resourceLowerI1 = 0x7f060348;
    public static int resourceLowerI2 = 0x7f06037c;

    public static int resourceLowerJ = 0x7f06007d;
    public static int resourceLowerJ0 = 0x7f060314;
    public static int resourceLowerJ1 = 0x7f060349;
    public static int resourceLowerJ2 = 0x7f06037d;

    public static int resourceLowerK = 0x7f06007e;
    /**
     * k0 is 0x7f060316, and no field here holds 0x7f060315, so from k to z a lowercase variant 0
     * id is 0x7f06030b plus the letter index plus one; m, index 12, gives 0x7f060318.
     */
    public static int resourceLowerK0 = 0x7f060316;
    public static int resourceLowerK1 = 0x7f06034a;
    public static int resourceLowerK2 = 0x7f06037e;

    public static int resourceLowerL = 0x7f06007f;
    public static int resourceLowerL0 = 0x7f060317;
    public static int resourceLowerL1 = 0x7f06034b;
    public static int resourceLowerL2 = 0x7f06037f;

    public static int resourceLowerM = 0x7f060080;
    public static int resourceLowerM0 = 0x7f060318;
    public static int resourceLowerM1 = 0x7f06034c;
    public static int resourceLowerM2 = 0x7f060380;

    public static int resourceLowerN = 0x7f060081;
    public static int resourceLowerN0 = 0x7f060319;
    public static int resourceLowerN1 = 0x7f06034d;
    public static int resourceLowerN2 = 0x7f060381;

    public static int resourceLowerO = 0x7f060082;
    public static int resourceLowerO0 = 0x7f06031a;
    public static int resourceLowerO1 = 0x7f06034e;
    public static int resourceLowerO2 = 0x7f060382;

    public static int resourceLowerP = 0x7f060084;
    public static int resourceLowerP0 = 0x7f06031b;
    public static int resourceLowerP1 = 0x7f06034f;
    public static int resourceLowerP2 = 0x7f060383;

    public static int resourceLowerQ = 0x7f060085;
    public static int resourceLowerQ0 = 0x7f06031c;
    public static int resourceLowerQ1 = 0x7f060350;
    public static int resourceLowerQ2 = 0x7f060384;

    /**
     * Lowercase base ids jump from q at 0x7f060085 to r at 0x7f0602e8, then step by one up to z at
     * 0x7f0602f0, directly below uppercase A at 0x7f0602f1.
     */
    public static int resourceLowerR = 0x7f0602e8;
    public static int resourceLowerR0 = 0x7f06031d;
    public static int resourceLowerR1 = 0x7f060351;
    public static int resourceLowerR2 = 0x7f060385;

    public static int resourceLowerS = 0x7f0602e9;
    public static int resourceLowerS0 = 0x7f06031e;
    public static int resourceLowerS1 = 0x7f060352;
    public static int resourceLowerS2 = 0x7f060386;

    public static int resourceLowerT = 0x7f0602ea;
    public static int resourceLowerT0 = 0x7f06031f;
    public static int resourceLowerT1 = 0x7f060353;
    public static int resourceLowerT2 = 0x7f060387;

    public static int resourceLowerU = 0x7f0602eb;
    public static int resourceLowerU0 = 0x7f060320;
    public static int resourceLowerU1 = 0x7f060354;
    public static int resourceLowerU2 = 0x7f060388;

    public static int resourceLowerV = 0x7f0602ec;
    public static int resourceLowerV0 = 0x7f060321;
    public static int resourceLowerV1 = 0x7f060355;
    public static int resourceLowerV2 = 0x7f060389;

    public static int resourceLowerW = 0x7f0602ed;
    public static int resourceLowerW0 = 0x7f060322;
    public static int resourceLowerW1 = 0x7f060356;
    public static int resourceLowerW2 = 0x7f06038a;

    public static int resourceLowerX = 0x7f0602ee;
    public static int resourceLowerX0 = 0x7f060323;
    public static int resourceLowerX1 = 0x7f060357;
    public static int resourceLowerX2 = 0x7f06038b;

    public static int resourceLowerY = 0x7f0602ef;
    public static int resourceLowerY0 = 0x7f060324;
    public static int resourceLowerY1 = 0x7f060358;
    public static int resourceLowerY2 = 0x7f06038c;

    public static int resourceLowerZ = 0x7f0602f0;
    public static int resourceLowerZ0 = 0x7f060325;
    public static int resourceLowerZ1 = 0x7f060359;
    public static int resourceLowerZ2 = 0x7f06038d;

}
