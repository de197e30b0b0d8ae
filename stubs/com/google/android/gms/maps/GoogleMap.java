// Stand-in for Google Maps' GoogleMap (play-services-maps is served by no registry; the app calls the old
// getMap() API under its obfuscated member names). Nothing is drawn: it keeps the markers, circles and camera,
// lists the marker titles in its fragment's view, shows an info window for a tapped marker, calls the marker /
// info-window listeners, and forwards fixes of the platform's LocationManager to the my-location listener.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.b.f;
import com.google.android.gms.maps.b.g;
import com.google.android.gms.maps.b.o;
import com.google.android.gms.maps.b.p;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap implements LocationListener {
    private final Context context;
    private final List<o> markers = new ArrayList<o>();
    private final List<f> circles = new ArrayList<f>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraUpdate camera;
    private int mapType;
    private boolean myLocationEnabled;
    private boolean listening;
    private h infoWindowAdapter;
    private i infoWindowClickListener;
    private j markerClickListener;
    private k myLocationListener;
    private o infoWindowMarker;
    private ViewGroup view;

    GoogleMap(Context context) {
        this.context = context;
    }

    /** setMapType */
    public void a(int type) { mapType = type; }

    /** getUiSettings */
    public UiSettings c() { return uiSettings; }

    /** setMyLocationEnabled */
    public void a(boolean enabled) { myLocationEnabled = enabled; listen(); }

    /** clear: removes every marker and circle. */
    public void b() {
        markers.clear();
        circles.clear();
        infoWindowMarker = null;
        render();
    }

    /** moveCamera */
    public void a(CameraUpdate update) { camera = update; }

    /** addMarker */
    public o a(p options) {
        o marker = new o(this, options);
        markers.add(marker);
        render();
        return marker;
    }

    /** addCircle */
    public f a(g options) {
        f circle = new f(this, options);
        circles.add(circle);
        return circle;
    }

    /** setInfoWindowAdapter */
    public void a(h adapter) { infoWindowAdapter = adapter; }

    /** setOnInfoWindowClickListener */
    public void a(i listener) { infoWindowClickListener = listener; }

    /** setOnMarkerClickListener */
    public void a(j listener) { markerClickListener = listener; }

    /** setOnMyLocationChangeListener */
    public void a(k listener) { myLocationListener = listener; listen(); }

    public int getMapType() { return mapType; }
    public CameraUpdate getCameraPosition() { return camera; }
    public List<o> getMarkers() { return new ArrayList<o>(markers); }
    public List<f> getCircles() { return new ArrayList<f>(circles); }
    public o getInfoWindowMarker() { return infoWindowMarker; }

    /** A tap on a marker: the listener may consume it, otherwise the marker's info window opens. */
    public void performMarkerClick(o marker) {
        if (markerClickListener != null && markerClickListener.d(marker)) {
            return;
        }
        infoWindowMarker = marker;
        render();
    }

    /** A tap on the open info window. */
    public void performInfoWindowClick() {
        if (infoWindowMarker != null && infoWindowClickListener != null) {
            infoWindowClickListener.c(infoWindowMarker);
        }
    }

    /** Marker.remove / Circle.remove */
    public void remove(Object item) {
        markers.remove(item);
        circles.remove(item);
        if (item == infoWindowMarker) {
            infoWindowMarker = null;
        }
        render();
    }

    void attach(ViewGroup group) {
        view = group;
        render();
    }

    /** The fragment's view: one row per marker title, then the open info window. */
    private void render() {
        if (view == null) {
            return;
        }
        view.removeAllViews();
        for (final o marker : markers) {
            TextView row = new TextView(context);
            row.setText(marker.getTitle());
            row.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) { performMarkerClick(marker); }
            });
            view.addView(row);
        }
        if (infoWindowMarker != null) {
            View window = infoWindowAdapter == null ? null : infoWindowAdapter.a(infoWindowMarker);
            if (window == null && infoWindowAdapter != null) {
                window = infoWindowAdapter.b(infoWindowMarker);
            }
            if (window == null) {
                window = new TextView(context);
                ((TextView) window).setText(infoWindowMarker.getTitle());
            }
            window.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) { performInfoWindowClick(); }
            });
            view.addView(window);
        }
    }

    private void listen() {
        if (listening || !myLocationEnabled || myLocationListener == null) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : manager.getProviders(true)) {
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    manager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
                    listening = true;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    void stop() {
        if (listening) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
            listening = false;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (myLocationEnabled && myLocationListener != null) {
            myLocationListener.a(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
