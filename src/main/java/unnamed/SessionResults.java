/*
 * Ranks entries by an age-weighted score per penalty. Unnamed entries and those still inside their
 * penalty's grace period are dropped. The rest are scored, sorted by compareEntries and cut to the
 * limit.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public abstract class SessionResults {

    public static final class RawEntry {
        public final String name;
        public final int penalty;
        public final long timestamp;
        public final int moveCount;

        public RawEntry(String name, int penalty, long timestamp, int moveCount) {
            this.name = name;
            this.penalty = penalty;
            this.timestamp = timestamp;
            this.moveCount = moveCount;
        }
    }

    public static final class RankedEntry {
        public final String name;
        public final int penalty;
        public final int ageDays;
        public final double score;

        public RankedEntry(String name, int penalty, int ageDays, double score) {
            this.name = name;
            this.penalty = penalty;
            this.ageDays = ageDays;
            this.score = score;
        }
    }

    /**
     * now and timestamps are milliseconds; age is whole days, truncated, and 0 for a non-positive
     * or future timestamp. Penalty 0 aged 5 days scores 4 × 6 = 24. Penalty 3 aged 20 days has 14
     * grace days, base age 6 and scores 7. Penalty 2 aged 2 days is skipped.
     */
    public static List getTopEntries(List entries, long now, int limit) {
        List result = new ArrayList();
        if (entries == null) {
            return result;
        }
        // A limit of zero or less means 12.
        int count = limit > 0 ? limit : 12;
        Iterator iter = entries.iterator();
        while (iter.hasNext()) {
            RawEntry entry = (RawEntry) iter.next();
            if (entry == null || entry.name == null
                    || entry.name.length() == 0) {
                continue;
            }
            long age = 0;
            if (entry.timestamp > 0 && now > entry.timestamp) {
                age = (now - entry.timestamp) / (24 * 60 * 60 * 1000);
            }
            int grace = 0;
            if (entry.penalty == 2) {
                grace = 3;
            } else if (entry.penalty == 3) {
                grace = 14;
            }
            if (age < grace) {
                continue;
            }
            // Capping at Integer.MAX_VALUE stops the int cast wrapping for huge ages.
            int baseAge = (int) Math.min(Integer.MAX_VALUE, age - grace);
            double score = getPenaltyMultiplier(entry.penalty)
                    * (baseAge + 1);
            result.add(new RankedEntry(entry.name, entry.penalty, baseAge,
                    score));
        }
        Collections.sort(result, new Comparator() {
            public int compare(Object a, Object b) {
                return compareEntries((RankedEntry) a, (RankedEntry) b);
            }
        });
        if (result.size() <= count) {
            return result;
        }
        // Copies the first count entries into a new list rather than returning the sublist view.
        return new ArrayList(result.subList(0, count));
    }

    /**
     * Higher score first; ties go to the lower penalty, then to names in ascending String order.
     */
    private static int compareEntries(RankedEntry a, RankedEntry b) {
        if (a.score != b.score) {
            return a.score > b.score ? -1 : 1;
        }
        if (a.penalty != b.penalty) {
            return a.penalty - b.penalty;
        }
        return a.name.compareTo(b.name);
    }

    /**
     * Codes other than 0, 1 and 2, including 3, weigh 1.0; lower codes weigh more.
     */
    public static double getPenaltyMultiplier(int penalty) {
        switch (penalty) {
            case 2:
                return 2.0;
            case 1:
                return 3.0;
            case 0:
                return 4.0;
            default:
                return 1.0;
        }
    }
}
