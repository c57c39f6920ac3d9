/*
 * Listener receiving a StateEvent when a state is entered and again when it is exited.
 */
package events;

import java.util.EventListener;

public interface StateListener extends EventListener {
    void onEnter(StateEvent event);
    void onExit(StateEvent event);
}
