// Stand-in for the SignalR client's SubscriptionHandler, handing on to signalr4j's SubscriptionHandler.
package microsoft.aspnet.signalr.client.hubs;

public interface SubscriptionHandler extends com.github.signalr4j.client.hubs.SubscriptionHandler {
}
