/*
 * Exercises the branch, apartment, coupon and staff map screens, each opened from the home page by
 * an ACT1009 page action whose APP_URL picks the screen and whose optional REQ_PARAM picks a
 * single item or filter. setUp gives the shadowed phone Play services, granted location
 * permissions and an enabled GPS provider; the screens first ask for consent to use location
 * (button1 agrees, button2 declines). fix simulates a location and settles, which lets the screen
 * search the server and draw markers. Tests then read the markers from the GoogleMap inside the
 * SupportMapFragment and compare their titles in order.
 */
package com.cyritro.pib.smart.ui.map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import bankserver.BankServer;

import com.cyritro.pib.smart.Phone;
import com.cyritro.pib.smart.R;
import com.cyritro.pib.smart.common.model.ConfigPreferences;
import com.cyritro.pib.smart.ui.MainActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.b.o;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * PostingWebView is shadowed so the pages opened from a marker's info window can be read back
 * through phone.page().
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.PostingWebView.class)
public class MapJobsTest {
    BankServer server;
    Phone phone;

    @Before
    public void setUp() throws Exception {
        server = new BankServer().start(0);
        // Unlike the login tests, Phone is created anew in setUp, after the server has started.
        phone = new Phone();
        Application app = RuntimeEnvironment.getApplication();
        // the phone has Play services, location switched on and granted, and stands near the city hall
        Phone.install("com.google.android.gms");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Location must be enabled both globally and for the GPS provider, the provider that at()
        // stamps on every fix.
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static Location at(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Each fix carries the current time rather than zero.
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /** From the app's start, a page's action opens the map screen. */
    @SuppressWarnings("unchecked")
    <T> T open(String appUrl, String reqParam) throws Exception {
        // the user has seen the first-run guide before
        ConfigPreferences.setHasShownAppGuide(RuntimeEnvironment.getApplication(), true);
        // The launch intent of the app's own package starts it as the home screen icon would.
        phone.start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.cyritro.pib.smart"));
        phone.settle(); // the first start in a test run can outlast one settle
        // reqParam is raw JSON and is spliced in as an object, e.g. open("ACTION_MAP_COUPON",
        // "{\"_mng_no\":\"C01\"}") sends
        // {"ACTION_CODE":"ACT1009","ACTION_PARAM":{"APP_ID":"SMTPIB","APP_URL":"ACTION_MAP_COUPON","REQ_PARAM":{"_mng_no":"C01"}}};
        // with null the key is left out.
        phone.pageAction("iwebaction:{\"ACTION_CODE\":\"ACT1009\",\"ACTION_PARAM\":{\"APP_ID\":\"SMTPIB\",\"APP_URL\":\"" + appUrl + "\""
                + (reqParam == null ? "" : ",\"REQ_PARAM\":" + reqParam) + "}}");
        // The cast is unchecked: a caller that expects the wrong screen type gets a
        // ClassCastException at its own assignment.
        return (T) phone.top();
    }

    void fix(double lat, double lng) throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The simulated fix goes to the registered listeners; the settle then lets the screen's
        // search request and its drawing finish.
        shadowOf(lm).simulateLocation(at(lat, lng));
        phone.settle();
    }

    static GoogleMap map(FragmentActivity a, int id) {
        // The id must name a SupportMapFragment in the activity, otherwise the cast or the null
        // lookup fails.
        return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(id)).b();
    }

    /**
     * Titles are kept in marker order, so the list equality in the tests also checks the drawing
     * order, and duplicates count.
     */
    static List<String> titles(GoogleMap m) {
        List<String> t = new ArrayList<>();
        for (o marker : m.getMarkers()) t.add(marker.getTitle());
        return t;
    }

    static o marker(GoogleMap m, String title) {
        // With duplicate titles the first marker wins; when none matches, the error lists every
        // title on the map.
        for (o marker : m.getMarkers()) if (marker.getTitle().equals(title)) return marker;
        throw new AssertionError("no marker " + title + " in " + titles(m));
    }

    /** Taps the marker, then its info window. */
    void openWindow(GoogleMap m, String title) throws Exception {
        m.performMarkerClick(marker(m, title));
        // Confirms the info window belongs to the tapped marker before clicking it, so a wrong
        // window cannot pass.
        assertSame(marker(m, title), m.getInfoWindowMarker());
        m.performInfoWindowClick();
        phone.settle();
    }

    String shownPage() {
        return phone.page().getUrl();
    }

