// Stand-in for Google Maps' LatLng under the name the app calls (play-services-maps is served by no registry).
package com.google.android.gms.maps.b;

public class k {
    public final double latitude;
    public final double longitude;

    public k(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
