// Stand-in for the SignalR client's HubProxy, handing on to signalr4j's HubProxy.
package microsoft.aspnet.signalr.client.hubs;

import microsoft.aspnet.signalr.client.SignalRFuture;

public class HubProxy {
    private final com.github.signalr4j.client.hubs.HubProxy proxy;

    HubProxy(com.github.signalr4j.client.hubs.HubProxy proxy) {
        this.proxy = proxy;
    }

    public <E> SignalRFuture<E> invoke(Class<E> resultClass, String method, Object... args) {
        // Callers get a wrapper whose only method is get, over signalr4j's future.
        return new SignalRFuture<>(proxy.invoke(resultClass, method, args));
    }

    public void on(String eventName, SubscriptionHandler handler) {
        proxy.on(eventName, handler);
    }
}
