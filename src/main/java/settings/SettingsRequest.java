/*
 * Immutable wrapper around a single android LocationRequest.
 */
package settings;

import android.location.LocationRequest;

public final class SettingsRequest {

    public final LocationRequest request;

    public SettingsRequest(LocationRequest request) {
        this.request = request;
    }
}
