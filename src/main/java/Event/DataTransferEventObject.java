/*
 * An EventObject that pairs a transfer Direction with an active flag; both are set once in the
 * constructor and only read afterwards.
 */
package Event;

import java.util.EventObject;

/** Tells whether data is being sent (Up) or received (Down). */
public class DataTransferEventObject extends EventObject {
    /**
     * None lets a sender give no direction at all.
     */
    public enum Direction {
        Up, Down, None
    }

    private final Direction mDirection;
    private final boolean mActive;

    public DataTransferEventObject(Object source, Direction direction, boolean active) {
        super(source);
        mDirection = direction;
        mActive = active;
    }

    public Direction getDirection() {
        return mDirection;
    }

    public boolean getActive() {
        return mActive;
    }
}
