package Event;

/** Receives events of type T from a SimpleEventSource. */
public interface SimpleEventListener<T> {
    void handleEvent(T eventObject);
}
