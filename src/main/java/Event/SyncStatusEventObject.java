/*
 * An EventObject whose only stored state is the source inherited from EventObject.
 */
package Event;

import com.cyvevia.k2.mobile.corefunctionality.syncdata.socket.SynchronizeWorker;

import java.util.EventObject;

public class SyncStatusEventObject extends EventObject {
    public SyncStatusEventObject(Object source, SynchronizeWorker.SyncStatus syncStatus) {
        super(source);
    }
}
