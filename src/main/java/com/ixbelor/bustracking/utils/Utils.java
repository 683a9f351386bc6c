/*
 * Static helpers shared across the app. They cover app-wide state (the last bus and home map
 * positions and a current Activity held in static fields), string storage in one private
 * SharedPreferences file, network checks, and height animations that expand or collapse a panel
 * inside its container. They also include date formatting and parsing around the "EEE, dd MMM
 * yyyy" pattern, and mappings from short status codes to colours and drawables. refreshData ties
 * several together: it checks the network, reads the "####"-separated student list from
 * preferences and fires a fixed sequence of WebServiceMethods calls.
 */
package com.ixbelor.bustracking.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.ixbelor.bustracking.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utils class is used to check internet connection,set animation, convert time to formatted time etc..
 */

public final class Utils {

    /**
     * Holds whatever Activity was last passed to setActivity until it is replaced; nothing here
     * clears it.
     */
    private static Activity activity;
    private SharedPreferences pref;
    /**
     * Public static positions are visible to all callers, and the getters and setters below only
     * read and write these same fields.
     */
    public static LatLng BusLocation;
    public static LatLng homeLocation;


    public static LatLng getBusLocation() {
        return BusLocation;
    }

    public static void setBusLocation(LatLng busLocation) {
        BusLocation = busLocation;
    }

    public static LatLng getHomeLocation() {
        return homeLocation;
    }

    public static void setHomeLocation(LatLng homeLocation) {
        Utils.homeLocation = homeLocation;
    }

    /**
     * Uses the application context so the same preferences file is reached whichever Activity or
     * Service passes its context.
     */
    private static SharedPreferences getSharedpreferences(Context mContext) {
        return mContext.getApplicationContext().getSharedPreferences(
                "MySafeTravel", Context.MODE_PRIVATE);
    }

    public static void storeDataAtPrefs(Context mContext, String key,
                                        String value) {
        SharedPreferences pref = getSharedpreferences(mContext);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        // commit writes synchronously and blocks the calling thread until the value is on disk.
        editor.commit();
    }

    /**
     * Returns "" rather than null when the key was never stored, which callers rely on when they
     * call string methods on the result.
     */
    public static String getDataFromPrefs(Context mContext, String key) {
        SharedPreferences pref = getSharedpreferences(mContext);
        return pref.getString(key, "");
    }

