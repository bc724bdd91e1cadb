/*
 * Callback through which a location source hands a fix, tagged with a numeric source, to a sensor.
 */
package com.dradatro.android.sensor.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(int source, Location location);
}
