// Stand-in for Google Maps' MarkerOptions under the name the app calls (play-services-maps is served by no
// registry): a(String) title, a(BitmapDescriptor) icon, a(k) position.
package com.google.android.gms.maps.b;

public class p {
    String title;
    BitmapDescriptor icon;
    k position;

    public p a(String title) { this.title = title; return this; }
    public p a(BitmapDescriptor icon) { this.icon = icon; return this; }
    public p a(k position) { this.position = position; return this; }
}
