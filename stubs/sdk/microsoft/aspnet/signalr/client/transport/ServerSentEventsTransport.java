// Stand-in for the SignalR client's ServerSentEventsTransport, handing on to signalr4j's ServerSentEventsTransport.
package microsoft.aspnet.signalr.client.transport;

import com.github.signalr4j.client.Logger;

public class ServerSentEventsTransport extends com.github.signalr4j.client.transport.ServerSentEventsTransport {
    public ServerSentEventsTransport(Logger logger) {
        super(logger);
    }
}
