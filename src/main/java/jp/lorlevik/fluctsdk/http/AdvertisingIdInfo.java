/*
 * Reads the Google Play services advertising ID and its limit-ad-tracking flag into an immutable
 * pair. fetch returns null when Play services is unavailable, when the lookup throws one of its
 * three checked exceptions, or when it returns no info. The lookup blocks on Play services, so
 * fetch belongs off the main thread.
 */
package jp.lorlevik.fluctsdk.http;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdInfo {
    private final String advertisingId;
    private final boolean limitAdTracking;

    AdvertisingIdInfo(String advertisingId, boolean limitAdTracking) {
        this.advertisingId = advertisingId;
        this.limitAdTracking = limitAdTracking;
    }

    @Nullable
    public static AdvertisingIdInfo fetch(Context context) {
        final int googlePlayServicesAvailableResult = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context);
        // Any result other than SUCCESS returns null, including states the user could resolve; no
        // resolution dialog is shown.
        if(googlePlayServicesAvailableResult != ConnectionResult.SUCCESS) {
            return null;
        }

        AdvertisingIdClient.Info idInfo;
        try {
            // Blocking call into Play services; its failures are turned into a null return below.
            idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            return null;
        }

        if (idInfo == null) {
            return null;
        }

        // Copies both values out, so the result no longer depends on the client object.
        return new AdvertisingIdInfo(idInfo.getId(), idInfo.isLimitAdTrackingEnabled());
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public boolean getLimitAdTracking() {
        return limitAdTracking;
    }
}