    /**
     * Considers only the currently active network and requires it to be fully connected, not
     * merely connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Grows v from its current measured height up to the container's full measured height. When it
     * finishes, it hides every container child except the two status rows so that v fills the
     * space.
     */
    public static void expand(final View v, final View container, final int originalheight) {
        // Measures v at exactly the container's width with unbounded height, so v gets a measured
        // height before it is first laid out.
        v.measure(View.MeasureSpec.makeMeasureSpec(container.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = container.getMeasuredHeight();
        v.getLayoutParams().height = v.getMeasuredHeight();
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                // At the final frame v snaps to the target height and the other children are
                // hidden only now, so they stay visible while the view grows.
                if (interpolatedTime == 1) {
                    for (int i = 0; i < ((ViewGroup) container).getChildCount(); i++) {
                        View virtualChild = ((ViewGroup) container).getChildAt(i);

                        if (virtualChild.getId() != R.id.rlNotification && virtualChild.getId() != R.id.rlStatusUpdate) {
                            virtualChild.setVisibility(View.GONE);
                        }
                    }
                    v.getLayoutParams().height = targetHeight;
                    v.requestLayout();
                } else {
                    // Height rises linearly with time, e.g. target 900 at t = 0.5 gives 450. It is
                    // applied only once it exceeds originalheight, so v never shrinks below its
                    // starting size during the early frames.
                    int height = (int) (targetHeight * interpolatedTime);
                    if (height > originalheight) {
                        v.getLayoutParams().height = height;
                        v.requestLayout();
                    }

                }

            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // Duration in milliseconds scales with height in dp, e.g. 900 px at density 3.0 lasts 300
        // ms.
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Reverses expand: it makes every container child visible again at once and then shrinks v
     * over 1000 ms from its measured height down to finalHeight.
     */
    public static void collapse(final View v, final View container, final int finalHeight) {
        final int initialHeight = v.getMeasuredHeight();
        final int containerHeight = container.getMeasuredHeight();

        // Pins the layout height to the current measured height so the first animation frame
        // starts from the real size.
        v.getLayoutParams().height = initialHeight;
        for (int i = 0; i < ((ViewGroup) container).getChildCount(); i++) {
            View virtualChild = ((ViewGroup) container).getChildAt(i);
            virtualChild.setVisibility(View.VISIBLE);
        }

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                if (interpolatedTime == 1) {
                    v.getLayoutParams().height = finalHeight;
                    v.requestLayout();
                } else {
                    System.out.println("height--->" + v.getLayoutParams().height);
                    // Linear shrink clamped at finalHeight, e.g. initial 800 and final 200 give
                    // 400 at t = 0.5, while t = 0.8 would give 160 and is held at 200.
                    int height = initialHeight - (int) (initialHeight * interpolatedTime);
                    if (height > finalHeight) {
                        v.getLayoutParams().height = height;
                        v.requestLayout();
                    } else {
                        v.getLayoutParams().height = finalHeight;
                        v.requestLayout();
                    }

                }

            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(1000);
        v.startAnimation(a);
    }

    /**
     * Formats with the device's default locale, so day and month names follow the system language.
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDate(final Date date) {
        final SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy");
        return sdf.format(date);
    }

    /**
     * A string that does not match the pattern is logged and replaced by the current date and time
     * instead of failing.
     */
    public static Date parseFormattedDate(final String dateString) {
        final SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy");
        try {
            return sdf.parse(dateString);
        } catch (final ParseException e) {
            e.printStackTrace();
        }
        return new Date();
    }

    /**
     * Converts a "dd-MM-yyyy" string into the "EEE, dd MMM yyyy" form and returns "" when the
     * input cannot be parsed.
     */
    public static String dateFormatChange(final String dateString) {
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        try {
            return formatDate(sdf.parse(dateString));
        } catch (final ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String formatDateWithHyphen(final Date date) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * Produces "Received on " plus the date in "EEE, dd MMM yyyy" form, then " at " plus the time
     * as hour, minutes and AM/PM marker.
     */
    public static String formatDateForNoti(final Date date) {
        final SimpleDateFormat sdf_date = new SimpleDateFormat("EEE, dd MMM yyyy");
        final SimpleDateFormat sdf_time = new SimpleDateFormat("h:mm a");
        return "Received on " + sdf_date.format(date) + " at " + sdf_time.format(date);
    }

    /**
     * The 11 to 13 check comes before the last-digit switch so 11, 12 and 13 get "th", while 21
     * gives "st", 22 "nd" and 23 "rd".
     */
    public static String getDayOfMonthSuffix(final int n) {
        if (n >= 11 && n <= 13) {
            return "th";
        }
        switch (n % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    /**
     * Returns true only when d names today's date. Both sides pass through the day-only pattern,
     * which removes the time of day.
     */
    public static boolean compareDate(String d) {
        // Formatting and re-parsing today's date truncates it to midnight, so it can equal a
        // parsed day-only string.
        Date d1 = parseFormattedDate(formatDate(new Date()));
        Date d2 = parseFormattedDate(d);
        // If d cannot be parsed, d2 is the current instant, which is after today's midnight, so
        // the result is false except at the exact start of the day.
        if (d1.after(d2)) {
            return false;
        } else if (d1.before(d2)) {
            return false;
        } else {
            return true;
        }
    }

    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so it hides a keyboard that is already shown.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * viewToHide must be attached to a window, because its window token identifies which keyboard
     * session to close.
     */
    public static void hideKeyboard(Context context, View viewToHide) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(viewToHide.getWindowToken(), 0);
    }

    public static void enableEditText(EditText edttext) {
        edttext.setEnabled(true);
        edttext.setClickable(true);
    }

    public static void disableEditText(EditText edttext) {
        edttext.setEnabled(false);
        edttext.setClickable(false);
    }

    public static void enableButton(Button edttext) {
        edttext.setEnabled(true);
        edttext.setClickable(true);
    }

    public static void disableButton(Button btn) {
        btn.setEnabled(false);
        btn.setClickable(false);
    }

    /**
     * Sets the first string in the colour for the bold code, then appends the second string in the
     * colour for the notbold code, each span covering its whole string.
     */
    public static void multiColotText(TextView tv, String status, String bold, String notstatus, String notbold) {
        Spannable mspn = new SpannableString(status);
        mspn.setSpan(new ForegroundColorSpan(colorCode(bold)), 0, mspn.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(mspn);

        Spannable mspn1 = new SpannableString(notstatus);
        mspn1.setSpan(new ForegroundColorSpan(colorCode(notbold)), 0, mspn1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.append(mspn1);
    }

    /**
     * Maps the status codes "b", "g", "r" and "y" case-insensitively to fixed ARGB ints. "black"
     * and every other code give Color.BLACK, and a null code throws.
     */
    public static int colorCode(String getcolor) {
        if (getcolor.equalsIgnoreCase("b")) {
            return -15711085;
        } else if (getcolor.equalsIgnoreCase("g")) {
            return -16086974;
        } else if (getcolor.equalsIgnoreCase("r")) {
            return -2680543;
        } else if (getcolor.equalsIgnoreCase("y")) {
            return -26368;
        } else if (getcolor.equalsIgnoreCase("black")) {
            return Color.BLACK;
        } else {
            return Color.BLACK;
        }
    }

    /**
     * Picks the bus marker drawable for the same status codes, and any unknown code falls back to
     * the same drawable as "r".
     */
    public static int busColor(String getcolor) {
        if (getcolor.equalsIgnoreCase("b")) {
            return R.drawable.bus_blue;
        } else if (getcolor.equalsIgnoreCase("g")) {
            return R.drawable.bus_green;
        } else if (getcolor.equalsIgnoreCase("r")) {
            return R.drawable.bus_red;
        } else if (getcolor.equalsIgnoreCase("y")) {
            return R.drawable.bus_yellow;
        } else {
            return R.drawable.bus_red;
        }
    }

    /**
     * Maps "1", "2" and "3" to the tick, exclamatory and cross icons, and returns 0 instead of a
     * drawable id for anything else.
     */
    public static int pickUpDropOffIcon(String id) {
        if (id.equalsIgnoreCase("1")) {
            return R.drawable.tick;
        } else if (id.equalsIgnoreCase("2")) {
            return R.drawable.exclamatory;
        } else if (id.equalsIgnoreCase("3")) {
            return R.drawable.cross;
        } else {
            return 0;
        }
    }

    /**
     * Same codes as pickUpDropOffIcon, but returns the notification-sized variants of each icon.
     */
    public static int getNotificationIcon(String id) {
        if (id.equalsIgnoreCase("1")) {
            return R.drawable.notification_tick;
        } else if (id.equalsIgnoreCase("2")) {
            return R.drawable.notification_exclamation;
        } else if (id.equalsIgnoreCase("3")) {
            return R.drawable.notification_cross;
        } else {
            return 0;
        }
    }


    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity mActivity) {
        Utils.activity = mActivity;
    }

    /**
     * The context must be an Activity because of the casts below. Tablets, flagged through the
     * is_tablet string resource, follow the sensor, and all other devices are locked to portrait.
     */
    public static void setOrientation(Context mContext) {
        if (mContext.getResources().getString(R.string.is_tablet).equalsIgnoreCase("true")) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static int dpToPx(Context mContext, int dp) {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        // The cast truncates, e.g. 10 dp at density 1.5 gives 15 px, and 3 dp at density 1.5 gives
        // 4 rather than 4.5.
        return (int) (dp * displayMetrics.density);

    }


    /**
     * Does nothing when there is no active network. Otherwise it updates the polling interval and
     * student list and then the pickup and drop details for each stored student, then starts three
     * background calls with their labels and codes.
     */
    public static void refreshData(Context mContext) {
        if (Utils.isNetworkAvailable(mContext)) {
            // The list is read before the student-list update runs, so the loop uses the students
            // already stored in preferences.
            String[] studList = Utils.getStudentList(mContext);


            WebServiceMethods mTask = new WebServiceMethods();
            mTask.updatePollingInterval(mContext, true);
            mTask.updateStudentList(mContext, true);
            for (int i = 0; i < studList.length; i++) {
                mTask.updatePickUpDropDetails(mContext, true, studList[i]);
            }
            mTask.backGroundWebservice(mContext, "poll2", "2");
            mTask.backGroundWebservice(mContext, "poll3", "3");

            mTask.backGroundWebservice(mContext, "poll6", "6");
        }
    }


    /**
     * Splits the stored value on the "####" separator, and trailing empty entries are dropped by
     * String.split.
     */
    public static String[] getStudentList(Context mContext) {
        String studentList = getDataFromPrefs(mContext, "list_of_students");
        String[] studList = studentList.split("####");
        return studList;
    }


}
