/*
 * Caps how many queued tasks run at once on an underlying dispatcher. dispatch appends each task
 * to a shared lock-free queue and, while the worker count is below parallelism, starts a Worker on
 * the wrapped dispatcher. Each Worker drains the queue through takeTask and gives up its slot when
 * the queue is empty. The count changes atomically, and the steps that check it and then change it
 * run under lock. This way, a worker leaving just as a task arrives still notices that task.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class LimitedDispatcher extends CoroutineDispatcher implements DelayProvider {
    /**
     * The field name given here must match the volatile int field below, which the updater changes
     * in place.
     */
    public static final AtomicIntegerFieldUpdater runningWorkersUpdater = AtomicIntegerFieldUpdater.newUpdater(LimitedDispatcher.class, "runningWorkers");
    public final CoroutineDispatcher dispatcher;
    public final DelayProvider delay;
    public final LockFreeTaskQueue<Runnable> queue;
    public final Object lock;
    public final int parallelism;
    /**
     * Number of workers holding a slot. pollOrIncrementWorkers never raises it past parallelism.
     */
    private volatile int runningWorkers;

    // Runs queued tasks one after another; after 16 tasks it hands itself back to the dispatcher if needed
    public final class Worker implements Runnable {
        public Runnable task;

        public Worker(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            int i = 0;
            while (true) {
                try {
                    Runnable runnable = this.task;
                    runnable.run();
                } catch (Throwable th) {
                    // A failing task is reported, and the loop still moves on to the next queued
                    // task.
                    CoroutineExceptions.handleCoroutineException(EmptyCoroutineContext.INSTANCE, th);
                }
                Runnable pollTaskFrom = LimitedDispatcher.pollTaskFrom(LimitedDispatcher.this);
                if (pollTaskFrom != null) {
                    this.task = pollTaskFrom;
                    i++;
                    // After 16 further tasks, the worker re-dispatches itself if the wrapped
                    // dispatcher asks for dispatching, returning its thread. The worker keeps its
                    // slot in the count while re-queued.
                    if (i >= 16 && LimitedDispatcher.getDispatcher(LimitedDispatcher.this).isDispatchNeeded(LimitedDispatcher.this)) {
                        LimitedDispatcher.getDispatcher(LimitedDispatcher.this).dispatch(LimitedDispatcher.this, this);
                        return;
                    }
                } else {
                    return;
                }
            }
        }
    }

    public LimitedDispatcher(CoroutineDispatcher coroutineDispatcher, int i) {
        DelayProvider delayProvider;
        this.dispatcher = coroutineDispatcher;
        this.parallelism = i;
        CoroutineDispatcher coroutineDispatcher2 = this.dispatcher;
        if (coroutineDispatcher2 instanceof DelayProvider) {
            delayProvider = (DelayProvider) coroutineDispatcher2;
        } else {
            delayProvider = null;
        }
        // Uses the wrapped dispatcher's delay support when it has one, otherwise the default.
        this.delay = delayProvider == null ? DefaultDelay.getDefault() : delayProvider;
        this.queue = new LockFreeTaskQueue<>(false);
        this.lock = new Object();
    }

    public static final CoroutineDispatcher getDispatcher(LimitedDispatcher limitedDispatcher) {
        return limitedDispatcher.dispatcher;
    }

    /**
     * Returns the next task, or null after releasing this worker's slot. On an empty poll, it
     * decrements the count under lock and rechecks the size. If a task slipped in, it reclaims the
     * slot and polls again, so that task is not left with no worker.
     */
    public final Runnable takeTask() {
        while (true) {
            Runnable runnable = this.queue.poll();
            if (runnable != null) {
                return runnable;
            }
            synchronized (this.lock) {
                AtomicIntegerFieldUpdater atomicIntegerFieldUpdater = runningWorkersUpdater;
                atomicIntegerFieldUpdater.decrementAndGet(this);
                if (this.queue.getSize() == 0) {
                    return null;
                }
                atomicIntegerFieldUpdater.incrementAndGet(this);
            }
        }
    }

    public static final Runnable pollTaskFrom(LimitedDispatcher limitedDispatcher) {
        return limitedDispatcher.takeTask();
    }

    /**
     * Claims a slot under lock. For example, with parallelism 2 and two workers already counted,
     * it returns false and leaves the count at 2.
     */
    public final boolean pollOrIncrementWorkers() {
        boolean z;
        synchronized (this.lock) {
            AtomicIntegerFieldUpdater atomicIntegerFieldUpdater = runningWorkersUpdater;
            if (atomicIntegerFieldUpdater.get(this) >= this.parallelism) {
                z = false;
            } else {
                atomicIntegerFieldUpdater.incrementAndGet(this);
                z = true;
            }
        }
        return z;
    }

    @Override
    public void dispatch(CoroutineContext coroutineContext, Runnable runnable) {
        this.queue.addLast(runnable);
        // The unlocked read is only a quick pre-check, and pollOrIncrementWorkers repeats it under
        // lock.
        if (runningWorkersUpdater.get(this) < this.parallelism && pollOrIncrementWorkers()) {
            // The new worker starts from a queue poll rather than the given runnable. If other
            // workers already drained the queue, takeTask releases the slot and nothing is
            // dispatched.
            Runnable takeTask = takeTask();
            if (takeTask != null) {
                this.dispatcher.dispatch(this, new Worker(takeTask));
            } else {
                return;
            }
        }
    }

    @Override
    public CoroutineDispatcher limitedParallelism(int i) {
        ParallelismCheck.checkParallelism(i);
        // A request at or above this dispatcher's own limit returns this dispatcher, since a
        // looser cap would change nothing.
        return i >= this.parallelism ? this : super.limitedParallelism(i);
    }
}
