/*
 * One process-wide CmdObservable behind a static singleton; observers added here get every posted
 * command until removed or released.
 */
package common.util.core.observer;

import java.util.Observer;

import common.util.core.observable.CmdObservable;

/** The app-wide command broadcast: screens observe it, anyone posts to it. */
public class ObserverManager {

    private static final ObserverManager INSTANCE = new ObserverManager();

    private final CmdObservable observable = new CmdObservable();

    public static ObserverManager getInstance() {
        return INSTANCE;
    }

    public CmdObservable getObservable() {
        return observable;
    }

    public void addObserver(Observer observer) {
        // java.util.Observable adds an observer at most once, so repeated registration does not
        // double delivery.
        observable.addObserver(observer);
    }

    public void removeObserver(Observer observer) {
        observable.deleteObserver(observer);
    }

    public void release() {
        // Drops every observer at once, including those of other screens.
        observable.deleteObservers();
    }
}
