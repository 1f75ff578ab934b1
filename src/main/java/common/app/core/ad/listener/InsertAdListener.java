/*
 * One-method callback interface; implementers react to the dismissal in onAdDismiss.
 */
package common.app.core.ad.listener;

/** Told when an insert ad shown over the screen goes away. */
public interface InsertAdListener {

    void onAdDismiss();
}
