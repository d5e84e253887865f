/*
 * Source and change list are set once in the constructor and only read afterwards through
 * getChanges.
 */
package Event;

import com.cyvevia.k2.mobile.syncdata.DataChange;
import com.cyvevia.k2.mobile.syncdata.SyncBase;

import java.util.EventObject;
import java.util.List;

/** Carries the objects changed by a synchronization. */
public class ChangeListEventObject extends EventObject {
    private final List<SyncBase> mChanges;

    public ChangeListEventObject(Object source, List<SyncBase> changes, List<DataChange> dataChanges) {
        super(source);
        // The caller's list is kept by reference, not copied, so later edits to it show through
        // getChanges.
        mChanges = changes;
    }

    public ChangeListEventObject(Object source, List<SyncBase> changes, List<DataChange> dataChanges, boolean shipmentArrived) {
        this(source, changes, dataChanges);
    }

    public List<SyncBase> getChanges() {
        return mChanges;
    }
}
