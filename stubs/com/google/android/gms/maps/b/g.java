// Stand-in for Google Maps' CircleOptions under the name the app calls (play-services-maps is served by no
// registry): a(k) center, a(double) radius in metres, a(int) fill colour, a(float) stroke width.
package com.google.android.gms.maps.b;

public class g {
    public k center;
    public double radius;
    public int fillColor;
    public float strokeWidth;

    public g a(k center) { this.center = center; return this; }
    public g a(double radius) { this.radius = radius; return this; }
    public g a(int fillColor) { this.fillColor = fillColor; return this; }
    public g a(float strokeWidth) { this.strokeWidth = strokeWidth; return this; }
}
