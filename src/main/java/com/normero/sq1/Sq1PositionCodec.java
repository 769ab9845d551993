/*
 * Converts between a Square-1 position string and a 24-slot array form. parsePosition reads the
 * text left to right with a slot cursor: corner letters fill two slots, digits fill one, and U-Z
 * partial-block letters go to applyBlockCode, which fills one or two slots and returns the
 * advanced cursor. An optional trailing '-' or '/' sets sliceBit, and its absence sets flipBit
 * instead. formatPosition reverses this by emitting one character per piece and stepping over the
 * second slot of each corner.
 */
package com.normero.sq1;

import unnamed.ArgChecks;
import unnamed.JsonFault;

/** 解析和生成 Square-1 的位置编码。 */
public abstract class Sq1PositionCodec {
    public static final int[] SLOT_MAP = {0, 0, 8, 1, 1, 9, 2, 2, 10, 3, 3, 11, 12, 4, 4, 13, 5, 5, 14, 6, 6, 15, 7, 7};
    public static final int[] scratch = new int[24];

    /** 解析结果。sliceBit 为 1 表示中层符号 [/]，为 0 表示 [-]；flipBit 为 1 表示编码中没有中层符号。 */
    public static final class PositionState {
        /** 24 个槽位，每个元素是块编号（0-7 角块 A-H，8-15 棱块 1-8）。 */
        public final int[] pieces = new int[24];
        /** 24 个槽位的符号类型（0 完整块，1 为 U/V/X/Y 部分块，2 为 W/Z 部分块）。 */
        public final int[] orientations = new int[24];
        /** 1 表示 [/]，0 表示 [-] 或没有中层符号。 */
        public int sliceBit;
        /** 1 表示没有中层符号，0 表示有 [-] 或 [/]。 */
        public int flipBit;
    }

    /** 解析 Square-1 位置编码。角块用 A-H（大小写均可），棱块用 1-8，部分块用 U-Z（大小写均可）。 */
    public static PositionState parsePosition(String text) {
        // Errors are reported through JsonFault.fail or ArgChecks.fail, each followed here by a
        // null return.
        if (text == null) {
            JsonFault.fail("位置编码为空。");
            return null;
        }
        text = text.trim();
        // Sixteen characters cover eight two-slot corners plus eight one-slot edges (16 + 8 = 24
        // slots), and the 17th leaves room for the trailing slice symbol.
        if (text.length() != 16 && text.length() != 17) {
            JsonFault.fail("位置编码必须是 16 或 17 个字符。");
            return null;
        }
        PositionState state = new PositionState();
        int cursor = 0;
        boolean separator = false;
        // Counts how often each piece number 0-15 appears so duplicates can be rejected after the
        // loop; partial-block letters do not add to it.
        int[] used = new int[16];
        for (int i = 0; i < text.length(); ++i) {
            char character = text.charAt(i);
            // A slice symbol ends the loop, so it is accepted only as the last character.
            if (character == '-' || character == '/') {
                if (i != text.length() - 1) {
                    JsonFault.fail("中层符号只能出现在最后一位。");
                    return null;
                }
                separator = true;
                state.sliceBit = character == '/' ? 1 : 0;
                state.flipBit = 0;
                break;
            }
            // cursor counts the slots filled so far; it is checked before and after each piece so
            // that no write goes past index 23.
            if (cursor >= 24) {
                JsonFault.fail("位置编码过长。");
                return null;
            }
            if ((character >= 97 && character <= 104) || (character >= 65 && character <= 72)) {
                // A corner takes two adjacent slots with the same piece number: 'c' gives value 2
                // and, from cursor 4, fills slots 4 and 5 and leaves cursor at 6.
                cursor += 2;
                if (cursor > 24) {
                    JsonFault.fail("位置编码过长。");
                    return null;
                }
                int value = Character.toUpperCase(character) - 65;
                used[value] += 1;
                state.pieces[cursor - 2] = value;
                state.pieces[cursor - 1] = value;
                state.orientations[cursor - 2] = 0;
                state.orientations[cursor - 1] = 0;
            } else if (character >= 49 && character <= 56) {
                ++cursor;
                if (cursor > 24) {
                    JsonFault.fail("位置编码过长。");
                    return null;
                }
                // Digits 1-8 map to piece numbers 8-15, so '3' becomes 10.
                int value = character - 49 + 8;
                used[value] += 1;
                state.pieces[cursor - 1] = value;
                state.orientations[cursor - 1] = 0;
            } else if ((character >= 117 && character <= 122) || (character >= 85 && character <= 90)) {
                cursor = applyBlockCode(state, cursor, Character.toUpperCase(character));
            } else {
                ArgChecks.fail("位置编码包含无法识别的字符：", character);
                return null;
            }
        }
        // Every one of the 24 slots must be filled, no more and no fewer.
        if (cursor != 24) {
            JsonFault.fail("位置编码的块数量不正确（需要 8 角 8 棱）。");
            return null;
        }
        for (int i = 0; i < 16; ++i) {
            if (used[i] > 1) {
                JsonFault.fail("同一块在位置编码中出现了多次。");
                return null;
            }
        }
        if (!separator) {
            state.sliceBit = 0;
            state.flipBit = 1;
        }
        return state;
    }

