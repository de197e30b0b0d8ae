/*
 * Shows a map of places around the user for one of six actions taken from the launching intent:
 * searching for or showing branches, apartments or coupons. onResume checks Google Play services
 * first. initializeOnce then reads the intent, builds the views and the map, and in search or
 * coupon modes asks for location consent before calling startLocating. startLocating either
 * reloads at once from the default location or waits for a location fix, with a two-second timeout
 * task and a progress dialog. reloadMarkers posts the mode's request to the server, and each place
 * marker added afterwards is stored with its MapPlace in primaryMarkers or secondaryMarkers, which
 * the marker callbacks use for lookups.
 */
package com.cyritro.pib.smart.ui.map;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.b.b;
import com.google.android.gms.maps.b.p;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.TransactionRequest;
import com.cyritro.pib.smart.common.config.ServerConfig;
import com.cyritro.pib.smart.common.model.AppConfig;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.common.util.DebugLog;
import com.cyritro.pib.smart.common.util.NativePageLauncher;
import com.cyritro.pib.smart.common.widget.TopNavigationBar;
import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.smart.common.auth.AlertHelper;
import com.cyritro.smart.common.auth.DeviceUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WrMapViewerActivity extends WebBaseActivity implements
        View.OnClickListener,
        com.google.android.gms.maps.h,
        com.google.android.gms.maps.i,
        com.google.android.gms.maps.j,
        com.google.android.gms.maps.k {

    /**
     * Tag passed to every DebugLog.debug call in this activity.
     */
    String logTag = "MAP";
    /**
     * Fallback coordinates, used whenever no real fix is available. readIntentExtras and
     * moveToDefaultLocation copy them into defaultLocation.
     */
    private static double defaultLongitude = 126.981654;
    private static double defaultLatitude = 37.561086;

    /**
     * Values compared against the "extra_action_data" intent extra. The three *Search values make
     * isSearchMode true, and each Search/Show pair defines branch, apartment or coupon mode.
     */
    public static String branchSearchAction = "BRANCH_SEARCH";
    public static String branchShowAction = "BRANCH_SHOW";
    public static String apartSearchAction = "APART_SEARCH";
    public static String apartShowAction = "APART_SHOW";
    public static String couponSearchAction = "COUPON_SEARCH";
    public static String couponShowAction = "COUPON_SHOW";

    /**
     * Each marker object returned when a search-result marker is added becomes a key here, mapped
     * to its MapPlace. The maps are raw, so every lookup casts. secondaryMarkers holds only
     * markers added by addPlaceMarker with primary set to false.
     */
    private HashMap primaryMarkers;
    private HashMap secondaryMarkers;
    private Location currentLocation;
    /**
     * selectedPlace is the single place passed in post data for the branch show and apartment show
     * actions. selectedMarker is its marker, which is replaced on each updateCurrentLocation in
     * show modes.
     */
    private MapPlace selectedPlace;
    private com.google.android.gms.maps.b.o selectedMarker;
    /**
     * Filled only for the coupon show action, then sent as "_mng_no" with the coupon request.
     */
    private String couponMngNo;

    private GoogleMap map;
    /**
     * The object returned when the range circle was added. It is kept so that its a() can be
     * called before the next circle is drawn.
     */
    private com.google.android.gms.maps.b.f rangeCircle;
    private LocationManager locationManager;
    private String provider;
    private Location defaultLocation;
    /**
     * Values that resetSearch(true) restores in branch mode. Category 1 matches btn_all, and range
     * 1000 matches the 1 km button.
     */
    private int defaultCategory = 1;
    private int defaultRange = 1000;
    /**
     * locationPending is true while a location fix is awaited, and a(Location) acts only while it
     * is set. mapSearchAgreed is the consent stored in preferences. agreeDialogShown limits the
     * consent dialog to one showing per activity instance, because readIntentExtras resets it only
     * during the one-time setup.
     */
    boolean locationPending;
    boolean mapSearchAgreed;
    boolean agreeDialogShown;
    /**
     * Both are non-null from startLocating until the first handled fix. a(Location) uses a
     * non-null timeoutHandler to tell that a fix arrived during startLocating's wait.
     */
    Handler timeoutHandler;
    Runnable timeoutRunnable;
    ProgressDialog progressDialog;
    /**
     * searchResults holds the last results, which refreshApartSearch re-adds without a new
     * request. searchRange is in metres and is 500, 1000 or 2000 from the buttons. category runs 1
     * to 5 in the order of the category buttons.
     */
    JSONArray searchResults;
    String action;
    int searchRange;
    int category;

    /**
     * Stays false until initializeOnce runs. A failed Play services check in onResume leaves it
     * false, so the check repeats on the next resume.
     */
    private boolean initialized;
    private CheckBox branchShowCheckBox;

    @Override
    public void onBackPressed() {
        // In search modes, back goes through the superclass handling. In show modes the activity
        // simply finishes.
        if (isSearchMode()) {
            super.onBackPressed();
        } else {
            this.finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // isGooglePlayServicesAvailable returns 0 when services are usable. Any other value shows
        // the library's error dialog, hides the controls and returns before initializeOnce, so no
        // map or location work starts.
        if (!this.initialized) {
            int googlePlayVersion = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());

            if (googlePlayVersion != 0) {
                TopNavigationBar navigationBar = (TopNavigationBar) findViewById(R.id.ll_top_navigation_bar);
                if (navigationBar != null) {
                    navigationBar.setBarType(2);
                    navigationBar.setTitle(R.string.map_title_coupon);
                }

                GooglePlayServicesUtil.getErrorDialog(googlePlayVersion, this, 0).show();

                findViewById(R.id.ll_type).setVisibility(View.INVISIBLE);
                findViewById(R.id.ll_range).setVisibility(View.INVISIBLE);
                findViewById(R.id.ll_submit).setVisibility(View.INVISIBLE);
                findViewById(R.id.ll_link_layout).setVisibility(View.INVISIBLE);
                findViewById(R.id.ll_info_layout).setVisibility(View.INVISIBLE);

                return;
            } else {
                findViewById(R.id.ll_type).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_range).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_submit).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_link_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_info_layout).setVisibility(View.VISIBLE);
            }
        }

        // Runs on every resume. The setup inside is guarded, but the location check after it
        // repeats on each resume.
        this.initializeOnce();
    }

    private void initializeOnce() {
        if (!this.initialized) {
            this.initialized = true;

            readIntentExtras();
            setupViews();
            refreshState();
        }

        // Only search and coupon modes need the current position. Branch show and apartment show
        // place their marker from post data instead.
        if (isSearchMode() || isCouponMode()) {
            checkLocationPermission();
        }
    }

    private void checkLocationPermission() {
        if (locationManager == null) {
            return;
        }

        // Without stored consent, the ok/cancel dialog goes to LocationRetryCallback and appears
        // only once. With consent, locating starts directly.
        if (!mapSearchAgreed) {
            if (!agreeDialogShown) {
                agreeDialogShown = true;
                AlertHelper.showOkCancelWithCallback(context, R.string.map_alert_agree,
                        new LocationRetryCallback(this));
            }

        } else {
            startLocating();
        }
    }

    /**
     * Needs the map to exist, so it does nothing if initViewerMap failed.
     */
    final void startLocating() {
        if (map == null) {
            return;
        }

        // The flag is set first and cleared again in the fallback branch, so reloadMarkers sees
        // false there and moves the camera to the default location.
        locationPending = true;

        // 위치제공기능이 모두 비활성되였는가를 서브루틴을 통해 판정한다.
        if (!isLocationAvailable()) {

            // 기정위치자료를 적용시킨다.
            locationPending = false;
            // Without consent or any enabled provider, the search runs at once around
            // defaultLocation. No dialog or timer is created in this case.
            reloadMarkers(category, searchRange);

        } else {
            if (map != null) {
                // Passes true to map.a and hands this activity to the map as its k implementation,
                // so that a(Location) can start receiving positions.
                map.a(true);
                map.a((com.google.android.gms.maps.k) this);
            }

            // 2초동안에도 응답이 없을때를 위한 타이머를 설정한다.
            timeoutRunnable = new SearchTimeoutTask(this);

            timeoutHandler = new Handler();
            timeoutHandler.postDelayed(timeoutRunnable, 2 * 1000);

            // 위치측정중임을 알리는 진행창을 표시한다.
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(R.string.alert_title_info);
            progressDialog.setMessage("현재 위치 정보를 가져오는 중입니다.");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new ProgressCancelListener(this));
            progressDialog.show();
        }
    }

    /**
     * Acts only for the apartment search action. Each click flips the branch check box, then
     * rebuilds the map from the stored searchResults around currentLocation. If the box is now
     * checked, nearby branches are also requested.
     */
    private void refreshApartSearch() {
        try {
            if (action.equals(apartSearchAction)) {
                if (branchShowCheckBox.isChecked()) {
                    branchShowCheckBox.setChecked(false);
                } else {
                    branchShowCheckBox.setChecked(true);
                }

                // Both maps are emptied together with map.b(), so callback lookups only find
                // markers added after this point.
                map.b();
                primaryMarkers.clear();
                secondaryMarkers.clear();

                // If currentLocation is still null, this returns early without drawing a circle.
                // The apartment markers are still re-added below.
                updateCurrentLocation(currentLocation, true);

                for (int i = 0; searchResults != null && i < searchResults.length(); i++) {
                    addApartMarker(searchResults.getJSONObject(i));
                }

                if (branchShowCheckBox.isChecked()) {

                    JSONObject postData = new JSONObject();
                    // Search type "2" and the current searchRange are sent. As elsewhere,
                    // "_map_y_pt" carries the latitude and "_map_x_pt" the longitude.
                    postData.put("_search_type", "2");
                    postData.put("_range", Integer.toString(searchRange));
                    postData.put("_map_y_pt", Double.toString(currentLocation.getLatitude()));
                    postData.put("_map_x_pt", Double.toString(currentLocation.getLongitude()));

                    /* 지점표시정보를 원격으로 가져온다. (결과 - BranchListHandler) */
                    new TransactionRequest(this).request("SCCNT0010",
                            postData, new BranchListHandler(this, this));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds defaultLocation if it was never set, then moves the camera to the fallback
     * coordinates at zoom level 15.
     */
    private void moveToDefaultLocation() {
        if (defaultLocation == null) {
            defaultLocation = new Location(LocationManager.PASSIVE_PROVIDER);
            defaultLocation.setLatitude(defaultLatitude);
            defaultLocation.setLongitude(defaultLongitude);
        }

        com.google.android.gms.maps.b.k latlng =
                new com.google.android.gms.maps.b.k(defaultLatitude, defaultLongitude);

        if (latlng != null) {
            map.a(CameraUpdateFactory.newLatLngZoom(latlng, 15));
        }
    }

    /**
     * The central reload. It stores the new category and range, picks a location (a real fix, the
     * last known fix or the default), recentres, and in search or coupon modes posts one request.
     * The results come back through SearchResultCallback.
     */
    void reloadMarkers(int category, int searchRange) {
        if (map == null) {
            return;
        }

        map.b();

        if (isBranchMode()) {
            // In branch modes, only changed values are written to ConfigPreferences.
            // readIntentExtras reads them back on the next launch.
            if (this.searchRange != searchRange) {
                ConfigPreferences.setMapSearchRange(context, Integer.toString(searchRange));
            }

            if (this.category != category) {
                ConfigPreferences.setMapSearchType(context, Integer.toString(category));
            }
        }

        this.searchRange = searchRange;
        this.category = category;

        // These calls read the fields just assigned, so they must come after the assignments.
        updateRangeButtons();
        updateCategoryButtons();

        // Same condition as startLocating's fallback. No request is sent, and the map only shows
        // the default position.
        if (!isLocationAvailable()) {
            currentLocation = defaultLocation;
            locationPending = false;
            moveToDefaultLocation();

        } else {
            // A fix that already arrived is reused. Otherwise the last known location of the
            // provider chosen in readIntentExtras is tried. If there is none, the default is used
            // and locationPending is set, so a(Location) still acts on the first real fix.
            if (currentLocation == null) {
                /* GPS정보가 아직 얻어지지 않았다면 마지막정보를 얻는다. */
                Location loc = (provider == null) ? null : locationManager.getLastKnownLocation(provider);

                if (loc == null) {
                    DebugLog.debug(logTag, "Request using [DefaultLocation]");
                    currentLocation = defaultLocation;
                    locationPending = true;

                } else if (loc != null) {
                    DebugLog.debug(logTag, "Request using [KnownLocation]");
                    currentLocation = loc;
                }
            }

            /* 기정이나 마지막 GPS위치에 해당한 지도기준중심을 설정한다. */
            updateCurrentLocation(currentLocation, true);

            // Picks one of three transaction codes by mode. Branch requests send the chosen
            // category and range. Apartment and coupon requests always use a fixed 2000 m radius.
            // Coupon show also sends the stored management number.
            if (isSearchMode() || isCouponMode()) {
                try {
                    if (primaryMarkers != null) {
                        primaryMarkers.clear();
                    }

                    String txCode = "";
                    JSONObject postData = new JSONObject();

                    if (isBranchMode()) {
                        postData.put("_search_type", Integer.toString(this.category));
                        postData.put("_range", Integer.toString(this.searchRange));
                        postData.put("_map_y_pt", Double.toString(currentLocation.getLatitude()));
                        postData.put("_map_x_pt", Double.toString(currentLocation.getLongitude()));
                        txCode = "SCCNT0010";

                    } else if (isApartMode()) {
                        /* 아빠트정보는 현재위치를 중심으로 2km이내의 정보를 가져온다. */
                        postData.put("_range", "2000");
                        postData.put("_map_y_pt", Double.toString(currentLocation.getLatitude()));
                        postData.put("_map_x_pt", Double.toString(currentLocation.getLongitude()));
                        txCode = "SCCNT0011";

                    } else if (isCouponMode()) {
                        if (action.equals(couponShowAction)) {
                            postData.put("_mng_no", couponMngNo);
                        }
                        /* 쿠폰정보는 현재위치를 중심으로 2km이내의 정보를 가져온다. */
                        postData.put("_range", "2000");
                        postData.put("_map_y_pt", Double.toString(currentLocation.getLatitude()));
                        postData.put("_map_x_pt", Double.toString(currentLocation.getLongitude()));
                        txCode = "SCCNT0012";
                    }

                    // txCode stays empty only when no mode matched. Old results are dropped before
                    // the request, so refreshApartSearch cannot redraw them while a new request is
                    // pending.
                    if (txCode.length() > 0) {
                        if (searchResults != null && searchResults.length() > 0) {
                            searchResults = null;
                        }

                        /* 검색된 위치정보를 원격에서 가져온다. (결과 - SearchResultCallback) */
                        new TransactionRequest(this).request(txCode,
                                postData, new SearchResultCallback(this, this));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // Reached for branch show and apartment show. updateCurrentLocation then places
                // the selected marker and centres on it.
                updateCurrentLocation(null, true);
            }
        }
    }

    /**
     * True only when consent is stored and GPS or the network provider is enabled. For example,
     * consent given with GPS off and network on gives true, and no consent gives false whatever
     * the providers are.
     */
    private boolean isLocationAvailable() {
        return mapSearchAgreed
                && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * With changeCenter set, the camera moves to the computed point at zoom 15. A point is
     * computed only when there is something to show.
     */
    private void updateCurrentLocation(Location location, boolean changeCenter) {
        if (map == null) {
            return;
        }

        com.google.android.gms.maps.b.k centerPoint = null;

        // Search and coupon modes centre on the given location and do nothing for null. The circle
        // radius is 2000 m in coupon mode and searchRange otherwise.
        if (isSearchMode() || isCouponMode()) {

            if (location == null) {
                return;
            } else {
                DebugLog.debug(logTag, "Set CurrentLocation Latitude="
                        + location.getLatitude() + ",Longitude=" + location.getLongitude());
            }

            centerPoint =
                    new com.google.android.gms.maps.b.k(location.getLatitude(), location.getLongitude());

            // rangeCircle.a() is called even for the coupon show action, which then gets no new
            // circle. The field keeps the old object in that case.
            if (rangeCircle != null) {
                rangeCircle.a();
            }

            if (!action.equals(couponShowAction)) {

                /* 현재의 위치주위에 반경 searchRange  m 원을 그런다. */
                com.google.android.gms.maps.b.g circleOptions =
                        new com.google.android.gms.maps.b.g();
                circleOptions.a(centerPoint);

                if (isCouponMode()) {
                    circleOptions.a(2000.0);

                } else {
                    circleOptions.a((double) searchRange);
                }

                circleOptions.a(0x50009AFF);
                circleOptions.a((float) 0);
                rangeCircle = map.a(circleOptions);
            }

        } else {
            // Show modes re-add the selected place's marker each time, calling a() on the previous
            // one first. The camera goes to the given location if any, otherwise to the place
            // itself.
            if (selectedPlace != null) {
                if (selectedMarker != null) {
                    selectedMarker.a();
                }

                p markerOptions = new p();

                if (action.equals(apartShowAction)) {
                    markerOptions.a(b.a(R.drawable.pin_icon_5));

                } else if (action.equals(apartShowAction)) {
                    markerOptions.a(b.a(R.drawable.pin_icon_6));

                } else {
                    markerOptions.a(b.a(R.drawable.pin_icon_1));
                }

                // mapY is the latitude and mapX the longitude. parseDouble throws
                // NumberFormatException for non-numeric text, which is not caught here.
                Double pt_y = Double.parseDouble(selectedPlace.mapY);
                Double pt_x = Double.parseDouble(selectedPlace.mapX);

                markerOptions.a(new com.google.android.gms.maps.b.k(pt_y, pt_x));
                selectedMarker = map.a(markerOptions);

                if (location != null) {
                    centerPoint = new com.google.android.gms.maps.b.k(
                            location.getLatitude(), location.getLongitude());
                } else {
                    centerPoint = new com.google.android.gms.maps.b.k(pt_y, pt_x);
                }
            }
        }

        // When selectedPlace is null in a show mode, or the location is null in a search mode,
        // centerPoint stays null and the camera is left alone.
        if (changeCenter && centerPoint != null) {
            map.a(CameraUpdateFactory.newLatLngZoom(centerPoint, 15));
        }
    }

    /**
     * Builds a branch place from one result record. Each getString throws JSONException when its
     * key is missing, and the catch then skips the record without adding a marker. The coordinates
     * and "_awaiter" must be numeric text, because valueOf throws NumberFormatException otherwise.
     */
    void addPlaceMarker(JSONObject jsonObject, boolean primary) {
        try {
            MapPlace place = new MapPlace();

            place.searchType = jsonObject.optString("_search_type");

            place.code = jsonObject.getString("_br_cd");
            place.mapX = jsonObject.getString("_map_x_pt");
            place.mapY = jsonObject.getString("_map_y_pt");
            place.name = jsonObject.getString("_br_nm");
            place.address = jsonObject.getString("_addr");
            place.telNoCall = jsonObject.getString("_tel_no_call");
            place.telNo = jsonObject.getString("_tel_no");
            place.detailUrl = jsonObject.getString("_dtl_url");

            place.awaiter = jsonObject.getString("_awaiter");
            place.is365 = jsonObject.getString("_is_365");
            place.isGlobal = jsonObject.getString("_is_global");
            place.is24Atm = jsonObject.getString("_is_24atm");

            place.category = jsonObject.getString("_map_category");
            place.searchTypeAlt = jsonObject.getString("_search_type");

            double pt_y = Double.valueOf(place.mapY);
            double pt_x = Double.valueOf(place.mapX);

            com.google.android.gms.maps.b.k position =
                    new com.google.android.gms.maps.b.k(pt_y, pt_x);

            /* 지점들정보로 map에 표시하기 위한 옵션을 설정한다. */
            p markerOptions = new p().a(place.name);

            // The icon depends on the awaiter value and the current category. With a negative
            // awaiter and place category "1": category 3 gives pin_icon_2, 4 gives pin_icon_3, 5
            // gives pin_icon_4, and any other category gives pin_icon_1. With another place
            // category, category 3 gives pin_icon_2. Any non-negative awaiter gives pin_icon_1.
            if (primary) {
                int awaiter = Integer.valueOf(place.awaiter);

                if (awaiter < 0) {
                    if (place.category.equals("1")) {
                        if (category == 3) {
                            /* ATM */
                            markerOptions.a(b.a(R.drawable.pin_icon_2));

                        } else if (category == 4) {
                            markerOptions.a(b.a(R.drawable.pin_icon_3));

                        } else if (category == 5) {
                            markerOptions.a(b.a(R.drawable.pin_icon_4));

                        } else {
                            markerOptions.a(b.a(R.drawable.pin_icon_1));
                        }

                    } else {
                        if (category == 4) {
                            markerOptions.a(b.a(R.drawable.pin_icon_3));

                        } else if (category == 5) {
                            markerOptions.a(b.a(R.drawable.pin_icon_4));

                        } else {
                            markerOptions.a(b.a(R.drawable.pin_icon_2));
                        }
                    }

                } else if (awaiter >= 0 && awaiter <= 7) {
                    markerOptions.a(b.a(R.drawable.pin_icon_1));

                } else if (awaiter >= 8 && awaiter <= 15) {
                    markerOptions.a(b.a(R.drawable.pin_icon_1));

                } else if (awaiter >= 16) {
                    markerOptions.a(b.a(R.drawable.pin_icon_1));
                }
            } else {
                markerOptions.a(b.a(R.drawable.pin_icon_1));
            }

            markerOptions.a(position);
            com.google.android.gms.maps.b.o marker = map.a(markerOptions);

            // The marker object returned by map.a is the key that the callbacks a, c and d later
            // look up.
            if (primary) {
                primaryMarkers.put(marker, place);
            } else {
                secondaryMarkers.put(marker, place);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With reload set, the category and range defaults for the mode are restored, the branch box
     * is unchecked and locating restarts. Without reload, search modes relocate with their current
     * choices, and show modes redraw the selected marker around currentLocation.
     */
    private void resetSearch(boolean reload) {
        if (reload) {
            if (isBranchMode()) {
                this.category = defaultCategory;
                this.searchRange = defaultRange;
            } else if (isApartMode()) {
                this.category = 2;
                this.searchRange = 2000;

            } else {
                this.category = 2;
                this.searchRange = 2000;
            }

            updateCategoryButtons();
            updateRangeButtons();
            branchShowCheckBox.setChecked(false);
            startLocating();

        } else {
            if (isSearchMode() || isCouponMode()) {
                startLocating();

            } else {
                if (map != null) {
                    map.b();
                    updateCurrentLocation(currentLocation, true);
                }
            }
        }
    }

    /**
     * Apartment records always go into primaryMarkers with pin_icon_5. Both apartPrimary and
     * apartSecondary are fixed to "0", and a JSONException skips the record.
     */
    void addApartMarker(JSONObject jsonObject) {
        try {
            MapPlace place = new MapPlace();

            place.searchType = jsonObject.optString("_search_type");

            place.code = jsonObject.getString("_apt_dj_cd");
            place.mapX = jsonObject.getString("_map_x_pt");
            place.mapY = jsonObject.getString("_map_y_pt");
            place.name = jsonObject.getString("_apt_nm");
            place.address = jsonObject.getString("_bunji_txt");
            place.detailUrl = jsonObject.getString("_dtl_url");

            place.apartPrimary = "0";
            place.apartSecondary = "0";

            double pt_y = Double.valueOf(place.mapY);
            double pt_x = Double.valueOf(place.mapX);

            com.google.android.gms.maps.b.k position =
                    new com.google.android.gms.maps.b.k(pt_y, pt_x);

            /* 지점들정보로 map에 표시하기 위한 옵션을 설정한다. */
            p markerOptions = new p().a(place.name);
            markerOptions.a(b.a(R.drawable.pin_icon_5));
            markerOptions.a(position);

            com.google.android.gms.maps.b.o marker = map.a(markerOptions);
            primaryMarkers.put(marker, place);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Coupon records always go into primaryMarkers with pin_icon_6. The marker title is the coupon
     * name in coupon search and the office name in coupon show.
     */
    void addCouponMarker(JSONObject jsonObject) {
        try {
            MapPlace place = new MapPlace();

            place.searchType = jsonObject.optString("_search_type");

            place.code = jsonObject.getString("_mng_no");
            place.couponDiscount = jsonObject.getString("_cpn_dscn");
            place.couponNo = jsonObject.getString("_cpn_no");
            place.couponName = jsonObject.getString("_cpn_nm");
            place.couponNoticeStart = jsonObject.getString("_cpn_ntc_sdt");
            place.couponNoticeEnd = jsonObject.getString("_cpn_ntc_edt");
            place.otpYn = jsonObject.getString("_otp_yn");
            place.couponRegisterDate = jsonObject.getString("_cpn_rgs_dt");
            place.locationCoordSeq = jsonObject.getString("_loc_crd_seq");
            place.useOfficeName = jsonObject.getString("_use_off_nm");
            place.mapX = jsonObject.getString("_map_x_pt");
            place.mapY = jsonObject.getString("_map_y_pt");
            place.detailUrl = jsonObject.getString("_dtl_url");

            if (action.equals(couponSearchAction)) {
                place.name = place.couponName;
            } else {
                place.name = place.useOfficeName;
            }

            double pt_y = Double.valueOf(place.mapY);
            double pt_x = Double.valueOf(place.mapX);

            com.google.android.gms.maps.b.k position =
                    new com.google.android.gms.maps.b.k(pt_y, pt_x);

            p markerOptions = new p().a(place.name);
            markerOptions.a(b.a(R.drawable.pin_icon_6));
            markerOptions.a(position);

            com.google.android.gms.maps.b.o marker = map.a(markerOptions);
            primaryMarkers.put(marker, place);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when a provider is enabled and consent is stored. With both providers
     * off, an informational dialog is shown. Without consent, the consent dialog opens the first
     * time only. In both of those cases the caller's action is skipped.
     */
    private boolean isLocationBlocked() {
        boolean ret = true;

        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

            AlertHelper.showMessageWithCallback(context, R.string.map_alert_title,
                    new NoOpDialogCallback(this));

        } else if (mapSearchAgreed) {
            ret = false;

        } else {
            if (!agreeDialogShown) {
                agreeDialogShown = true;
                AlertHelper.showOkCancelWithCallback(context, R.string.map_alert_agree,
                        new LocationAgreeCallback(this));
            }
        }

        return ret;
    }

    /**
     * Also turns a null or empty action into branch search. This covers calls such as
     * onBackPressed that can arrive before readIntentExtras has set the action.
     */
    private boolean isSearchMode() {
        if (action == null || action.length() == 0) {
            action = branchSearchAction;
        }

        return (action.equals(branchSearchAction)
                || action.equals(apartSearchAction)
                || action.equals(couponSearchAction));
    }

    /**
     * These three methods assume action is already non-null, which readIntentExtras or
     * isSearchMode guarantees.
     */
    final boolean isBranchMode() {
        return (action.equals(branchSearchAction) || action.equals(branchShowAction));
    }

    final boolean isApartMode() {
        return (action.equals(apartSearchAction) || action.equals(apartShowAction));
    }

    final boolean isCouponMode() {
        return (action.equals(couponSearchAction) || action.equals(couponShowAction));
    }

    /**
     * Resets every piece of per-screen state, then reads the action and mode defaults, then parses
     * the optional post data. getBestProvider with enabledOnly true can return null, which
     * reloadMarkers and d() both check for.
     */
    private void readIntentExtras() {
        {
            primaryMarkers = new HashMap();
            secondaryMarkers = new HashMap();
            currentLocation = null;
            selectedPlace = null;
            selectedMarker = null;
            couponMngNo = "";
            map = null;
            rangeCircle = null;
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            provider = locationManager.getBestProvider(new Criteria(), true);
            defaultLocation = new Location(LocationManager.PASSIVE_PROVIDER);
            defaultLocation.setLatitude(defaultLatitude);
            defaultLocation.setLongitude(defaultLongitude);
            locationPending = false;
            agreeDialogShown = false;
            timeoutHandler = null;
            timeoutRunnable = null;
            progressDialog = null;
            searchResults = null;

            // The check box must exist in the layout, because setChecked is called on it without a
            // null check.
            branchShowCheckBox = (CheckBox) findViewById(R.id.cb_branch_show);
            branchShowCheckBox.setChecked(false);
        }

        Intent intent = getIntent();

        action = intent.getStringExtra("extra_action_data");

        if (action == null || action.length() == 0) {
            action = branchSearchAction;
        }

        if (isBranchMode()) {
            // Branch modes restore the last range and category from preferences. The stored
            // strings must be integers, or valueOf throws NumberFormatException.
            searchRange = Integer.valueOf(ConfigPreferences.getMapSearchRange(context));
            category = Integer.valueOf(ConfigPreferences.getMapSearchType(context));

        } else if (isApartMode()) {
            searchRange = 2000;
            category = 2;

        } else {
            searchRange = 2000;
            category = 2;
        }

        String postData = intent.getStringExtra("extra_post_data");

        // When the post data is missing or fails to parse, selectedPlace stays null, and branch
        // show or apartment show then has nothing to place.
        if (postData != null && postData.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(postData);
                DebugLog.debug(logTag, "Caller = " + action +
                        "\nMap Param=" + jsonObject.toString(2));

                // Uses the same keys as addPlaceMarker, so the info view in a() can show the same
                // fields for the selected branch.
                if (action.equals(branchShowAction)) {
                    selectedPlace = new MapPlace();

                    selectedPlace.searchType = "1";

                    selectedPlace.code = jsonObject.getString("_br_cd");
                    selectedPlace.mapX = jsonObject.getString("_map_x_pt");
                    selectedPlace.mapY = jsonObject.getString("_map_y_pt");
                    selectedPlace.name = jsonObject.getString("_br_nm");
                    selectedPlace.address = jsonObject.getString("_addr");
                    selectedPlace.telNoCall = jsonObject.getString("_tel_no_call");
                    selectedPlace.telNo = jsonObject.getString("_tel_no");
                    selectedPlace.detailUrl = jsonObject.getString("_dtl_url");

                    selectedPlace.awaiter = jsonObject.getString("_awaiter");
                    selectedPlace.is365 = jsonObject.getString("_is_365");
                    selectedPlace.isGlobal = jsonObject.getString("_is_global");
                    selectedPlace.is24Atm = jsonObject.getString("_is_24atm");
                    selectedPlace.category = jsonObject.getString("_map_category");
                    selectedPlace.searchTypeAlt = jsonObject.getString("_search_type");

                } else if (action.equals(apartShowAction)) {
                    selectedPlace = new MapPlace();

                    selectedPlace.searchType = "2";

                    selectedPlace.code = jsonObject.getString("_apt_dj_cd");
                    selectedPlace.mapX = jsonObject.getString("_map_x_pt");
                    selectedPlace.mapY = jsonObject.getString("_map_y_pt");
                    selectedPlace.name = jsonObject.getString("_apt_nm");
                    selectedPlace.address = jsonObject.getString("_bunji_txt");
                    selectedPlace.detailUrl = jsonObject.getString("_dtl_url");

                    selectedPlace.apartPrimary = "0";
                    selectedPlace.apartSecondary = "0";

                } else if (action.equals(couponShowAction)) {
                    couponMngNo = jsonObject.getString("_mng_no");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the title by action and the tablet spacer, initialises the map, then shows the control
     * rows that suit the action. Click listeners are attached in every mode, including to views
     * that are hidden.
     */
    private void setupViews() {
        // Navigation Bar
        {
            TopNavigationBar navigationBar = (TopNavigationBar) findViewById(R.id.ll_top_navigation_bar);
            if (navigationBar != null) {
                navigationBar.setBarType(2);
                if (action.equals(branchSearchAction) || action.equals(branchShowAction)) {
                    navigationBar.setTitle(R.string.map_title_string);

                } else if (action.equals(apartSearchAction) || action.equals(apartShowAction)) {
                    navigationBar.setTitle(R.string.map_title_apart);

                } else {
                    if (action.equals(couponSearchAction)) {
                        navigationBar.setTitle(R.string.map_title_search);
                    } else {
                        navigationBar.setTitle(R.string.map_title_coupon);
                    }
                }
            }
        }

        if (DeviceUtils.isTablet(context)) {
            findViewById(R.id.vw_range_space).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.vw_range_space).setVisibility(View.GONE);
        }

        // Must run before refreshState and the location calls, because this.map is assigned only
        // inside initViewerMap.
        initMyLocationMap();

        // Branch search shows every control. Apartment search hides the category row but shows the
        // link and info rows. Coupon search keeps only the submit row with its location and search
        // buttons.
        if (isSearchMode()) {
            if (action.equals(branchSearchAction)) {
                findViewById(R.id.ll_type_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_link_layout).setVisibility(View.GONE);
                findViewById(R.id.ll_info_layout).setVisibility(View.GONE);
                findViewById(R.id.ll_range).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_submit).setVisibility(View.VISIBLE);
                findViewById(R.id.img_btn_location).setVisibility(View.VISIBLE);
                findViewById(R.id.img_btn_search).setVisibility(View.VISIBLE);

            } else if (action.equals(apartSearchAction)) {
                findViewById(R.id.ll_type_layout).setVisibility(View.GONE);
                findViewById(R.id.ll_link_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_info_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_range).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_submit).setVisibility(View.VISIBLE);
                findViewById(R.id.img_btn_location).setVisibility(View.VISIBLE);
                findViewById(R.id.img_btn_search).setVisibility(View.VISIBLE);

            } else {
                findViewById(R.id.ll_type_layout).setVisibility(View.GONE);
                findViewById(R.id.ll_link_layout).setVisibility(View.GONE);
                findViewById(R.id.ll_info_layout).setVisibility(View.GONE);
                findViewById(R.id.ll_range).setVisibility(View.GONE);
                findViewById(R.id.ll_submit).setVisibility(View.VISIBLE);
                findViewById(R.id.img_btn_location).setVisibility(View.VISIBLE);
                findViewById(R.id.img_btn_search).setVisibility(View.VISIBLE);
            }

        } else {
            findViewById(R.id.ll_type_layout).setVisibility(View.GONE);
            findViewById(R.id.ll_link_layout).setVisibility(View.GONE);
            findViewById(R.id.ll_info_layout).setVisibility(View.GONE);
            findViewById(R.id.ll_range).setVisibility(View.GONE);
            findViewById(R.id.ll_submit).setVisibility(View.GONE);
        }

        findViewById(R.id.ll_apart_search_branch).setOnClickListener(this);
        findViewById(R.id.btn_apart_search_link).setOnClickListener(this);

        findViewById(R.id.btn_all).setOnClickListener(this);
        findViewById(R.id.btn_branch).setOnClickListener(this);
        findViewById(R.id.btn_atm).setOnClickListener(this);
        findViewById(R.id.btn_gatm).setOnClickListener(this);
        findViewById(R.id.btn_24atm).setOnClickListener(this);
        findViewById(R.id.btn_airport).setOnClickListener(this);

        findViewById(R.id.img_btn_2km).setOnClickListener(this);
        findViewById(R.id.img_btn_1km).setOnClickListener(this);
        findViewById(R.id.img_btn_500m).setOnClickListener(this);
        findViewById(R.id.img_btn_location).setOnClickListener(this);
        findViewById(R.id.img_btn_search).setOnClickListener(this);
        findViewById(R.id.img_btn_reload).setOnClickListener(this);
    }

    /**
     * Search and coupon modes wait for checkLocationPermission to supply a location. The other
     * modes place the selected marker right away.
     */
    private void refreshState() {
        updateCategoryButtons();
        updateRangeButtons();

        if (isSearchMode() || isCouponMode()) {

        } else {
            updateCurrentLocation(null, true);
        }
    }

    /**
     * Enables every category button and then disables the current one, so the disabled button
     * marks the selection. Any category outside 1 to 4, such as 5, disables btn_24atm. btn_airport
     * is never disabled.
     */
    private void updateCategoryButtons() {
        findViewById(R.id.btn_all).setEnabled(true);
        findViewById(R.id.btn_branch).setEnabled(true);
        findViewById(R.id.btn_atm).setEnabled(true);
        findViewById(R.id.btn_gatm).setEnabled(true);
        findViewById(R.id.btn_24atm).setEnabled(true);
        findViewById(R.id.btn_airport).setEnabled(true);

        if (category == 1) {
            findViewById(R.id.btn_all).setEnabled(false);

        } else if (category == 2) {
            findViewById(R.id.btn_branch).setEnabled(false);

        } else if (category == 3) {
            findViewById(R.id.btn_atm).setEnabled(false);

        } else if (category == 4) {
            findViewById(R.id.btn_gatm).setEnabled(false);

        } else {
            findViewById(R.id.btn_24atm).setEnabled(false);
        }
    }

    /**
     * Same pattern for the range buttons: 2000 picks the 2 km button, 1000 the 1 km button, and
     * any other value, such as 500, the 500 m button.
     */
    private void updateRangeButtons() {
        findViewById(R.id.img_btn_2km).setEnabled(true);
        findViewById(R.id.img_btn_1km).setEnabled(true);
        findViewById(R.id.img_btn_500m).setEnabled(true);

        if (searchRange == 2000) {
            findViewById(R.id.img_btn_2km).setEnabled(false);

        } else if (searchRange == 1000) {
            findViewById(R.id.img_btn_1km).setEnabled(false);

        } else {
            findViewById(R.id.img_btn_500m).setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Every location-dependent action first passes isLocationBlocked, which may show a dialog
        // and then skip the action. Category buttons keep the current range, and range buttons
        // keep the current category and uncheck the branch box.
        int id = view.getId();

        switch (id) {
            case R.id.ll_apart_search_branch:
                if (!isLocationBlocked()) {
                    refreshApartSearch();
                }
                break;
            case R.id.btn_apart_search_link:
                // The link buttons open pages from AppConfig link data through goPage. No location
                // check is needed for them.
                JSONObject link_search_brch = AppConfig.getInstance().getLinkData("LINK_SEARCH_BRCH");
                goPage(link_search_brch);
                break;
            case R.id.btn_all:
                if (!isLocationBlocked()) {
                    reloadMarkers(1, searchRange);
                }
                break;
            case R.id.btn_branch:
                if (!isLocationBlocked()) {
                    reloadMarkers(2, searchRange);
                }
                break;
            case R.id.btn_atm:
                if (!isLocationBlocked()) {
                    reloadMarkers(3, searchRange);
                }
                break;
            case R.id.btn_gatm:
                if (!isLocationBlocked()) {
                    reloadMarkers(4, searchRange);
                }
                break;
            case R.id.btn_24atm:
                if (!isLocationBlocked()) {
                    reloadMarkers(5, searchRange);
                }
                break;
            case R.id.btn_airport:
                JSONObject link_ap_brch = AppConfig.getInstance().getLinkData("LINK_AP_BRCH");
                goPage(link_ap_brch);
                break;
            case R.id.img_btn_2km:
                if (!isLocationBlocked()) {
                    branchShowCheckBox.setChecked(false);
                    reloadMarkers(category, 2000);
                }
                break;
            case R.id.img_btn_1km:
                if (!isLocationBlocked()) {
                    branchShowCheckBox.setChecked(false);
                    reloadMarkers(category, 1000);
                }
                break;
            case R.id.img_btn_500m:
                if (!isLocationBlocked()) {
                    branchShowCheckBox.setChecked(false);
                    reloadMarkers(category, 500);
                }
                break;
            case R.id.img_btn_location:
                if (!isLocationBlocked()) {
                    resetSearch(false);
                }
                break;
            case R.id.img_btn_search:
                if (isBranchMode()) {
                    goPage(AppConfig.getInstance().getLinkData("LINK_SEARCH_BRCH"));
                } else {
                    isApartMode();
                }
                break;
            case R.id.img_btn_reload:
                if (!isLocationBlocked()) {
                    resetSearch(true);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wr_map_viewer);

        // Consent is read here, before the first onResume, so that checkLocationPermission and
        // isLocationAvailable see the stored value.
        this.initialized = false;
        this.mapSearchAgreed = ConfigPreferences.isMapSearchAgreement(this.context);
    }

    private boolean initMyLocationMap() {
        boolean ret = true;

        try {
            // A ClassCastException or NullPointerException from a missing fragment is caught and
            // turned into a false return. The viewer map is set up only when the map_my_location
            // fragment yields a non-null map.
            SupportMapFragment frgMyLocationMap = (SupportMapFragment)
                    this.getSupportFragmentManager().findFragmentById(R.id.map_my_location);

            GoogleMap map = frgMyLocationMap.b();
            if (map == null) {
                DebugLog.debug(logTag, "Can't create the map");
            } else {
                initViewerMap();
            }

        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }

    private boolean initViewerMap() {
        boolean ret = true;

        try {
            // Assigns this.map only once. It then passes 1 to map.a, passes false to three
            // settings methods, and registers this activity as the map's j, h and i
            // implementation.
            if (this.map == null) {
                SupportMapFragment frgViewerMap = (SupportMapFragment)
                        this.getSupportFragmentManager().findFragmentById(R.id.map_viewer);

                this.map = frgViewerMap.b();
                if (this.map == null) {
                    DebugLog.debug(logTag, "Can't create the map");

                } else {
                    this.map.a(1);
                    this.map.c().a(false);
                    this.map.c().c(false);
                    this.map.c().b(false);
                    this.map.a((com.google.android.gms.maps.j) this);
                    this.map.a((com.google.android.gms.maps.h) this);
                    this.map.a((com.google.android.gms.maps.i) this);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }

    /**
     * Marker를 눌렀을때 Marker에 대한 상세정보를 현시하기 위한 Callback.
     * 이때 반환값이 null이 코드이면 기정 InfoWindow 를 활성화한다, null 아닌 View 를 돌려주면
     * 이때는 Android 자체의 InfoWindow 가 비활성화된다.
     */
    @Override
    public View a(com.google.android.gms.maps.b.o marker) {
        // Lookup order: in search modes the primary map is checked first. Then the selected marker
        // resolves to selectedPlace, or to null when there is none. Then the primary map is
        // checked again, and last the secondary map. Secondary places and all places in branch
        // mode get the detailed layout, and the others get a name-only layout.
        MapPlace place = null;

        if (isSearchMode()) {
            place = (MapPlace) primaryMarkers.get(marker);
        }

        if (place == null) {
            if (marker.equals(selectedMarker)) {
                if (selectedPlace == null) {
                    return null;
                } else {
                    place = selectedPlace;
                }

            } else {
                place = (MapPlace) primaryMarkers.get(marker);
            }
        }

        boolean secondary = false;

        if (place == null) {
            place = (MapPlace) secondaryMarkers.get(marker);
            if (place != null) {
                secondary = true;
            } else {
                return null;
            }

        } else if (isBranchMode()) {
            secondary = true;
        }

        View resultView;

        if (secondary) {
            resultView = getLayoutInflater().inflate(R.layout.item_wr_map_item, null);
            ((TextView) resultView.findViewById(R.id.tv_name)).setText(place.name);
            ((TextView) resultView.findViewById(R.id.tv_address)).setText(place.address);
            ((TextView) resultView.findViewById(R.id.tv_number)).setText(place.telNoCall);

            // The branch icon shows for category "1", or for category "2" with is365 "1". The ATM
            // icon shows when is365 is "1" or "2".
            if (place.category.equals("1")) {
                resultView.findViewById(R.id.img_view_branch).setVisibility(View.VISIBLE);

            } else if (place.category.equals("2") && place.is365.equals("1")) {
                resultView.findViewById(R.id.img_view_branch).setVisibility(View.VISIBLE);

            } else {
                resultView.findViewById(R.id.img_view_branch).setVisibility(View.GONE);
            }

            if (place.is365.equals("1") || place.is365.equals("2")) {
                resultView.findViewById(R.id.img_view_atm).setVisibility(View.VISIBLE);
            } else {
                resultView.findViewById(R.id.img_view_atm).setVisibility(View.GONE);
            }

            if (place.isGlobal.equals("1")) {
                resultView.findViewById(R.id.img_view_gatm).setVisibility(View.VISIBLE);
            } else {
                resultView.findViewById(R.id.img_view_gatm).setVisibility(View.GONE);
            }

            if (place.is24Atm.equals("1")) {
                resultView.findViewById(R.id.img_view_24atm).setVisibility(View.VISIBLE);
            } else {
                resultView.findViewById(R.id.img_view_24atm).setVisibility(View.GONE);
            }

        } else {
            resultView = getLayoutInflater().inflate(R.layout.item_wr_map_place, null);
            ((TextView) resultView.findViewById(R.id.tv_name)).setText(place.name);
        }

        // The arrow shows only in search modes, because c() opens a detail page only in those
        // modes.
        View ivArrow = resultView.findViewById(R.id.iv_item_arrow);
        if (!isSearchMode()) {
            ivArrow.setVisibility(View.GONE);

        } else {
            ivArrow.setVisibility(View.VISIBLE);
        }

        return resultView;
    }

    @Override
    public View b(com.google.android.gms.maps.b.o marker) {
        return null;
    }

    /**
     * InfoWindow를 눌렀을때 해당 위치의 상세화면으로 이동한다.
     */
    @Override
    public void c(com.google.android.gms.maps.b.o marker) {
        // Opens ServerConfig.baseUrl plus the place's detailUrl. For a secondary place, the page
        // whose id is registered as "ACTION_MAP_APT" is also removed from pageStack and this
        // activity finishes. Markers found in neither map are ignored.
        if (isSearchMode()) {
            boolean secondary = false;
            String url = "";

            if (marker.equals(selectedMarker)) {
                url = ServerConfig.baseUrl + selectedPlace.detailUrl;
                secondary = false;

            } else {
                MapPlace place = (MapPlace) primaryMarkers.get(marker);

                if (place == null) {
                    place = (MapPlace) secondaryMarkers.get(marker);
                    if (place != null) {
                        secondary = true;
                    } else {
                        return;
                    }
                }

                url = ServerConfig.baseUrl + place.detailUrl;
            }

            ((WebBaseActivity) context).goWeb(url);

            if (secondary) {
                int pageId = NativePageLauncher.pageIdOf("ACTION_MAP_APT");
                pageStack.removePageById(pageId);
                this.finish();
            }
        }
    }

    /**
     * Marker를 눌렀을때 호출되는 Callback.
     *
     * @return true 이면 InfoWindow가 표시되지 않는다.
     */
    @Override
    public boolean d(com.google.android.gms.maps.b.o marker) {
        // Returns false for the selected marker and for any marker stored in either map. It
        // returns true for unknown markers, and for every marker when the map or provider is null,
        // such as when no provider was enabled at startup.
        if (map == null || provider == null) {
            return true;

        } else {
            if (selectedMarker != null && marker.equals(selectedMarker)) {
                return false;

            } else {
                MapPlace place = (MapPlace) primaryMarkers.get(marker);
                if (place == null) {
                    if (secondaryMarkers.size() > 0) {
                        place = (MapPlace) secondaryMarkers.get(marker);
                        if (place != null) {
                            return false;

                        } else {
                            return true;
                        }

                    } else {
                        return true;
                    }

                } else {
                    return false;
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void a(Location location) {
        // Fixes are ignored without consent and an enabled provider. A null location keeps the
        // previous currentLocation.
        if (!this.isLocationAvailable()) {
            DebugLog.debug(logTag, "============ LocationChange - Ignore");

        } else {
            if (location != null) {
                currentLocation = location;
            }
            DebugLog.debug(logTag, "============ LocationChange : Latitude="
                    + currentLocation.getLatitude() + ",Longitude=" + currentLocation.getLongitude());

            // Only the first fix after startLocating, or after a search from the default place,
            // triggers work. Later fixes just replace currentLocation.
            if (locationPending) {
                locationPending = false;

                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // A null handler means no timed wait is running, as after reloadMarkers fell back
                // to the default location, so the camera is only recentred. Otherwise the timeout
                // is cancelled and the search is redone. For example, a fix 1.2 s after
                // startLocating runs reloadMarkers around that fix.
                if (timeoutHandler == null) {
                    updateCurrentLocation(location, true);

                } else {
                    timeoutHandler.removeCallbacks(timeoutRunnable);
                    timeoutHandler = null;
                    reloadMarkers(category, searchRange);
                }
            }
        }
    }
}
