/*
 * An EventObject that carries one boolean, fixed at construction, along with its source.
 */
package Event;

import java.util.EventObject;

public class BooleanEventObject extends EventObject {
    private final boolean mValue;

    public BooleanEventObject(Object source, boolean value) {
        super(source);
        mValue = value;
    }

    public boolean getValue() {
        return mValue;
    }
}