    @Test
    public void branchSearchAroundMeByCategoryAndRange() throws Exception {
        WrMapViewerActivity a = open("ACTION_ALL_BRANCH", null);
        assertTrue(phone.texts().contains("Use your location to search places nearby?"));
        phone.tap("button1"); // agrees to the location use
        // At the city hall the default range finds two branches; at 2 km it finds four.
        fix(37.5663, 126.9779); // at the city hall
        GoogleMap m = map(a, R.id.map_viewer);
        assertEquals(Arrays.asList("City Hall branch", "Myeongdong branch"), titles(m));
        phone.tap("img_btn_2km");
        assertEquals(Arrays.asList("City Hall branch", "Myeongdong branch", "Euljiro ATM corner", "Seoul Station global ATM"), titles(m));
        // The range circle's radius is in meters, so the 2 km choice reads 2000.0.
        assertEquals(2000.0, m.getCircles().get(0).options.radius, 0);
        phone.tap("btn_gatm");
        // The global ATM filter keeps only the branch and the ATM that match it, and its button is
        // disabled while active.
        assertEquals(Arrays.asList("Myeongdong branch", "Seoul Station global ATM"), titles(m));
        assertFalse(phone.find("btn_gatm").isEnabled());
        // the choice is kept for the next visit
        assertEquals("2000", ConfigPreferences.getMapSearchRange(a));
        openWindow(m, "Myeongdong branch");
        assertTrue(phone.top() instanceof MainActivity);
        assertTrue(shownPage(), shownPage().endsWith("/smt/branch?cd=102"));
    }

    @Test
    public void branchShowDrawsTheOneBranchWithoutSearching() throws Exception {
        // Branch 4 is copied by reparsing its text, so adding _search_type 1 leaves the server's
        // own branch list untouched.
        WrMapViewerActivity a = open("ACTION_ALL_BRANCH", new JSONObject(server.branches.get(4).toString()).put("_search_type", "1").toString());
        GoogleMap m = map(a, R.id.map_viewer);
        assertEquals(1, m.getMarkers().size());
        assertEquals(37.4979, m.getMarkers().get(0).getPosition().latitude, 1e-9);
        m.performMarkerClick(m.getMarkers().get(0));
        assertTrue(phone.texts().contains("Gangnam branch"));
        // No SCCNT0010 request in the log shows that the single branch is drawn without a search.
        assertFalse(server.log.toString().contains("SCCNT0010"));
        assertEquals(View.GONE, a.findViewById(R.id.ll_submit).getVisibility());
    }

    @Test
    public void apartmentSearchWithBranchOverlay() throws Exception {
        WrMapViewerActivity a = open("ACTION_MAP_APT", null);
        phone.tap("button1");
        fix(37.5663, 126.9779);
        GoogleMap m = map(a, R.id.map_viewer);
        assertEquals(Arrays.asList("Namsan Hills"), titles(m));
        phone.tap("cb_branch_show"); // ticks "show branches"
        assertEquals(Arrays.asList("Namsan Hills", "City Hall branch", "Myeongdong branch"), titles(m));
        // an overlay branch's window opens its page and closes the map
        openWindow(m, "City Hall branch");
        assertTrue(phone.top() instanceof MainActivity);
        assertTrue(shownPage(), shownPage().endsWith("/smt/branch?cd=101"));
    }

