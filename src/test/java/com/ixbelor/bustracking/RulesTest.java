/*
 * Checks, under Robolectric with a DatabaseHelper built on the test application, how student rows,
 * daily trip rows and notifications are stored and read back, and how a Directions JSON reply is
 * decoded into map points with a distance and a duration. The tests build their inputs with the
 * two helpers or inline, then assert on counts, order and field values.
 */
package com.ixbelor.bustracking;

import static com.ixbelor.bustracking.AppTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.ixbelor.bustracking.controller.http.parser.ResponsePickUpDropModel;
import com.ixbelor.bustracking.model.DriverDetailsModel;
import com.ixbelor.bustracking.model.NotificationModel;
import com.ixbelor.bustracking.utils.DatabaseHelper;
import com.ixbelor.bustracking.utils.DirectionsJSONParser;
import com.ixbelor.bustracking.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/** The rules the jobs rest on: the database's keeping and the Directions reply's decoding. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Builds a student whose driver names and phone numbers are each one string of values that
     * each end in "--", so "A--B--" carries two drivers; the name is derived from the id.
     */
    private static DriverDetailsModel student(String id, String drivers, String numbers) {
        DriverDetailsModel model = new DriverDetailsModel();
        model.setStudId(id);
        model.setStudName("Name " + id);
        model.setDrivName(drivers);
        model.setPhoneNo(numbers);
        return model;
    }

    /**
     * Parses a two-entry tab_list with Gson into the Params the database takes: a "To" entry, then
     * a "From" entry, both on the given bus.
     */
    private static ResponsePickUpDropModel.Params trips(String bus) {
        return new Gson().fromJson("{\"tab_list\":[{\"busno\":\"" + bus + "\",\"tabname\":\"To\"},{\"busno\":\"" + bus + "\",\"tabname\":\"From\"}]}",
                ResponsePickUpDropModel.Params.class);
    }

    @Test
    public void studentsAreReplacedOnRefetchAndTheirDriversSplitOneARow() {
        DatabaseHelper db = new DatabaseHelper(app());
        // S1 is added twice, and the test expects the second add to replace the first, so the
        // count is 2 (S1 and S2), not 3.
        db.addDriverDetails(student("S1", "A--B--", "111--222--"));
        db.addDriverDetails(student("S2", "", ""));
        db.addDriverDetails(student("S1", "A--B--C--", "111--222--333--"));
        assertEquals(2, db.getStudentCount());

        // After the replacement, S1's drivers come from "A--B--C--": one row per "--"-ended value,
        // in order, so index 1 is B with 222 and index 2 has 333.
        List<DriverDetailsModel> drivers = db.getPhoneNoList("S1");
        assertEquals(3, drivers.size());
        assertEquals("B", drivers.get(1).getDrivName());
        assertEquals("222", drivers.get(1).getPhoneNo());
        assertEquals("333", drivers.get(2).getPhoneNo());
        // A student with empty driver strings is still expected to give one row, with an empty
        // phone number, while an unknown id gives an empty list rather than null.
        assertEquals("", db.getPhoneNoList("S2").get(0).getPhoneNo());
        assertEquals(0, db.getPhoneNoList("unknown").size());
    }

    @Test
    public void tripsAreKeptOneRowADayAndLookedUpByDate() {
        DatabaseHelper db = new DatabaseHelper(app());
        assertEquals(0, db.getPickUpDropCount("S1"));
        // Two adds on the same day are expected to leave one row for S1, holding the later bus,
        // Bus 2.
        db.addPicUpDropDetails("S1", trips("Bus 1"));
        db.addPicUpDropDetails("S1", trips("Bus 2"));
        assertEquals(1, db.getPickUpDropCount("S1"));
        assertEquals(0, db.getPickUpDropCount("S2"));
        // Lookups take the date as text, so the key must come from Utils.formatDate just as the
        // stored one does; today's row gives the To entry for pick-up and the From entry for drop.
        String today = Utils.formatDate(new Date());
        assertEquals("Bus 2", db.getPicUpDetails(today, "S1").getBusno());
        assertEquals("To", db.getPicUpDetails(today, "S1").getTabname());
        assertEquals("From", db.getDropDetails(today, "S1").getTabname());
        // A date one day back finds nothing, and a student with no trips gives null rather than an
        // empty model.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        assertNull(db.getPicUpDetails(Utils.formatDate(yesterday.getTime()), "S1"));
        assertNull(db.getDropDetails(today, "S2"));
    }

    @Test
    public void notificationsComeNewestFirst() {
        DatabaseHelper db = new DatabaseHelper(app());
        // The third constructor argument is read back as the icon, and the later add is expected
        // first in getAllNotifications.
        db.addNotification(new NotificationModel("d1", "first", "1"));
        db.addNotification(new NotificationModel("d2", "second", "3"));
        assertEquals(2, db.getNotificationCount());
        assertEquals("second", db.getAllNotifications().get(0).getMessage());
        assertEquals("3", db.getAllNotifications().get(0).getIcon());
        assertEquals("first", db.getAllNotifications().get(1).getMessage());
    }

    @Test
    public void directionsReplyIsDecodedIntoPointsWithDistanceAndDuration() throws Exception {
        // One route, one leg and two steps; each step's points string is an encoded polyline that
        // is decoded on its own.
        JSONObject reply = new JSONObject("{\"routes\":[{\"legs\":[{\"distance\":{\"text\":\"12 km\"},"
                + "\"duration\":{\"text\":\"20 mins\"},\"steps\":[{\"polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC\"}},"
                + "{\"polyline\":{\"points\":\"_mqNvxq`@\"}}]}]}]}");
        DirectionsJSONParser parser = new DirectionsJSONParser();
        List<List<HashMap<String, String>>> routes = parser.parse(reply);
        assertEquals(1, routes.size());
        List<HashMap<String, String>> points = routes.get(0);
        // The first step gives two points and the second gives one, so the route is one flat list
        // of three.
        assertEquals(3, points.size());
        assertEquals(38.5, Double.parseDouble(points.get(0).get("lat")), 1e-9);
        assertEquals(-120.2, Double.parseDouble(points.get(0).get("lng")), 1e-9);
        // Within a step, the second point is stored as an offset from the first and comes back as
        // an absolute position.
        assertEquals(40.7, Double.parseDouble(points.get(1).get("lat")), 1e-9);
        assertEquals(-120.95, Double.parseDouble(points.get(1).get("lng")), 1e-9);
        // A step's polyline starts again from zero.
        assertEquals(2.552, Double.parseDouble(points.get(2).get("lat")), 1e-9);
        // Distance and duration are the leg's text values, kept by the parser during parse, so
        // they can only be read after parse has run.
        assertEquals("12 km", parser.getDistance());
        assertEquals("20 mins", parser.getDuration());
    }
}
