// Stand-in for Google Maps' BitmapDescriptorFactory under the name the app calls (play-services-maps is served by
// no registry): a(resId) = fromResource.
package com.google.android.gms.maps.b;

public class b {
    public static BitmapDescriptor a(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
