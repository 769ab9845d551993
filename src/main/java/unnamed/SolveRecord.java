package unnamed;

/**
 * 不可变的单次解决记录。
 */
public final class SolveRecord
{
	public final long timestamp;
	public final String scramble;
	public final int moves;
	public final int timeMillis;
	/**
	 * Penalty code: 0 plain, 1 is +2 seconds, 2 is DNF; other values format as plain time.
	 */
	public final int penalty; // 0 正常，1 +2，2 DNF
	public final String comment;
	public final long date;

	public SolveRecord(long timestamp, String scramble, int moves, int timeMillis,
	                   int penalty, String comment, long date)
	{
		this.timestamp = timestamp;
		this.scramble = scramble;
		this.moves = moves;
		this.timeMillis = timeMillis;
		this.penalty = penalty;
		// null comments are stored as "", so readers never see null here.
		this.comment = comment == null ? "" : comment;
		this.date = date;
	}

	/**
	 * 按罚时格式化：正常直接显示时间，+2 加 2000 后带 "+" 后缀，DNF 显示为 "DNF (时间)"。
	 */
	public String formatTime()
	{
		if (penalty == 2) return "DNF (" + TimeFormat.format(timeMillis) + ")";
		// 2000 ms is the 2 s added to the time for penalty code 1.
		int adjusted = penalty == 1 ? timeMillis + 2000 : timeMillis;
		String base = TimeFormat.format(adjusted);
		return penalty == 1 ? base + "+" : base;
	}
}
