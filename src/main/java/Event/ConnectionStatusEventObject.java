/*
 * An EventObject that pairs its source with one MethodsSocketProxy.ConnectionStatus value, set
 * once in the constructor and read back through getConnectionStatus.
 */
package Event;

import com.cyvevia.k2.mobile.corefunctionality.syncdata.socket.MethodsSocketProxy;

import java.util.EventObject;

public class ConnectionStatusEventObject extends EventObject {
    private final MethodsSocketProxy.ConnectionStatus mConnectionStatus;

    public ConnectionStatusEventObject(Object source, MethodsSocketProxy.ConnectionStatus connectionStatus) {
        super(source);
        mConnectionStatus = connectionStatus;
    }

    public MethodsSocketProxy.ConnectionStatus getConnectionStatus() {
        return mConnectionStatus;
    }
}