    /**
     * Fills the slots for a U-Z partial block and returns the new cursor. U, V and W take two
     * slots like a corner, and X, Y and Z take one like an edge. The piece written is 0, 4, 8 or
     * 12 and the orientation is 1 or 2; for example 'Y' at cursor 10 writes piece 12 with
     * orientation 1 into slot 10 and returns 11.
     */
    public static int applyBlockCode(PositionState state, int cursor, char upper) {
        int piece = 8;
        int orientation = 1;
        int size = 2;
        switch (upper) {
            case 'U':
                piece = 0;
                size = 2;
                orientation = 1;
                break;
            case 'V':
                piece = 4;
                size = 2;
                orientation = 1;
                break;
            case 'W':
                piece = 0;
                size = 2;
                orientation = 2;
                break;
            case 'X':
                piece = 8;
                size = 1;
                orientation = 1;
                break;
            case 'Y':
                piece = 12;
                size = 1;
                orientation = 1;
                break;
            case 'Z':
                piece = 8;
                size = 1;
                orientation = 2;
                break;
            default:
                ArgChecks.fail("无法识别的部分块符号：", upper);
                return 0;
        }
        // The overflow check comes before any write, so slots past 23 are never touched.
        int next = cursor + size;
        if (next > 24) {
            JsonFault.fail("位置编码过长。");
            return 0;
        }
        for (int i = 0; i < size; ++i) {
            state.pieces[cursor + i] = piece;
            state.orientations[cursor + i] = orientation;
        }
        return next;
    }

    /** 根据 24 槽位的 pieces/orientations 生成位置编码字符串。 */
    public static String formatPosition(int[] pieces, int[] orientations, int sliceBit, int flipBit) {
        // Expects the layout that parsePosition produces, with each corner's two slots starting
        // where the loop index lands.
        StringBuilder builder = new StringBuilder(17);
        for (int i = 0; i < 24; ++i) {
            int piece = pieces[i];
            int orientation = orientations[i];
            // Orientation 0 prints the piece letter or digit, so piece 10 gives '3'. Orientation 1
            // picks U, V, X or Y by the piece's range, and any other orientation picks W or Z;
            // this matches the piece numbers applyBlockCode writes, so a parsed string formats
            // back to the same letters in upper case.
            if (orientation == 0) {
                builder.append("ABCDEFGH12345678".charAt(piece));
            } else if (orientation == 1) {
                if (piece < 4) {
                    builder.append('U');
                } else if (piece < 8) {
                    builder.append('V');
                } else if (piece < 12) {
                    builder.append('X');
                } else {
                    builder.append('Y');
                }
            } else {
                builder.append(piece < 8 ? 'W' : 'Z');
            }
            // Pieces below 8 occupy two slots, so the second slot of the pair is skipped.
            if (piece < 8) {
                ++i;
            }
        }
        // The slice symbol is written only when flipBit is 0, mirroring how parsePosition sets the
        // two bits.
        if (flipBit == 0) {
            builder.append(sliceBit == 0 ? '-' : '/');
        }
        return builder.toString();
    }
}
