// Stand-in for Google Maps' BitmapDescriptor (play-services-maps is served by no registry): the drawable id only.
package com.google.android.gms.maps.b;

public class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
