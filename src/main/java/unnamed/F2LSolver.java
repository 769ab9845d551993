/*
 * Splits a sequence of cube states, one facelet string per step, into F2L segments and looks up
 * the registry case for each one. collectSteps first runs collectPairSteps in the default
 * orientation (slot 3), which starts at the first state with a uniform cross. If that finds
 * nothing, it retries through collectStepsFrom in the orientation that CubeUtils.findBestFace
 * picks. Both passes track a 4-bit mask of matched face pairs and close a segment whenever a bit
 * appears that was not seen before. The static tables SLOT_STATES, SLOT_FACES and FACE_PAIRS remap
 * a state seen from another orientation, so the registry is queried with a canonical pair index.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** CN: F2L 解题工具类，负责匹配逻辑和分段识别 */
public abstract class F2LSolver {

    /** CN: UI 显示用的单步解法：包含搜索范围和解算结果 */
    public static final class F2LStep {
        /**
         * Indices into the step array: the segment covers states startIndex through endIndex, and
         * slot is the FACE_PAIRS / SLOT_NAMES index (0 to 3) of the pair completed at endIndex.
         */
        public final int startIndex, endIndex, slot;
        public final CaseRegistry.CaseResult solution;
        public F2LStep(int startIndex, int endIndex, int slot, CaseRegistry.CaseResult solution) {
            this.startIndex = startIndex; this.endIndex = endIndex;
            this.slot = slot; this.solution = solution;
        }
        /**
         * Number of steps taken in the segment; for example, a range of 3..9 gives 6. formatStep
         * prints it beside the case's standard move count.
         */
        public int span() { return this.endIndex - this.startIndex; }
        public String slotName() { return SLOT_NAMES[this.slot]; }
        /**
         * Returns -1 when no case was recognized, so callers can tell an unknown case from a real
         * length.
         */
        public int standardLength() { return this.solution == null ? -1 : this.solution.entry.moveCount(); }
        @Override
        public String toString() {
            return "F2L[" + this.startIndex + ".." + this.endIndex + "] " + slotName()
                + (this.solution == null ? " ?" : " " + this.solution.label() + " std=" + standardLength())
                + " actual=" + span();
        }
    }

