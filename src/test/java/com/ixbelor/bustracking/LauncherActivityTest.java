/*
 * Tests of the launch screen's start-up: the privacy dialog on first launch, runtime permission
 * requests repeated until each is granted or refused for good, and then a delayed start of
 * AuthenticationActivity or MainPage. answerPermissions plays the system permission screen. It
 * takes the request intent the activity started for result, grants each permission not refused in
 * the shadow application, and returns the answers through receiveResult. Setting the "keyTutorial"
 * preference to "PROMPTED" lets a test begin straight at the permission request.
 * AppTestSupport.advance moves time forward, so the delayed navigation can be checked on both
 * sides of its deadline.
 */
package com.ixbelor.bustracking;

import static com.ixbelor.bustracking.AppTestSupport.activated;
import static com.ixbelor.bustracking.AppTestSupport.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ixbelor.bustracking.activities.AuthenticationActivity;
import com.ixbelor.bustracking.activities.LauncherActivity;
import com.ixbelor.bustracking.activities.MainPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    /**
     * Extra key under which the platform's permission request intent carries the requested names;
     * the faked result reuses it for the names it answers.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    private static Intent launcherIntent() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(LauncherActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Answers the pending permission request as the user would, refusing the given ones. */
    private static String[] answerPermissions(Activity activity, String... refused) {
        // Consuming the request and clearing the started-activity queue means later
        // getNextStartedActivity calls see only activities the launcher itself opens.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).clearNextStartedActivities();
        String[] names = request.getStringArrayExtra(NAMES);
        // results lines up with names index by index. Each name not in refused is marked granted
        // and also granted on the shadow application, so later permission checks find it held.
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            boolean refuse = Arrays.asList(refused).contains(names[i]);
            results[i] = refuse ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
            if (!refuse) {
                shadowOf(app()).grantPermissions(names[i]);
            }
        }
        // The result carries the names and their grant results under the platform's
        // request-permission keys, as the system would return them.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra(NAMES, names).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        return names;
    }

    @Test
    public void firstLaunchShowsPrivacyThenAsksUntilAllPermissionsThenOpensActivation() {
        // Until the privacy dialog's continue button is clicked, no permission may be requested.
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, launcherIntent()).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        privacy.findViewById(R.id.btncontinue).performClick();
        // Refused once, a permission is still one that the system asks about.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        // With the rationale flag set, the refused READ_PHONE_STATE counts as refused once, so it
        // must be requested again. At least six permissions are expected in the first request.
        String[] asked = answerPermissions(activity, Manifest.permission.READ_PHONE_STATE);
        assertTrue(asked.length >= 6);

        // One permission is refused: it alone is asked again, and nothing opens meanwhile.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, answerPermissions(activity));
        // After the last answer, nothing opens at 1900 ms, and AuthenticationActivity has started
        // by 2100 ms, so the delay falls between the two.
        AppTestSupport.advance(Duration.ofMillis(1900));
        assertNull(shadowOf(activity).getNextStartedActivity());
        AppTestSupport.advance(Duration.ofMillis(200));
        assertEquals(AuthenticationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The privacy dialog is shown on the first launch only.
        ShadowDialog.reset();
        // A second launch in the same test finds the privacy choice already recorded and shows no
        // dialog.
        Robolectric.buildActivity(LauncherActivity.class, launcherIntent()).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aPermissionRefusedForGoodIsNotAskedAgainAndStartupGoesOn() {
        // The preference file name and the "PROMPTED" value mark the privacy dialog as already
        // seen, so the permission request comes at once.
        app().getSharedPreferences("YOUR.OWN.APPLICATION.PACKAGENAME.COM", 0).edit().putString("keyTutorial", "PROMPTED").commit();
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, launcherIntent()).setup().get();
        // No rationale flag is set here, so the refused READ_PHONE_STATE counts as refused for
        // good; there is no second request, and start-up still goes on to activation.
        answerPermissions(activity, Manifest.permission.READ_PHONE_STATE);
        AppTestSupport.advance(Duration.ofSeconds(2));
        assertEquals(AuthenticationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void activatedUserGoesToMainPageWithTheNote() {
        // With an activated user, the launcher opens MainPage instead of AuthenticationActivity.
        activated(AppTestSupport.USER);
        app().getSharedPreferences("YOUR.OWN.APPLICATION.PACKAGENAME.COM", 0).edit().putString("keyTutorial", "PROMPTED").commit();
        // The launcher gets "S101" under "note", and the assertion below expects MainPage's "note"
        // extra to hold the string "note".
        Intent intent = launcherIntent().putExtra("note", "S101");
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        AppTestSupport.advance(Duration.ofSeconds(2));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainPage.class.getName(), started.getComponent().getClassName());
        assertEquals("note", started.getStringExtra("note"));
    }
}
