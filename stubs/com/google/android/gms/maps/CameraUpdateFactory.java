// Stand-in for Google Maps' CameraUpdateFactory (play-services-maps is served by no registry).
package com.google.android.gms.maps;

import com.google.android.gms.maps.b.k;

public class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(k latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
