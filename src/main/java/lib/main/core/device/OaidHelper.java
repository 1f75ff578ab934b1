/*
 * Starts the MdidSdkHelper SDK for each request and turns its support answer into one string for
 * the callback. The string is the OAID when supported, otherwise empty, so callers never receive
 * null.
 */
package lib.main.core.device;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/** Asks the device's MSA service for its OAID; an empty one where the device has none. */
public class OaidHelper {

    public interface Callback {
        /** Called off the main thread. */
        void onDeviceId(@NonNull String oaid);

        void onStart();
    }

    public void fetchOaid(Context context, final Callback callback) {
        // Runs on the calling thread before the SDK starts, so onStart always comes first.
        callback.onStart();
        MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier supplier) {
                // A false support flag and a null supplier both give null here, and the next line
                // turns a null OAID into "".
                String oaid = isSupport && supplier != null ? supplier.getOAID() : null;
                callback.onDeviceId(oaid == null ? "" : oaid);
            }
        });
    }
}
