// Stand-in for Google Maps' Marker under the name the app calls (play-services-maps is served by no registry):
// a() = remove. Markers compare by identity.
package com.google.android.gms.maps.b;

import com.google.android.gms.maps.GoogleMap;

public class o {
    private final GoogleMap owner;
    private final p options;

    public o(GoogleMap owner, p options) {
        this.owner = owner;
        this.options = options;
    }

    public void a() { owner.remove(this); }

    public String getTitle() { return options.title; }
    public k getPosition() { return options.position; }
    public BitmapDescriptor getIcon() { return options.icon; }
}
