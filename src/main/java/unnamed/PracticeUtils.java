package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public abstract class PracticeUtils {
    public static Random random = new Random();

    public static final String[] crossSets = {"LBL-CROSS", "XCROSS", "XXCROSS"};

    public static final String[] f2lSets = {"F2L", "F2L-IF2L", "F2L-NS", "F2L-4WAY", "F2L-MULTI", "F2L-PSEUDO", "F2LL", "VHLS", "ZBLS", "WV", "SV", "CLS", "ELS"};

    public static final String[] ollSets = {"OLL", "OLL-P", "2LOOK-OLL", "OCLL", "OLLCP", "COLL", "ZBLL", "1LLL", "ALL"};

    public static final String[] pllSets = {"PLL", "PLL-P", "ANTI-PLL", "2LOOK-PLL", "EPLL", "ELL", "ZZLL", "2GLL"};

    public static final String[] eolineSets = {"ZZ-EOLINE"};

    public static final String[] emptySets = new String[0];

    public static final String[] secondBlockSets = {"SBLS"};

    public static final String[] cmllSets = {"CMLL", "CMLL2S", "COLL", "CLL"};

    public static final String[] lseSets = {"LSE", "LSE-ADV", "LSE-EO", "LSE-EP", "EOLR"};

    public static final String[] blindSets = {"3BLD", "M2-M2", "M2-OP"};

    /**
     * Stages run 0 to 3. Any other stage, a null method or an unknown method gives emptySets, and
     * BLIND ignores the stage. The shared arrays are returned, not copies.
     */
    public static String[] getStageSets(String str, int i) {
        if (str == null || i < 0) {
            return emptySets;
        }
        // Trimmed and upper-cased with Locale.ROOT, so " cfop" matches whatever the device locale.
        String trim = str.trim().toUpperCase(Locale.ROOT);
        if ("CFOP".equals(trim)) {
            if (i == 0) {
                return crossSets;
            }
            if (i == 1) {
                return f2lSets;
            }
            if (i == 2) {
                return ollSets;
            }
            return i != 3 ? emptySets : pllSets;
        }
        if ("ROUX".equals(trim)) {
            if (i == 0) {
                return emptySets;
            }
            if (i == 1) {
                return secondBlockSets;
            }
            if (i == 2) {
                return cmllSets;
            }
            return i != 3 ? emptySets : lseSets;
        } else if ("ZZ".equals(trim)) {
            if (i == 0) {
                return eolineSets;
            }
            if (i == 1) {
                return f2lSets;
            }
            if (i == 2) {
                return ollSets;
            }
            return i != 3 ? emptySets : pllSets;
        } else if ("BLIND".equals(trim)) {
            return blindSets;
        } else {
            return emptySets;
        }
    }

    /**
     * Index of the qualifying segment with the widest gap between average and best time, or -1.
     * Example: avg 1200 / min 900 (gap 300) beats avg 1000 / min 800 (gap 200).
     */
    public static int findBestIndex(List<PhaseStats.SegmentStats> list) {
        if (list == null || list.isEmpty()) {
            return -1;
        }
        long j = -1;
        long j2 = -1;
        int i = -1;
        for (int i2 = 0; i2 < list.size(); i2++) {
            PhaseStats.SegmentStats segmentStats = list.get(i2);
            // Needs at least 5 samples and 0 < minMs <= averageMs.
            if (segmentStats != null && segmentStats.sampleCount >= 5 && segmentStats.averageMs > 0 && segmentStats.minMs > 0 && segmentStats.minMs <= segmentStats.averageMs) {
                long j3 = segmentStats.averageMs - segmentStats.minMs;
                // The starting gap of -1 lets a zero gap qualify. Equal gaps go to the higher
                // average, then to the earlier index.
                if (j3 > j || (j3 == j && segmentStats.averageMs > j2)) {
                    j2 = segmentStats.averageMs;
                    j = j3;
                    i = i2;
                }
            }
        }
        return i;
    }

    /**
     * The first i indices get i3 copies each and the next i2 get one copy each. After the shuffle,
     * distinct values are kept in order up to i4 (default 30). Example: i=2, i2=1, i3=3 fills
     * [0,0,0,1,1,1,2].
     */
    public static int[] pickRandomIndices(int i, int i2, int i3, int i4, Random random2) {
        if (i <= 0 && i2 <= 0) {
            return new int[0];
        }
        if (i3 < 1) {
            i3 = 1;
        }
        if (i4 <= 0) {
            i4 = 30;
        }
        // A null Random falls back to the shared static one.
        Random random3 = random2 != null ? random2 : random;
        ArrayList arrayList = new ArrayList();
        for (int i5 = 0; i5 < i; i5++) {
            for (int i6 = 0; i6 < i3; i6++) {
                arrayList.add(Integer.valueOf(i5));
            }
        }
        for (int i7 = 0; i7 < i2; i7++) {
            arrayList.add(Integer.valueOf(i + i7));
        }
        // Fisher-Yates shuffle; the extra copies make weighted indices likelier to land early.
        for (int size = arrayList.size() - 1; size > 0; size--) {
            int nextInt = random3.nextInt(size + 1);
            Integer num = (Integer) arrayList.get(size);
            arrayList.set(size, arrayList.get(nextInt));
            arrayList.set(nextInt, num);
        }
        ArrayList arrayList2 = new ArrayList();
        boolean[] zArr = new boolean[i + i2];
        for (int i8 = 0; i8 < arrayList.size() && arrayList2.size() < i4; i8++) {
            Integer num2 = (Integer) arrayList.get(i8);
            if (!zArr[num2]) {
                zArr[num2] = true;
                arrayList2.add(num2);
            }
        }
        for (int i9 = 0; i9 < i + i2 && arrayList2.size() < i4; i9++) {
            if (!zArr[i9]) {
                zArr[i9] = true;
                arrayList2.add(i9);
            }
        }
        int size2 = arrayList2.size();
        int[] iArr = new int[size2];
        for (int i10 = 0; i10 < size2; i10++) {
            iArr[i10] = ((Integer) arrayList2.get(i10)).intValue();
        }
        return iArr;
    }
}
