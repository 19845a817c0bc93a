package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-process event hub: published events go to every subscriber, in subscription order.
 */
public class LocalEventHub {

    public interface Subscriber {
        void onEvent(Object event);
    }

    public static final LocalEventHub instance = new LocalEventHub();

    public final List<Subscriber> subscribers = new CopyOnWriteArrayList<Subscriber>();

    public static LocalEventHub getInstance() {
        return instance;
    }

    public void subscribe(Subscriber subscriber) {
        subscribers.add(subscriber);
    }

    public void unsubscribe(Subscriber subscriber) {
        subscribers.remove(subscriber);
    }

    public void publish(Object event) {
        for (Subscriber subscriber : subscribers) {
            subscriber.onEvent(event);
        }
    }
}