    //region [ Const - 几何常量 ]
    //CN: 每个面对应的一个整体旋转（取自 24 个整体旋转）
    public static final int[][] SLOT_STATES = buildSlotStates();
    //CN: 6 个槽位下的面索引映射：从固定视角重新定义槽位
    public static final int[][] SLOT_FACES = buildSlotFaces();
    //CN: 4 条面对：规范槽位定义
    public static final int[][] FACE_PAIRS = {{2,1},{2,4},{5,4},{5,1}};
    /**
     * Uses the same order as FACE_PAIRS, so bit i of a pair mask, F2LStep.slot and index i here
     * all name the same slot.
     */
    public static final String[] SLOT_NAMES = {"FR", "FL", "BL", "BR"};
    //endregion
    //region [ Static - 核心逻辑 ]
    /** CN: 统一调用入口：先按默认朝向收集，结果为空时按最佳朝向重新收集 */
    public static List<F2LStep> collectSteps(String[] stepFaces, CaseRegistry registry) {
        // The default pass runs first. Its result is returned as it is when it is non-empty, or
        // when the input is too short or there is no registry to retry with.
        List<F2LStep> result = collectPairSteps(stepFaces, registry);
        if (!result.isEmpty() || stepFaces == null || stepFaces.length < 2 || registry == null) return result;

        int bestSlot = CubeUtils.findBestFace(stepFaces);
        // Orientation 3 is the one the default pass used for its masks, so it is not retried. A
        // negative index means no orientation qualified.
        if (bestSlot < 0 || bestSlot == 3) return result;
        return collectStepsFrom(stepFaces, registry, bestSlot);
    }
    /**
     * Segments the steps the same way as collectPairSteps, but every mask is taken in orientation
     * slotIndex and each case is looked up through buildStep, which remaps the state first. The
     * start is the state CubeUtils.findFirstMatch reports, and stepFaces must be non-null because
     * it is not checked here.
     */
    public static List<F2LStep> collectStepsFrom(String[] stepFaces, CaseRegistry registry, int slotIndex) {
        List<F2LStep> result = new ArrayList<>();
        int startIndex = findPairIndex(stepFaces, slotIndex);
        if (startIndex < 0) return result;

        int firstPairSet = pairMask(stepFaces[startIndex], slotIndex);
        // If all four pairs are already matched at the start, there is nothing to segment.
        if (firstPairSet == 0b1111) return result;

        int groupStart = startIndex;
        int knownPairSet = firstPairSet;
        for (int i = startIndex + 1; i < stepFaces.length; i++) {
            int pairSet = pairMask(stepFaces[i], slotIndex);
            // Only bits not yet recorded count. knownPairSet only grows, so a pair that breaks and
            // forms again later is never reported a second time.
            int newPairSet = pairSet & ~knownPairSet;
            if (newPairSet == 0) continue;

            // Several pairs finishing on the same step each get their own F2LStep with the same
            // range. For example, known 0b0001 and a mask of 0b0111 at step i give new 0b0110, so
            // steps for slots 1 and 2 both span groupStart..i.
            for (int j = 0; j < 4; j++)
                if ((newPairSet & (1 << j)) != 0)
                    result.add(new F2LStep(groupStart, i, j, buildStep(stepFaces[groupStart], slotIndex, j, registry)));

            knownPairSet |= newPairSet;
            if (knownPairSet == 0b1111) break;
            // The next segment starts at the state where this one ended.
            groupStart = i;
        }
        return result;
    }
    /** CN: 从首个满足 PatternChecker 的步骤开始，每出现新完成的面对就记录一段 */
    public static List<F2LStep> collectPairSteps(String[] stepFaces, CaseRegistry registry) {
        // Masks are always taken in orientation 3, and each case is looked up on the raw state at
        // the segment start, without remapping.
        List<F2LStep> result = new ArrayList<>();
        if (stepFaces == null || stepFaces.length < 2 || registry == null) return result;

        int startIndex = -1;
        for (int i = 0; i < stepFaces.length; i++)
            if (PatternChecker.hasUniformCross(stepFaces[i])) { startIndex = i; break; }
        if (startIndex < 0) return result;

        // Pairs already matched at the cross state count as known and never produce a segment.
        int knownPairSet = pairMask(stepFaces[startIndex], 3);
        if (knownPairSet == 0b1111) return result;

        int groupStart = startIndex;
        for (int i = startIndex + 1; i < stepFaces.length; i++) {
            int pairSet = pairMask(stepFaces[i], 3);
            int newPairSet = pairSet & ~knownPairSet;
            if (newPairSet == 0) continue;

            for (int j = 0; j < 4; j++)
                if ((newPairSet & (1 << j)) != 0)
                    result.add(new F2LStep(groupStart, i, j, registry.findCase(stepFaces[groupStart], j)));

            knownPairSet |= newPairSet;
            if (knownPairSet == 0b1111) break;
            groupStart = i;
        }
        return result;
    }
    /**
     * CN: 每个朝向下各面中心块的去向：faces[f] = 原 f 面中心（f * 9 + 4）在旋转后所在的面
     */
    public static int[][] buildSlotFaces() {
        int[][] result = new int[6][];
        // An orientation whose SLOT_STATES entry is missing keeps a null row. SLOT_STATES is
        // declared first, so it is already built when the static initializer calls this method.
        for (int i = 0; i < 6; i++) {
            int[] perm = SLOT_STATES == null ? null : SLOT_STATES[i];
            if (perm == null) continue;
            int[] faces = new int[6];
            for (int j = 0; j < 6; j++) faces[j] = j;
            for (int f = 0; f < 6; f++) {
                // Facelet 4 of each 9-facelet block is that face's center. For example, face 2's
                // center is 22; if perm[40] == 22, then faces[2] = 40 / 9 = 4. A center that is
                // not found keeps the identity value f.
                int center = f * 9 + 4;
                for (int k = 0; k < 54; k++)
                    if (perm[k] == center) { faces[f] = k / 9; break; }
            }
            result[i] = faces;
        }
        return result;
    }
    /** CN: 为每个面选出第一个使第 31 格落在该面的整体旋转 */
    public static int[][] buildSlotStates() {
        int[][] states = generateStates();
        int[][] slotStates = new int[6][];
        // states arrives in breadth-first discovery order, so the pick for each face is
        // deterministic. A face with no matching state leaves a null entry, which buildSlotFaces
        // and buildStep then skip.
        for (int i = 0; i < 6; i++)
            for (int[] state : states) {
                // The face is the block that holds the value at position 31; for example,
                // state[31] = 40 gives face 4. An out-of-range value gives -1 and never matches.
                int face = state[31] >= 0 && state[31] < 54 ? state[31] / 9 : -1;
                if (face == i) { slotStates[i] = state; break; }
            }
        return slotStates;
    }

