/*
 * Runs the splash screen and picks the first real screen. On the very first launch it shows a
 * privacy dialog, and its continue button starts the permission check; later launches go straight
 * to the check. On Android M and above, missing permissions from PERMISSIONS_ALL are requested,
 * and the result handler asks again for any that can still be asked. Then init reads user_id and
 * is_activated from preferences and, after two seconds, opens AuthenticationActivity or MainPage
 * in a cleared task.
 */
package com.ixbelor.bustracking.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixbelor.bustracking.R;
import com.ixbelor.bustracking.log.IxbeLorLog;
import com.ixbelor.bustracking.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LauncherActivity extends Activity {
    /**
     * Matched in onRequestPermissionsResult so only this activity's request is handled.
     */
    private static final int PERMISSION_REQUEST_CODE = 223;
    /**
     * Holds only the keyTutorial flag. It is assigned in onCreate before promptTutorial reads it.
     */
    SharedPreferences Prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash_screen);
        Utils.setOrientation(this);
        try {

            Log.e("TAG", "reshhhh: getIntent== " + getIntent().getStringExtra("MSG"));

            // Only logs the extras of an intent carrying MSG; no routing depends on them, and any
            // failure is caught so the splash still proceeds.
            if (getIntent().getStringExtra("MSG") != null) {
                Log.d("TAG", "reshhhh: ");
                Bundle vals = getIntent().getExtras();

                for (String key : vals.keySet()) {
                    Object value = vals.get(key);

                    Log.e("TAG", "reshhhh: getIntent valueeeee== " + getIntent().getExtras());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Loaded before showDialog runs, because the dialog text uses fontMedium.
        fontBold = Typeface
                .createFromAsset(getApplicationContext().getAssets(),
                        "roboto_medium.ttf");
        fontItelic = Typeface.createFromAsset(
                getApplicationContext().getAssets(), "roboto_regular.ttf");
        fontMedium = Typeface.createFromAsset(
                getApplicationContext().getAssets(), "roboto_medium.ttf");
        fontLight = Typeface.createFromAsset(getApplicationContext().getAssets(),
                "roboto_light.ttf");

        // Must be assigned before promptTutorial, which reads and writes through it.
        Prefs = getSharedPreferences("YOUR.OWN.APPLICATION.PACKAGENAME.COM", MODE_PRIVATE);
        if (promptTutorial()) {
            showDialog();
        } else {
            checkflag();
        }


    }
    public void checkflag() {
        // Below M, permissions are granted at install time, so init runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            List<String> permissionsNeeded = new ArrayList<String>();
            boolean allpermission = true;
            // Collects every missing permission so they are all requested in a single prompt.
            for (String perm : PERMISSIONS_ALL)
            {
                if (ActivityCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED)
                {
                    permissionsNeeded.add(perm);
                    allpermission = false;
                }
            }
            Log.i("TAG", "allpermissiongranted==" + allpermission);
            if (allpermission){
                init();
            }else{
                // The answer arrives in onRequestPermissionsResult with PERMISSION_REQUEST_CODE.
                ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), PERMISSION_REQUEST_CODE);
            }
        } else {
            init();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode) {
            // Other request codes fall through, so nothing happens for them.
            case PERMISSION_REQUEST_CODE:
                {
                    List<String> permissionsNeeded = new ArrayList<String>();
                    boolean allpermission = true;
                    // Checks again and asks again for whatever is still missing, so startup waits
                    // until all are granted. One the system no longer asks about (refused for good,
                    // or never granted on this version) is not asked again, and startup goes on.
                    for (String perm : PERMISSIONS_ALL)
                    {
                        if (ActivityCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED)
                        {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, perm))
                                permissionsNeeded.add(perm);
                            allpermission = false;
                        }
                    }
                    Log.i("TAG", "allpermissiongranted==" + allpermission);
                    // Routing depends on this list, not on allpermission. For example, a
                    // permission refused with "don't ask again" keeps allpermission false but adds
                    // nothing to the list, so init still runs.
                    if (permissionsNeeded.isEmpty()){
                        init();
                    }else{
                        ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), PERMISSION_REQUEST_CODE);
                    }

                }
        }
    }private void saveKey(String keyName, String keyValue) {
        // commit writes synchronously, so the flag is on disk before the dialog is shown.
        Editor PrefsEditor = Prefs.edit();
        Log.d("TAG", "Shared Prefs Write [" + keyName + ":" + keyValue + "]");
        PrefsEditor.putString(keyName, keyValue);
        PrefsEditor.commit();
    }
    /**
     * Checked in the same order by checkflag and by the result handler.
     */
    private static String[] PERMISSIONS_ALL = {
            Manifest.permission.INTERNET,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.RECEIVE_BOOT_COMPLETED,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_PHONE_STATE,
    };
    public void init() {

        Intent intent = null;
        String user_id = Utils.getDataFromPrefs(LauncherActivity.this, "user_id");
        String isactivated = Utils.getDataFromPrefs(LauncherActivity.this, "is_activated");
        IxbeLorLog.e("Think Tick", "User id--->" + user_id);
        IxbeLorLog.e("Think Tick", "activated---->" + isactivated);

        // Activation needs a non-empty user_id and is_activated equal to "true" (any case). These
        // are the values AuthenticationActivity stores on success; anything else goes back to
        // activation.
        if (user_id == null || user_id.equalsIgnoreCase("") || isactivated == null || !isactivated.equalsIgnoreCase("true")) {
            intent = new Intent(LauncherActivity.this, AuthenticationActivity.class);
        } else {
            // When a note extra is present, MainPage always receives the literal "note", not the
            // original value.
            String stuid = getIntent().getStringExtra("note");
            if (stuid != null) {
                intent = new Intent(LauncherActivity.this, MainPage.class);
                intent.putExtra("note", "note");
            } else {
                intent = new Intent(LauncherActivity.this, MainPage.class);
            }
        }
        // Clearing the task removes the splash screen, so Back from the next screen leaves the
        // app.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // A final copy is needed because the anonymous Runnable can capture only final locals.
        final Intent launchIntent = intent;
     // Holds the splash screen for 2000 ms before switching.
     new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(launchIntent);
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
            }
        }, 2000);

    }

    private Typeface fontLight;
    private Typeface fontMedium;
    private Typeface fontBold;
    private Typeface fontItelic;

    /**
     * Outside taps are ignored, and the continue button both dismisses the dialog and starts the
     * permission check.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_privacy_policy_layout);
        dialog.setCanceledOnTouchOutside(false);

        TextView privacytv = (TextView) dialog.findViewById(R.id.privacytv);
        privacytv.setTypeface(fontMedium);
        Button btn = (Button) dialog.findViewById(R.id.btncontinue);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                checkflag();
            }
        });

        dialog.show();
    }

    /**
     * Returns true only while keyTutorial is unset. The flag is saved as soon as it is read,
     * before the dialog is answered, so any later launch skips the dialog.
     */
    private boolean promptTutorial() {
        String loadPrompt = Prefs.getString("keyTutorial", "NullTutorial");
        Log.d("TAG", "Shared Pref read: [keyTutorial: " + loadPrompt + "]");

        // "NullTutorial" is the default returned when the key is missing, so finding it marks a
        // first launch.
        if (loadPrompt.contains("NullTutorial")) {
            saveKey("keyTutorial", "PROMPTED");
            return true;
        } else {
            return false;
        }
    }
}
