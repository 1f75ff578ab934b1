/*
 * Looks up the location on a new background thread, then posts the result to the main looper, so
 * the listener always runs on the UI thread. The lookup picks the freshest last-known fix among
 * enabled providers and reverse-geocodes it to one address. Nothing here requests a fresh fix, so
 * a device with no cached location yields null.
 */
package common.app.core.helper;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.ixrerel.hoori.spread.entity.LocationInfo;

import java.util.List;
import java.util.Locale;

/**
 * The device's last known location as a province and city (through the Geocoder, off the main
 * thread). The listener hears null when there is no location, no permission or no address.
 */
public class LocationHelper {

    public interface OnLocationListener {
        void onLocation(LocationInfo info);
    }

    public void requestLocation(final Context context, final OnLocationListener listener) {
        // Bound to the main looper whatever thread calls requestLocation, so any thread may call
        // it.
        final Handler main = new Handler(Looper.getMainLooper());
        // A new thread per call; concurrent calls each do their own lookup and geocode.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final LocationInfo info = locate(context);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLocation(info);
                    }
                });
            }
        }).start();
    }

    private LocationInfo locate(Context context) {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = null;
            // getProviders(true) lists only enabled providers.
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                // Keeps the newest fix by timestamp, e.g. a network fix from 10 s ago beats a GPS
                // fix from 5 min ago.
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
            // No fix or no geocoder backend means no address can be produced.
            if (location == null || !Geocoder.isPresent()) {
                return null;
            }
            // Locale.CHINA asks for names in Chinese; the call blocks on I/O, which is why it runs
            // off the main thread.
            List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null
                    : new LocationInfo(addresses.get(0).getAdminArea(), addresses.get(0).getLocality());
        } catch (SecurityException | java.io.IOException e) {
            // A missing location permission throws SecurityException and geocoder failures throw
            // IOException; both reach the listener as null.
            return null;
        }
    }
}