    /** CN: 从恒等排列出发广度优先搜索，生成 24 个整体旋转 */
    public static int[][] generateStates() {
        // LinkedHashMap keeps insertion order, so the returned array starts with the identity and
        // follows breadth-first order. Keying on Arrays.toString compares permutations by value,
        // which raw int[] keys would not do.
        Map<String, int[]> visited = new LinkedHashMap<>();
        ArrayDeque<int[]> queue = new ArrayDeque<>();
        int[] identity = CubeUtil.identityPerm();
        visited.put(Arrays.toString(identity), identity);
        queue.add(identity);

        // Each dequeued state is composed with the rotation for every axis and slice, 9 in all.
        // The search stops as soon as 24 distinct permutations exist, even partway through
        // expanding a state.
        while (!queue.isEmpty() && visited.size() < 24) {
            int[] state = queue.poll();
            for (int axis = 0; axis < 3; axis++) for (int slice = 0; slice < 3; slice++) {
                int[] rotation = CubeUtil.getSliceCoord(axis, slice);
                int[] next = CubeUtil.composePerm(state, rotation);
                String key = Arrays.toString(next);
                if (visited.containsKey(key)) continue;
                visited.put(key, next);
                queue.add(next);
                if (visited.size() >= 24) break;
            }
            if (visited.size() >= 24) break;
        }
        return visited.values().toArray(new int[0][]);
    }

    /** CN: 构建搜索步骤：按槽位朝向将 54 格重新映射后查询，使求解器始终面向标准槽位 */
    public static CaseRegistry.CaseResult buildStep(String faces, int slotIndex, int pairIdx, CaseRegistry registry) {
        // Returns null when the orientation has no table entry, when the pair maps to no
        // FACE_PAIRS entry, or when the remapped string is shorter than 54.
        int[] perm = SLOT_STATES[slotIndex];
        int[] slotFaces = SLOT_FACES[slotIndex];
        if (perm == null || slotFaces == null) return null;
        int[] pair = slotPair(slotIndex, pairIdx);
        // The pair is mapped through this orientation's faces and looked up again. It
        // returns null when it lands on a non-canonical pair.
        int normalizedPair = findFacePair(slotFaces[pair[0]], slotFaces[pair[1]]);
        if (normalizedPair < 0) return null;
        // The state is permuted with the same orientation, so its facelets line up with the
        // canonical pair index passed to the registry.
        String normalized = CubeUtil.permuteFacelets(faces, perm);
        if (normalized == null || normalized.length() < 54) return null;
        return registry.findCase(normalized, normalizedPair);
    }

    /**
     * The lookup ignores order: (4, 2) and (2, 4) both give 1, and a pair not in FACE_PAIRS gives
     * -1.
     */
    public static int findFacePair(int a, int b) {
        for (int i = 0; i < 4; i++)
            if ((FACE_PAIRS[i][0] == a && FACE_PAIRS[i][1] == b) || (FACE_PAIRS[i][0] == b && FACE_PAIRS[i][1] == a)) return i;
        return -1;
    }

    public static int pairMask(String faces, int slot) {
        int mask = 0;
        // Bit i is set when pair i, translated into this orientation by slotPair, is matched. For
        // example, pairs 0 and 2 matched give 0b0101, and all four matched give 0b1111.
        for (int i = 0; i < 4; i++) {
            int[] pair = slotPair(slot, i);
            if (CubeUtils.isEdgeMatched(faces, slot, pair[0], pair[1])) mask |= 1 << i;
        }
        return mask;
    }

    /** The faces of FACE_PAIRS[i] in the state's own frame when the cross is on face slot. */
    public static int[] slotPair(int slot, int i) {
        // Looks up SLOT_FACES[slot] in reverse, so that row must be non-null. A face value found
        // nowhere leaves its entry at 0, and if several faces map to it, the last one wins.
        int[] pair = new int[2];
        for (int f = 0; f < 6; f++)
            for (int k = 0; k < 2; k++)
                if (SLOT_FACES[slot][f] == FACE_PAIRS[i][k]) pair[k] = f;
        return pair;
    }

    /** CN: 搜索前置：找到第一个出现匹配面对的面索引 */
    public static int findPairIndex(String[] faces, int slot) {
        return CubeUtils.findFirstMatch(faces, slot);
    }
    /** CN: UI 格式化：输出 "F2L 2/4 · FR · 标准 4 步 · 本段 6 步" */
    public static String formatStep(F2LStep step, int current, int total, int pi) {
        // current is zero-based and printed one-based, so current 1 with total 4 reads 2/4. A
        // recognized case appends its name, standard length and segment span, and otherwise a
        // fixed label is appended. A marker is appended only when pi equals the segment's
        // endIndex.
        if (step == null) return "";
        StringBuilder sb = new StringBuilder("F2L ").append(current + 1).append('/').append(total)
            .append(" \u00b7 ").append(step.slotName());
        if (step.solution != null)
            sb.append(" \u00b7 ").append(step.solution.entry.name())
                .append(" \u00b7 \u6807\u51c6 ").append(step.standardLength())
                .append(" \u6b65 \u00b7 \u672c\u6bb5 ").append(step.span())
                .append(" \u6b65");
        else
            sb.append(" \u00b7 \u672a\u8bc6\u522b");
        if (pi == step.endIndex) sb.append(" \u2713");
        return sb.toString();
    }
    //endregion
}
