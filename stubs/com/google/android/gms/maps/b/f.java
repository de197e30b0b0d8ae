// Stand-in for Google Maps' Circle under the name the app calls (play-services-maps is served by no registry):
// a() = remove.
package com.google.android.gms.maps.b;

import com.google.android.gms.maps.GoogleMap;

public class f {
    private final GoogleMap owner;
    public final g options;

    public f(GoogleMap owner, g options) {
        this.owner = owner;
        this.options = options;
    }

    public void a() { owner.remove(this); }
}
