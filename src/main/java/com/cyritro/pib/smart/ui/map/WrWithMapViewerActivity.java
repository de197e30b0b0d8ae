/*
 * Map screen that shows staff near the user within a radius chosen by 10, 20 or 50 km buttons.
 * onCreate restores saved location consent; if Google Play services are available, initFields,
 * initViews and updateRangeButtons then reset the state and set up the map. onResume asks for
 * consent or calls startLocating, which waits up to two seconds with a progress dialog. The first
 * fix delivered to a(Location) runs performSearch, which draws the range circle and sends an
 * SCCNT0046 request. markerInfo links each saved marker to its MapItemInfo for a(marker) and
 * c(marker).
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
import android.widget.TextView;

import com.google.android.gms.maps.b.p;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.callback.TransactionRequest;
import com.cyritro.pib.smart.common.config.ServerConfig;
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

public class WrWithMapViewerActivity extends WebBaseActivity implements View.OnClickListener,
		com.google.android.gms.maps.h, com.google.android.gms.maps.i, com.google.android.gms.maps.j,
		com.google.android.gms.maps.k {
	/**
	 * 기본 위치 설정
	 */
	private static double DEFAULT_LONGITUDE = 126.981654;
	private static double DEFAULT_LATITUDE = 37.561086;
	
	String TAG = "MAP";
	/**
	 * Used when the intent's extra_action_data is missing or empty; only ACTION_SHOW also reads
	 * task filters from extra_post_data.
	 */
	public static String ACTION_SEARCH = "BRANCH_SEARCH";
	public static String ACTION_SHOW = "BRANCH_SHOW";
	private LocationManager locationManager;
	private String locationProvider;
	private Location defaultLocation;
	private Location currentLocation;
	private com.google.android.gms.maps.GoogleMap googleMap;
	private com.google.android.gms.maps.b.f rangeCircle;
	private MapItemInfo selfInfo;
	private com.google.android.gms.maps.b.o selfMarker;
	/**
	 * Raw map from each marker added with save true to its MapItemInfo. It is cleared before each
	 * search request and read by a(marker) and c(marker).
	 */
	private HashMap markerInfo;
	private String actionName;
	
	/**
	 * Restored from the saved map search agreement in onCreate; isLocationReady, checkPermissions
	 * and checkLocationAvailable all depend on it.
	 */
	boolean locationPermitted;
	/**
	 * True while the next fix reaching a(Location) should act. startLocating sets it, and
	 * performSearch sets it when it must fall back to the default location although locating is
	 * possible.
	 */
	boolean locating;
	/**
	 * Set to true before a consent dialog is shown, so repeated taps or resumes do not open
	 * another one.
	 */
	boolean agreeShown;
	/**
	 * Search radius in metres. The preference stores it divided by 10; for example, 20000 m is
	 * saved as "2000" and read back as 2000 * 10.
	 */
	int searchRange;
	/**
	 * Set by startLocating and cleared by a(Location) on the fix that cancels the wait.
	 * a(Location) uses its null state to choose between a full search and a plain recenter.
	 */
	Handler timeoutHandler;
	Runnable timeoutRunnable;
	ProgressDialog progressDialog;
	JSONArray resultList;
	
	/**
	 * 초기 검색 반경 거리 (m) 단위
	 */
	private int DEFAULT_RANGE = 10000;

	/**
	 * Saves and applies the radius, then either recenters on the default place without a request
	 * when location is not ready, or sends an SCCNT0046 search around currentLocation. Does
	 * nothing before the map exists.
	 */
	void performSearch(int limit, int radius) {
		if (googleMap != null) {
			googleMap.b();
			// 변경된 검색 범위 저장
			if (searchRange != radius) {
				// Saved only when the radius changes, as radius / 10 in text; for example, 50000
				// becomes "5000", which initFields multiplies back by 10.
				ConfigPreferences.setMapSearchRange(context, Integer.toString(radius / 10));
			}
			searchRange = radius;
			// Runs after the new radius is known, so the button for that radius is the disabled
			// one.
			updateRangeButtons();

			// Without consent or an enabled GPS or network provider, no request is sent and the
			// map only moves to the default place.
			if (!isLocationReady()) {
				currentLocation = defaultLocation;
				// Cleared so that a fix arriving later does not start a search by itself.
				locating = false;
				moveToDefault();
			} else {
				// An earlier fix is reused. Only when there is none is the last known location
				// tried, then the default one; the locating flag set then lets the first fix search
				// again.
				if (currentLocation == null) {
					// With no enabled provider found at init, the last known location is skipped
					// and the default location is used.
					Location argLocation = (locationProvider == null) ? null : locationManager.getLastKnownLocation(locationProvider);
					if (argLocation == null) {
						DebugLog.debug(TAG, "Request using [DefaultLocation]");
						currentLocation = defaultLocation;
						locating = true;
					} else {
						if (argLocation != null) {
							DebugLog.debug(TAG, "Request using [KnownLocation]");
							currentLocation = argLocation;
						}
					}
				}
				// Redraws the range circle around the chosen location and moves the camera there.
				showLocation(currentLocation, true);

				try {
					// Entries from earlier markers are dropped before the new request.
					if (markerInfo != null ){
						markerInfo.clear();
					}

					// The request carries the radius in metres and the centre as strings: latitude
					// in _map_y_pt and longitude in _map_x_pt.
					JSONObject args = new JSONObject();
					args.put("_search_type", Integer.toString(1));
					args.put("_range", Integer.toString(searchRange));
					args.put("_map_y_pt", Double.toString(currentLocation.getLatitude()));
					args.put("_map_x_pt", Double.toString(currentLocation.getLongitude()));
					// For ACTION_SHOW these task filters come from extra_post_data; otherwise they
					// come from the MapItemInfo created in initFields.
					args.put("_task01", selfInfo.task);
					args.put("_task02", selfInfo.task02);
					if (("SCCNT0046").length() > 0){
						if (resultList != null && resultList.length() > 0){
							resultList = null;;
						}
						new TransactionRequest(this).request("SCCNT0046", args, new StaffListHandler(this, this));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}	
	
	/**
	 * 현재위치 변경 시 중심위치 변경, 반환 중심 반경 생성 및 중심.반경 이동
	 * @param location 위치 정보 객체
	 * @param animate true 중심위치 애니메이션(지정 위치로 이동)
	 */
	private void showLocation(Location location, boolean animate){
		// Returns without change before the map exists or when no location is known.
		if (googleMap == null || location == null)
			return;
		
		DebugLog.debug(TAG, "Set CurrentLocation Latitude="+location.getLatitude()+",Longitude="+location.getLongitude());
		
		com.google.android.gms.maps.b.k centralPoint = new com.google.android.gms.maps.b.k(location.getLatitude(), location.getLongitude());
		if (rangeCircle != null){
			rangeCircle.a();
		}
		
		com.google.android.gms.maps.b.g circleArgs = new com.google.android.gms.maps.b.g();
		circleArgs.a(centralPoint); // 중심 위치 설정
		circleArgs.a((double)searchRange); // 반경 설정
		circleArgs.a(0x50009AFF); // 색 설정
		circleArgs.a(0.0F);
		rangeCircle = googleMap.a(circleArgs);
		
		if (animate && centralPoint != null){
			// Uses zoom 15, the same as moveToDefault, so both paths frame the map alike.
			googleMap.a(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(centralPoint, 15.0F));
		}
	}
	
	/**
	 * 지정된 정보를 통해 마커를 표시
	 * @param args 반경 내 지점 정보 arguments
	 * @param save 지점 정보 캐시 여부
	 */
	void addMarker(JSONObject args, boolean save){
		// Every key is read with getString, so one missing field skips the whole entry and no
		// marker is added.
		try {
			MapItemInfo info = new MapItemInfo();
			info.empNo = args.getString("_emp_no");
			info.empName = args.getString("_emp_name");
			info.deptName = args.getString("_dep_name");
			info.branchName = args.getString("_br_name");
			info.mapX = args.getString("_map_x_pt");
			info.mapY = args.getString("_map_y_pt");
			info.detailUrl = args.getString("_dtl_url");
			info.task = args.getString("_task");
			info.cert = args.getString("_cert");
			info.category =  args.getString("_map_category");
			// _map_y_pt is read as latitude and _map_x_pt as longitude, the same pairing
			// performSearch sends.
			double latitude = Double.valueOf(info.mapY);
			double longitude = Double.valueOf(info.mapX);
			com.google.android.gms.maps.b.k latLng = new com.google.android.gms.maps.b.k(latitude, longitude);
			com.google.android.gms.maps.b.p marker = new com.google.android.gms.maps.b.p().a(info.branchName);

			marker.a(com.google.android.gms.maps.b.b.a(R.drawable.pin_icon_1));

			marker.a(latLng);
			com.google.android.gms.maps.b.o markerObj = googleMap.a(marker);
			// With save false the marker still appears, but a(marker) and c(marker) find no info
			// for it.
			if (save)
				markerInfo.put(markerObj, info);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    /**
     * 지정 범위를 유지하고 지정된 위치로 이동 후 지정 범위 내의 상담사 목록 요청
     * @param reset true 거리 규정을 원래 범위로 변경
     */
    private void moveToLocation(boolean reset) {
        // reset true (reload button) restores the 10000 m default and its button state before
        // locating; false (location button) keeps the current range.
        if (reset) {
            searchRange = DEFAULT_RANGE;
            updateRangeButtons();
        }
        startLocating();
    }

	/**
	 * When Google Play services are not available (result not 0), shows the library's error
	 * dialog, hides the range, submit and info areas, and skips initFields. locationManager then
	 * stays null, so checkPermissions in onResume does nothing.
	 */
	private void checkPlayServices(){
		// check service
		int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
		if (result != 0){
			TopNavigationBar bar = ((TopNavigationBar) findViewById(R.id.ll_top_navigation_bar));
			if (bar != null){
				bar.setBarType(2);
				bar.setTitle(R.string.map_title_coupon);
			}
			GooglePlayServicesUtil.getErrorDialog(result, this, 0).show();
			findViewById(R.id.with_ll_range).setVisibility(View.INVISIBLE);
			findViewById(R.id.with_ll_submit).setVisibility(View.INVISIBLE);
			findViewById(R.id.with_ll_info_layout).setVisibility(View.INVISIBLE);
			return;
		}else {
			findViewById(R.id.with_ll_range).setVisibility(View.VISIBLE);
			findViewById(R.id.with_ll_submit).setVisibility(View.VISIBLE);
			findViewById(R.id.with_ll_info_layout).setVisibility(View.VISIBLE);
			// initFields must run before initViews: setUpMap only fetches a map while googleMap is
			// null, and updateRangeButtons reads the restored searchRange.
			initFields();
			initViews();
			updateRangeButtons();
		}
	}

	/**
	 * Resets all map and location state, picks the best enabled location provider, builds the
	 * default location, and reads the action and post data from the intent.
	 */
	private void initFields(){
		markerInfo = new HashMap();
		// 현재 위치 정보
		currentLocation = null;
		// 본인 정보 표시
		selfInfo = new MapItemInfo();
		selfMarker = null;
		// map, circle
		googleMap = null;
		rangeCircle = null;
		
		locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		// getBestProvider with enabledOnly true returns null when no provider is enabled;
		// performSearch and d(marker) check for that.
		locationProvider = locationManager.getBestProvider(new Criteria(), true);

		defaultLocation = new Location(LocationManager.PASSIVE_PROVIDER);
		defaultLocation.setLatitude(DEFAULT_LATITUDE);
		defaultLocation.setLongitude(DEFAULT_LONGITUDE);

		// location setting 팝업 표시 여부
		locating = false;
		agreeShown = false;
		// retry timer
		timeoutHandler = null;
		timeoutRunnable = null;
		progressDialog = null;

		resultList = null;

		// 호출 액션 설정
		Intent intent = getIntent();
		actionName = intent.getStringExtra("extra_action_data");
		if (actionName == null || actionName.length() == 0){
			actionName = ACTION_SEARCH;
		}

		// 검색 범위 복구
		searchRange = Integer.valueOf(ConfigPreferences.getMapSearchRange(context)).intValue() * 10;

		String data = intent.getStringExtra("extra_post_data");
		if (data != null && data.length() > 0){
			try {
				JSONObject jsonObject = new JSONObject(data);
				DebugLog.debug(TAG, "Caller = "+actionName+"\nMap Param="+jsonObject.toString(2));

				// Task filters are read only for ACTION_SHOW. A missing key throws, leaving
				// selfInfo with only the fields assigned before it.
				if (actionName.equals(ACTION_SHOW)) {
					selfInfo = new MapItemInfo();
					selfInfo.searchType = "1";
					selfInfo.task = jsonObject.getString("_task01");
					selfInfo.task02 = jsonObject.getString("_task02");
					selfInfo.category = jsonObject.getString("_map_category");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void initViews(){
		TopNavigationBar bar = (TopNavigationBar)findViewById(R.id.with_ll_top_navigation_bar);
		if (bar != null) {
			bar.setBarType(2);
			bar.setTitle(R.string.map_with_title_string);
		}
		
		// 테블릿의 경우 버튼 간격 조정
		if (DeviceUtils.isTablet(context)){
			findViewById(R.id.with_vw_range_space).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.with_vw_range_space).setVisibility(View.GONE);
		}
		
		initMap();
		// checkPlayServices made this layout visible just before, and it is hidden again here at
		// start.
		findViewById(R.id.with_ll_info_layout).setVisibility(View.GONE);	// 상담사 정보 레이아웃
		findViewById(R.id.with_ll_range).setVisibility(View.VISIBLE);		// 범위 변경 영역
		findViewById(R.id.with_ll_submit).setVisibility(View.VISIBLE);		// 하단 버튼 영역
		findViewById(R.id.with_img_btn_location).setVisibility(View.VISIBLE);
		findViewById(R.id.with_img_btn_search).setVisibility(View.VISIBLE);
		
		// All six buttons are handled by onClick in this activity.
		findViewById(R.id.with_img_btn_50km).setOnClickListener(this);
		findViewById(R.id.with_img_btn_20km).setOnClickListener(this);
		findViewById(R.id.with_img_btn_10km).setOnClickListener(this);
		findViewById(R.id.with_img_btn_location).setOnClickListener(this);
		findViewById(R.id.with_img_btn_search).setOnClickListener(this);
		findViewById(R.id.with_img_btn_reload).setOnClickListener(this);
	}
	
	
	/**
	 * Returns true unless an exception occurs, even when mapLocator.b() is null; setUpMap runs
	 * only when it is not null.
	 */
	private boolean initMap(){
		boolean result = false;
		
		try {
			// The with_map_my_location fragment only gates setup, while setUpMap reads its map
			// from with_map_viewer.
			com.google.android.gms.maps.SupportMapFragment mapLocator = (com.google.android.gms.maps.SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.with_map_my_location);
			
			if (mapLocator.b() == null){
				DebugLog.debug(TAG, "Can't create the map");
			}else {
				setUpMap();
    		}
			result = true;
    	}catch(Exception e){
    		e.printStackTrace();
    	}
		return result;
	}
	
	/**
	 * Fetches googleMap from with_map_viewer only while the field is null, then configures it.
	 * Returns true unless an exception occurs, even if no map was obtained.
	 */
	private boolean setUpMap(){
		boolean result = false;
		
		try {
			if (googleMap == null){
				com.google.android.gms.maps.SupportMapFragment map = (com.google.android.gms.maps.SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.with_map_viewer);
				googleMap = map.b();
				
				if (googleMap == null){
					DebugLog.debug(TAG, "Can't create the map");
				}else {
					googleMap.a(1);
	            	googleMap.c().a(false);
	            	googleMap.c().c(false);
	            	googleMap.c().b(false);
	            	googleMap.a((com.google.android.gms.maps.j)this);
	            	googleMap.a((com.google.android.gms.maps.h)this);
	            	googleMap.a((com.google.android.gms.maps.i)this);
				}
			}
			result = true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 지도 하단 버튼 상태 업데이트
	 */
	private void updateRangeButtons(){
		// All three buttons are enabled first, then the one matching searchRange is disabled. Any
		// value other than 50000 or 10000 disables the 20 km button; for example, a stored 30000
		// shows 20 km as selected.
		findViewById(R.id.with_img_btn_50km).setEnabled(true);
		findViewById(R.id.with_img_btn_20km).setEnabled(true);
		findViewById(R.id.with_img_btn_10km).setEnabled(true);
			
		if (searchRange == 50000){
			findViewById(R.id.with_img_btn_50km).setEnabled(false);
		}else if (searchRange == 10000){
			findViewById(R.id.with_img_btn_10km).setEnabled(false);
		}else {
			findViewById(R.id.with_img_btn_20km).setEnabled(false);
		} 
	}

	/**
	 * Removes the ACTION_ALL_WITH page from pageStack, then finishes this activity.
	 */
	private void finishWithResult(){
		int pageId = NativePageLauncher.pageIdOf("ACTION_ALL_WITH");
		pageStack.removePageById(pageId);
		finish();
	}

	/**
	 * 위치 인식 허용 여부 확인
	 */
	private void checkPermissions(){
		// Called from onResume. With no location manager nothing happens; without consent the
		// agree dialog shows once while agreeShown is false; with consent locating starts.
		if (locationManager == null){
			// do nothing
		} else if (!locationPermitted) {
			// 위치 이용 동의 팝업 표시
			if (!agreeShown) {
				agreeShown = true;
				AlertHelper.showOkCancelWithCallback(context, R.string.map_alert_agree, new RetryDialogCallback(this));
			}
		} else {
			startLocating();
		}
	}
	
	/**
	 * 현재 위치에 기반하여 지도 중심 의 변경을 수행하고 범위 내의 마커 정보 요청
	 */
	final void startLocating(){
		// Returns while the map is missing, so nothing locates before setUpMap succeeds.
		if (googleMap == null)
			return;
		
		locating = true;
		// locating is set first and cleared again when location is not ready, so performSearch
		// goes straight to the default place.
		if (!isLocationReady()) {
			locating = false;
			performSearch(1, searchRange);
		} else {
			if (googleMap != null) {
				googleMap.a(true);
				googleMap.a((com.google.android.gms.maps.k) this);
			} 
			
			// 2초 내 위치 정보 수신 대기
			timeoutRunnable = new RetryRunnable(this);
			timeoutHandler = new Handler();
			// The 2000 ms timer and the cancellable progress dialog guard the wait; a(Location)
			// dismisses the dialog and cancels the timer on the first fix.
			timeoutHandler.postDelayed(timeoutRunnable, 2000);
			
			// 데이터 수신 후 진행
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle(R.string.alert_title_info);
			progressDialog.setMessage("현재 위치 정보를 가져오는 중입니다.");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new DialogCancelListener(this));
			progressDialog.show();
		}
	}

	/**
	 * 기본 위치 이동
	 */
	private void moveToDefault(){
		// Recreates defaultLocation when it is missing. The camera target uses the constants
		// directly, at zoom 15.
		if (defaultLocation == null){
			defaultLocation = new Location(LocationManager.PASSIVE_PROVIDER);
			defaultLocation.setLatitude(DEFAULT_LATITUDE);
			defaultLocation.setLongitude(DEFAULT_LONGITUDE);
		}

		com.google.android.gms.maps.b.k latLng = new com.google.android.gms.maps.b.k(DEFAULT_LATITUDE, DEFAULT_LONGITUDE);
		if (latLng != null) {
			googleMap.a(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 15.0F));
		}
	}

	/**
	 * 위치 수신을 위한 조건 검사
	 * @return true 인증되었고 provider 설정이 활성 상태
	 */
	private boolean isLocationReady(){
		// Requires consent plus either GPS or network enabled; the passive provider does not
		// count. locationManager must already be set by initFields.
		boolean result = (locationPermitted && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)));
		return result;
	}

	/**
	 * 사용자 서비스 이용 가능 여부 검사
	 * @return true 가능
	 */
	private boolean checkLocationAvailable(){
		// Returns false only when a provider is enabled and consent exists, so the caller may go
		// on. Otherwise it shows the provider message, or the consent dialog once, and returns
		// true to block the action.
		boolean result = true;
		// GeoLocation Provider의 사용 지정 확인
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
			AlertHelper.showMessageWithCallback(context, R.string.map_alert_title, new EmptyDialogCallback(this));
		}else {
			if (!locationPermitted){
				if (!agreeShown){
					agreeShown = true;
					AlertHelper.showOkCancelWithCallback(context, R.string.map_alert_agree, new ConfirmDialogCallback(this));
				}
			}
			else {
				result = false;
			}
		}
		return result;
	}

	/////////////////////////////////////////////////////
	// 마커 선택 이벤트
	
	@Override
	public View a(com.google.android.gms.maps.b.o marker) {
		// Looks up info for the marker. The own marker falls back to selfInfo, and any unknown
		// marker gets null.
		MapItemInfo argInfo = (MapItemInfo)markerInfo.get(marker);
		if (argInfo == null){
			if (marker.equals(selfMarker)){
				if (selfInfo == null){
					return null;
				}
				argInfo = selfInfo;
			}else {
				return null;
			}
        }

		// A new view is inflated on every call; nothing is kept between markers.
		View view = getLayoutInflater().inflate(R.layout.item_wr_with_map_item, null);
		
        TextView tv = (TextView) view.findViewById(R.id.with_tv_name);
        tv.setText(argInfo.empName +" "+argInfo.deptName);

        tv = (TextView) view.findViewById(R.id.with_tv_dept);
        tv.setText("소속: "+argInfo.branchName);

        tv = (TextView) view.findViewById(R.id.with_tv_task);
        tv.setText("상담업무: "+argInfo.task);

        tv = (TextView) view.findViewById(R.id.with_tv_cert);
        tv.setText("자격증: "+argInfo.cert);

        view.findViewById(R.id.with_iv_item_arrow).setVisibility(View.VISIBLE);
		
        return view;
	}

	@Override
	public View b(com.google.android.gms.maps.b.o marker) {
		return null;
	}

	@Override
	public void a(Location location) {
		// Fixes are ignored unless consent exists and a provider is enabled.
		if (!isLocationReady()){
			DebugLog.debug(TAG, "============ LocationChange - Ignore");
			return;
		}
		
		// 현재 위치 보정 
		if (location != null){
			currentLocation = location;
		}
		DebugLog.debug(TAG, "============ LocationChange : Latitude="+currentLocation.getLatitude()+",Longitude="+currentLocation.getLongitude());

		// Only the first fix after startLocating, or after a search from the default place, acts.
		// Later fixes just update currentLocation.
		if (locating){
			locating = false;
			
			if (progressDialog != null){
				progressDialog.dismiss();
				progressDialog = null;
			}

            // With no pending timer this fix only recenters and redraws the circle. With a timer,
            // the wait is cancelled and a full search runs at the new position.
            if (timeoutHandler == null) {
                // 이동 위치 표시
                showLocation(location, true);
            } else {
                timeoutHandler.removeCallbacks(timeoutRunnable);
                timeoutHandler = null;

                performSearch(1, searchRange);
            }
		}
	}

	/////////////////////////////////////////////////////
	@Override
	public void c(com.google.android.gms.maps.b.o marker) {
		// The own marker opens selfInfo.detailUrl, and other markers open their stored detailUrl,
		// each appended to ServerConfig.baseUrl. Markers without info are ignored.
		String urlArg = null;
		if (marker.equals(selfMarker)){
			// 본인
			urlArg = ServerConfig.baseUrl + selfInfo.detailUrl;
        }else {
        	MapItemInfo argInfo = (MapItemInfo)markerInfo.get(marker);
        	if (argInfo == null)
        		return;
            urlArg = ServerConfig.baseUrl + argInfo.detailUrl;
        }
		((WebBaseActivity)context).goWeb(urlArg);
	}

	@Override
	public boolean d(com.google.android.gms.maps.b.o marker) {
		// Returns true only when the map or the location provider is missing; otherwise it returns
		// false for every marker.
		boolean result = false;
		
		if (googleMap != null && locationProvider != null) {
			if (selfMarker != null && marker.equals(selfMarker)) {
			}
		} else {
			result = true;
		}
		return result;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// The range, location and reload buttons act only when checkLocationAvailable returns
		// false; the search button always finishes.
		switch (v.getId()) {

			case R.id.with_img_btn_50km:
				// 50km 축소
				if (!checkLocationAvailable())
					performSearch(1, 50000);
				break;

			case R.id.with_img_btn_20km:
				// 20km 축소
				if (!checkLocationAvailable()){
					performSearch(1, 20000);
				}
				break;

			case  R.id.with_img_btn_10km:
				// 10km 축소
				if (!checkLocationAvailable())
					performSearch(1, 10000);
				break;

           case R.id.with_img_btn_location:
               // 위치 재설정
                if (!checkLocationAvailable())
                    moveToLocation(false);
                   break;

            case R.id.with_img_btn_search:
				finishWithResult();
				break;

			case R.id.with_img_btn_reload:
                // 위치 재설정
				if (!checkLocationAvailable())
					moveToLocation(true);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Consent is restored before checkPlayServices, so checkPermissions in onResume sees the
		// saved value.
		setContentView(R.layout.activity_wr_with_map_viewer);
		
		// 저장된 accept 상태 복구
		locationPermitted = ConfigPreferences.isMapSearchAgreement(context);
		// 기타 필드 초기화 및 데이터 전달
		checkPlayServices();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so consent is checked again and locating may start each time the
		// screen returns.
		checkPermissions();
	}
}
