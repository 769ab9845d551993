/*
 * Packs a state made of three 8-entry bit arrays and a parity bit into one integer index, unpacks
 * it again, and applies 20 numbered moves to it, so static tables can be built over the index
 * range. buildFaceTable fills cubeTable by decoding each index, applying each move and re-encoding
 * the result. computeDistances then walks that table breadth-first from index 0, so it must run
 * after buildFaceTable. The static tables are shared by all instances, and setFromIndex or
 * setFromState overwrites the per-instance arrays before each use.
 */
package unnamed;

import java.util.Arrays;

public class CubeCoordinate
{
	public int[] orientA = new int[8];
	public int[] orientB = new int[8];
	public int[] orientC = new int[8];
	public int parity = 0;
	public static char[][] cubeTable = new char[(70 * 35) * 12][5 * 4];
	public static int[] moveParity = { 0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,1,1,1,1,1 };
	public static byte[] distances = new byte[((70 * 35) * 12)];
	public static int[] twistOffsets = { 0, 9, 14, 23, 27, 28, 41, 42, 46, 55, 60, 69 };
	/**
	 * Inverse of twistOffsets: maps each listed rank back to its position, e.g. indexLookup[23] ==
	 * 3; ranks that are not listed stay 0.
	 */
	public static int[] indexLookup = new int[(twistOffsets[11] + 1)];
	
	static
	{
		for(int i = 0; i < twistOffsets.length; i++)
		{
			indexLookup[twistOffsets[i]] = i;
		}
	}
	
	public static void buildFaceTable()
	{
		CubeCoordinate coord = new CubeCoordinate();
		for(int i = 0; i < (70 * 35) * 12; i++)
		{
			for(int j = 0; j < 5 * 4; j++)
			{
				// Decoding inside the move loop resets the state, so each move starts from index i
				// instead of stacking on the previous move.
				coord.setFromIndex(i);
				coord.applyMove(j);
				cubeTable[i][j] = (char)coord.getIndex();
			}
		}
	}
	
	public static void computeDistances()
	{
		Arrays.fill(distances, (byte) -1);
		distances[0] = 0;
		int numFilled = 1;
		int distance = 0;
		// Each pass expands only the entries at the current distance, so distances grow by one
		// layer per pass; the loop ends once every entry has a value.
		while(numFilled != ((70 * 35) * 12))
		{
			for(int i = 0; i < (70 * 35) * 12; i++)
			{
				if(distances[i] == distance)
				{
					// 只扩展前 17 个走法
					for(int j = 0; j < 17; j++)
					{
						if(distances[cubeTable[i][j]] == -1)
						{
							distances[cubeTable[i][j]] = (byte) (distance + 1);
							numFilled++;
						}
					}
				}
			}
			distance++;
		}
	}

	/**
	 * Encodes as ((a * 35 + c) * 12 + t) * 2 + parity, where a and c rank orientA and orientC
	 * against their entry 7, and t is the position of orientB's rank in twistOffsets.
	 */
	public int getIndex()
	{
		int orientAValue = 0;
		int remainingA = 4;
		for (int i = 6; i >= 0; i--)
		{
			// Entry 7 is the reference and only differences from it count, so flipping every bit
			// gives the same rank.
			if (orientA[i] != orientA[7])
			{
				orientAValue += BinomialTable.coefficients[i][remainingA];
				remainingA--;
			}
		}
		int indexValue = orientAValue * 35;
		int orientCValue = 0;
		int remainingC = 4;
		for (int i = 6; i >= 0; i--)
		{
			if (orientC[i] != orientC[7])
			{
				orientCValue += BinomialTable.coefficients[i][remainingC];
				remainingC--;
			}
		}
		indexValue += orientCValue;
		indexValue *= 12;
		// orientB is ranked over all 8 entries against the xor of the other two arrays' reference
		// bits, not against one of its own entries.
		int orientBWParity = orientA[7] ^ orientC[7];
		int orientBValue = 0;
		int remainingB = 4;
		for (int i = 7; i >= 0; i--)
		{
			if (orientB[i] != orientBWParity)
			{
				orientBValue += BinomialTable.coefficients[i][remainingB];
				remainingB--;			
			}
		}
		// Turns the rank into a position 0..11 in twistOffsets; e.g. a rank of 41 becomes 6.
		indexValue += indexLookup[orientBValue];
		indexValue <<= 1;
		indexValue += parity;
		return indexValue;
	}
	
