// Stand-in for the SignalR client's AndroidPlatformComponent, handing HTTP on to signalr4j's JavaHttpConnection.
package microsoft.aspnet.signalr.client.http.android;

import com.github.signalr4j.client.Logger;
import com.github.signalr4j.client.PlatformComponent;
import com.github.signalr4j.client.http.HttpConnection;
import com.github.signalr4j.client.http.java.JavaHttpConnection;

public class AndroidPlatformComponent implements PlatformComponent {
    @Override
    public HttpConnection createHttpConnection(Logger logger) {
        // HTTP runs on signalr4j's JavaHttpConnection, unlike the SDK's component, which makes an
        // AndroidHttpConnection.
        return new JavaHttpConnection(logger);
    }

    @Override
    public String getOSName() {
        return "android";
    }

    @Override
    public boolean useProxy() {
        return false;
    }

    @Override
    public String getProxyHost() {
        return null;
    }

    @Override
    public int getProxyPort() {
        return -1;
    }
}
