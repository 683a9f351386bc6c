/*
 * Shows the pickup and drop status of one selected student at a time for a chosen day, with a
 * notification panel, a popup for calling drivers and a link to a map screen. Students come from
 * DatabaseHelper as tabs, and the chosen one is kept in shared preferences under
 * "selected_Student_id". The date arrows and the trip buttons load that student's to-school and
 * from-school records into two fields and render one of them through updateMainPageDetails. Public
 * update methods rebuild the tabs, trip details and notification list from the database. Between
 * onResume and onPause a repeating handler task picks the trip tab by the clock, and a receiver
 * for the "pushNotification" action fetches notifications again.
 */
package com.ixbelor.bustracking.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelor.bustracking.R;
import com.ixbelor.bustracking.controller.http.parser.ResponseGetStudentListModel;
import com.ixbelor.bustracking.controller.http.parser.ResponseNotificationModel;
import com.ixbelor.bustracking.controller.http.parser.ResponsePickUpDropModel;
import com.ixbelor.bustracking.log.IxbeLorLog;
import com.ixbelor.bustracking.model.DriverDetailsModel;
import com.ixbelor.bustracking.model.NotificationModel;
import com.ixbelor.bustracking.model.PickUpDropModel;
import com.ixbelor.bustracking.service.SharePreferenceNotificationId;
import com.ixbelor.bustracking.utils.BackGroundServices;
import com.ixbelor.bustracking.utils.CustomListAdapter;
import com.ixbelor.bustracking.utils.DatabaseHelper;
import com.ixbelor.bustracking.utils.NotificationListAdapter;
import com.ixbelor.bustracking.utils.NotificationUtils;
import com.ixbelor.bustracking.utils.Utils;
import com.ixbelor.bustracking.utils.WebServiceMethods;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class MainPage extends Activity implements OnClickListener, OnItemClickListener {
    private static final String TAG = "MainPage";
    private RelativeLayout header, rlNotification, studentContainer, rlMainContainer, rlBodyContainer, rlStatusUpdate, rlTripDetail,
            rlNotificationDetail;
    /**
     * Driver name and phone rows for the selected student, filled by the call button;
     * popupCallWindow builds its adapter from this list and onItemClick indexes into it, so the
     * call button must fill it before either runs.
     */
    private List<DriverDetailsModel> phoneList;
    /**
     * True while the notification panel is expanded to full height; it decides whether the list
     * shows every notification or only the newest one.
     */
    private boolean isExpand = false;
    private TextView txtDropOffTime, txtPickedUpTime, txtDropTime, txtPickUpTime, tvBusLocation, tvBusStatus, tvShcDropOffLabel,
            tvShcPickUpLabel, txtUpdateSts;
    private ImageView imgNext, imgPrevious, imgCall, imgNotificationIcon, imgSetting, imgRouteMap, imgMainLogo, imgPickedUpIcon,
            imgDropOffIcon;
    private DatabaseHelper db;
    private Button btnDate, btnFromSchool, btnToSchool;
    private CustomListAdapter adapter;
    private ListView listView, notificationListView;
    private PopupWindow popPhoneList;
    private List<NotificationModel> notificationList, notificationDBList;
    private NotificationListAdapter notiAdapter;
    /**
     * Collapsed panel height in pixels, read from a dimension resource; zero until
     * updateHorizontalView or onConfigurationChanged first reads it.
     */
    private int notificationHeight = 0;
    private LinearLayout lLStudList;
    /**
     * isFirstTabSelected is true when the to-school trip is shown and false for from-school;
     * tabDisabled records that both trip buttons were disabled, so the next enabled record turns
     * them back on.
     */
    private boolean isFirstTabSelected = true, tabDisabled = false;
    private WebServiceMethods websericeMethods;
    /**
     * Records for the shown date and selected student: toPickUpDetails backs the to-school button
     * and fromPickUpDetails the from-school button; either can be null when the database has no
     * row.
     */
    private PickUpDropModel toPickUpDetails, fromPickUpDetails;
    /**
     * Blocks a second launch of the map screen from repeated taps; onResume clears it when the
     * user returns.
     */
    private boolean isMapClickedOnce = false;
    /**
     * Created in onCreate, registered in onResume and unregistered in onPause, so it only receives
     * broadcasts while the screen is in the foreground.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    SharePreferenceNotificationId sharePreferenceNotificationId;


    /**
     * The handler and runnable repeat TabSelection every delay milliseconds (15000, so 15 seconds)
     * from onResume until onPause removes the callback.
     */
    Handler handler = new Handler();
    Runnable runnable;
    int delay = 15000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_page);
        Utils.setOrientation(this);
        db = new DatabaseHelper(this);
        sharePreferenceNotificationId = new SharePreferenceNotificationId(this);
        // On each "pushNotification" broadcast, notifications are requested again for every
        // student and the panel is redrawn from the database.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("TAG", "resh onReceive");

                callToGetNotificationFromApi();
            }
        };
        // Runs after setContentView, because init looks up views that only exist once the layout
        // is inflated.
        init();
    }

    /**
     * Binds the views and click handlers, starts the date on today, and then schedules background
     * polling and a notification fetch. imgSetting must be bound before
     * updateIsNotificationEnabled sets its icon.
     */
    public void init() {
        lLStudList = (LinearLayout) findViewById(R.id.lLStudList);
        btnDate = (Button) findViewById(R.id.btnDate);
        // The date button's text is the single source of the shown date; onClick parses it back
        // and several checks pass it to Utils.compareDate.
        btnDate.setText(Utils.formatDate(new Date()));
        imgPrevious = (ImageView) findViewById(R.id.imgPrevious);
        imgNext = (ImageView) findViewById(R.id.imgNext);
        imgNotificationIcon = (ImageView) findViewById(R.id.imgNotificationIcon);
        imgMainLogo = (ImageView) findViewById(R.id.imgMainLogo);
        rlNotification = (RelativeLayout) findViewById(R.id.rlNotification);
        rlMainContainer = (RelativeLayout) findViewById(R.id.rlMainContainer);
        header = (RelativeLayout) findViewById(R.id.header);
        studentContainer = (RelativeLayout) findViewById(R.id.rlStatusUpdate);
        rlStatusUpdate = (RelativeLayout) findViewById(R.id.rlNotification);
        rlBodyContainer = (RelativeLayout) findViewById(R.id.rlBodyContainer);
        imgSetting = (ImageView) findViewById(R.id.imgSetting);
        imgRouteMap = (ImageView) findViewById(R.id.imgRouteMap);
        rlTripDetail = (RelativeLayout) findViewById(R.id.rlTripDetail);
        imgSetting.setOnClickListener(this);
        imgRouteMap.setOnClickListener(this);
        imgNotificationIcon.setOnClickListener(this);
        imgPickedUpIcon = (ImageView) findViewById(R.id.imgPickedUpIcon);
        imgDropOffIcon = (ImageView) findViewById(R.id.imgDropOffIcon);
        imgNext.setOnClickListener(this);
        // Starting on today, there is no later day to move to, so the next-day arrow starts
        // hidden.
        imgNext.setVisibility(View.INVISIBLE);
        imgPrevious.setOnClickListener(this);
        imgCall = (ImageView) findViewById(R.id.imgCall);
        imgCall.setOnClickListener(this);
        txtPickUpTime = (TextView) findViewById(R.id.tvShcPickUpTime);
        tvShcPickUpLabel = (TextView) findViewById(R.id.tvShcPickUpLabel);
        tvShcDropOffLabel = (TextView) findViewById(R.id.tvShcDropOffLabel);
        txtDropTime = (TextView) findViewById(R.id.tvShcDropOffTime);
        txtPickedUpTime = (TextView) findViewById(R.id.tvPickedUpTime);
        txtDropOffTime = (TextView) findViewById(R.id.tvDropOffTime);
        tvBusLocation = (TextView) findViewById(R.id.tvBusLocation);
        tvBusStatus = (TextView) findViewById(R.id.tvBusStatus);
        btnFromSchool = (Button) findViewById(R.id.btnTripFromSchool);
        btnToSchool = (Button) findViewById(R.id.btnTripToSchool);
        btnFromSchool.setOnClickListener(this);
        btnToSchool.setOnClickListener(this);
        txtUpdateSts = (TextView) findViewById(R.id.tvStatusContent);
        notificationListView = (ListView) findViewById(R.id.listNoti);
        notificationList = new ArrayList<>();
        websericeMethods = new WebServiceMethods();
        // A "MSG" extra in the launching intent also triggers a notification fetch here.
        if (getIntent().getStringExtra("MSG") != null) {
            callToGetNotificationFromApi();
        }
        // Passing false sets the bell icon from the stored preference without showing a toast.
        updateIsNotificationEnabled(false);
        // Four polls are scheduled with the codes "2", "3", "5" and "6", staggered one second
        // apart from 1000 to 4000 ms.
        BackGroundServices.pollNextWebservice(this, 1000L, "2");
        BackGroundServices.pollNextWebservice(this, 2000L, "3");
        BackGroundServices.pollNextWebservice(this, 3000L, "5");
        BackGroundServices.pollNextWebservice(this, 4000L, "6");
        callToGetNotificationFromApi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with unregisterReceiver in onPause; Android throws if a receiver is unregistered
        // without having been registered first.
        registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("pushNotification"));
        NotificationUtils.clearNotifications(getApplicationContext());
        if (getIntent().getStringExtra("MSG") != null) {
            callToGetNotificationFromApi();
        }
        callToGetNotificationFromApi();
        Utils.setActivity(this);
        // Reset so the map can be opened again after the user comes back from it.
        isMapClickedOnce = false;
        // When the first-launch flag is "true" and students are not flagged absent, cached data is
        // refreshed and the tabs and today's trip are drawn from the database; otherwise, only
        // when online, the polling interval is updated.
        if (Utils.getDataFromPrefs(this, "is_first_time_launch").equalsIgnoreCase("true")
                && !Utils.getDataFromPrefs(this, "is_app_have_students").equalsIgnoreCase("false")) {
            Utils.refreshData(this);
            if (db.getStudentCount() > 0) {
                updateHorizontalView(db.getAllStudentDetails());
            }
            updatePickUpDropDetail(null);
        } else {
            if (Utils.isNetworkAvailable(this)) {
                websericeMethods.updatePollingInterval(this, false);
            }
        }
        // Picks the trip tab from the current time right away, before the first repeat fires 15
        // seconds later.
        TabSelection();
        // The runnable re-posts itself each time it runs, so it repeats until onPause removes it;
        // each run picks the trip tab by the clock again, so a manual trip choice lasts only until
        // the next run.
        handler.postDelayed(runnable = new Runnable() {
            public void run() {
                TabSelection();
                Log.i("TAG", "Run after 2 sec");
                handler.postDelayed(runnable, delay);
            }
        }, delay);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        IxbeLorLog.i("Main Page", "On configuration changed");
        // The dimension is read again because it can differ between configurations; the panel then
        // keeps its expanded or collapsed state at the new size.
        notificationHeight = (int) getResources().getDimension(R.dimen.main_page_rl_notification_height);
        if (!isExpand) {
            rlNotification.getLayoutParams().height = notificationHeight;
        } else {
            rlNotification.getLayoutParams().height = LayoutParams.MATCH_PARENT;
        }
        rlNotification.requestLayout();
    }

    /**
     * Rebuilds the row of student tabs from the given list: each tab gets its list index as view
     * id and the student id as tag. The method also seeds the stored selection, creates each
     * student's pickup and drop table, and stores the joined id list.
     */
    public void updateHorizontalView(List<DriverDetailsModel> allDetails) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Loaded here too because the notification panel's expand and collapse use this height,
        // and this method can run before any configuration change.
        if (notificationHeight == 0) {
            notificationHeight = (int) getResources().getDimension(R.dimen.main_page_rl_notification_height);
        }
        // Clearing first prevents duplicate tabs when the list is rebuilt after a refresh.
        lLStudList.removeAllViews();
        String listOfStudentIDs = "";
        for (int i = 0; i < allDetails.size(); i++) {
            Button tabs = (Button) inflater.inflate(R.layout.btn_student_name, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (this.getResources().getString(R.string.is_tablet).equalsIgnoreCase("true")) {
                params.setMargins(0, 0, 40, 0);
            } else {
                params.setMargins(0, 0, 20, 0);
            }
            // The index id lets the click handler tell the pressed tab apart from its siblings
            // when it recolours them.
            tabs.setId(i);
            if (this.getResources().getString(R.string.is_tablet).equalsIgnoreCase("true")) {
                tabs.setPadding(0, 0, 0, 10);
            } else {
                tabs.setPadding(0, 0, 0, 5);
            }
            tabs.setTag(allDetails.get(i).getStudId());
            tabs.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_selection));
            // Ids are joined with "####" after each one, so the ids 11 and 12 give "11####12####",
            // trailing separator included.
            listOfStudentIDs = listOfStudentIDs.concat(allDetails.get(i).getStudId()).concat("####");
            // The first branch makes the first student the stored selection and highlights its
            // tab; the second highlights the tab whose student id matches the stored selection.
            if (Utils.getDataFromPrefs(this, "selected_Student_id") == ""
                    && i == 0) {
                tabs.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_selected));
                Utils.storeDataAtPrefs(this, "selected_Student_id", allDetails.get(i).getStudId());
                Utils.storeDataAtPrefs(this, "selected_Student_name", allDetails.get(i).getStudName());
            } else if (Utils.getDataFromPrefs(this, "selected_Student_id").equals(allDetails.get(i).getStudId())) {
                tabs.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_selected));
            }
            // Table creation errors are printed and skipped, so one failing student does not stop
            // the rest of the tabs from being added.
            try {
                db.createPickDropTable(allDetails.get(i).getStudId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            tabs.setText(allDetails.get(i).getStudName());
            tabs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Highlights only the pressed tab, resets the trip buttons to to-school and
                    // the date to today, and stores the new selection. It then loads the student's
                    // pickup and drop data, or requests it from the web service when none is
                    // stored.
                    Button b = (Button) view;
                    String buttonText = b.getText().toString();
                    view.requestFocus();
                    IxbeLorLog.d("Button Clicked------------>", buttonText);
                    int childCount = lLStudList.getChildCount();
                    for (int j = 0; j < childCount; j++) {
                        View v = lLStudList.getChildAt(j);
                        if (v.getId() != view.getId()) {
                            v.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_unselected));
                        } else {
                            v.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_selected));
                        }
                    }
                    // Each student switch starts on the to-school trip and today, with the
                    // next-day arrow hidden.
                    tabSelected(btnToSchool, true);
                    tabSelected(btnFromSchool, false);
                    isFirstTabSelected = true;
                    btnDate.setText(Utils.formatDate(new Date()));
                    imgNext.setVisibility(View.INVISIBLE);
                    Utils.storeDataAtPrefs(MainPage.this, "selected_Student_id", view.getTag().toString());
                    Utils.storeDataAtPrefs(MainPage.this, "selected_Student_name", b.getText().toString());
                    // A count of zero means nothing is stored yet for this student, so the details
                    // are requested and the previous-day arrow is hidden because there is no
                    // history.
                    if (db.getPickUpDropCount(Utils.getDataFromPrefs(MainPage.this, "selected_Student_id")) <= 0) {
                        websericeMethods.updatePickUpDropDetails(MainPage.this, false,
                                Utils.getDataFromPrefs(MainPage.this, "selected_Student_id"));
                        imgPrevious.setVisibility(View.INVISIBLE);
                    } else {
                        // The previous-day arrow appears only when more than one dated record
                        // exists and Utils.compareDate accepts the shown date.
                        if (db.getPickUpDropCount(Utils.getDataFromPrefs(MainPage.this, "selected_Student_id")) > 1 && Utils.compareDate(btnDate.getText().toString())) {
                            imgPrevious.setVisibility(View.VISIBLE);
                        } else {
                            imgPrevious.setVisibility(View.INVISIBLE);
                        }
                        isFirstTabSelected = true;
                        // Both trips for today are read into the fields so that the trip buttons
                        // can switch between them without another database query.
                        toPickUpDetails = db.getPicUpDetails(Utils.formatDate(new Date()),
                                Utils.getDataFromPrefs(MainPage.this, "selected_Student_id"));
                        fromPickUpDetails = db.getDropDetails(Utils.formatDate(new Date()),
                                Utils.getDataFromPrefs(MainPage.this, "selected_Student_id"));
                        Log.e("Resh", " else db.getPickUpDropCount(Utils.getDataFromPrefs==");
                        updateMainPageDetails(toPickUpDetails);
                    }
                }
            });
            tabs.setLayoutParams(params);
            lLStudList.addView(tabs);
        }
        // Stored so that other code can read the current students from preferences.
        Utils.storeDataAtPrefs(this, "list_of_students", listOfStudentIDs);
        // With one record or fewer there is no earlier day to show; a failure here is ignored and
        // leaves the arrow unchanged.
        try {
            if (db.getPickUpDropCount(Utils.getDataFromPrefs(this, "selected_Student_id")) <= 1) {
                imgPrevious.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        // Every branch starts from the date currently shown on the date button.
        Date fromDate = Utils.parseFormattedDate(btnDate.getText().toString());
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(fromDate);
        switch (view.getId()) {
            // Moves one day forward, hides the arrow once the new date equals today, and reloads
            // both trips for that date. For example, yesterday plus one day equals today, so the
            // next arrow disappears.
            case R.id.imgNext:
                calendar.add(Calendar.DATE, 1);
                Date toDate = calendar.getTime();
                Date systemDate = Utils.parseFormattedDate(Utils.formatDate(new Date()));
                btnDate.setText(Utils.formatDate(toDate));
                // Neither before nor after means the two dates are equal.
                if (!systemDate.after(toDate) && !systemDate.before(toDate)) {
                    imgNext.setVisibility(View.INVISIBLE);
                }
                imgPrevious.setVisibility(View.VISIBLE);
                toPickUpDetails = db.getPicUpDetails(Utils.formatDate(toDate),
                        Utils.getDataFromPrefs(MainPage.this, "selected_Student_id"));
                fromPickUpDetails = db.getDropDetails(Utils.formatDate(toDate),
                        Utils.getDataFromPrefs(MainPage.this, "selected_Student_id"));
                Log.e("Resh", "imgNext===");
                updateMainPageDetails(toPickUpDetails);
                mapMarkerEnableCheck();
                tabSelected(btnFromSchool, false);
                tabSelected(btnToSchool, true);
                isFirstTabSelected = true;
                // When the reloaded status reads Holiday, both trip buttons are disabled and
                // tabDisabled is set, so the next non-holiday record turns them back on.
                if (tvBusStatus.getText().toString().equalsIgnoreCase("Holiday")) {
                    btnFromSchool.setEnabled(false);
                    btnToSchool.setEnabled(false);
                    tabSelected(btnToSchool, false);
                    tabDisabled = true;
                }
                // Runs last, so the trip chosen by the clock replaces the to-school trip set
                // above.
                TabSelection();
                break;

            case R.id.imgPrevious:
                // The oldest reachable date is today minus (record count - 1) days; with 3 records
                // it is two days ago, and the arrow hides when the shown date reaches it.
                int pickUpDropDatesCount = db.getPickUpDropCount(Utils.getDataFromPrefs(MainPage.this, "selected_Student_id")) - 1;

                Calendar cal = new GregorianCalendar();
                cal.add(Calendar.DATE, -pickUpDropDatesCount);
                // Passing the date through the display format and back makes it comparable with
                // dates parsed from the button text.
                Date lastDate = Utils.parseFormattedDate(Utils.formatDate(cal.getTime()));

                calendar.add(Calendar.DATE, -1);
                Date previousDate = calendar.getTime();
                btnDate.setText(Utils.formatDate(previousDate));
                // Stepping back always leaves a later day, so the next arrow is shown.
                imgNext.setVisibility(View.VISIBLE);
                if (!lastDate.after(previousDate) && !lastDate.before(previousDate)) {
                    imgPrevious.setVisibility(View.INVISIBLE);
                }
                toPickUpDetails = db.getPicUpDetails(Utils.formatDate(previousDate),
                        Utils.getDataFromPrefs(MainPage.this, "selected_Student_id"));
                fromPickUpDetails = db.getDropDetails(Utils.formatDate(previousDate),
                        Utils.getDataFromPrefs(MainPage.this, "selected_Student_id"));
                Log.e("Resh", "imgPrevious===");
                updateMainPageDetails(toPickUpDetails);
                mapMarkerEnableCheck();
                tabSelected(btnFromSchool, false);
                tabSelected(btnToSchool, true);
                isFirstTabSelected = true;
                // A Holiday status disables the to-school button and marks tabDisabled, so the
                // next enabled record restores the buttons.
                if (tvBusStatus.getText().toString().equalsIgnoreCase("Holiday")) {
                    btnToSchool.setEnabled(false);
                    tabSelected(btnToSchool, false);
                    tabDisabled = true;
                }
                TabSelection();
                break;

            case R.id.imgRouteMap:
                // The flag turns later taps into no-ops until onResume resets it.
                if (!isMapClickedOnce) {
                    Intent mapView = new Intent(MainPage.this, MapWebView.class);
                    startActivity(mapView);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    isMapClickedOnce = true;
                }
                break;
            case R.id.imgSetting:
                // The server request is sent only when a network is available; otherwise the user
                // gets a toast and nothing changes.
                if (Utils.isNetworkAvailable(this)) {
                    websericeMethods.updateIsNotificationEnabled(this, false);
                } else {
                    Toast.makeText(this, "No internet connection", Toast.LENGTH_LONG).show();
                }
                break;


            // Switches the display to the already loaded from-school record without querying the
            // database, then refreshes the map button for the shown date.
            case R.id.btnTripFromSchool:
                tabSelected(btnFromSchool, true);
                tabSelected(btnToSchool, false);
                isFirstTabSelected = false;
                Log.e("Resh", "btnTripFromSchool===");
                updateMainPageDetails(fromPickUpDetails);
                mapMarkerEnableCheck();
                break;

            // Same as the from-school branch, but for the to-school record.
            case R.id.btnTripToSchool:
                tabSelected(btnFromSchool, false);
                tabSelected(btnToSchool, true);
                isFirstTabSelected = true;
                Log.e("Resh", "btnTripToSchool===");
                updateMainPageDetails(toPickUpDetails);
                mapMarkerEnableCheck();
                break;
            case R.id.imgCall:
                // Fills phoneList first, because the popup's adapter and onItemClick both read it.
                phoneList = db.getPhoneNoList(Utils.getDataFromPrefs(MainPage.this, "selected_Student_id"));

                boolean hasPhone = false;
                Log.e("TAG", "phonelistt===" + phoneList.size());
                IxbeLorLog.d("phone list", "" + phoneList.size());
                // The popup opens only if at least one entry has a non-empty number; otherwise a
                // toast reports that no driver number exists.
                for (int i = 0; i < phoneList.size(); i++) {
                    if (phoneList.get(i).getPhoneNo() != null && phoneList.get(i).getPhoneNo().length() > 0 && !phoneList.get(i).getPhoneNo().isEmpty()) {
                        hasPhone = true;
                        break;
                    }
                }
                if (hasPhone) {
                    popPhoneList = popupCallWindow();
                    popPhoneList.showAtLocation(view, Gravity.CENTER, 0, 0);

                } else {
                    Toast.makeText(this, "Driver Number Not Available", Toast.LENGTH_SHORT).show();

                }
                // Runs after the call handling so the map button matches the stricter check that
                // needs both trips enabled.
                mapMarkerEnableCheckForNotification();
                break;


            case R.id.imgNotificationIcon:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Expanding shows every stored notification, or a placeholder row saying
                        // no message is available. Collapsing keeps only the newest one, or the
                        // placeholder.
                        if (!isExpand) {
                            Utils.expand(rlNotification, rlBodyContainer, notificationHeight);
                            isExpand = true;
                            notificationList = new ArrayList<NotificationModel>();
                            if (db.getNotificationCount() <= 0) {
                                NotificationModel model = new NotificationModel(1, "",
                                        "No message available", "2");
                                notificationList.add(0, model);
                            } else {
                                notificationList = db.getAllNotifications();
                            }
                            notiAdapter = null;
                            notiAdapter = new NotificationListAdapter(MainPage.this, notificationList);
                            notificationListView.setAdapter(notiAdapter);
                        } else {
                            isExpand = false;
                            Utils.collapse(rlNotification, rlBodyContainer, notificationHeight);
                            notificationDBList = db.getAllNotifications();
                            notificationList = new ArrayList<NotificationModel>();
                            if (db.getNotificationCount() <= 0) {
                                NotificationModel model = new NotificationModel(1, "",
                                        "No message available", "2");
                                notificationList.add(0, model);
                            } else {
                                notificationList.add(0, db.getAllNotifications().get(0));
                            }
                            notiAdapter = null;
                            notiAdapter = new NotificationListAdapter(MainPage.this, notificationList);
                            // The collapsed adapter is attached one second later, so the old list
                            // stays visible for that second.
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    notificationListView.setAdapter(notiAdapter);
                                }
                            }, 1000);
                        }
                    }
                });
                mapMarkerEnableCheckForNotification();
                break;

        }
    }

    /**
     * Enables the map button when Utils.compareDate accepts the shown date and the status is not
     * Holiday; otherwise it greys out the icon and removes the click listener.
     */
    private void mapMarkerEnableCheck() {
        if (Utils.compareDate(btnDate.getText().toString())
                && !tvBusStatus.getText().toString().equalsIgnoreCase("Holiday")) {
            Log.e("if", "if");
            imgRouteMap.setEnabled(true);
            imgRouteMap.setImageResource(R.drawable.map);
            imgRouteMap.setOnClickListener(this);
        } else {
            Log.e("else", "else");
            imgRouteMap.setEnabled(false);
            imgRouteMap.setImageResource(R.drawable.map_disabled);
            imgRouteMap.setOnClickListener(null);
        }
    }

    private void mapMarkerEnableCheckForNotification() {
        // The map is enabled only when both trips are loaded and have tab_enable "1", the shown
        // date passes Utils.compareDate, and the status is not Holiday.
        if (Utils.compareDate(btnDate.getText().toString())
                && !tvBusStatus.getText().toString().equalsIgnoreCase("Holiday") && fromPickUpDetails != null && fromPickUpDetails.getTab_enable() != null &&
                fromPickUpDetails.getTab_enable().equalsIgnoreCase("1") &&
                toPickUpDetails != null && toPickUpDetails.getTab_enable() != null &&
                toPickUpDetails.getTab_enable().equalsIgnoreCase("1")

                ) {
            Log.e("if", "if");
            imgRouteMap.setEnabled(true);
            imgRouteMap.setImageResource(R.drawable.map);
            imgRouteMap.setOnClickListener(this);
        } else {
            Log.e("else", "else");
            imgRouteMap.setEnabled(false);
            imgRouteMap.setImageResource(R.drawable.map_disabled);
            imgRouteMap.setOnClickListener(null);
        }
    }

    /**
     * Selected buttons get the red colour resource with white text; unselected ones get a white
     * background with gray text.
     */
    private void tabSelected(Button button, boolean isSelected) {
        if (isSelected) {
            button.setBackgroundColor(this.getResources().getColor(R.color.BG_RED));
            button.setTextColor(Color.WHITE);
        } else {
            button.setBackgroundColor(Color.WHITE);
            button.setTextColor(Color.GRAY);
        }
    }

    /**
     * Builds a focusable full-screen popup listing phoneList through CustomListAdapter. A fresh
     * window is built on each call, and the caller shows it and keeps it in popPhoneList.
     */
    public PopupWindow popupCallWindow() {
        PopupWindow popupWindow = new PopupWindow(this);
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.phone_call_view, null);
        listView = (ListView) view.findViewById(R.id.lvPhone);
        adapter = new CustomListAdapter(this, phoneList);
        listView.setAdapter(adapter);
        // Rows react to taps only on devices that have telephony; on others the list is
        // display-only.
        if ((this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY))) {
            listView.setOnItemClickListener(this);
        } else {
            listView.setOnItemClickListener(null);
        }
        popupWindow.setFocusable(true);
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(view);
        return popupWindow;
    }

    private ArrayAdapter<String> phoneAdapter() {

        String[] phoneListTemp = new String[phoneList.size()];
        phoneListTemp = phoneList.toArray(phoneListTemp);
        ArrayAdapter<String> arrayAdpt = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, phoneListTemp) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                String text = getItem(position);
                TextView tv = new TextView(MainPage.this);
                tv.setText(text);
                tv.setTextSize(22);
                tv.setPadding(10, 10, 10, 10);
                tv.setTextColor(Color.WHITE);
                return tv;
            }
        };
        return arrayAdpt;
    }

    /**
     * Opens the dialer with the tapped driver's number filled in and closes the popup. ACTION_DIAL
     * does not place the call itself, and without telephony the tap does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        PackageManager pm = this.getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            // position matches the index in phoneList because the popup's adapter was built from
            // that same list.
            String uri = "tel:" + phoneList.get(position).getPhoneNo();

            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(uri));
            startActivity(intent);

            popPhoneList.dismiss();
        }
    }

    /**
     * A missing record (null) leaves the view unchanged. Missing bus, status and location fields
     * show as empty text, and missing colours default to black.
     */
    public void updateMainPageDetails(PickUpDropModel pickUpDropDetails) {
        // Callers can pass a record straight from the database without checking it first; a null
        // record changes nothing on screen.
        if (pickUpDropDetails == null) {
            return;
        }
        String bus = "";
        String sts = "";
        String busLocation = "";
        String loc = "";
        String stsColor = "black";
        String locStsColor = "black";

        Log.e("Resh", "sche.picktime===" + pickUpDropDetails.getSch_ptime());
        Log.e("Resh", "sche.droptime===" + pickUpDropDetails.getSch_dtime());

        // A status of exactly "NOT PICKED" (ignoring case and surrounding spaces) is shown whole
        // with no time. Other statuses are split at the first dash: "PICKED UP - 08:10 AM" has its
        // dash at index 10, so the label is "PICKED UP" and the time " 08:10 AM".
        if (pickUpDropDetails.getPsts() != null && pickUpDropDetails.getPsts().length() > 0 && !pickUpDropDetails.getPsts().isEmpty()) {
            if (pickUpDropDetails.getPsts().trim().equalsIgnoreCase("NOT PICKED")) {
                tvShcPickUpLabel.setText(pickUpDropDetails.getPsts());
                txtPickUpTime.setText("");
            } else {
                String schedulePickupTimeStatus = pickUpDropDetails.getPsts();
                int position = schedulePickupTimeStatus.indexOf("-");
                // The label stops one character before the dash, dropping the space that comes
                // before it, so a non-empty pickup status that is not "NOT PICKED" must contain a
                // dash with at least one character before it.
                tvShcPickUpLabel.setText(schedulePickupTimeStatus.substring(0, position - 1));
                txtPickUpTime.setText(schedulePickupTimeStatus.substring(position + 1,
                        schedulePickupTimeStatus.length()));
            }
        }
        // The drop status follows the same rule, with "NOT DROPPED" shown whole and any other
        // value split at its first dash.
        if (pickUpDropDetails.getDsts() != null && pickUpDropDetails.getDsts().length() > 0 && !pickUpDropDetails.getDsts().isEmpty()) {
            if (pickUpDropDetails.getDsts().trim().equalsIgnoreCase("NOT DROPPED")) {
                tvShcDropOffLabel.setText(pickUpDropDetails.getDsts());
                txtDropTime.setText("");
            } else {
                String scheduleDropTimeStatus = pickUpDropDetails.getDsts();
                int position = scheduleDropTimeStatus.indexOf("-");
                tvShcDropOffLabel.setText(scheduleDropTimeStatus.substring(0, position - 1));
                txtDropTime.setText(scheduleDropTimeStatus.substring(position + 1,
                        scheduleDropTimeStatus.length()));
            }
        }
        // The scheduled times are written as given; a null time shows as the text "null".
        txtPickedUpTime.setText("Sch.Pickup Time - " + pickUpDropDetails.getSch_ptime());
        txtDropOffTime.setText("Sch.Drop Time - " + pickUpDropDetails.getSch_dtime());
        if (pickUpDropDetails.getBusno() != null) {
            bus = pickUpDropDetails.getBusno();
        }
        if (pickUpDropDetails.getSts() != null) {
            sts = pickUpDropDetails.getSts();
        }

        if (pickUpDropDetails.getLocsts() != null) {
            busLocation = pickUpDropDetails.getLocsts();
        }
        if (pickUpDropDetails.getLoc() != null) {
            loc = pickUpDropDetails.getLoc();
        }
        // Colour names default to "black" unless the record supplies one, and they are passed as
        // strings to Utils.multiColotText.
        if (pickUpDropDetails.getSts_c() != null) {
            stsColor = pickUpDropDetails.getSts_c();
        }
        if (pickUpDropDetails.getLocsts_c() != null) {
            locStsColor = pickUpDropDetails.getLocsts_c();
        }

        txtUpdateSts.setText(pickUpDropDetails.getUpdate_sts());
        // A tab_enable of "0" greys out the whole card, disables the map and both trip buttons,
        // and sets tabDisabled; any other value, or null, restores the normal look.
        if (pickUpDropDetails.getTab_enable() != null && pickUpDropDetails.getTab_enable().equalsIgnoreCase("0")) {
            Log.e("TAg", "ifelse");
            imgRouteMap.setImageResource(R.drawable.map_disabled);
            imgPickedUpIcon.setImageResource(R.drawable.cross_grey);
            imgDropOffIcon.setImageResource(R.drawable.cross_grey);
            imgRouteMap.setEnabled(false);
            imgRouteMap.setOnClickListener(null);
            Utils.multiColotText(tvBusStatus, bus, "black", sts, stsColor);
            Utils.multiColotText(tvBusLocation, busLocation, locStsColor, loc, "black");
            txtDropOffTime.setTextColor(getResources().getColor(R.color.GRAY_FONT));
            txtDropTime.setTextColor(getResources().getColor(R.color.GRAY_FONT));
            txtPickedUpTime.setTextColor(getResources().getColor(R.color.GRAY_FONT));
            txtPickUpTime.setTextColor(getResources().getColor(R.color.GRAY_FONT));
            btnFromSchool.setEnabled(false);
            btnToSchool.setEnabled(false);
            tabSelected(btnFromSchool, false);
            tabSelected(btnToSchool, false);
            isFirstTabSelected = true;
            tabDisabled = true;
        } else {
            // The trip buttons are re-enabled only after a disabled record; otherwise the current
            // trip selection is left as it is.
            if (tabDisabled) {
                btnFromSchool.setEnabled(true);
                btnToSchool.setEnabled(true);
                tabSelected(btnFromSchool, false);
                tabSelected(btnToSchool, true);
                isFirstTabSelected = true;
                tabDisabled = false;
            }
            imgRouteMap.setImageResource(R.drawable.map);
            imgRouteMap.setEnabled(true);
            imgRouteMap.setOnClickListener(this);
            Utils.multiColotText(tvBusStatus, bus, "black", sts, stsColor);
            Utils.multiColotText(tvBusLocation, busLocation, locStsColor, loc, "black");
            txtDropOffTime.setTextColor(getResources().getColor(R.color.BLACK_FONT));
            txtDropTime.setTextColor(getResources().getColor(R.color.BLACK_FONT));
            txtPickedUpTime.setTextColor(getResources().getColor(R.color.BLACK_FONT));
            txtPickUpTime.setTextColor(getResources().getColor(R.color.BLACK_FONT));
            // Each status icon is replaced only when the record supplies an icon code; otherwise
            // the previous icon stays.
            if (pickUpDropDetails.getPsts_i() != null) {
                imgPickedUpIcon.setImageResource(Utils.pickUpDropOffIcon(pickUpDropDetails.getPsts_i()));
            }
            if (pickUpDropDetails.getDsts_i() != null) {
                imgDropOffIcon.setImageResource(Utils.pickUpDropOffIcon(pickUpDropDetails.getDsts_i()));
            }
        }
    }

    /**
     * Writes one driver row per student from the response into the database and then rebuilds the
     * tabs from the database, not from the response.
     */
    public void updateStudentList(ResponseGetStudentListModel userDetails) {
        String mobDetails, drivDetails;
        int listSize = userDetails.getP().getStudents().size();
        // A single model object is refilled for every student before each addDriverDetails call.
        DriverDetailsModel dbModel = new DriverDetailsModel();
        for (int i = 0; i < listSize; i++) {
            dbModel.setStudId(userDetails.getP().getStudents().get(i).getStudent_id());
            dbModel.setStudName(userDetails.getP().getStudents().get(i).getStudent_name());
            int size = userDetails.getP().getStudents().get(i).getMob_detail().size();
            drivDetails = "";
            mobDetails = "";
            // Names and numbers are joined with "--" after each entry; two contacts A and B give
            // "A--B--", with the numbers joined the same way.
            for (int j = 0; j < size; j++) {
                drivDetails = drivDetails + userDetails.getP().getStudents().get(i).getMob_detail().get(j).getName();
                drivDetails = drivDetails + "--";
                mobDetails = mobDetails + userDetails.getP().getStudents().get(i).getMob_detail().get(j).getMob();
                mobDetails = mobDetails + "--";
            }
            dbModel.setDrivName(drivDetails);
            dbModel.setPhoneNo(mobDetails);
            db.addDriverDetails(dbModel);
        }
        updateHorizontalView(db.getAllStudentDetails());
    }

    /**
     * Refreshes the screen from the database, but only when Utils.compareDate accepts the shown
     * date; otherwise it only logs. The response argument is not read.
     */
    public void updatePickUpDropDetail(ResponsePickUpDropModel fromPickUpDropModel) {
        // A database error is printed and the fields keep their previous records.
        if (Utils.compareDate(btnDate.getText().toString())) {
            try {
                toPickUpDetails = db.getPicUpDetails(Utils.formatDate(new Date()),
                        Utils.getDataFromPrefs(MainPage.this, "selected_Student_id"));
                fromPickUpDetails = db.getDropDetails(Utils.formatDate(new Date()),
                        Utils.getDataFromPrefs(MainPage.this, "selected_Student_id"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The trip buttons take their captions from the records' tabname, leaving the old text
            // when none is present.
            if (toPickUpDetails != null && toPickUpDetails.getTabname() != null) {
                btnToSchool.setText(toPickUpDetails.getTabname());
            }
            if (fromPickUpDetails != null && fromPickUpDetails.getTabname() != null) {
                btnFromSchool.setText(fromPickUpDetails.getTabname());
            }
            IxbeLorLog.e("Main Page", "Todays date to update ui");
            // Redraws whichever trip is currently selected, skipping it if that trip's record is
            // missing.
            if (isFirstTabSelected) {
                if (toPickUpDetails != null) {
                    Log.e("Resh", "iffirsttabselected==");
                    updateMainPageDetails(toPickUpDetails);
                }

            } else if (!isFirstTabSelected) {
                if (fromPickUpDetails != null) {
                    Log.e("Resh", " ! isFirstTabSelected==");
                    updateMainPageDetails(fromPickUpDetails);
                }
            }

        } else {
            IxbeLorLog.e("Main Page", "dont update ui");
        }
    }

    /**
     * Rebuilds the notification rows from the database, not from the response argument.
     */
    public void updateNotificationDetail(ResponseNotificationModel notificationModel) {
        notificationList = new ArrayList<NotificationModel>();
        if (db.getNotificationCount() <= 0) {
            NotificationModel model = new NotificationModel(1, "",
                    "No message available", "2");
            notificationList.add(0, model);
        } else {
            // A collapsed panel shows only the first stored notification, and an expanded one
            // shows all of them.
            if (!isExpand)
                notificationList.add(0, db.getAllNotifications().get(0));
            else
                notificationList = db.getAllNotifications();
        }
        // The first call creates and attaches the adapter; later calls push the new list into it
        // and notify the ListView instead of replacing it.
        if (notiAdapter == null) {
            notiAdapter = new NotificationListAdapter(this, notificationList);
            notificationListView.setAdapter(notiAdapter);
        } else {
            notiAdapter.updateData(this, notificationList);
            notiAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the bell icon from the "is_notification_enabled" preference, which counts as on only
     * when it equals "true" ignoring case, and shows a matching toast only when asked.
     */
    public void updateIsNotificationEnabled(boolean showToastMsg) {

        if (Utils.getDataFromPrefs(this, "is_notification_enabled").equalsIgnoreCase("true")) {
            imgSetting.setImageResource(R.drawable.notification_on);
            if (showToastMsg) {
                Toast.makeText(this, "Notification has been enabled", Toast.LENGTH_SHORT).show();
            }

        } else {
            imgSetting.setImageResource(R.drawable.notification_off);
            if (showToastMsg) {
                Toast.makeText(this, "Notification has been disabled", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void displayFirebaseRegId() {
        Log.e("MainPage",
                "Firebase reg id: "
                + getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", null));
    }

    @Override
    protected void onPause() {
        // Stops the repeating tab task so it does not run while the screen is hidden; onResume
        // posts a new one.
        handler.removeCallbacks(runnable);
        unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Turns a scheduled time into 24-hour "HH:mm" text for TabSelection. AM values are cut before
     * the "A": "07:45 AM" gives "07:45". Other values are parsed with "hh:mm aa", so "02:30 PM"
     * gives "14:30". Unparseable input returns null.
     */
    public String convertTimein24hrsFormat(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
        String out = null;
        try {
            if (time.contains("AM") == true) {
                out = time.substring(0, time.indexOf("A") - 1).trim();
            } else {
                out = sdf2.format(sdf.parse(time));
                Log.e("out", out);
            }
        } catch (ParseException e) {
            Log.i("Time", "error==" + e.toString());
        }
        return out;
    }

    /**
     * Chooses the trip by the clock. It converts the from-school record's scheduled pickup time to
     * 24-hour form and compares it with the current time; before that time the to-school trip is
     * shown, and from then on the from-school trip. Nothing happens without a from-school record
     * or time.
     */
    public void TabSelection() {
        try {
            if (fromPickUpDetails != null) {
                String scheduledFromtime = fromPickUpDetails.getSch_ptime();
                if (scheduledFromtime != null && !scheduledFromtime.isEmpty() && scheduledFromtime.length() > 0) {
                    Log.i("TAG", "scheduledFromtimeeee==" + scheduledFromtime);
                    Log.i("TAG", "scheduledFromtime convert ==" + convertTimein24hrsFormat(scheduledFromtime));
                    String scheduledFromtimenew = convertTimein24hrsFormat(scheduledFromtime);
                    if (scheduledFromtimenew != null && !scheduledFromtimenew.isEmpty() && scheduledFromtimenew.length() > 0) {
                        // Both times go through the same "HH:mm" format, so they compare on the
                        // same day. With "03:30 PM" giving "15:30", 14:10 selects to-school and
                        // 15:30 selects from-school, because before is strict.
                        Date c = Calendar.getInstance().getTime();
                        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                        String currentSystemtime = df.format(c);
                        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                        Date fromDate = null;
                        try {
                            fromDate = formatter.parse(scheduledFromtimenew);
                            Date systemDate = formatter.parse(currentSystemtime);

                            if (systemDate.before(fromDate)) {

                                tabSelected(btnToSchool, true);
                                tabSelected(btnFromSchool, false);
                                isFirstTabSelected = true;
                                Log.e("Resh", " is systemDate.before(fromDate)==");
                                updateMainPageDetails(toPickUpDetails);

                            } else {

                                isFirstTabSelected = false;
                                tabSelected(btnFromSchool, true);
                                tabSelected(btnToSchool, false);
                                Log.e("Resh", " else systemDate.before(fromDate)==");
                                updateMainPageDetails(fromPickUpDetails);
                            }
                        } catch (ParseException e) {
                            Log.i("TAg", "parseException=" + e.toString());
                        }
                    }

                }
            }
        } catch (Exception e) {
            Log.i("TAg", e.toString());
        }
    }

    /**
     * The list is cleared in place, then refilled with the placeholder row, or with the newest
     * notification when the panel is collapsed and all of them when it is expanded.
     */
    public void displayNotification() {
        // The existing list object is cleared and refilled, while a new adapter is still attached
        // each time.
        if (notificationList.size() > 0) {
            notificationList.clear();
        }
        if (db.getNotificationCount() <= 0) {
            NotificationModel model = new NotificationModel(1, "",
                    "No message available", "2");
            notificationList.add(0, model);
        } else if (!isExpand) {
            notificationList.add(0, db.getAllNotifications().get(0));
        } else {
            notificationList.addAll(db.getAllNotifications());
        }
        notiAdapter = new NotificationListAdapter(this, notificationList);
        notificationListView.setAdapter(notiAdapter);
    }

    /**
     * Requests notifications for each student id from Utils.getStudentList, then redraws the panel
     * at once from what the database holds at that moment.
     */
    public void callToGetNotificationFromApi() {
        Log.e("TAG", "resh getNotificationFromApi==");
        String[] studList = Utils.getStudentList(getApplicationContext());
        for (int i = 0; i < studList.length; i++) {
            Log.e("TAG", "resh getNotificationFromApi==1");
            Log.e("TAG", "callled");

            websericeMethods.updateNotification(this, false, studList[i]);
        }
        // Runs even when there are no students, so the panel then shows the stored notifications
        // or the placeholder row.
        displayNotification();
    }
}
