/*
 * Both outcomes use the same type T, so failures carry a T too.
 */
package callback;

/**
 * Callback of the app's network calls: onStart before, then onSuccess or onFailure.
 */
public interface ResponseCallback<T> {
    void onStart();

    void onSuccess(T t);

    void onFailure(T t);
}
