/*
 * Models a 3x3x3 cube as a 54-character facelet string: six blocks of nine in U, R, F, D, L, B
 * order, with each center at offset 4 of its block. The static block places each sticker in space
 * and, for each of 18 move slots, rotates the stickers of the chosen layer to build a gather
 * permutation. parseAlgorithm turns notation into [slot, count] pairs, getMovePerm picks the
 * slot's permutation, its square or its inverse, and applyAlgorithm gathers the string through
 * them. initSequences finds whole-cube rotation sequences breadth-first, and solve uses them to
 * bring the centers into standard order. fillState completes partial cubie specs at random using
 * the shared Random.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public abstract class CubeUtil {
    public static final int[] stickerX = new int[54];
    public static final int[] stickerY = new int[54];
    public static final int[] stickerZ = new int[54];
    public static final int[] normalX = new int[54];
    public static final int[] normalY = new int[54];
    public static final int[] normalZ = new int[54];
    /**
     * Rotation sequences from initSequences, shortest first; filled once while empty and then
     * reused by solve.
     */
    public static final List generatedSequences = new ArrayList();
    public static final int[] moveAxis;
    public static final int[] moveSign;
    public static final int[] moveLayer;
    public static final int[][] movePerms;
    public static final Map cornerStickerMap;
    public static final Map edgeStickerMap;

    /**
     * The x, y, z of the sticker's cubie (-1..1) and its outward face normal. isInLayer, rotateCubie
     * and cubieIndex read them that way.
     */
    public static void setStickerPlacement(int sticker, int x, int y, int z, int nx, int ny, int nz) {
        stickerX[sticker] = x;
        stickerY[sticker] = y;
        stickerZ[sticker] = z;
        normalX[sticker] = nx;
        normalY[sticker] = ny;
        normalZ[sticker] = nz;
    }

    static {
        // Row and column run 0..2, and the offsets turn them into -1..1 coordinates; each face
        // block gets base 0, 9, 18, 27, 36 or 45 together with its outward normal.
        for(int cell = 0; cell < 9; ++cell) {
            int row = cell / 3;
            int col = cell % 3;
            int colOffset = col - 1;
            int rowFlip = 1 - row;
            int colFlip = 1 - col;
            setStickerPlacement(cell, colOffset, 1, row - 1, 0, 1, 0);
            setStickerPlacement(cell + 9, 1, rowFlip, colFlip, 1, 0, 0);
            setStickerPlacement(cell + 18, colOffset, rowFlip, 1, 0, 0, 1);
            setStickerPlacement(cell + 27, colOffset, -1, rowFlip, 0, -1, 0);
            setStickerPlacement(cell + 36, -1, rowFlip, colOffset, -1, 0, 0);
            setStickerPlacement(cell + 45, colFlip, rowFlip, -1, 0, 0, -1);
        }

        // Per slot, the axis 0/1/2 means x/y/z and sign sets the turn direction. The layer picks
        // the slab tested in isInLayer: 0 the +1 layer, 1 the -1 layer, 2 the middle, 3 the
        // whole cube, and 4..9 two layers.
        moveAxis = new int[]{1, 0, 2, 1, 0, 2, 0, 1, 2, 0, 1, 2, 0, 0, 1, 1, 2, 2};
        moveSign = new int[]{-1, -1, -1, 1, 1, 1, 1, 1, -1, -1, -1, -1, -1, 1, -1, 1, -1, 1};
        moveLayer = new int[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 5, 6, 7, 8, 9};
        movePerms = new int[18][];

        for(int move = 0; move < 18; ++move) {
            int axis = moveAxis[move];
            int sign = moveSign[move];
            int layer = moveLayer[move];
            int[] perm = new int[54];

            for(int i = 0; i < 54; ++i) {
                perm[i] = i;
            }

            // perm starts as the identity, so stickers outside the layer map to themselves; a
            // moved sticker's rotated position and normal give its new index, and perm[target] =
            // sticker makes perm a gather table in which index target receives what was at
            // sticker.
            for(int sticker = 0; sticker < 54; ++sticker) {
                // Sticker 4 sits at (0,1,0) with normal (0,1,0), so slot 1 (x axis, +1 layer)
                // leaves it alone because its x is 0.
                if (isInLayer(layer, axis, stickerX[sticker], stickerY[sticker], stickerZ[sticker])) {
                    int[] position = rotateCubie(axis, sign, stickerX[sticker], stickerY[sticker], stickerZ[sticker]);
                    int[] normal = rotateCubie(axis, sign, normalX[sticker], normalY[sticker], normalZ[sticker]);
                    int target = cubieIndex(position[0], position[1], position[2], normal[0], normal[1], normal[2]);
                    perm[target] = sticker;
                }
            }

            movePerms[move] = perm;
        }

        // Keys pass through sortedKey so any letter order finds the same entry; values are
        // unmodifiable sets of the sticker indices on that piece.
        cornerStickerMap = new HashMap();
        edgeStickerMap = new HashMap();
        cornerStickerMap.put(sortedKey("URF"), setOf(8, 9, 20));
        cornerStickerMap.put(sortedKey("UFL"), setOf(6, 18, 38));
        cornerStickerMap.put(sortedKey("UBL"), setOf(0, 36, 47));
        cornerStickerMap.put(sortedKey("UBR"), setOf(2, 45, 11));
        cornerStickerMap.put(sortedKey("DFR"), setOf(29, 26, 15));
        cornerStickerMap.put(sortedKey("DFL"), setOf(27, 44, 24));
        cornerStickerMap.put(sortedKey("DBL"), setOf(33, 53, 42));
        cornerStickerMap.put(sortedKey("DBR"), setOf(35, 17, 51));
        edgeStickerMap.put(sortedKey("UR"), setOf(5, 10));
        edgeStickerMap.put(sortedKey("UF"), setOf(7, 19));
        edgeStickerMap.put(sortedKey("UL"), setOf(3, 37));
        edgeStickerMap.put(sortedKey("UB"), setOf(1, 46));
        edgeStickerMap.put(sortedKey("DR"), setOf(32, 16));
        edgeStickerMap.put(sortedKey("DF"), setOf(28, 25));
        edgeStickerMap.put(sortedKey("DL"), setOf(30, 43));
        edgeStickerMap.put(sortedKey("DB"), setOf(34, 52));
        edgeStickerMap.put(sortedKey("FR"), setOf(23, 12));
        edgeStickerMap.put(sortedKey("FL"), setOf(21, 41));
        edgeStickerMap.put(sortedKey("BL"), setOf(50, 39));
        edgeStickerMap.put(sortedKey("BR"), setOf(48, 14));
    }

    /**
     * result[i] = first[second[i]]; with gather tables, applying first and then second is the same
     * as gathering once through this result.
     */
    public static int[] multiplyPerm(int[] first, int[] second) {
        int[] result = new int[54];

        for(int i = 0; i < 54; ++i) {
            result[i] = first[second[i]];
        }

        return result;
    }

    public static String permuteFacelets(String facelets, int[] perm) {
        // An invalid string or permutation returns the input unchanged, and an out-of-range entry
        // keeps that position's own character.
        if (facelets != null && facelets.length() >= 54 && perm != null && perm.length >= 54) {
            char[] result = new char[54];

            for(int i = 0; i < 54; ++i) {
                int source = perm[i];
                result[i] = source >= 0 && source < 54 ? facelets.charAt(source) : facelets.charAt(i);
            }

            return new String(result);
        } else {
            return facelets;
        }
    }

    /**
     * Count 0 returns the shared table itself, so callers must not modify it; count 1 composes it
     * with itself for a double turn; any other count builds the inverse, so perm[7] = 3 gives
     * inverse[3] = 7.
     */
    public static int[] getMovePerm(int slot, int count) {
        int[] perm = movePerms[slot];
        if (count == 0) {
            return perm;
        } else if (count == 1) {
            return multiplyPerm(perm, perm);
        } else {
            int[] inverse = new int[54];

            for(int i = 0; i < 54; ++i) {
                inverse[perm[i]] = i;
            }

            return inverse;
        }
    }

    /**
     * sortedKey("URF") is "FRU".
     */
    public static String sortedKey(String text) {
        char[] chars = text.toCharArray();
        Arrays.sort(chars);
        return new String(chars);
    }

    public static String getCenterColors(String facelets) {
        return "" + facelets.charAt(4) + facelets.charAt(13) + facelets.charAt(22) + facelets.charAt(31) + facelets.charAt(40) + facelets.charAt(49);
    }

    /**
     * Only the six centers are compared, so a scrambled cube in standard orientation counts as
     * well.
     */
    public static boolean isSolvedCube(String facelets) {
        return facelets.charAt(4) == 'U' && facelets.charAt(13) == 'R' && facelets.charAt(22) == 'F' && facelets.charAt(31) == 'D' && facelets.charAt(40) == 'L' && facelets.charAt(49) == 'B';
    }

    public static void initSequences() {
        // Runs only while the list is empty. The solved centers are pre-seeded with the empty
        // sequence, so the identity is never recorded; each candidate extends a queued sequence by
        // one of x, y or z and is kept only if its center arrangement is new, which makes each
        // kept sequence a shortest one for its arrangement. The search stops at 24 entries or when
        // the queue is empty.
        if (generatedSequences.isEmpty()) {
            Map seen = new HashMap();
            Deque queue = new ArrayDeque();
            String solved = "UUUUUUUUURRRRRRRRRFFFFFFFFFDDDDDDDDDLLLLLLLLLBBBBBBBBB";
            String centers = getCenterColors(solved);
            seen.put(centers, "");
            queue.add("");

            while(!queue.isEmpty() && generatedSequences.size() < 24) {
                String prefix = (String)queue.poll();
                String[] rotations = new String[]{"x", "y", "z"};

                for(String rotation : rotations) {
                    String sequence = prefix.isEmpty() ? rotation : prefix + " " + rotation;
                    String rotated = applyAlgorithm(solved, sequence);
                    if (rotated != null) {
                        String colors = getCenterColors(rotated);
                        if (!seen.containsKey(colors)) {
                            seen.put(colors, sequence);
                            generatedSequences.add(sequence);
                            queue.add(sequence);
                        }
                    }
                }
            }

        }
    }

    /**
     * Gives faceIndex codes for facelets 0..26, the U, R and F blocks; with a non-null positions
     * only the listed indices are filled and the rest stay 0, and a null or short string gives
     * null.
     */
    public static int[] getCornerOrientations(String facelets, Collection positions) {
        if (facelets != null && facelets.length() >= 54) {
            int[] result = new int[27];
            boolean filtered = positions != null;

            for(int pos = 0; pos < 27; ++pos) {
                if (!filtered || positions.contains(pos)) {
                    result[pos] = faceIndex(facelets.charAt(pos));
                }
            }

            return result;
        } else {
            return null;
        }
    }

    /**
     * Packs 21 codes: facelets 0..8, then 18..20, then 47, 46, 45, then 9..11, then 36..38.
     * positions is tested with the facelet index, not the result index, and entries filtered out
     * are 0.
     */
    public static int[] getEdgeOrientations(String facelets, Collection positions) {
        if (facelets != null && facelets.length() >= 54) {
            int[] result = new int[21];
            boolean filtered = positions != null;

            for(int pos = 0; pos < 9; ++pos) {
                result[pos] = !filtered || positions.contains(pos) ? faceIndex(facelets.charAt(pos)) : 0;
            }

            for(int offset = 0; offset < 3; ++offset) {
                int pos = 18 + offset;
                result[9 + offset] = !filtered || positions.contains(pos) ? faceIndex(facelets.charAt(pos)) : 0;
            }

            for(int offset = 0; offset < 3; ++offset) {
                int pos = 47 - offset;
                result[12 + offset] = !filtered || positions.contains(pos) ? faceIndex(facelets.charAt(pos)) : 0;
            }

            for(int offset = 0; offset < 3; ++offset) {
                int pos = 9 + offset;
                result[15 + offset] = !filtered || positions.contains(pos) ? faceIndex(facelets.charAt(pos)) : 0;
            }

            for(int offset = 0; offset < 3; ++offset) {
                int pos = 36 + offset;
                result[18 + offset] = !filtered || positions.contains(pos) ? faceIndex(facelets.charAt(pos)) : 0;
            }

            return result;
        } else {
            return null;
        }
    }

    /**
     * U, R, F, D and L map to 1, 2, 3, 4 and 5; any other character gives 6.
     */
    public static int faceIndex(char face) {
        switch(face) {
            case 'D':
                return 4;
            case 'F':
                return 3;
            case 'L':
                return 5;
            case 'R':
                return 2;
            case 'U':
                return 1;
            default:
                return 6;
        }
    }

    public static boolean isInLayer(int layer, int axis, int x, int y, int z) {
        int coord;
        switch(axis) {
            case 0:
                coord = x;
                break;
            case 1:
                coord = y;
                break;
            default:
                coord = z;
        }

        // Layers 4, 6 and 8 take the non-negative side, which is two layers, and 5 and 7 the
        // non-positive side; any layer above 8 falls through to coord <= 0.
        switch(layer) {
            case 0:
                return coord == 1;
            case 1:
                return coord == -1;
            case 2:
                return coord == 0;
            case 3:
                return true;
            case 4:
                return coord >= 0;
            case 5:
                return coord <= 0;
            case 6:
                return coord >= 0;
            case 7:
                return coord <= 0;
            case 8:
                return coord >= 0;
            default:
                return coord <= 0;
        }
    }

    /**
     * Inverse of the placement in the static block: the normal picks the face block and the other
     * two coordinates give row and column, so position (0,1,0) with normal (0,1,0) gives 0 + 1*3 +
     * 1 = 4.
     */
    public static int cubieIndex(int x, int y, int z, int normalX, int normalY, int normalZ) {
        int row;
        int col;
        int faceBase;
        if (normalX == 1) {
            row = 1 - y;
            col = 1 - z;
            faceBase = 9;
        } else if (normalX == -1) {
            row = 1 - y;
            col = 1 + z;
            faceBase = 36;
        } else if (normalY == 1) {
            col = 1 + x;
            row = 1 + z;
            faceBase = 0;
        } else if (normalY == -1) {
            col = 1 + x;
            row = 1 - z;
            faceBase = 27;
        } else {
            row = 1 - y;
            if (normalZ == 1) {
                col = 1 + x;
                faceBase = 18;
            } else {
                col = 1 - x;
                faceBase = 45;
            }
        }

        return faceBase + row * 3 + col;
    }

    /**
     * A quarter turn about axis: the other two coordinates swap and sign picks which one is
     * negated, so axis 0 with sign 1 sends (0,1,0) to (0,0,1) and sign -1 sends it to (0,0,-1).
     * Any axis other than 0 or 1 is treated as z.
     */
    public static int[] rotateCubie(int axis, int sign, int x, int y, int z) {
        if (axis == 0) {
            if (sign == 1) {
                z = -z;
            } else {
                y = -y;
            }

            return new int[]{x, z, y};
        } else if (axis == 1) {
            if (sign == 1) {
                x = -x;
            } else {
                z = -z;
            }

            return new int[]{z, y, x};
        } else {
            if (sign == 1) {
                y = -y;
            } else {
                x = -x;
            }

            return new int[]{y, x, z};
        }
    }

    /**
     * 将公式字符串解析为逐步转动数组。
     * 支持单层 U/R/F/D/L/B、宽层 Uw/Rw/…及小写 u/r/f/d/l/b、切片 M/E/S、整体旋转 x/y/z，
     * 后缀 2 与 '，以及可带重复次数（2‑9）的括号分组，例如 "(R U)2"。
     *
     * @param str  一个公式字符串，例如 "R U R' U'"
     * @return      长度为 N 的数组，每个元素为 [slot, count]，其中：<br>
     *              <ul>
     *                  <li>slot   （座位）：0‑5 为 U/R/F/D/L/B，6‑8 为 M/E/S，9‑11 为 x/y/z，12‑17 为宽层</li>
     *                  <li>count  （次数）：0 = 转动一次，1 = 转动两次，2 = 反向转动</li>
     *              </ul>
     *              当输入为 null、含未知记号或括号不匹配时返回 {@code null}
     */
    public static int[][] parseAlgorithm(String str) {
        if (str == null) return null;
        List<int[]> list = new ArrayList<>();
        // Each '(' pushes a fresh list and every move goes to the top list; list stays at the
        // bottom and becomes the result.
        Deque<List<int[]>> stack = new ArrayDeque<>();
        stack.push(list);

        int pos = 0;
        int len = str.length();
        while(pos < len) {
            char ch = str.charAt(pos);
            if (Character.isWhitespace(ch)) {
                ++pos;
                continue;
            }

            if (ch == '(') {
                stack.push(new ArrayList());
                pos++;
                continue;
            }

            if (ch == ')') {
                List group = stack.pop();
                int repeat = 1;
                // Only one digit 2..9 is read as the repeat, so "(R U)2" appends R, U, R, U to the
                // parent; a '1' or a second digit is then read as a move, and the parse fails.
                if (pos + 1 < len && str.charAt(pos + 1) >= '2' && str.charAt(pos + 1) <= '9') {
                    pos++;
                    repeat = str.charAt(pos) - '0';
                }

                List<int[]> parent = stack.peek();
                // An unmatched ')' pops the last list, so peek gives null and the whole parse
                // fails.
                if (parent == null) return null;
                for (int k = 0; k < repeat; k++) parent.addAll(group);
                pos++;
                continue;
            }

            int[] params = moveParams(ch);
            if (params == null) {
                return null;
            } else {
                int next = pos + 1;
                boolean wide;
                if (next < len && str.charAt(next) == 'w') {
                    wide = true;
                } else {
                    wide = false;
                }


                if (wide) {
                    ++next;
                }

                int slot = params[0];
                // Lowercase letters carry -2 and always take the wide slot; for M, E, S, x, y and
                // z both entries are equal, so a following w changes nothing.
                if (slot == -2) {
                    slot = params[1];
                } else if (wide) {
                    slot = params[1];
                }

                boolean doubleTurn = false;
                boolean prime = false;

                // Any run of '2' and '\'' is consumed, and 2 wins over the prime, so R2' gives
                // count 1 and R'' gives count 2.
                while(next < len && (str.charAt(next) == '2' || str.charAt(next) == '\'')) {
                    if (str.charAt(next) == '2') {
                        doubleTurn = true;
                    } else {
                        prime = true;
                    }

                    ++next;
                }

                int count = 0;
                if (doubleTurn) {
                    count = 1;
                } else if (prime) {
                    count = 2;
                }

                stack.peek().add(new int[]{slot, count});
                pos = next;
            }
        }

        // More than one list left means a '(' was never closed; an empty string passes and yields
        // an empty array.
        if (stack.size() != 1) {
            return null;
        }
        return list.toArray(new int[list.size()][]);
    }

    public static int[] moveParams(char move) {
        switch(move) {
            case 'B':
                return new int[]{5, 17};
            case 'D':
                return new int[]{3, 15};
            case 'E':
                return new int[]{7, 7};
            case 'F':
                return new int[]{2, 16};
            case 'L':
                return new int[]{4, 13};
            case 'M':
                return new int[]{6, 6};
            case 'R':
                return new int[]{1, 12};
            case 'S':
                return new int[]{8, 8};
            case 'U':
                return new int[]{0, 14};
            case 'b':
                return new int[]{-2, 17};
            case 'd':
                return new int[]{-2, 15};
            case 'f':
                return new int[]{-2, 16};
            case 'l':
                return new int[]{-2, 13};
            case 'r':
                return new int[]{-2, 12};
            case 'u':
                return new int[]{-2, 14};
            case 'x':
                return new int[]{9, 9};
            case 'y':
                return new int[]{10, 10};
            case 'z':
                return new int[]{11, 11};
            default:
                return null;
        }
    }

    /**
     * 对魔方状态字符串依次执行一组公式，返回结果状态。
     * <p>
     * 例如："R U R' U'" 在已还原状态上执行得到一个未还原状态。
     *
     * @param facelets   至少 54 字符的贴纸编码字符串，只使用前 54 个字符（已还原态为 "UUUUUUUUURRRRRRRRRFFFFFFFFFDDDDDDDDDLLLLLLLLLBBBBBBBBB"）
     * @param algorithm  一个公式字符串，例如 "R U R' U'"；空字符串表示不执行任何转动
     * @return      转动后的新状态；状态为 null 或不足 54 字符、或公式无法解析时返回{@code null}
     */
    public static String applyAlgorithm(String facelets, String algorithm) {
        if (facelets != null && facelets.length() >= 54) {
            int[][] moves = parseAlgorithm(algorithm);
            if (moves == null) return null;

            char[] current = facelets.substring(0, 54).toCharArray();

            for(int[] move : moves) {
                int[] perm = getMovePerm(move[0], move[1]);
                // A fresh array is used at each step, because gathering in place would read
                // entries that were already overwritten.
                char[] next = new char[54];
                for(int i=0;i<54;i++) next[i]=current[perm[i]];
                current = next;
            }

            return new String(current);
        } else {
            return null;
        }
    }

    /**
     * 通过整体旋转把魔方转到中心块为标准朝向（U R F D L B）的状态。
     *
     * @param facelets  魔方状态字符串
     * @return      转到标准朝向后的状态字符串；已是标准朝向或找不到合适旋转时返回截取后的原状态，
     *              输入为 null 或不足 54 字符时原样返回
     */
    public static String solve(String facelets) {
        if (facelets != null && facelets.length() >= 54) {
            facelets = facelets.substring(0, 54);
            if (isSolvedCube(facelets)) return facelets;

            initSequences();

            // Sequences are tried shortest first, so the first match uses the fewest rotations.
            for(String sequence : (List<String>) generatedSequences) {
                String rotated = applyAlgorithm(facelets, sequence);
                if (rotated != null && isSolvedCube(rotated)) {
                    return rotated;
                }
            }

        }
        return facelets;
    }

    public static int[] identityPerm() {
        int[] perm = new int[54];

        for(int i = 0; i < 54; ++i) {
            perm[i] = i;
        }

        return perm;
    }

    public static int[] composePerm(int[] first, int[] second) {
        // Bad input yields the identity, never null.
        return first != null && second != null && first.length >= 54 && second.length >= 54 ? multiplyPerm(first, second) : identityPerm();
    }

    public static int[] getSliceCoord(int axis, int turns) {
        if (axis >= 0 && axis <= 2) {
            // turns is reduced to 0..2 and used directly as the count: 0 is one rotation, 1 a
            // double, 2 the inverse, and -1 becomes 2. Axis 0..2 maps to slots 9..11, and the
            // clone keeps callers from changing movePerms.
            int count = turns % 3;
            if (count < 0) {
                count += 3;
            }

            return getMovePerm(axis + 9, count).clone();
        } else {
            return identityPerm();
        }
    }

    public static Set setOf(Integer... values) {
        return Collections.unmodifiableSet(new HashSet(Arrays.asList(values)));
    }

    // Completes cubie specs at random into legal cubes, and writes cubes as facelet strings.
    public static Random random = new Random();

    /**
     * Fills the open (-1) entries of spec at random, keeping the cube solvable, into out. Returns
     * 0, or 1 when a piece is given twice, 2 when the given entries leave no legal cube.
     */
    public static int fillState(CubieCube spec, CubieCube out) {
        // The clones leave spec untouched, and out is written only on success.
        int[] cp = spec.cp.clone();
        int[] co = spec.co.clone();
        int[] ep = spec.ep.clone();
        int[] eo = spec.eo.clone();
        List<Integer> openCorners = fillPieces(cp);
        List<Integer> openEdges = fillPieces(ep);
        if (openCorners == null || openEdges == null) return 1;
        // When the corner and edge permutations differ in parity, BinomialTable.swap is applied to
        // the first two open slots of one array, edges first when at least two are open; those
        // slots were filled at random, so no given piece moves. If neither array has two open
        // slots, the result is 2.
        if (BinomialTable.isEvenPermutation(cp) != BinomialTable.isEvenPermutation(ep)) {
            List<Integer> open = openEdges.size() >= 2 ? openEdges : openCorners;
            if (open.size() < 2) return 2;
            BinomialTable.swap(open == openEdges ? ep : cp, open.get(0), open.get(1));
        }
        if (!fillTwists(co, 3) || !fillTwists(eo, 2)) return 2;
        out.set(cp, co, ep, eo);
        return 0;
    }

    public static String stateToString(CubieCube cube) {
        return cube.toFacelets();
    }

    /** Puts the unused pieces into the open slots in random order; the open slots, or null. */
    static List<Integer> fillPieces(int[] slots) {
        List<Integer> open = new ArrayList<>();
        List<Integer> unused = new ArrayList<>();
        boolean[] used = new boolean[slots.length];
        // Negative entries are open, and an entry out of range or seen twice returns null. Because
        // the given entries are distinct, unused has exactly as many elements as open: {-1, 0, -1}
        // gives open [0, 2] and unused [1, 2] in shuffled order.
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] < 0) {
                open.add(i);
            } else if (slots[i] >= slots.length || used[slots[i]]) {
                return null;
            } else {
                used[slots[i]] = true;
            }
        }
        for (int p = 0; p < slots.length; p++) {
            if (!used[p]) unused.add(p);
        }
        Collections.shuffle(unused, random);
        for (int k = 0; k < open.size(); k++) slots[open.get(k)] = unused.get(k);
        return open;
    }

    /** Random twists in the open entries, the last open one making the sum a multiple of base. */
    static boolean fillTwists(int[] twists, int base) {
        int sum = 0;
        int last = -1;
        for (int i = 0; i < twists.length; i++) {
            if (twists[i] < 0) {
                last = i;
                twists[i] = random.nextInt(base);
            }
            sum += twists[i];
        }
        // With nothing open, this only checks the given twists.
        if (last < 0) return sum % base == 0;
        // Taking (x % base + base) % base keeps the value in 0..base-1 for negative x. For {1, -1,
        // 2} in base 3 with random r, sum = 3 + r and the last entry becomes ((r - 3 - r) % 3 + 3)
        // % 3 = 0, for a total of 3.
        twists[last] = ((twists[last] - sum) % base + base) % base;
        return true;
    }
}
