// Stand-in for the SignalR client's ConnectionState, mirroring signalr4j's ConnectionState by name (HubConnection maps it).
package microsoft.aspnet.signalr.client;

public enum ConnectionState {
    Connecting, Connected, Reconnecting, Disconnected
}
