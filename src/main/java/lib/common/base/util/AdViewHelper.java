/*
 * Lazily creates one shared helper that detaches views from their parent before they are placed
 * elsewhere.
 */
package lib.common.base.util;

import android.view.View;
import android.view.ViewGroup;

public class AdViewHelper {

    public static volatile AdViewHelper instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first read see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static AdViewHelper getInstance() {
        if (instance == null) {
            synchronized (AdViewHelper.class) {
                if (instance == null) {
                    instance = new AdViewHelper();
                }
            }
        }
        return instance;
    }

    /** Detaches the view from its parent, if it has one. */
    public void removeFromParent(View view) {
        // A null view, or a parent that is not a ViewGroup, is left alone.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
