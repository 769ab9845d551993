/*
 * Gives the app shared, lazily created places to run work: single-thread IO and compute executors,
 * a two-thread background pool, a single-thread scheduler and a main-thread Handler. Each getter
 * builds its instance on first call under the shared lock and returns that same instance
 * afterwards, and the run and schedule helpers go through these getters, so callers need no setup.
 * Worker threads are named daemon threads, and a refused task is logged under the tag Workers
 * instead of throwing.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AppExecutor {

    /**
     * Guards the lazy creation in every getter, so concurrent first calls still yield one
     * instance; reading the static fields directly skips this and can see null.
     */
    public static final Object lock = new Object();

    // Однопоточный исполнитель для IO-задач
    public static ExecutorService ioExecutor;
    // Пул из двух потоков для фоновых задач
    public static ExecutorService backgroundExecutor;
    // Для вычислительных задач
    public static ExecutorService computeExecutor;
    // Handler главного потока
    public static Handler mainHandler;
    // Для отложенных и периодических задач
    public static ScheduledExecutorService timerExecutor;

    public static void runIo(Runnable task) {
        executeSafely(getIoExecutor(), task, "io");
    }

    public static void runBackground(Runnable task) {
        executeSafely(getBackgroundExecutor(), task, "background");
    }

    public static void runCompute(Runnable task) {
        executeSafely(getComputeExecutor(), task, "compute");
    }

    public static void runOnMain(Runnable task) {
        getMainHandler().post(task);
    }

    /**
     * Runs at once, then again periodMs after each run finishes; a periodMs of zero or less gives
     * a single run.
     */
    public static ScheduledFuture<?> schedulePeriodic(long periodMs, Runnable task) {
        return scheduleTask(task, 0L, periodMs);
    }

    /**
     * Callers must handle null, which is returned when the scheduler refuses the task.
     */
    public static ScheduledFuture<?> scheduleTask(Runnable task, long initialDelayMs, long periodMs) {
        try {
            if (periodMs > 0L) {
                return getTimerExecutor().scheduleWithFixedDelay(task, initialDelayMs, periodMs, TimeUnit.MILLISECONDS);
            }
            return getTimerExecutor().schedule(task, initialDelayMs, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            Log.w("Workers", "schedule rejected", e);
            return null;
        }
    }

    public static ExecutorService getIoExecutor() {
        synchronized (lock) {
            if (ioExecutor == null) {
                // NORM_PRIORITY + 5 is 5 + 5 = 10, equal to MAX_PRIORITY.
                ioExecutor = Executors.newSingleThreadExecutor(newThreadFactory("dct-io", Thread.NORM_PRIORITY + 5));
            }
            return ioExecutor;
        }
    }

    public static ExecutorService getBackgroundExecutor() {
        synchronized (lock) {
            if (backgroundExecutor == null) {
                backgroundExecutor = Executors.newFixedThreadPool(
                        2,
                        newThreadFactory("dct-bg", Thread.MAX_PRIORITY)
                );
            }
            return backgroundExecutor;
        }
    }

    public static ExecutorService getComputeExecutor() {
        synchronized (lock) {
            if (computeExecutor == null) {
                computeExecutor = Executors.newSingleThreadExecutor(
                        newThreadFactory("dct-compute", Thread.NORM_PRIORITY)
                );
            }
            return computeExecutor;
        }
    }

    public static ScheduledExecutorService getTimerExecutor() {
        synchronized (lock) {
            if (timerExecutor == null) {
                timerExecutor = Executors.newSingleThreadScheduledExecutor(
                        newThreadFactory("dct-timer", Thread.NORM_PRIORITY)
                );
            }
            return timerExecutor;
        }
    }

    public static Handler getMainHandler() {
        synchronized (lock) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            return mainHandler;
        }
    }

    public static ThreadFactory newThreadFactory(String namePrefix, int priority) {
        return new ThreadFactory() {
            // Each factory counts from 1 on its own, so the IO factory names its threads dct-io-1,
            // then dct-io-2.
            public final AtomicInteger counter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, namePrefix + "-" + counter.getAndIncrement());
                thread.setDaemon(true);
                thread.setPriority(priority);
                return thread;
            }
        };
    }

    public static Thread newDaemonThread(String name, Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        return thread;
    }

    public static HandlerThread newHandlerThread(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.setDaemon(true);
        // Started before returning, so the caller can take its Looper at once.
        thread.start();
        return thread;
    }

    public static void executeSafely(ExecutorService executor, Runnable task, String source) {
        try {
            // Only the refusal is caught here; an exception thrown by the task itself happens on
            // the worker thread.
            executor.execute(task);
        } catch (RejectedExecutionException e) {
            Log.w("Workers", source + " rejected", e);
        }
    }
}
