package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class PhaseStats
{
	public static final String[] methodKeys = new String[]{"","CFOP","ROUX","ZZ","HIGH","BLIND","CUSTOM"};
	public static final String[] methodLabels = new String[]{"\u672a\u8bbe\u7f6e","CFOP","Roux","ZZ","\u9ad8\u9636","\u76f2\u62e7","\u81ea\u5b9a\u4e49"};
	public static final String[] cfopPhases = new String[]{"十字","F2L","OLL","PLL"};
	public static final String[] rouxPhases = new String[]{"FB","SB","CMLL","LSE"};
	public static final String[] zzPhases = new String[]{"EOLine","F2L","OLL","PLL"};
	public static final String[] highPhases = new String[]{"中心块","合并棱块","三阶部分"};
	public static final String[] blindPhases = new String[]{"记忆","执行"};
	public static final Pattern stmPattern = Pattern.compile("STM:\\s*(\\d+)\\s*moves");
	public static String[] getMethodKeys()
	{
		return (String[])methodKeys.clone();
	}
	public static String getMethodLabel(String key)
	{
		for(int i=0;i<methodKeys.length;i++)
		{
			if(methodKeys[i].equals(key))
				return methodLabels[i];
		}
		return key == null ? "" : key;
	}
	public static String[] getMethodLabels()
	{
		return (String[])methodLabels.clone();
	}
	public static int getPhaseCount(String methodKey)
	{
		String[] table = getPhaseTable(methodKey);
		return table == null ? 0 : table.length;
	}
	public static String[] getPhaseTable(String methodKey)
	{
		if("CFOP".equals(methodKey)) return cfopPhases;
		if("ROUX".equals(methodKey)) return rouxPhases;
		if("ZZ".equals(methodKey)) return zzPhases;
		if("HIGH".equals(methodKey)) return highPhases;
		if("BLIND".equals(methodKey)) return blindPhases;
		return null;
	}
	public static String[] getPhaseLabels(String methodKey,int segmentCount)
	{
		if(segmentCount <= 0) return new String[0];
		String[] table = getPhaseTable(methodKey);
		if(table == null)
		{
			String[] out = new String[segmentCount];
			for(int i=0;i<segmentCount;i++)
				out[i] = "第" + (i+1) + "段";
			return out;
		}
		int count = Math.min(segmentCount,table.length);
		String[] out = new String[count];
		System.arraycopy(table,0,out,0,count);
		return out;
	}
	public static SegmentResult createStats(TextSource source,String methodKey,int segmentCount)
	{
		if((methodKey == null || methodKey.length() == 0) &&
			AlgorithmParser.hasStageComment(source))
			methodKey = "CFOP";
		String[] names = getPhaseLabels(methodKey,segmentCount);
		SegmentResult out = new SegmentResult();
		out.segments = new ArrayList(names.length);
		out.totals = new Totals();
		computeSegmentStats(source,names,names.length,out.segments,out.totals);
		return out;
	}
	public static Float getAverageTps(TextSource source)
	{
		if(source == null || source.getCount() == 0) return null;
		long moves = 0L;
		long time = 0L;
		for(int i=0;i<source.getCount();i++)
		{
			if(source.isExcluded(i)) continue;
			int count = countMoves(readString(source,i,13));
			if(count > 0)
			{
				moves += count;
				time += source.getTime(i);
			}
		}
		if(moves > 0L && time > 0L) return moves * 1000f / time;
		return null;
	}
	public static void computeSegmentStats(TextSource source,String[] names,int segmentCount,List segments,Totals totals)
	{
		if(segmentCount > 6) segmentCount = 6;
		boolean hasData = source != null && segmentCount > 0 && source.getCount() > 0;
		long[] segmentTotal = new long[segmentCount];
		long[] minSegment = new long[segmentCount];
		long[] maxSegment = new long[segmentCount];
		int[] minSegmentIndex = new int[segmentCount];
		int[] maxSegmentIndex = new int[segmentCount];
		int[] segmentSolveCount = new int[segmentCount];
		int[] validSegmentMoveCount = new int[segmentCount];
		long[] segmentMoveTotal = new long[segmentCount];
		int[] moveSampleCount = new int[segmentCount];
		int[] minSegmentMoves = new int[segmentCount];
		int[] maxSegmentMoves = new int[segmentCount];
		long solveTotal = 0L;
		int solveCount = 0;
		int partialCount = 0;
		for(int i=0;i<minSegmentIndex.length;i++)
		{
			minSegmentIndex[i] = -1;
			maxSegmentIndex[i] = -1;
		}
		if(hasData)
		{
			int count = source.getCount();
			for(int i=0;i<count;i++)
			{
				if(source.isExcluded(i)) continue;
				long[] times = readStepTimes(source,i);
				if(times == null) times = new long[6];
				for(int j=0;j<segmentCount;j++)
				{
					long t = times[j];
					if(t <= 0L) continue;
					segmentTotal[j] += t;
					segmentSolveCount[j]++;
					if(minSegmentIndex[j] == -1 || t < minSegment[j])
					{
						minSegment[j] = t;
						minSegmentIndex[j] = i;
					}
					if(maxSegmentIndex[j] == -1 || t > maxSegment[j])
					{
						maxSegment[j] = t;
						maxSegmentIndex[j] = i;
					}
				}
				boolean anyTime = false;
				boolean missingTime = false;
				long stepTime = 0L;
				for(int j=0;j<segmentCount;j++)
				{
					long t = times[j];
					if(t > 0L)
					{
						anyTime = true;
						stepTime += t;
					}
					else
					{
						missingTime = true;
					}
				}
				if(anyTime)
				{
					solveTotal += stepTime;
					solveCount++;
					if(missingTime)
						partialCount++;
				}
				int[] moves = getStepMoves(source,i,times,segmentCount);
				for(int j=0;j<segmentCount;j++)
				{
					if(moves[j] <= 0) continue;
					validSegmentMoveCount[j] += moves[j];
					segmentMoveTotal[j] += moves[j];
					if(++moveSampleCount[j] == 1 || moves[j] < minSegmentMoves[j])
						minSegmentMoves[j] = moves[j];
					if(moveSampleCount[j] == 1 || moves[j] > maxSegmentMoves[j])
						maxSegmentMoves[j] = moves[j];
				}
			}
		}
		long total = 0L;
		for(int i=0;i<segmentCount;i++)
			total += segmentTotal[i];
		long moveTotal = 0L;
		for(int i=0;i<segmentCount;i++)
			moveTotal += segmentMoveTotal[i];
		if(segments != null)
		{
			for(int i=0;i<segmentCount;i++)
			{
				SegmentStats stats = new SegmentStats();
				stats.name = names != null && i < names.length ? names[i] : "段" + (i+1);
				stats.sampleCount = segmentSolveCount[i];
				stats.totalMs = segmentTotal[i];
				stats.averageMs = segmentSolveCount[i] > 0 ? Math.round((double)segmentTotal[i] / segmentSolveCount[i]) : 0L;
				stats.minMs = minSegmentIndex[i] == -1 ? 0L : minSegment[i];
				stats.maxMs = maxSegmentIndex[i] == -1 ? 0L : maxSegment[i];
				stats.minIndex = minSegmentIndex[i];
				stats.maxIndex = maxSegmentIndex[i];
				stats.share = total > 0L ? ((float)segmentTotal[i] / total) : 0f;
				stats.moveCount = validSegmentMoveCount[i];
				stats.tps = validSegmentMoveCount[i] > 0 && segmentTotal[i] > 0L ? validSegmentMoveCount[i] * 1000f / segmentTotal[i] : null;
				stats.solveCount = moveSampleCount[i];
				stats.averageMoves = moveSampleCount[i] > 0 ? Math.round((float)segmentMoveTotal[i] / moveSampleCount[i]) : 0;
				stats.minMoves = moveSampleCount[i] > 0 ? minSegmentMoves[i] : 0;
				stats.maxMoves = moveSampleCount[i] > 0 ? maxSegmentMoves[i] : 0;
				stats.moveShare = moveTotal > 0L ? ((float)segmentMoveTotal[i] / moveTotal) : 0f;
				segments.add(stats);
			}
		}
		if(totals != null)
		{
			totals.averageMs = solveCount > 0 ? Math.round((double)solveTotal / solveCount) : 0L;
			totals.solveCount = solveCount;
			totals.partialCount = partialCount;
		}
	}
	public static long[] parsePhaseDurations(String data_json,String method,int segmentCount)
	{
		if(data_json == null || data_json.length() == 0 || segmentCount <= 1) return null;
		int phaseCount = getPhaseCount(method);
		if(phaseCount <= 0) return null;
		int durationCount = Math.min(segmentCount,phaseCount);
		if(durationCount < 2) return null;
		try
		{
			JSONObject root = new JSONObject(data_json);
			JSONArray phases = root.optJSONArray("phases");
			if(phases == null || phases.length() < 2) return null;
			long[] out = new long[durationCount];
			int valid = 0;
			for(int i=0;i<phases.length();i++)
			{
				JSONObject item = phases.optJSONObject(i);
				if(item == null) continue;
				long startMs = item.optLong("startMs",-1L);
				long endMs = item.optLong("endMs",-1L);
				if(startMs < 0L || endMs <= startMs) continue;
				int mapped = mapPhaseIndex(item.optString("name"),method,phases.length(),durationCount,i);
				if(mapped < 0 || mapped >= durationCount) continue;
				out[mapped] += endMs - startMs;
				valid++;
			}
			if(valid < 2) return null;
			long total = 0L;
			for(int i=0;i<durationCount;i++)
				total += out[i];
			return total > 0L ? out : null;
		}
		catch(Throwable t)
		{
			return null;
		}
	}
	public static boolean countMovesFromJson(TextSource source,int index,long[] times,int segmentCount,int[] target)
	{
		String data_json = readString(source,index,14);
		if(data_json == null || data_json.length() == 0) return false;
		try
		{
			JSONArray phases = new JSONObject(data_json).optJSONArray("phases");
			if(phases == null || phases.length() == 0) return false;
			// Cumulative segment boundaries, used to place each phase by its start time
			long[] offsetTimes = new long[segmentCount + 1];
			for(int j=0;j<segmentCount;j++)
				offsetTimes[j + 1] = offsetTimes[j] + Math.max(0,times[j]);
			long solveTime = offsetTimes[segmentCount];
			int moveCount = 0;
			for(int j=0;j<phases.length();j++)
			{
				JSONObject phase = phases.optJSONObject(j);
				if(phase == null) continue;
				int count = phase.optInt("moveCount",0);
				if(count <= 0 || !phase.has("startMs") || !phase.has("endMs")) continue;
				long startMs = phase.optLong("startMs",-1L);
				if(startMs < 0L) continue;
				int mapped;
				mapped = segmentCount == 1 || solveTime <= 0L || startMs >= solveTime
					? segmentCount - 1 : -1;
				if(mapped < 0)
					for(int p=0;p<segmentCount;p++)
						if(startMs >= offsetTimes[p] && startMs < offsetTimes[p + 1]) { mapped = p; break; }
				if(mapped < 0) mapped = segmentCount - 1;
				target[mapped] += count;
				moveCount++;
			}
			return moveCount > 0;
		}
		catch(Exception e)
		{
			return false;
		}
	}
	public static int[] getStepMoves(TextSource source,int index,long[] times,int segmentCount)
	{
		int[] moves = new int[segmentCount];
		if(segmentCount <= 0) return moves;
		if(!countMovesFromJson(source,index,times,segmentCount,moves))
		{
			if(segmentCount == 4)
			{
				int[] stage = AlgorithmParser.parseStageCounts(readString(source,index,13));
				if(stage != null) return stage;
			}
		}
		return moves;
	}
	public static boolean isCompleted(SegmentStats stats,int mode)
	{
		if(stats == null) return false;
		if(mode == 1)
			return stats.solveCount > 0;
		return stats.sampleCount == 0 && stats.solveCount > 0;
	}
	public static int mapPhaseIndex(String name,String method,int phaseCount,int durationCount,int order)
	{
		if(name == null) name = "";
		if(durationCount == 4)
		{
			if(name.startsWith("F2L")) return 1;
			if("Cross".equals(name) || "EOLine".equals(name) || "FB".equals(name)) return 0;
			if("OLL".equals(name)) return 2;
			if("PLL".equals(name)) return 3;
			if("SB".equals(name)) return 1;
			if("CMLL".equals(name)) return 2;
			if("L6E".equals(name) || "LSE".equals(name)) return 3;
		}
		if(phaseCount == durationCount) return order;
		if(durationCount == 4 && phaseCount == 7)
		{
			if(order == 0) return 0;
			if(order <= 4) return 1;
			if(order == 5) return 2;
			return 3;
		}
		return -1;
	}
	public static long[] readStepTimes(TextSource source,int index)
	{
		long[] times = new long[6];
		try
		{
			for(int i=0;i<times.length;i++)
				times[i] = source.getPhaseTime(i,index);
			return times;
		}
		catch(Throwable t)
		{
			return null;
		}
	}
	public static String readString(TextSource source,int index,int field)
	{
		try
		{
			return source.getText(index,field);
		}
		catch(Throwable t)
		{
			return null;
		}
	}
	public static int countMoves(String text)
	{
		if(text == null || text.length() == 0) return 0;
		Matcher m = stmPattern.matcher(text);
		if(m.find())
		{
			try
			{
				return Integer.parseInt(m.group(1));
			}
			catch(NumberFormatException e)
			{
			}
		}
		int count = 0;
		int length = text.length();
		int p = 0;
		while(p < length)
		{
			while(p < length && isWhitespace(text.charAt(p)))
				p++;
			if(p >= length) break;
			int start = p;
			while(p < length && !isWhitespace(text.charAt(p)))
				p++;
			int tokenLength = p - start;
			if((tokenLength == 1 || tokenLength == 2) &&
				isFaceMove(text.charAt(start)))
			{
				if(tokenLength == 1)
				{
					count++;
				}
				else
				{
					char suffix = text.charAt(start + 1);
					if(suffix == '2' || suffix == '\'')
						count++;
				}
			}
		}
		return count;
	}
	public static boolean isFaceMove(char c)
	{
		return c == 'B' || c == 'U' || c == 'L' || c == 'M' || c == 'R' || c == 'S' ||
			c == 'D' || c == 'E' || c == 'F' || c == 'x' || c == 'y' || c == 'z';
	}
	public static boolean isWhitespace(char c)
	{
		return c == ' ' || c == '\t' || c == '\n' || c == '\u000b' || c == '\f' || c == '\r';
	}
	public static final class Totals
	{
		public long averageMs;
		public int solveCount;
		public int partialCount;
	}
	public static class SegmentStats
	{
		public String name;

		public long totalMs;

		public long averageMs;
		public long minMs;
		public long maxMs;
		public int minIndex;
		public int maxIndex;

		public float share;
		public int sampleCount;
		public int moveCount;
		public int solveCount;
		public Float tps;
		public int averageMoves;
		public int minMoves;
		public int maxMoves;
		public float moveShare;
	}
	public static final class SegmentResult
	{
		public List segments;
		public Totals totals;
	}
}
