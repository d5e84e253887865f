/*
 * Keeps listeners for events of type T and hands each fired event to them in the order they were
 * added.
 */
package Event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Fires events synchronously on the caller's thread; listeners may be added or removed from any thread. */
public class SimpleEventSource<T> {
    /**
     * Iteration walks a snapshot, so listeners added or removed during a fire count from the next
     * event; there is no duplicate check.
     */
    private final List<SimpleEventListener<T>> mListeners = new CopyOnWriteArrayList<SimpleEventListener<T>>();

    public void addListener(SimpleEventListener<T> listener) {
        mListeners.add(listener);
    }

    public boolean removeListener(SimpleEventListener<T> listener) {
        return mListeners.remove(listener);
    }

    public void removeAllListeners() {
        mListeners.clear();
    }

    public int getListenersCount() {
        return mListeners.size();
    }

    public void fireEvent(T eventObject) {
        for (SimpleEventListener<T> listener : mListeners) {
            listener.handleEvent(eventObject);
        }
    }
}
