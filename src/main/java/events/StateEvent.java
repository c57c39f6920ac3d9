/*
 * Event whose source is taken to be an Owner; getOwner casts it, throwing ClassCastException
 * otherwise.
 */
package events;

import app.connection.Owner;
import java.util.EventObject;

public class StateEvent extends EventObject {
    public static final long serialVersionUID = 1L;

    public StateEvent(Object source) {
        super(source);
    }

    public Owner getOwner() {
        return (Owner) source;
    }
}
