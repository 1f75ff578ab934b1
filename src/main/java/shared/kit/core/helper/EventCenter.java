/*
 * Forwards a command string to the observable held by ObserverManager, so its subscribers receive
 * it; the singleton holds no state of its own.
 */
package shared.kit.core.helper;

import common.util.core.observer.ObserverManager;

/** Posts a command to the app-wide broadcast. */
public class EventCenter {

    private static final EventCenter INSTANCE = new EventCenter();

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    public void post(String cmd) {
        ObserverManager.getInstance().getObservable().post(cmd);
    }
}
