// Stand-in for the SignalR client's HubConnection, handing on to signalr4j's HubConnection.
package microsoft.aspnet.signalr.client.hubs;

import com.github.signalr4j.client.Logger;
import com.github.signalr4j.client.transport.ClientTransport;
import com.google.gson.Gson;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.StateChangedCallback;

public class HubConnection {
    private final com.github.signalr4j.client.hubs.HubConnection connection;

    public HubConnection(String url) {
        connection = new com.github.signalr4j.client.hubs.HubConnection(url);
    }

    public HubProxy createHubProxy(String hubName) {
        return new HubProxy(connection.createHubProxy(hubName));
    }

    public void stateChanged(final StateChangedCallback callback) {
        // signalr4j's states reach the callback converted to this stub's ConnectionState by name,
        // where the SDK hands its own enum values straight through.
        connection.stateChanged((oldState, newState) -> callback.stateChanged(
                ConnectionState.valueOf(oldState.name()), ConnectionState.valueOf(newState.name())));
    }

    public void setGson(Gson gson) {
        connection.setGson(gson);
    }

    public Logger getLogger() {
        return connection.getLogger();
    }

    public SignalRFuture<Void> start(ClientTransport transport) {
        return new SignalRFuture<>(connection.start(transport));
    }

    public void disconnect() {
        connection.disconnect();
    }

    public void stop() {
        connection.stop();
    }
}
