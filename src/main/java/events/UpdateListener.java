/*
 * Listener with a single callback that receives a StateEvent on each update.
 */
package events;

import java.util.EventListener;

public interface UpdateListener extends EventListener {
    void onUpdate(StateEvent event);
}
