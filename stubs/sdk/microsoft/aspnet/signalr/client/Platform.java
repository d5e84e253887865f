// Stand-in for the SignalR client's Platform, handing on to signalr4j's Platform (loadPlatformComponent is inherited).
package microsoft.aspnet.signalr.client;

public class Platform extends com.github.signalr4j.client.Platform {
}
