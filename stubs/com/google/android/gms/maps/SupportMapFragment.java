// Stand-in for Google Maps' SupportMapFragment (play-services-maps is served by no registry): a support Fragment
// that owns one GoogleMap stand-in; its view is the map's plain list of markers. Nothing is drawn.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    /** getMap: null until the fragment is attached. */
    public GoogleMap b() {
        if (map == null && getActivity() != null) {
            map = new GoogleMap(getActivity());
        }
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        b().attach(layout);
        return layout;
    }

    @Override
    public void onDestroy() {
        if (map != null) {
            map.stop();
        }
        super.onDestroy();
    }
}
