/*
 * Robolectric shadow of play-services-location's FusedLocationProviderClient: under Robolectric no
 * Google Play services process answers it, so the fused provider is played by the platform's GPS
 * provider (which Robolectric shadows): updates asked for with a callback come from the
 * LocationManager on the given looper, and the last location is the provider's last known one.
 * Registered in src/test/resources/robolectric.properties (shadows=, instrumentedPackages=).
 */
package standin;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(FusedLocationProviderClient.class)
public class ShadowFusedLocation
{
    private final Map<LocationCallback, LocationListener> listeners = new ConcurrentHashMap<>();
    private LocationManager locationManager;

    @Implementation
    protected void __constructor__(Context context)
    {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Implementation
    protected Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper)
    {
        LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        listeners.put(callback, listener);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0f, listener, looper);
        return Tasks.forResult(null);
    }

    @Implementation
    protected Task<Void> removeLocationUpdates(LocationCallback callback)
    {
        LocationListener listener = listeners.remove(callback);
        if (listener != null)
        {
            locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }

    @Implementation
    protected Task<Location> getLastLocation()
    {
        return Tasks.forResult(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
    }
}
