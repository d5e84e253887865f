// Stand-in for the SignalR client's StateChangedCallback; HubConnection hands it on to signalr4j's StateChangedCallback.
package microsoft.aspnet.signalr.client;

public interface StateChangedCallback {
    void stateChanged(ConnectionState oldState, ConnectionState newState);
}
