/*
 * Keeps two static lists of callbacks: one is told of an update with a solve, an index and a mode,
 * the other is told when something finishes. Callers register and unregister listeners through the
 * add and remove methods. Each dispatch walks a snapshot array, so a listener added or removed
 * during the pass does not change that pass. A listener that throws is skipped, and the rest still
 * run.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ListenerRegistry
{
	/**
	 * Copy-on-write lists let listeners be registered while a dispatch iterates, without locking.
	 */
	public static final List updateListeners = new CopyOnWriteArrayList();
	public static final List finishListeners = new CopyOnWriteArrayList();
	public static void dispatchUpdate(SmartSolve solve,int index,int mode)
	{
		if(updateListeners.isEmpty()) return;
		Object[] arr = updateListeners.toArray();
		for(Object o: arr)
		{
			try
			{
				((UpdateListener)o).onUpdate(solve,index,mode);
			}
			catch(Throwable t)
			{
				// ignore listener failures
			}
		}
	}
	public static void dispatchFinish()
	{
		Object[] arr = finishListeners.toArray();
		for(Object o: arr)
		{
			try
			{
				((FinishListener)o).onFinish();
			}
			catch(Throwable t)
			{
			}
		}
	}
	public static void addUpdateListener(UpdateListener listener)
	{
		// Null and already-present listeners, compared with equals, are ignored, so each
		// registered listener runs once per dispatch.
		if(listener != null && !updateListeners.contains(listener))
			updateListeners.add(listener);
	}
	public static void addFinishListener(FinishListener listener)
	{
		if(listener != null && !finishListeners.contains(listener))
			finishListeners.add(listener);
	}
	public static void removeUpdateListener(UpdateListener listener)
	{
		if(listener != null)
			updateListeners.remove(listener);
	}
	public static void removeFinishListener(FinishListener listener)
	{
		if(listener != null)
			finishListeners.remove(listener);
	}
	public interface UpdateListener
	{
		public void onUpdate(SmartSolve solve,int index,int mode);
	}
	public interface FinishListener
	{
		public void onFinish();
	}
}
