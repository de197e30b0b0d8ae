// Stand-in for Google Maps' CameraUpdate (play-services-maps is served by no registry): a target and a zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.b.k;

public class CameraUpdate {
    public final k target;
    public final float zoom;

    CameraUpdate(k target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
