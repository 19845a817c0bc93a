package unnamed;

public final class DynamiteThread extends Thread {
    public DynamiteThread(ThreadGroup threadGroup, String name) {
        // The name argument is ignored; every instance gets the same fixed name.
        super(threadGroup, "GmsDynamite");
    }

    // Waits at low priority until the thread is interrupted.
    @Override
    public final void run() {
        // 19 is the lowest thread priority Android allows.
        android.os.Process.setThreadPriority(19);
        synchronized (this) {
            try {
                while (true) {
                    wait();
                }
            } catch (InterruptedException unused) {
            }
        }
    }
}
