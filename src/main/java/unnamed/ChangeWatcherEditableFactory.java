/*
 * An Editable factory that builds editables through SpannableBuilder with the platform's hidden
 * DynamicLayout$ChangeWatcher class when that class can be loaded. Otherwise it falls back to the
 * default factory. getInstance hands out one lazily created shared instance.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.text.Editable;
import androidx.emoji2.text.SpannableBuilder;

public final class ChangeWatcherEditableFactory extends Editable.Factory {

    public static volatile Editable.Factory instance;
    public static final Object LOCK;
    public static Class<?> changeWatcherClass;

    static { LOCK = new Object(); }

    /**
     * Any failure to load the class is swallowed, leaving changeWatcherClass null so that
     * newEditable uses the default factory.
     */
    @SuppressLint("PrivateApi")
    public ChangeWatcherEditableFactory() {
        try {
            this.changeWatcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false, ChangeWatcherEditableFactory.class.getClassLoader());
        }
        catch (Throwable ignored) {
        }
    }

    /**
     * The volatile field lets the unlocked check see a fully built instance. The second check
     * inside the lock stops two threads from each creating one.
     */
    public static Editable.Factory getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ChangeWatcherEditableFactory();
                }
            }
        }

        return instance;
    }

    @Override
    public Editable newEditable(CharSequence source) {
        if (changeWatcherClass != null) {
            return SpannableBuilder.create(changeWatcherClass, source);
        }

        return super.newEditable(source);
    }
}
