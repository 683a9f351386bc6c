/*
 * Robolectric tests of the main screen: student tabs, the day's trip to and from school, browsing
 * cached days, the driver call list, notifications, the notification switch, the route map link,
 * and the failure paths for an unreachable server or a user with no students. Most tests start
 * with openMainPage, after which Asha (S101) is selected and her day is cached. They then click
 * views by id and check texts, drawables, preferences and DatabaseHelper rows. Switching student
 * or receiving a push fetches data in the background, so those tests wait on a visible condition
 * before asserting. text and drawable read a TextView's text and the resource an ImageView's
 * drawable came from.
 */
package com.ixbelor.bustracking;

import static com.ixbelor.bustracking.AppTestSupport.app;
import static com.ixbelor.bustracking.AppTestSupport.openMainPage;
import static com.ixbelor.bustracking.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixbelor.bustracking.activities.MainPage;
import com.ixbelor.bustracking.activities.MapWebView;
import com.ixbelor.bustracking.model.NotificationModel;
import com.ixbelor.bustracking.utils.DatabaseHelper;
import com.ixbelor.bustracking.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    /**
     * Finds the view by id, which must be a TextView, and returns its text as a plain String.
     */
    private static String text(MainPage page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the shown drawable was created from, so it can be compared with
     * R.drawable constants.
     */
    private static int drawable(MainPage page, int id) {
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void firstOpenStoresIntervalsDrawsOneTabAStudentAndShowsTheFirstStudentsTrip() {
        // On first open the page must store the intervals (poll3 "60", poll5 "30"), add one tab
        // button per student in server order, select S101, save the student list and cache one
        // trip row for S101.
        MainPage page = openMainPage();
        assertEquals("60", Utils.getDataFromPrefs(app(), "poll3"));
        assertEquals("30", Utils.getDataFromPrefs(app(), "poll5"));
        LinearLayout tabs = page.findViewById(R.id.lLStudList);
        assertEquals("Asha", ((Button) tabs.getChildAt(0)).getText().toString());
        assertEquals("Kiran", ((Button) tabs.getChildAt(1)).getText().toString());
        assertEquals("S101", Utils.getDataFromPrefs(app(), "selected_Student_id"));
        assertEquals("S101####S102####", Utils.getDataFromPrefs(app(), "list_of_students"));
        assertEquals(1, new DatabaseHelper(app()).getPickUpDropCount("S101"));
        assertEquals("true", Utils.getDataFromPrefs(app(), "is_first_time_launch"));
        // The four polls are set.
        assertEquals(4, shadowOf(page.getSystemService(android.app.AlarmManager.class)).getScheduledAlarms().size());
    }

    @Test
    public void tripDetailsShowTheServersTextsColoursAndIcons() {
        MainPage page = openMainPage();
        // The to-school tab shows the server's texts for the morning trip, with the pick-up time
        // keeping its leading space.
        page.findViewById(R.id.btnTripToSchool).performClick();
        assertEquals("Bus 7 : Reached", text(page, R.id.tvBusStatus));
        // The status text is styled; its last ForegroundColorSpan must carry the colour
        // Utils.colorCode maps "g" to.
        Spanned status = (Spanned) ((TextView) page.findViewById(R.id.tvBusStatus)).getText();
        ForegroundColorSpan[] spans = status.getSpans(0, status.length(), ForegroundColorSpan.class);
        assertEquals(Utils.colorCode("g"), spans[spans.length - 1].getForegroundColor());
        assertEquals("At School gate", text(page, R.id.tvBusLocation));
        assertEquals("PICKED", text(page, R.id.tvShcPickUpLabel));
        assertEquals(" 07:32 AM", text(page, R.id.tvShcPickUpTime));
        assertEquals("Sch.Pickup Time - 07:30 AM", text(page, R.id.tvPickedUpTime));
        assertEquals("Dropped at school", text(page, R.id.tvStatusContent));
        assertEquals(R.drawable.tick, drawable(page, R.id.imgPickedUpIcon));

        // On the from-school trip nothing has happened yet. The pick-up time is empty, the pick-up
        // icon is the exclamatory drawable and the drop-off icon is the cross.
        page.findViewById(R.id.btnTripFromSchool).performClick();
        assertEquals("NOT PICKED", text(page, R.id.tvShcPickUpLabel));
        assertEquals("", text(page, R.id.tvShcPickUpTime));
        assertEquals(R.drawable.exclamatory, drawable(page, R.id.imgPickedUpIcon));
        assertEquals(R.drawable.cross, drawable(page, R.id.imgDropOffIcon));

        // The tab follows the clock: from school from its scheduled pick-up (03:10 PM) on.
        page.TabSelection();
        // The expected tab is worked out from the test's own clock in minutes since midnight,
        // against 15 * 60 + 10 = 910. At 15:09 that gives 909, so the to-school tab shows
        // "PICKED"; from 15:10 on, the from-school tab shows "NOT PICKED".
        Calendar now = Calendar.getInstance();
        boolean afternoon = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) >= 15 * 60 + 10;
        assertEquals(afternoon ? "NOT PICKED" : "PICKED", text(page, R.id.tvShcPickUpLabel));
        // The converter turns a 12-hour time into 24-hour form: "03:10 PM" becomes "15:10", and a
        // morning time keeps its hour.
        assertEquals("15:10", page.convertTimein24hrsFormat("03:10 PM"));
        assertEquals("07:45", page.convertTimein24hrsFormat("07:45 AM"));
    }

    @Test
    public void switchingStudentFetchesItsDayAndATripWithTabsOffIsGreyedOut() {
        MainPage page = openMainPage();
        LinearLayout tabs = page.findViewById(R.id.lLStudList);
        // The second tab is Kiran (S102). Selecting her stores her id and name and fetches her
        // day, which arrives later, hence the wait.
        tabs.getChildAt(1).performClick();
        assertEquals("S102", Utils.getDataFromPrefs(app(), "selected_Student_id"));
        assertEquals("Kiran", Utils.getDataFromPrefs(app(), "selected_Student_name"));
        waitFor("Kiran's trip", () -> text(page, R.id.tvBusStatus).equals("Bus 9 : Holiday"));
        // Kiran's day is a holiday, so both trip tabs and the map icon are disabled, the map shows
        // map_disabled and the pick-up time is greyed.
        assertFalse(page.findViewById(R.id.btnTripToSchool).isEnabled());
        assertFalse(page.findViewById(R.id.btnTripFromSchool).isEnabled());
        assertFalse(page.findViewById(R.id.imgRouteMap).isEnabled());
        assertEquals(R.drawable.map_disabled, drawable(page, R.id.imgRouteMap));
        assertEquals(page.getResources().getColor(R.color.GRAY_FONT), ((TextView) page.findViewById(R.id.tvPickedUpTime)).getCurrentTextColor());

        // Back to a student whose day is cached: shown at once, tabs and map enabled again.
        tabs.getChildAt(0).performClick();
        // Going back to Asha needs no wait: her cached day is shown at once, and the tabs and map
        // are enabled again.
        assertEquals("Bus 7 : Reached", text(page, R.id.tvBusStatus));
        assertTrue(page.findViewById(R.id.btnTripToSchool).isEnabled());
        assertTrue(page.findViewById(R.id.imgRouteMap).isEnabled());
    }

    @Test
    public void arrowsStepThroughTheCachedDaysAndHideAtEitherEnd() {
        // Yesterday's and the day before's rows are written straight into S101's table. Today's
        // row (back 0) is built but not inserted, because opening the page caches today's trip and
        // brings the count to 3.
        DatabaseHelper db = new DatabaseHelper(app());
        db.createPickDropTable("S101");
        String[] days = new String[3];
        for (int back = 0; back < 3; back++) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, -back);
            days[back] = Utils.formatDate(day.getTime());
            ContentValues row = new ContentValues();
            row.put("date", days[back]);
            // busno "Bus N : " followed by sts "Late" gives a status such as "Bus 1 : Late", which
            // the arrow steps assert.
            row.put("to_school", "{\"busno\":\"Bus " + back + " : \",\"sts\":\"Late\",\"tab_enable\":\"1\"}");
            row.put("from_school", "{\"busno\":\"Bus " + back + " : \",\"sts\":\"Done\",\"tab_enable\":\"1\"}");
            if (back > 0) {
                // The table name is passed in double quotes, which SQLite reads as a quoted
                // identifier.
                db.getWritableDatabase().insert("\"pick_drop_S101\"", null, row);
            }
        }

        MainPage page = openMainPage();
        assertEquals(3, db.getPickUpDropCount("S101"));
        // On the newest day only the previous arrow shows; next is invisible, not gone, so the
        // layout keeps its place.
        assertEquals(View.VISIBLE, page.findViewById(R.id.imgPrevious).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.imgNext).getVisibility());

        // One step back shows yesterday's date and row, and both arrows are visible.
        page.findViewById(R.id.imgPrevious).performClick();
        assertEquals(days[1], text(page, R.id.btnDate));
        assertEquals("Bus 1 : Late", text(page, R.id.tvBusStatus));
        assertEquals(View.VISIBLE, page.findViewById(R.id.imgPrevious).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.imgNext).getVisibility());

        // On the oldest cached day the previous arrow hides.
        page.findViewById(R.id.imgPrevious).performClick();
        assertEquals(days[2], text(page, R.id.btnDate));
        assertEquals("Bus 2 : Late", text(page, R.id.tvBusStatus));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.imgPrevious).getVisibility());

        // Two steps forward return to today, whose status still comes from the server's "Bus 7 : "
        // reply.
        page.findViewById(R.id.imgNext).performClick();
        page.findViewById(R.id.imgNext).performClick();
        assertEquals(days[0], text(page, R.id.btnDate));
        assertTrue(text(page, R.id.tvBusStatus).startsWith("Bus 7 : "));
        assertEquals(View.VISIBLE, page.findViewById(R.id.imgPrevious).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.imgNext).getVisibility());
    }

    @Test
    public void callIconListsTheDriversAndDialsTheOneTapped() {
        // The package manager reports a telephony feature before the page opens, ahead of the call
        // icon test.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        MainPage page = openMainPage();
        page.findViewById(R.id.imgCall).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.lvPhone);
        // Asha's reply lists two drivers, and row 1 holds Mani's name and number.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Mani", ((TextView) row.findViewById(R.id.txtPhoneName)).getText().toString());
        assertEquals("9800000002", ((TextView) row.findViewById(R.id.txtPhoneNumber)).getText().toString());

        // Tapping row 1 starts ACTION_DIAL with a tel: URI for that number and dismisses the
        // popup.
        list.performItemClick(row, 1, 1);
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9800000002", dial.getDataString());
        assertFalse(popup.isShowing());

        // A student without a driver's number gets a toast.
        LinearLayout tabs = page.findViewById(R.id.lLStudList);
        // Kiran's reply carries no driver number, so the call icon only shows a toast.
        tabs.getChildAt(1).performClick();
        waitFor("Kiran's trip", () -> text(page, R.id.tvBusStatus).equals("Bus 9 : Holiday"));
        page.findViewById(R.id.imgCall).performClick();
        assertEquals("Driver Number Not Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationsAreFetchedOnPushAndShownNewestFirst() {
        MainPage page = openMainPage();
        ListView list = page.findViewById(R.id.listNoti);
        // Before any push the list holds a single placeholder row.
        assertEquals("No message available", ((NotificationModel) list.getAdapter().getItem(0)).getMessage());

        // The "pushNotification" broadcast makes the page fetch notifications. Three are stored,
        // but the list shows only the newest until the notification icon is clicked.
        app().sendBroadcast(new Intent("pushNotification"));
        DatabaseHelper db = new DatabaseHelper(app());
        waitFor("three notifications", () -> db.getNotificationCount() == 3);
        AppTestSupport.settle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Tomorrow is a holiday for Kiran's class", ((NotificationModel) list.getAdapter().getItem(0)).getMessage());

        // The icon expands the list to every stored notification, newest first, so the pick-up
        // message comes last.
        page.findViewById(R.id.imgNotificationIcon).performClick();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Asha reached school at 08:14 AM", ((NotificationModel) list.getAdapter().getItem(1)).getMessage());
        assertEquals("Asha was picked up at 07:32 AM", ((NotificationModel) list.getAdapter().getItem(2)).getMessage());
    }

    @Test
    public void settingsIconTurnsNotificationsOffOrSaysWhyNot() {
        MainPage page = openMainPage();
        // The first click switches notifications off on the server, then stores "false", swaps the
        // icon and shows a toast.
        page.findViewById(R.id.imgSetting).performClick();
        waitFor("the switch", () -> "false".equals(Utils.getDataFromPrefs(app(), "is_notification_enabled")));
        assertEquals(R.drawable.notification_off, drawable(page, R.id.imgSetting));
        assertEquals("Notification has been disabled", ShadowToast.getTextOfLatestToast());

        // With an unknown user id the server refuses. The refusal toast appears and the stored
        // setting stays "false".
        Utils.storeDataAtPrefs(app(), "user_id", "ZZZ9999");
        page.findViewById(R.id.imgSetting).performClick();
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast().startsWith("Could not change"));
        assertEquals("false", Utils.getDataFromPrefs(app(), "is_notification_enabled"));

        // Without an active network the click answers at once with a toast, so no wait is needed.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        page.findViewById(R.id.imgSetting).performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mapIconOpensTheRoutePageForTheSelectedStudent() {
        MainPage page = openMainPage();
        // The map icon starts MapWebView with an intent that the next lines use to open it.
        page.findViewById(R.id.imgRouteMap).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(MapWebView.class.getName(), intent.getComponent().getClassName());

        // The page shows the selected student's name and loads the route URL ending in her id,
        // e=S101.
        MapWebView map = Robolectric.buildActivity(MapWebView.class, intent).setup().get();
        assertEquals("Asha", ((TextView) map.findViewById(R.id.tvStudent)).getText().toString());
        assertEquals("http://www.schoolbus.example/l1.php?s=ABC&e=S101",
                shadowOf((android.webkit.WebView) map.findViewById(R.id.wvMap)).getLastLoadedUrl());
        // The back icon finishes the map page.
        map.findViewById(R.id.imgBack).performClick();
        assertTrue(map.isFinishing());
    }

    @Test
    public void withNoTripLoadedTheTabsCallAndAlertsLeaveTheTripAsItIsAndTheMapOff() {
        // With no network at open, no trip is loaded. The tabs leave the status empty, the call
        // icon toasts, the notification icon does nothing visible and the map stays disabled.
        AppTestSupport.activated(AppTestSupport.USER);
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        page.findViewById(R.id.btnTripFromSchool).performClick();
        page.findViewById(R.id.btnTripToSchool).performClick();
        assertEquals("", text(page, R.id.tvBusStatus));
        page.findViewById(R.id.imgCall).performClick();
        assertEquals("Driver Number Not Available", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.imgNotificationIcon).performClick();
        assertFalse(page.findViewById(R.id.imgRouteMap).isEnabled());
    }

    @Test
    public void aStudentListThatCannotBeFetchedAsksToTryAgainLater() {
        AppTestSupport.activated(AppTestSupport.USER);
        // Nothing answers on this port, as when the school's server is down.
        Utils.storeDataAtPrefs(app(), "url", "http://www.schoolbus.example:9/sims/act.php");
        // The intervals are asked for without the phone-state permission too.
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        // Opening with the server unreachable must end in the "Please try again later" alert.
        Robolectric.buildActivity(MainPage.class).setup();
        waitFor("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Please try again later", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aUserWithoutStudentsGetsTheServersMessageAndThePageEnds() {
        // For this user the server's own message is shown, and is_app_have_students is stored as
        // "false".
        AppTestSupport.activated(AppTestSupport.USER_WITHOUT_STUDENTS);
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        waitFor("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("No students are registered for this user",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("false", Utils.getDataFromPrefs(app(), "is_app_have_students"));
        // The alert's positive button ends the page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle();
        assertTrue(page.isFinishing());
    }
}
