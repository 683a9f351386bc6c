/*
 * Robolectric tests for the background work: polling alarms that fire AlarmReceiver, the boot
 * receiver that refreshes data and alarms, and the notification the app posts. Each test sets up
 * an activated user with two stored students and a poll3 interval. It then starts work through
 * WebServiceMethods, by sending a pending alarm's intent, or with a BOOT_COMPLETED broadcast.
 * Results are read back from DatabaseHelper trip counts, shared preferences and the shadow
 * AlarmManager. alarmsByService keys every scheduled alarm by its intent's SERVICE_NAME extra, so
 * a test can pick out one service's alarm and its trigger time.
 */
package com.ixbelor.bustracking;

import static com.ixbelor.bustracking.AppTestSupport.app;
import static com.ixbelor.bustracking.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ixbelor.bustracking.activities.LauncherActivity;
import com.ixbelor.bustracking.utils.AlarmReceiver;
import com.ixbelor.bustracking.utils.DatabaseHelper;
import com.ixbelor.bustracking.utils.IxbeLorNotification;
import com.ixbelor.bustracking.utils.StartUpBootReceiver;
import com.ixbelor.bustracking.utils.Utils;
import com.ixbelor.bustracking.utils.WebServiceMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /**
     * Shadow of the application's AlarmManager, through which the scheduled alarms and their
     * PendingIntents can be read.
     */
    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** The pending alarms by the service each asks AlarmReceiver for. */
    private static Map<String, ShadowAlarmManager.ScheduledAlarm> alarmsByService() {
        // Every alarm's intent must target AlarmReceiver. A later alarm with the same SERVICE_NAME
        // replaces the earlier entry, so the map's size counts distinct services, not alarms.
        Map<String, ShadowAlarmManager.ScheduledAlarm> byService = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
            byService.put(intent.getStringExtra("SERVICE_NAME"), alarm);
        }
        return byService;
    }

    /**
     * Stores the student ids S101 and S102 as one string, each id followed by "####", and stores
     * poll3 as "60", which the first test reads back as a 60000 ms interval.
     */
    private static void prepareStoredStudents() {
        AppTestSupport.activated(AppTestSupport.USER);
        Utils.storeDataAtPrefs(app(), "list_of_students", "S101####S102####");
        Utils.storeDataAtPrefs(app(), "poll3", "60");
    }

    @Test
    public void eachAlarmReachesAlarmReceiverWhichPollsEveryStudentAndSetsTheNextAlarm() throws Exception {
        prepareStoredStudents();
        DatabaseHelper db = new DatabaseHelper(app());
        // Schedules services 2, 3, 5 and 6, each with its prefs key "poll" plus the service, for
        // example "poll3" for "3".
        for (String service : new String[]{"2", "3", "5", "6"}) {
            new WebServiceMethods().backGroundWebservice(app(), "poll" + service, service);
        }
        Map<String, ShadowAlarmManager.ScheduledAlarm> set = alarmsByService();
        assertEquals(4, set.size());
        // before is taken after scheduling, so a trigger time minus before falls a little short of
        // the interval; the 5000 ms tolerance absorbs that gap.
        long before = System.currentTimeMillis();
        // poll2 is not stored: 30 minutes.
        assertTrue(Math.abs(set.get("2").getTriggerAtMs() - before - 1800000L) < 5000);

        // Sending the poll3 alarm's PendingIntent delivers its broadcast to AlarmReceiver, which
        // must then fetch one trip row for each stored student.
        set.get("3").operation.send();
        waitFor("both students' trips", () -> db.getPickUpDropCount("S101") == 1 && db.getPickUpDropCount("S102") == 1);
        AppTestSupport.settle();
        // poll3 is "60", so the rescheduled poll3 alarm must trigger about 60000 ms after before.
        // The count staying at 4 shows the new alarm takes the fired one's place rather than
        // adding a fifth.
        ShadowAlarmManager.ScheduledAlarm next = alarmsByService().get("3");
        assertTrue(Math.abs(next.getTriggerAtMs() - before - 60000L) < 5000);
        assertEquals(4, alarmsByService().size());
    }

    @Test
    public void bootRefreshesAllDataOnceTheAppHasBeenOpened() {
        prepareStoredStudents();
        DatabaseHelper db = new DatabaseHelper(app());
        // This first boot comes before is_first_time_launch is stored, so the receiver must fetch
        // nothing and schedule no alarm.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app(), StartUpBootReceiver.class));
        AppTestSupport.settle();
        assertEquals(0, db.getPickUpDropCount("S101"));
        assertEquals(0, alarms().getScheduledAlarms().size());

        // Once the flag reads "true", a second boot must refetch both students' trips and the
        // intervals, with poll6 becoming "3600".
        Utils.storeDataAtPrefs(app(), "is_first_time_launch", "true");
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app(), StartUpBootReceiver.class));
        waitFor("the refreshed data", () -> db.getPickUpDropCount("S101") == 1 && db.getPickUpDropCount("S102") == 1
                && "3600".equals(Utils.getDataFromPrefs(app(), "poll6")));
        AppTestSupport.settle();
        assertEquals("true", Utils.getDataFromPrefs(app(), "is_app_have_students"));
        // containsAll only requires services 2, 3 and 6 to have alarms; other keys may be present
        // as well.
        assertTrue(alarmsByService().keySet().containsAll(java.util.Arrays.asList("2", "3", "6")));
    }

    @Test
    public void showNotificationPostsMySafeTravelOpeningLauncherActivity() {
        // The text is expected back unchanged as the big-text extra, under the fixed title "My
        // Safe Travel".
        IxbeLorNotification.showNotification(app(), "Asha was dropped at 03:55 PM");
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("My Safe Travel", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Asha was dropped at 03:55 PM", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // Tapping the notification must open LauncherActivity, as read from the PendingIntent's
        // saved intent.
        PendingIntent tap = notification.contentIntent;
        assertEquals(LauncherActivity.class.getName(), shadowOf(tap).getSavedIntent().getComponent().getClassName());
    }
}
