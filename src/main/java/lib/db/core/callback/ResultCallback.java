/*
 * Receives the single result of an asynchronous operation.
 */
package lib.db.core.callback;

public interface ResultCallback<T> {
    void onResult(T result);
}
