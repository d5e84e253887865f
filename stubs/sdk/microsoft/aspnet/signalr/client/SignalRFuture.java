// Stand-in for the SignalR client's SignalRFuture, handing on to signalr4j's SignalRFuture.
package microsoft.aspnet.signalr.client;

import java.util.concurrent.ExecutionException;

public class SignalRFuture<V> {
    private final com.github.signalr4j.client.SignalRFuture<V> future;

    public SignalRFuture(com.github.signalr4j.client.SignalRFuture<V> future) {
        this.future = future;
    }

    public V get() throws InterruptedException, ExecutionException {
        return future.get();
    }
}
