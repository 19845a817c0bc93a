/*
 * Picks the main dispatcher once, during class initialisation. It loads every
 * MainDispatcherFactory through ServiceLoader, keeps the one whose c() value is largest, and asks
 * MainDispatchers to create a dispatcher from it. If no factory is found, creation returns null,
 * or anything is thrown, it falls back to MainDispatchers.createMissingDispatcher, passing the
 * Throwable when there is one.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

public final class MainDispatcherLoader {
    public static final MainDispatcherLoader INSTANCE = new MainDispatcherLoader();
    public static final ConstructedValue b;

    static {
        // Runs before a() in the static block, so this property call has already happened when the
        // factories are loaded.
        SystemProps.systemProp("kotlinx.coroutines.fast.service.loader", true);
        b = INSTANCE.a();
    }

    public final ConstructedValue a() {
        ConstructedValue loadMainDispatcher;
        try {
            // Uses the factory class's own class loader and copies the lazily loaded services into
            // a list, so the whole list can be passed on below.
            List factories = SequenceCollectors.toList(SequenceBuilders.asSequence(ServiceLoader.load(MainDispatcherFactory.class, MainDispatcherFactory.class.getClassLoader()).iterator()));
            Iterator it = factories.iterator();
            // pick the factory with the highest priority
            Object best;
            if (!it.hasNext()) {
                best = null;
            } else {
                best = it.next();
                if (it.hasNext()) {
                    int priority = ((MainDispatcherFactory) best).c();
                    do {
                        Object candidate = it.next();
                        int candidatePriority = ((MainDispatcherFactory) candidate).c();
                        // The strict comparison keeps the earliest factory when two have the same
                        // value.
                        if (priority < candidatePriority) {
                            best = candidate;
                            priority = candidatePriority;
                        }
                    } while (it.hasNext());
                }
            }
            MainDispatcherFactory mainDispatcherFactory = (MainDispatcherFactory) best;
            if (mainDispatcherFactory != null) {
                loadMainDispatcher = MainDispatchers.tryCreateDispatcher(mainDispatcherFactory, factories);
                if (loadMainDispatcher != null) {
                    return loadMainDispatcher;
                }
            }
            loadMainDispatcher = MainDispatchers.createMissingDispatcher(null, null, 3, null);
        } catch (Throwable th) {
            // Catches every Throwable, errors from loading or creation included, so class
            // initialisation does not fail at this step.
            loadMainDispatcher = MainDispatchers.createMissingDispatcher(th, null, 2, null);
        }
        return loadMainDispatcher;
    }
}