	public void applyMove(int move)
	{
		// Per moveParity, only moves 14..19 flip the parity bit.
		parity ^= moveParity[move];
		switch(move)
		{
			case 2:
			case 1:
			case 0:
				// For moves 0..2, move % 3 gives a turn amount of 0, 1 or 2 passed to BinomialTable.cycle.
				BinomialTable.cycle(orientA, 0, 1, 2, 3, move % 3);
				break;
			case 10:
				BinomialTable.cycle(orientB, 4, 5, 6, 7, 1);
				break;
			case 13:
			case 12:
			case 11:
				BinomialTable.cycle(orientC, 4, 5, 6, 7, (move + 1) % 3);
				break;
			case 9:
			case 8:
			case 7:
				// Moves 7, 8 and 9 give (move - 1) % 3 = 0, 1, 2; the offsets used for cases 4..6
				// and 11..13 give the same 0, 1, 2 order.
				BinomialTable.cycle(orientA, 4, 5, 6, 7, (move - 1) % 3);
				break;
			case 3:
				BinomialTable.cycle(orientB, 0, 1, 2, 3, 1);
				break;
			case 6:
			case 5:
			case 4:
				BinomialTable.cycle(orientC, 0, 1, 2, 3, (move - 1) % 3);
				break;
			case 19:
				BinomialTable.cycle(orientC, 4, 5, 6, 7, 1);
				BinomialTable.cycle(orientA, 0, 7, 6, 1, 1);
				BinomialTable.cycle(orientB, 1, 4, 7, 2, 1);
				break;
			case 18:
				BinomialTable.cycle(orientB, 4, 5, 6, 7, 1);
				BinomialTable.cycle(orientC, 0, 3, 6, 5, 1);
				BinomialTable.cycle(orientA, 0, 3, 4, 7, 1);
				break;
			case 17:
				BinomialTable.cycle(orientA, 4, 5, 6, 7, 1);
				BinomialTable.cycle(orientB, 3, 2, 7, 6, 1);
				BinomialTable.cycle(orientC, 3, 2, 7, 6, 1);
				break;
			case 16:
				BinomialTable.cycle(orientC, 0, 1, 2, 3, 1);
				BinomialTable.cycle(orientA, 3, 2, 5, 4, 1);
				BinomialTable.cycle(orientB, 0, 3, 6, 5, 1);
				break;
			case 15:
				BinomialTable.cycle(orientB, 0, 1, 2, 3, 1);
				BinomialTable.cycle(orientC, 1, 4, 7, 2, 1);
				BinomialTable.cycle(orientA, 1, 6, 5, 2, 1);
				break;
			case 14:
				BinomialTable.cycle(orientA, 0, 1, 2, 3, 1);
				BinomialTable.cycle(orientB, 0, 5, 4, 1, 1);
				BinomialTable.cycle(orientC, 0, 5, 4, 1, 1);
				break;
		}
	}
	
	/**
	 * Three pairwise comparisons of pieces 0, 8 and 16 give one bit. That bit is xored into every
	 * orientB entry, and into the stored parity together with the caller's parity.
	 */
	public void setFromState(CubeState state, int parity)
	{
		int parityValue = (state.pieces[0] > state.pieces[8]) ? 1 : 0;
		parityValue ^= (state.pieces[8] > state.pieces[16]) ? 1 : 0;
		parityValue ^= (state.pieces[0] > state.pieces[16]) ? 1 : 0;
		for(int i = 0; i < 8; i++)
		{
			// Each entry is the inverted low bit of its piece: orientA reads pieces 0..7, orientC
			// reads 8..15 and orientB reads 16..23.
			orientA[i] = (state.pieces[i] & 1) ^ 1;
			orientC[i] = (state.pieces[i + 8] & 1) ^ 1;
			orientB[i] = (state.pieces[i + 16] & 1) ^ 1 ^ parityValue;
		}
		this.parity = parityValue ^ parity;
	}

	public void setFromIndex(int index)
	{
		// Unpacks in the reverse order of getIndex: the low bit is parity, then after shifting
		// comes the value mod 12, then mod 35, then the rest.
		parity = index & 1;
		int twistIndex = (index >>>= 1) % 12;
		index /= 12;
		int remainingB = 4;
		int orientBValue = twistOffsets[twistIndex];
		// Greedy decode: a bit is set wherever the remaining value reaches the coefficient, which
		// undoes the rank sum built in getIndex.
		for (int i = 7; i >= 0; i--)
		{
			orientB[i] = 0;
			int coefficient = BinomialTable.coefficients[i][remainingB];
			if (orientBValue >= coefficient)
			{
				orientB[i] = 1;
				remainingB--;
				orientBValue -= coefficient;
			}
		}
		
		int orientCValue = index % 35;
		int orientAValue = index /= 35;
		// Entry 7 is fixed at 0, the reference that getIndex compares against, so orientB's
		// reference bit also comes out as 0.
		orientC[7] = 0;
		int remainingC = 4;
		for (int i = 6; i >= 0; i--)
		{
			int coefficient = BinomialTable.coefficients[i][remainingC];
			if (orientCValue >= coefficient)
			{
				orientC[i] = 1;
				remainingC--;
				orientCValue -= coefficient;
			}
			else
			{
				orientC[i] = 0;
			}
		}
		int remainingA = 4;
		orientA[7] = 0;
		for (int i = 6; i >= 0; i--)
		{
			int coefficient = BinomialTable.coefficients[i][remainingA];
			if (orientAValue >= coefficient)
			{
				orientA[i] = 1;
				remainingA--;
				orientAValue -= coefficient;
			}
			else
			{
				orientA[i] = 0;
			}
		}
	}
}
