/*
 * Models edge stickers as a 24-entry array in which positions i and i + 12 are twins and each
 * value encodes a piece and its flip. The random constructor shuffles all entries, and isSolvable
 * checks the first 12 for distinct pieces and an even flip count. applyMove cycles positions,
 * writeStickers turns the state into face letters, and getIndex ranks the pieces.
 */
package unnamed;

import java.util.Random;

public class EdgeState {
    /**
     * Values run 0..23. value % 12 is the piece and value / 12 is its flip.
     */
    public int permutation[] = new int[24];

    /**
     * One row per piece 0..11 giving its two face numbers; the flip half of a value picks the
     * column.
     */
    public static int[][] edgePairs = {{2, 0}, {5, 0}, {3, 0}, {4, 0}, {3, 1}, {5, 1}, {2, 1}, {4, 1}, {2, 5}, {3, 5}, {3, 4}, {2, 4}};

    /** Face letters by the face numbers of edgePairs. */
    public static final char[] STICKER_LETTERS = {'U', 'D', 'F', 'B', 'R', 'L'};

    /**
     * The facelet index for each of the 24 positions, used by writeStickers.
     */
    public static int[] stickerIndexes = {19, 37, 46, 10, 52, 43, 25, 16, 21, 50, 48, 23, 7, 3, 1, 5, 34, 30, 28, 32, 41, 39, 14, 12};

    public EdgeState() {
        for (int i = 0; i < 24; i++) {
            this.permutation[i] = i;
        }
    }

    /**
     * Fisher-Yates over all 24 entries. The result can fail isSolvable, for example when a piece
     * and its flipped twin are both present.
     */
    public EdgeState(Random random) {
        this();

        for (int i = 0; i < 23; i++) {
            // swapIdx ranges over i..23, so each remaining entry is equally likely; the last
            // position keeps whatever remains.
            int swapIdx = i + random.nextInt(24 - i);
            if (swapIdx != i) {
                int temp = this.permutation[i];
                this.permutation[i] = this.permutation[swapIdx];
                this.permutation[swapIdx] = temp;
            }
        }
    }

    public boolean isSolvable() {
        int edgeMask = 0;
        boolean flipParity = false;

        // Only the first 12 entries are checked. Each value sets one bit, and shifting by 12 lines
        // each piece up with its flipped twin, so any overlap means a piece appears twice.
        // flipParity toggles on every flipped value, so it ends true when the flip count is odd.
        for (int i = 0; i < 12; i++) {
            int val = this.permutation[i];
            // val is at most 23, so the shift stays within an int.
            edgeMask |= 1 << val;
            boolean isFlipped = val >= 12;
            if (flipParity != isFlipped) {
                flipParity = true;
            } else {
                flipParity = false;
            }
        }

        // E.g. values 3 and 15 both present set bits 3 and 15; the shift brings 15 down onto 3 and
        // the AND is nonzero, so the result is false.
        edgeMask &= edgeMask >> 12;
        // Three flipped values leave flipParity true, which also gives false.
        return edgeMask == 0 && !flipParity;
    }

    public void copyFrom(EdgeState other) {
        // Copies the values into this array; other keeps its own array.
        System.arraycopy(other.permutation, 0, this.permutation, 0, 24);
    }

    public void writeStickers(char[] stickers) {
        for (int i = 0; i < 24; i++) {
            int stickerIndex = stickerIndexes[i];
            // edgePairs[piece][flip] chooses the letter for this sticker. stickers must have a
            // length of 53 or more to reach index 52.
            char letter = STICKER_LETTERS[edgePairs[this.permutation[i] % 12][this.permutation[i] / 12]];
            stickers[stickerIndex] = letter;
        }
    }

    /** Rank of the pieces (value % 12) in the first 12 slots, 0..12!-1. */
    public int getIndex() {
        int[] pieces = new int[12];
        for (int i = 0; i < 12; i++) pieces[i] = this.permutation[i] % 12;
        // Flips are dropped before ranking, so two states that differ only in flips share an
        // index.
        return BinomialTable.permutationToIndex(pieces, 12, false);
    }

    /**
     * move / 3 picks one of 12 turn types and move % 3 the power. Cases 0 to 5 cycle each position
     * together with its twin 12 apart. Cases 6 to 11 repeat them with one extra cycle. Moves of 36
     * and above change nothing.
     */
    public void applyMove(int move) {
        // E.g. move 20 is case 6 with power 2.
        int power = move % 3;
        switch (move / 3) {
            case 0:
                // The same power goes to every cycle of a case, so all cycles of one move turn by
                // the same amount.
                BinomialTable.cycle(this.permutation, 0, 1, 2, 3, power);
                BinomialTable.cycle(this.permutation, 12, 13, 14, 15, power);
                break;
            case 1:
                BinomialTable.cycle(this.permutation, 11, 15, 10, 19, power);
                BinomialTable.cycle(this.permutation, 23, 3, 22, 7, power);
                break;
            case 2:
                BinomialTable.cycle(this.permutation, 0, 11, 6, 8, power);
                BinomialTable.cycle(this.permutation, 12, 23, 18, 20, power);
                break;
            case 3:
                BinomialTable.cycle(this.permutation, 4, 5, 6, 7, power);
                BinomialTable.cycle(this.permutation, 16, 17, 18, 19, power);
                break;
            case 4:
                BinomialTable.cycle(this.permutation, 1, 20, 5, 21, power);
                BinomialTable.cycle(this.permutation, 13, 8, 17, 9, power);
                break;
            case 5:
                BinomialTable.cycle(this.permutation, 2, 9, 4, 10, power);
                BinomialTable.cycle(this.permutation, 14, 21, 16, 22, power);
                break;
            case 6:
                BinomialTable.cycle(this.permutation, 0, 1, 2, 3, power);
                BinomialTable.cycle(this.permutation, 12, 13, 14, 15, power);
                BinomialTable.cycle(this.permutation, 9, 22, 11, 20, power);
                break;
            case 7:
                BinomialTable.cycle(this.permutation, 11, 15, 10, 19, power);
                BinomialTable.cycle(this.permutation, 23, 3, 22, 7, power);
                BinomialTable.cycle(this.permutation, 2, 16, 6, 12, power);
                break;
            case 8:
                BinomialTable.cycle(this.permutation, 0, 11, 6, 8, power);
                BinomialTable.cycle(this.permutation, 12, 23, 18, 20, power);
                BinomialTable.cycle(this.permutation, 3, 19, 5, 13, power);
                break;
            case 9:
                BinomialTable.cycle(this.permutation, 4, 5, 6, 7, power);
                BinomialTable.cycle(this.permutation, 16, 17, 18, 19, power);
                BinomialTable.cycle(this.permutation, 8, 23, 10, 21, power);
                break;
            case 10:
                BinomialTable.cycle(this.permutation, 1, 20, 5, 21, power);
                BinomialTable.cycle(this.permutation, 13, 8, 17, 9, power);
                BinomialTable.cycle(this.permutation, 14, 0, 18, 4, power);
                break;
            case 11:
                BinomialTable.cycle(this.permutation, 2, 9, 4, 10, power);
                BinomialTable.cycle(this.permutation, 14, 21, 16, 22, power);
                BinomialTable.cycle(this.permutation, 7, 15, 1, 17, power);
        }
    }
}