    @Test
    public void couponSearchAndOneCouponsPlaces() throws Exception {
        WrMapViewerActivity a = open("ACTION_MAP_COUPON", null);
        phone.tap("button1");
        fix(37.5663, 126.9779);
        // The same coupon appears at two places, so its title shows twice.
        assertEquals(Arrays.asList("Coffee 10% off", "Lunch set 2000 off", "Coffee 10% off"), titles(map(a, R.id.map_viewer)));
        phone.back();
        // Reopening with a _mng_no limits the map to that coupon's places, here two, as the toast
        // reports.
        a = open("ACTION_MAP_COUPON", "{\"_mng_no\":\"C01\"}");
        fix(37.5663, 126.9779);
        assertEquals(Arrays.asList("Cafe Plaza", "Cafe Station"), titles(map(a, R.id.map_viewer)));
        assertEquals("2 places accept this coupon.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void staffNearMeByRange() throws Exception {
        WrWithMapViewerActivity a = open("ACTION_ALL_WITH", null);
        phone.tap("button1");
        fix(37.5663, 126.9779);
        GoogleMap m = map(a, R.id.with_map_viewer);
        assertEquals(Arrays.asList("City Hall branch", "Myeongdong branch"), titles(m));
        // The 50 km range adds one more staff marker to the two found by default.
        phone.tap("with_img_btn_50km");
        assertEquals(3, m.getMarkers().size());
        m.performMarkerClick(marker(m, "City Hall branch"));
        assertTrue(phone.texts().contains("Park Jiwon Loans"));
        m.performInfoWindowClick();
        phone.settle();
        assertTrue(shownPage(), shownPage().endsWith("/smt/staff?no=E01"));
    }

    @Test
    public void staffShowAsksForTheTaskCodes() throws Exception {
        // _task02 is left empty, and only the branch matching FUND in category 1 is found.
        WrWithMapViewerActivity a = open("ACTION_ALL_WITH", "{\"_task01\":\"FUND\",\"_task02\":\"\",\"_map_category\":\"1\"}");
        phone.tap("button1");
        fix(37.5663, 126.9779);
        assertEquals(Arrays.asList("Myeongdong branch"), titles(map(a, R.id.with_map_viewer)));
    }

    @Test
    public void declinedLocationSearchesNothing() throws Exception {
        WrMapViewerActivity a = open("ACTION_ALL_BRANCH", null);
        phone.tap("button2"); // the user declines
        fix(37.5663, 126.9779);
        assertTrue(map(a, R.id.map_viewer).getMarkers().isEmpty());
        // After a decline, no fix triggers a search, and the agreement preference stays false.
        assertFalse(server.log.toString().contains("SCCNT0010"));
        assertFalse(ConfigPreferences.isMapSearchAgreement(a));
    }

    @Test
    public void farFromEveryBranchSaysSo() throws Exception {
        WrMapViewerActivity a = open("ACTION_ALL_BRANCH", null);
        phone.tap("button1");
        // Busan is outside the range of every seeded place, so the map stays empty and a toast
        // says so.
        fix(35.1796, 129.0756); // Busan
        assertTrue(map(a, R.id.map_viewer).getMarkers().isEmpty());
        assertEquals("주변에 등록된 영업점이 없습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutPlayServicesTheControlsHide() throws Exception {
        // Removes the package installed in setUp, so this screen finds no Play services.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.google.android.gms");
        WrMapViewerActivity a = open("ACTION_ALL_BRANCH", null);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ll_range).getVisibility());
        assertTrue(phone.texts().contains("Google Play services is not installed."));
    }

    /** The apartment search fails at the server: ticking "show branches" still draws the branches around the user. */
    @Test
    public void branchOverlayAfterAFailedApartmentSearch() throws Exception {
        // Every SCCNT0011 request now fails with E0901 and the given message.
        server.messages.put("SCCNT0011", (x, r) -> BankServer.fail("E0901", "The apartment search is not available now.", 0));
        WrMapViewerActivity a = open("ACTION_MAP_APT", null);
        phone.tap("button1"); // agrees to the location use
        fix(37.5663, 126.9779);
        assertTrue(phone.texts().toString(), phone.texts().toString().contains("The apartment search is not available now."));
        phone.tap("button1"); // closes the server's message
        // No dialog remains once the server's message is closed, so the checkbox tap reaches the
        // screen.
        assertNull(phone.dialog());
        phone.tap("cb_branch_show");
        assertEquals(Arrays.asList("City Hall branch", "Myeongdong branch"), titles(map(a, R.id.map_viewer)));
    }

    /** No fix within the wait: the search runs around the default place, and the first fix then searches around the user. */
    @Test
    public void aFixAfterTheWaitSearchesAgainAroundIt() throws Exception {
        WrMapViewerActivity a = open("ACTION_ALL_BRANCH", null);
        phone.tap("button1");
        // Three seconds of main looper time pass with no fix, so the wait runs out and the first
        // search uses the screen's default place, which does not reach Gangnam.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        phone.settle();
        assertFalse(titles(map(a, R.id.map_viewer)).contains("Gangnam branch"));
        fix(37.4979, 127.0276); // in Gangnam
        // The late fix replaces the earlier result, leaving only the branch near the new position.
        assertEquals(Arrays.asList("Gangnam branch"), titles(map(a, R.id.map_viewer)));
    }

    @Test
    public void staffMapSearchesAgainAtTheFirstFixAfterTheWait() throws Exception {
        WrWithMapViewerActivity w = open("ACTION_ALL_WITH", null);
        phone.tap("button1");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        phone.settle();
        // The staff map behaves the same way: its first fix after the wait searches again, around
        // Suwon.
        fix(37.2636, 127.0286); // in Suwon
        assertEquals(Arrays.asList("Suwon branch"), titles(map(w, R.id.with_map_viewer)));
    }
}
