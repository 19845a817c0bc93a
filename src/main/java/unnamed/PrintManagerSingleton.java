/*
 * Keeps one shared holder of a Context and a PrintManager, created lazily by getInstance with
 * double-checked locking on the class. The arguments passed by the first caller win, and later
 * calls return that same instance and ignore their arguments. mainHandler is bound to the main
 * looper.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.print.PrintManager;

public class PrintManagerSingleton {

    /**
     * volatile makes the fully built instance visible to threads that skip the synchronized block.
     */
    public static volatile PrintManagerSingleton instance; // Volatile for thread safety

    public PrintManager printManager;
    public Context context;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PrintManagerSingleton(Context context, PrintManager printManager) {
        this.context = context;
        this.printManager = printManager;
    }

    public static PrintManagerSingleton getInstance(Context context, PrintManager printManager) {
        if (instance == null) {
            synchronized (PrintManagerSingleton.class) {
                // The second null check stops two threads that both passed the first check from
                // each creating an instance.
                if (instance == null) {
                    instance = new PrintManagerSingleton(context, printManager);
                }
            }
        }
        return instance;
    }
}
