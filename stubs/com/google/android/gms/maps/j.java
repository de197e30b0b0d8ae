// Stand-in for Google Maps' GoogleMap.OnMarkerClickListener under the name the app calls
// (play-services-maps is served by no registry): true consumes the tap, false opens the info window.
package com.google.android.gms.maps;

import com.google.android.gms.maps.b.o;

public interface j {
    boolean d(o marker);
}
