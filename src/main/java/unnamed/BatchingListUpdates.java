/*
 * Coalesces list change notifications before forwarding them to a target callback. Consecutive
 * inserts, removals or changes that touch the pending range grow one pending batch, and anything
 * else flushes that batch first. The batch lives in the change fields, and changeType 0 means
 * nothing is pending. The last batch reaches the target only when dispatchPending is called, so
 * callers must call it when their sequence of updates ends.
 */
package unnamed;

public class BatchingListUpdates implements ListChangeCallback {
	private static final int TYPE_ADD = 1;
	private static final int TYPE_REMOVE = 2;
	private static final int TYPE_CHANGE = 3;
	public int changeType = 0;
	public int changePosition = -1;
	public int changeCount = -1;
	public Object changePayload = null;
	public final ListChangeCallback target;

	public BatchingListUpdates(ListChangeCallback target) {
		this.target = target;
	}

	@Override
	public void onRemoved(int pos, int count) {
		// Merges when pos <= pending start <= pos + count. For example, pending (5,2) plus (5,3)
		// becomes (5,5), dispatched as onRemoved.
		if (
			changeType != TYPE_REMOVE ||
			changePosition < pos ||
			changePosition > pos + count
		) {
			dispatchPending();
			changePosition = pos;
			changeCount = count;
			changeType = TYPE_REMOVE;
		} else {
			changeCount += count;
			changePosition = pos;
		}
	}

	@Override
	public void onMoved(int pos, int count) {
		// Moves are never merged. The pending batch is flushed first so the target sees calls
		// in order.
		dispatchPending();
		target.onMoved(pos, count);
	}

	@Override
	public void onInserted(int pos, int count) {
		// An insert merges when it starts inside the pending inserted range or right at its end.
		// For example, pending (5,2) plus an insert of 3 at 7 gives (5,5), while an insert at 8
		// flushes (5,2) and starts (8,3).
		if (
			changeType != TYPE_ADD ||
			pos < changePosition ||
			pos > changePosition + changeCount
		) {
			dispatchPending();
			changePosition = pos;
			changeCount = count;
			changeType = TYPE_ADD;
		} else {
			changeCount += count;
			changePosition = Math.min(pos, changePosition);
		}
	}

	@Override
	public void onChanged(int pos, int count, Object payload) {
		// Changes merge when the ranges overlap or touch and the payload is the same object
		// reference, not merely an equal one. For example, pending (4,3) plus (6,4) with the same
		// payload spans 4 to 10 and becomes (4,6).
		if (
			changeType != TYPE_CHANGE ||
			pos > (changePosition + changeCount) ||
			(pos + count) < changePosition ||
			changePayload != payload
		) {
			dispatchPending();
			changePosition = pos;
			changeCount = count;
			changePayload = payload;
			changeType = TYPE_CHANGE;
		} else {
			int pendingEnd = changeCount + changePosition;
			changePosition = Math.min(pos, changePosition);
			changeCount = Math.max(pendingEnd, pos + count) - changePosition;
		}
	}

	/**
	 * Sends the pending batch as a single call, then resets changeType to 0 so a second call sends
	 * nothing. Position and count are left as they are and are overwritten when the next batch
	 * starts.
	 */
	public void dispatchPending() {
		switch (changeType) {
			case 0:
				return;
			case TYPE_ADD:
				target.onInserted(changePosition, changeCount);
				break;
			case TYPE_REMOVE:
				target.onRemoved(changePosition, changeCount);
				break;
			case TYPE_CHANGE:
				target.onChanged(changePosition, changeCount, changePayload);
				break;
		}

		changePayload = null;
		changeType = 0;
	}
}
