// Stand-in for Google Maps' GoogleMap.OnMyLocationChangeListener under the name the app calls
// (play-services-maps is served by no registry).
package com.google.android.gms.maps;

import android.location.Location;

public interface k {
    void a(Location location);
}
