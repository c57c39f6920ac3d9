package net.rentarex;

/**
 * Result of a request: parsed data on success, a message on failure.
 */
public interface ResultCallback<T> {
    void onSuccess(T data);
    void onFailure(String message);
}
