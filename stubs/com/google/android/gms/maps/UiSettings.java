// Stand-in for Google Maps' UiSettings (play-services-maps is served by no registry): records the three
// controls the app switches (zoom controls, compass, my-location button); nothing is drawn.
package com.google.android.gms.maps;

public class UiSettings {
    public boolean zoomControls = true;
    public boolean compass = true;
    public boolean myLocationButton = true;

    public void a(boolean enabled) { zoomControls = enabled; }
    public void b(boolean enabled) { compass = enabled; }
    public void c(boolean enabled) { myLocationButton = enabled; }
}
