// Stand-in for Google Maps' GoogleMap.InfoWindowAdapter under the name the app calls (play-services-maps is
// served by no registry): a(marker) = getInfoWindow, b(marker) = getInfoContents.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.b.o;

public interface h {
    View a(o marker);

    View b(o marker);
}
