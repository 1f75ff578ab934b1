/*
 * Subclasses must supply onSuccess; onFailure does nothing unless overridden, so unhandled
 * failures pass silently.
 */
package common.app.core.user.callback;

/** The result of a backend request: its data, or the backend's (or -1 for no answer) code. */
public abstract class ResultCallback {

    public abstract void onSuccess(Object data);

    public void onFailure(int code, String msg) {
    }
}
