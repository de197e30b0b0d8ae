// Stand-in for Google Maps' GoogleMap.OnInfoWindowClickListener under the name the app calls
// (play-services-maps is served by no registry).
package com.google.android.gms.maps;

import com.google.android.gms.maps.b.o;

public interface i {
    void c(o marker);
}
