/*
 * Implements a Future whose value comes from the subclass's computeResult, run on the first get
 * while holding the lock passed to the constructor. Once a computation succeeds, later callers get
 * the stored result. The condition made from that lock lets waiting code block in awaitDeadline
 * until signalWaiters or cancel wakes it, and a cancel turns that wait into an
 * InterruptedException. The done and cancelled flags are volatile, so isDone and isCancelled read
 * them without taking the lock.
 */
package unnamed;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import org.apache.http.concurrent.FutureCallback;

public abstract class AbstractBlockingFuture<T> implements Future<T> {
    public volatile boolean cancelled;
    public volatile boolean done;
    public final Condition condition;
    public final Lock lock;
    /**
     * Read and written only under the lock in get; stays null when cancel marks the future done
     * before any computation, and is reset to null after an IOException.
     */
    public T result;

    public AbstractBlockingFuture(final Lock lock, final FutureCallback<T> syncCoordinator) {
        this.lock = lock;
        this.condition = lock.newCondition();
    }

    public abstract T computeResult(final long timeout, final TimeUnit unit) throws InterruptedException, TimeoutException;

    /**
     * Returns false when the deadline passes before a signal and true otherwise; a null deadline
     * waits with no time limit. Cancellation is checked before waiting, so a cancelled future
     * never blocks, and again after waking, so a wake-up caused by cancel throws instead of
     * returning.
     */
    public boolean awaitDeadline(final Date deadline) throws InterruptedException {
        this.lock.lock();
        try {
            boolean more = true;
            if (this.cancelled) {
                throw new InterruptedException("Operation interrupted");
            }
            if (deadline != null) {
                more = this.condition.awaitUntil(deadline);
            } else {
                this.condition.await();
            }
            if (this.cancelled) {
                throw new InterruptedException("Operation interrupted");
            }
            return more;
        } finally {
            this.lock.unlock();
        }
    }

    public void signalWaiters() {
        this.lock.lock();
        try {
            this.condition.signalAll();
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Succeeds only while done is false; once done is set, here or by a finished get, it returns
     * false. Setting cancelled before signalAll makes every thread woken from awaitDeadline throw.
     */
    public boolean cancel(final boolean mayInterruptIfRunning) {
        this.lock.lock();
        try {
            if (this.done) {
                return false;
            }
            this.done = true;
            this.cancelled = true;
            this.condition.signalAll();
            return true;
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Passes a timeout of 0 ms to computeResult, whose meaning is up to the subclass, and reports
     * a TimeoutException as an ExecutionException because this overload cannot declare it.
     */
    public T get() throws InterruptedException, ExecutionException {
        try {
            return this.get(0L, TimeUnit.MILLISECONDS);
        } catch (final TimeoutException ex) {
            throw new ExecutionException(ex);
        }
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public boolean isDone() {
        return this.done;
    }

    /**
     * If computeResult throws InterruptedException or TimeoutException, done stays false so a
     * later get tries again. Example: two threads call get; the first computes under the lock, and
     * the second then finds done true and returns the same result.
     */
    public T get(final long timeout, final TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        this.lock.lock();
        try {
            // keeps the IOException handler below reachable for the compiler
            if (false) {
                throw (IOException) null;
            }
            if (!this.done) {
                this.result = this.computeResult(timeout, unit);
                this.done = true;
            }
            return this.result;
        }
        catch (IOException ex) {
            this.done = true;
            this.result = null;
            throw new ExecutionException(ex);
        } finally {
            this.lock.unlock();
        }
    }
}
