/*
 * Tests of the live bus map: markers for home, school and bus, a refresh every poll5 seconds, the
 * alerts that close the screen, and Get ETA, which draws a route from the user's GPS fix to the
 * bus or from the bus to home. Before each test an activated user is set up, the DirectionsServer
 * from the stubs package is started, poll5 is stored as "30" and Asha (S101) is selected. open
 * builds the activity and captures the GoogleMap from its map fragment into the map field, which
 * later assertions read. routeWhenDrawn waits until the distance label is filled and returns the
 * points of the single polyline; tap presses an alert button and then settles pending work.
 */
package com.ixbelor.bustracking;

import static com.ixbelor.bustracking.AppTestSupport.app;
import static com.ixbelor.bustracking.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.gson.Gson;
import com.ixbelor.bustracking.activities.MapActivity;
import com.ixbelor.bustracking.controller.http.parser.ResponseLocationModel;
import com.ixbelor.bustracking.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubs.DirectionsServer;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    /**
     * Coordinates the replies carry for the home and bus markers; the assertions compare markers
     * and route ends against them.
     */
    private static final LatLng HOME = new LatLng(12.9352, 77.6245);
    private static final LatLng BUS = new LatLng(12.95, 77.61);
    /**
     * Filled in by the getMapAsync callback in open; the marker and camera checks read it
     * afterwards.
     */
    private GoogleMap map;
    private ActivityController<MapActivity> controller;

    @Before
    public void activate() throws Exception {
        AppTestSupport.activated(AppTestSupport.USER);
        DirectionsServer.start();
        Utils.storeDataAtPrefs(app(), "poll5", "30");
        select("S101", "Asha");
    }

    private static void select(String id, String name) {
        Utils.storeDataAtPrefs(app(), "selected_Student_id", id);
        Utils.storeDataAtPrefs(app(), "selected_Student_name", name);
    }

    private MapActivity open() {
        // Keeps the controller so a test can drive the activity through pause, stop and restart.
        controller = Robolectric.buildActivity(MapActivity.class).setup();
        MapActivity activity = controller.get();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_fragment))
                .getMapAsync(googleMap -> map = googleMap);
        return activity;
    }

    private MapActivity openWithMarkers() {
        MapActivity activity = open();
        // Three markers mean home, school and bus have all been drawn.
        waitFor("the markers", () -> map.getMarkers().size() == 3);
        return activity;
    }

    private static LocationManager locationManager() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    private static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Settling after the click lets whatever the button started run before the test asserts.
     */
    private static void tap(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        AppTestSupport.settle();
    }

    /**
     * The distance label starting with "Distance :" marks the route as drawn; exactly one polyline
     * must exist by then.
     */
    private List<LatLng> routeWhenDrawn(MapActivity activity) {
        TextView distance = activity.findViewById(R.id.tv_distance);
        waitFor("the route", () -> distance.getText().toString().startsWith("Distance :"));
        List<Polyline> lines = map.getPolylines();
        assertEquals(1, lines.size());
        return lines.get(0).getPoints();
    }

    @Test
    public void showsHomeSchoolAndBusCentredOnTheBusAndRefreshesEveryPoll5() {
        // Asha's view shows her name, the markers in order home, school and bus, a bus_yellow bus
        // icon, and the camera centred on the bus at zoom 11.
        MapActivity activity = openWithMarkers();
        assertEquals("Asha", ((TextView) activity.findViewById(R.id.tvStudent)).getText().toString());
        List<Marker> markers = map.getMarkers();
        assertEquals("Home", markers.get(0).getTitle());
        assertEquals(HOME, markers.get(0).getPosition());
        assertEquals("School", markers.get(1).getTitle());
        assertEquals("Bus", markers.get(2).getTitle());
        assertEquals(BUS, markers.get(2).getPosition());
        assertEquals(R.drawable.bus_yellow, markers.get(2).getIcon().getResourceId());
        assertEquals(BUS, map.getCameraTarget());
        assertEquals(11f, map.getCameraZoom(), 0);

        // The bus location is cleared, and 29 s later it is still null. At 30 s the poll5 refresh
        // sets it back to BUS, and the marker count stays at 3, so a refresh replaces the markers
        // rather than adding more.
        Utils.setBusLocation(null);
        AppTestSupport.advance(Duration.ofSeconds(29));
        AppTestSupport.settle();
        assertEquals(null, Utils.getBusLocation());
        AppTestSupport.advance(Duration.ofSeconds(1));
        waitFor("the refresh", () -> BUS.equals(Utils.getBusLocation()));
        assertEquals(3, map.getMarkers().size());

        // Leaving the screen stops the polling, and coming back to it starts it again.
        controller.pause().stop().restart().start().resume();
        // After a full leave-and-return cycle, clearing the location again and waiting 30 s must
        // bring a refresh once more.
        AppTestSupport.settle();
        Utils.setBusLocation(null);
        AppTestSupport.advance(Duration.ofSeconds(30));
        waitFor("the refresh after coming back", () -> BUS.equals(Utils.getBusLocation()));

        // An empty poll5, as a reply may carry it, only means no refresh.
        Utils.storeDataAtPrefs(app(), "poll5", new String());
        // An empty poll5 must still let the screen open and draw all three markers.
        openWithMarkers();
    }

    @Test
    public void aBusColourThatComesOnlyWithARefreshAddsTheBusMarker() {
        // The server's own reply for this student draws no markers, whenever it comes.
        select("S102", "Kiran");
        // Kiran's screen is opened, and showMarkers is then called directly with a fixed reply.
        MapActivity activity = open();
        String reply = "{\"s\":\"0\",\"r\":\"0\",\"p\":{\"home_cod\":{\"lat\":\"12.9352\",\"lon\":\"77.6245\"},"
                + "\"school_cod\":{\"lat\":\"12.9716\",\"lon\":\"77.5946\"},\"bus_cod\":{\"lat\":\"12.95\",\"lon\":\"77.61\"}}}";
        // Without bus_mark_c and with false, only home and school are drawn.
        activity.showMarkers(new Gson().fromJson(reply, ResponseLocationModel.class), false);
        assertEquals(2, map.getMarkers().size());
        // The replace adds "bus_mark_c":"y" as the first field of p; with true, the bus marker is
        // added as the third marker at BUS.
        activity.showMarkers(new Gson().fromJson(reply.replace("\"p\":{", "\"p\":{\"bus_mark_c\":\"y\","), ResponseLocationModel.class), true);
        assertEquals("Bus", map.getMarkers().get(2).getTitle());
        assertEquals(BUS, map.getMarkers().get(2).getPosition());
    }

    @Test
    public void aBusNotRunningOrNoNetworkShowsAnAlertThatClosesTheScreen() {
        // Kiran's bus is not running, so an alert names it, and its positive button finishes the
        // screen.
        select("S102", "Kiran");
        MapActivity activity = open();
        waitFor("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Bus 9 is not running now", alertMessage());
        tap(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        ShadowAlertDialog.reset();
        // With no active network the alert appears during open, without a wait, and again finishes
        // the screen.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MapActivity offline = open();
        assertEquals("No internet connection. Please check and try again", alertMessage());
        tap(AlertDialog.BUTTON_POSITIVE);
        assertTrue(offline.isFinishing());
    }

    @Test
    public void getEtaWithAGpsFixDrawsTheRouteFromTheUserToTheBus() {
        // With GPS enabled, Get ETA listens for a fix. A simulated fix at 12.9, 77.6 is delivered,
        // and 10 s are advanced.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MapActivity activity = openWithMarkers();
        activity.findViewById(R.id.tvGetETA).performClick();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.9);
        fix.setLongitude(77.6);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(fix);
        AppTestSupport.advance(Duration.ofSeconds(10));

        // The route runs from the fix to the bus, the labels show distance and minutes, the detail
        // panel shows, and a "You" marker is added as the fourth marker.
        List<LatLng> route = routeWhenDrawn(activity);
        assertEquals(new LatLng(12.9, 77.6), route.get(0));
        assertEquals(BUS, route.get(route.size() - 1));
        assertEquals("Distance :5.7 km", ((TextView) activity.findViewById(R.id.tv_distance)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_duration)).getText().toString().matches("ETA :\\d+ mins"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.map_detail).getVisibility());
        assertEquals("Bus 7 On route", ((TextView) activity.findViewById(R.id.tvBusStatus)).getText().toString());
        assertEquals("You", map.getMarkers().get(3).getTitle());

        // Asking again replaces the listener that the first request left running.
        activity.findViewById(R.id.tvGetETA).performClick();
        assertEquals(1, shadowOf(locationManager()).getLocationUpdateListeners().size());
    }

    @Test
    public void getEtaWithoutAFixOffersTheRouteFromTheBusToHome() {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MapActivity activity = openWithMarkers();
        activity.findViewById(R.id.tvGetETA).performClick();
        // No fix arrives within 10 s, so the screen offers the home location; accepting draws the
        // route from BUS to HOME.
        AppTestSupport.advance(Duration.ofSeconds(10));
        assertEquals("Unable to find your location.Do you want to use home location?", alertMessage());
        tap(DialogInterface.BUTTON_POSITIVE);

        List<LatLng> route = routeWhenDrawn(activity);
        assertEquals(BUS, route.get(0));
        assertEquals(HOME, route.get(route.size() - 1));
        assertTrue(((TextView) activity.findViewById(R.id.tv_duration)).getText().toString().startsWith("ETA :"));
    }

    @Test
    public void aRouteThatCannotBeFetchedClosesTheWaitAndSaysSo() {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MapActivity activity = openWithMarkers();
        activity.findViewById(R.id.tvGetETA).performClick();
        AppTestSupport.advance(Duration.ofSeconds(10));
        // The Directions service can't be reached: its connection goes through a proxy that isn't there.
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", "9");
        try {
            tap(DialogInterface.BUTTON_POSITIVE);
            waitFor("the toast", () -> "Sorry, this service is unavailable, Please try again".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        // After the failure toast, no shown dialog, including the wait dialog, may still be
        // showing.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void getEtaWithGpsOffOffersTheLocationSettings() {
        // With GPS off, Get ETA shows an alert whose positive button opens the system location
        // settings.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MapActivity activity = openWithMarkers();
        activity.findViewById(R.id.tvGetETA).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        tap(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
