package app.core.base.component;

/**
 * A screen that ActivityStack tracks and asks whether it is in the foreground.
 */
public interface ActiveCallback {

    boolean isActive();
}
