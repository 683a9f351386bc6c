/*
 * Sends the bus-tracking server requests as JSON through IxbeLorAsyncTask and routes every reply
 * to one shared callback that branches on the task code. Each update method first stores its
 * context, a fresh DatabaseHelper and a fresh Gson in fields that the callback later reads. A
 * non-repeat polling-interval reply (code 6) starts the flow: it saves the poll times, requests
 * the student list, and schedules background polls for codes 2, 3 and 6. A non-repeat student-list
 * reply then requests pick-up and drop details for the selected student. Repeat replies for codes
 * 2, 3, 5 and 6 only reschedule their own poll through backGroundWebservice.
 */
package com.ixbelor.bustracking.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixbelor.bustracking.activities.MainPage;
import com.ixbelor.bustracking.controller.aysnctask.IxbeLorAsyncTask;
import com.ixbelor.bustracking.controller.http.parser.NotificationDetails;
import com.ixbelor.bustracking.controller.http.parser.RequestActivateAppModel;
import com.ixbelor.bustracking.controller.http.parser.ResponseGetPollingInterval;
import com.ixbelor.bustracking.controller.http.parser.ResponseGetStudentListModel;
import com.ixbelor.bustracking.controller.http.parser.ResponseLocationModel;
import com.ixbelor.bustracking.controller.http.parser.ResponseNotificationModel;
import com.ixbelor.bustracking.controller.http.parser.ResponsePickUpDropModel;
import com.ixbelor.bustracking.controller.http.parser.IxbeLorGenericModel;
import com.ixbelor.bustracking.log.IxbeLorLog;
import com.ixbelor.bustracking.model.NotificationModel;

import java.util.Date;

/**
 * This class builds JSON requests for each server call, sends them through IxbeLorAsyncTask, and
 * handles every reply in one callback. Replies are stored in preferences or the database, passed
 * to MainPage when it is showing, and may schedule the next background poll.
 */
public class WebServiceMethods {

    /**
     * Replaced on every update call, so only the most recently started task is referenced here.
     */
    private IxbeLorAsyncTask asyncTask;
    /**
     * Used by the callback for preferences, alerts, toasts and rescheduling, so an update method
     * must run before any reply is handled.
     */
    private Context context;

    /**
     * Request Models
     * **/
    private RequestActivateAppModel getStudentListRequestModel;
    /**
     * Like the student-list model, each request model is rebuilt on every call; they differ only
     * in the code given to setC and the fields set on getP.
     */
    private RequestActivateAppModel getPickDropRequestModel;
    private RequestActivateAppModel getNotificationRequestModel;
    private RequestActivateAppModel getLocationRequestModel;
    private RequestActivateAppModel getPollingIntervalRequestModel;
    private RequestActivateAppModel getNotificationStatusModel;


    /***
     * Response Models
     * **/
    private ResponseGetStudentListModel getStudentlistResponseModel;
    /**
     * Each holds the last reply parsed for its code; code 7 also parses into
     * getResponseNotificationModel and overwrites the last notification reply.
     */
    private ResponsePickUpDropModel getPickUpDropUpResponseModel;
    private ResponseNotificationModel getResponseNotificationModel;
    private ResponseGetPollingInterval getPollingIntervalResponseModel;
    private ResponseLocationModel getResponseLocationModel;

    /**
     * Rebuilt by every update method and read by the callback; it stays null until one of those
     * methods has run.
     */
    private Gson gson;
    private GsonBuilder gsonBuilder;
    /**
     * Used only by the pick-up/drop (3) and notification (4) branches to persist reply data.
     */
    private DatabaseHelper db;

    /**
     * One callback serves every request. It branches on the task code handed to
     * IxbeLorAsyncTask, which each update method keeps equal to the code it puts in setC. It
     * reads the shared context and gson fields, so it uses whatever the most recent update call
     * assigned.
     */
    private IxbeLorGenericModel responseModel = new IxbeLorGenericModel() {

        @Override
        public void onTaskCompleted(String result, boolean isRepeat, int taskCode, String studentId) {


            // Task codes without a case are ignored, and no branch checks the raw result string
            // before parsing it.
            switch (taskCode) {
                // A reply counts as successful only when its s field equals "0", ignoring case;
                // the same test is used by every branch.
                case 2:

                    getStudentlistResponseModel = gson.fromJson(result, ResponseGetStudentListModel.class);

                    if (getStudentlistResponseModel != null && getStudentlistResponseModel.getS() != null && getStudentlistResponseModel.getS().equalsIgnoreCase("0")) {
                        IxbeLorLog.i("Student List", "Response Student List Model---->" + getStudentlistResponseModel.getP().getStudents().size());

                        // The list is pushed to the screen only when Utils.getActivity returns an
                        // activity, which is cast to MainPage.
                        if (Utils.getActivity() != null) {

                            ((MainPage) Utils.getActivity()).updateStudentList(getStudentlistResponseModel);

                        }

                        // This flag is stored as the string "true"; the failure path below stores
                        // "false".
                        Utils.storeDataAtPrefs(context, "is_app_have_students", "true");
                    }

                    // Repeat calls only reschedule the next poll; they never chain to pick-up/drop
                    // or show an alert.
                    if (isRepeat) {
                        backGroundWebservice(context, "poll2", "2");
                    } else {

                        // Any r other than "3" chains on. For example, r = "1" sends a code 3
                        // request for the id saved under selected_Student_id, while r = "3", a
                        // null r or a null model leads to the alert path.
                        if(getStudentlistResponseModel!=null && getStudentlistResponseModel.getR()!=null && !getStudentlistResponseModel.getR().equalsIgnoreCase("3")){
                            updatePickUpDropDetails(context, isRepeat, Utils.getDataFromPrefs(context, "selected_Student_id"));
                        } else {
                            // A failed or empty reply has no model, or no p, and gets the general alert.
                            String message = getStudentlistResponseModel != null && getStudentlistResponseModel.getP() != null ? getStudentlistResponseModel.getP().getMessage() : null;
                            // The flag is cleared before the alert, so it is already "false" when
                            // the user taps Ok.
                            Utils.storeDataAtPrefs(context, "is_app_have_students", "false");
                            // The server's message is preferred; a null or empty message falls
                            // back to the general text.
                            if(message!=null && !message.isEmpty()){
                                errorAlert(context, message);
                            } else {
                                errorAlert(context, "Please try again later");
                            }
                        }

                    }

                    break;
                case 3:
                    getPickUpDropUpResponseModel = gson.fromJson(result, ResponsePickUpDropModel.class);
                    IxbeLorLog.d("response----------->" + (getPickUpDropUpResponseModel == null));

                    if (getPickUpDropUpResponseModel != null && getPickUpDropUpResponseModel.getS() != null && getPickUpDropUpResponseModel.getS().equalsIgnoreCase("0")) {
                        IxbeLorLog.i("Student List", "Response Pick Up Drop---->" + getPickUpDropUpResponseModel.getP().getTab_list().size());

                        // Storage errors are caught and ignored, so the screen update still runs
                        // after a failed insert.
                        try {
                            // Rows are keyed by the studentId the task passes back to the
                            // callback, not by a field of the reply.
                            db.addPicUpDropDetails(studentId, getPickUpDropUpResponseModel.getP());
                        } catch (Exception e) {

                        }

                        if (Utils.getActivity() != null) {
                            Log.e("TAg", "webservie update pickup dropdetail");
                            ((MainPage) Utils.getActivity()).updatePickUpDropDetail(getPickUpDropUpResponseModel);
                        }
                    }

                    // Only repeat calls reschedule; the one-off call made from the student-list
                    // branch does not.
                    if (isRepeat) {
                        backGroundWebservice(context, "poll3", "3");
                    }

                    break;
                // Notification replies are never rescheduled here, whatever isRepeat is.
                case 4:
                    getResponseNotificationModel = gson.fromJson(result, ResponseNotificationModel.class);
                    IxbeLorLog.d("response----------->" + (getResponseNotificationModel == null));

                    if (getResponseNotificationModel != null && getResponseNotificationModel.getS() != null && getResponseNotificationModel.getS().equalsIgnoreCase("0")) {
                        IxbeLorLog.i("Student List", "Response Pick Up Drop---->" + getResponseNotificationModel.getP());

                        // Walks the list from last to first; with three entries the indices go 2,
                        // 1, 0, so the last item in the reply is added to the database first.
                        for (int i = getResponseNotificationModel.getP().getNotification().size() - 1; i >= 0; i--) {

                            NotificationDetails resp = getResponseNotificationModel.getP().getNotification().get(i);

                            // The time stored is the current device time at parsing, not a time
                            // taken from the reply.
                            NotificationModel model = new NotificationModel(Utils.formatDateForNoti(new Date()), resp.getMess(), resp.getMess_i());


                            db.addNotification(model);

                        }

                        if (Utils.getActivity() != null) {
                            ((MainPage) Utils.getActivity()).updateNotificationDetail(getResponseNotificationModel);
                        }
                    }
                    break;

                // A location reply is only logged; nothing is stored or shown.
                case 5:
                    getResponseLocationModel = gson.fromJson(result, ResponseLocationModel.class);
                    IxbeLorLog.d("response----------->" + (getResponseLocationModel == null));

                    if (getResponseLocationModel != null && getResponseLocationModel.getS() != null && getResponseLocationModel.getS().equalsIgnoreCase("0")) {
                        IxbeLorLog.i("Student List", "Response Pick Up Drop---->" + getResponseLocationModel.getP());
                    }

                    if (isRepeat) {
                        backGroundWebservice(context, "poll5", "5");
                    }
                    break;
                case 6:
                    getPollingIntervalResponseModel = gson.fromJson(result, ResponseGetPollingInterval.class);
                    IxbeLorLog.d("response----------->" + (getPollingIntervalResponseModel == null));

                    if (getPollingIntervalResponseModel != null && getPollingIntervalResponseModel.getS() != null && getPollingIntervalResponseModel.getS().equalsIgnoreCase("0")) {
                        IxbeLorLog.i("Student List", "Response Polling Intervals---->" + getPollingIntervalResponseModel.getP());

                        // Each interval is saved only when present, so a missing one keeps any
                        // value stored earlier.
                        if (getPollingIntervalResponseModel.getP().getPoll2() != null) {

                            Utils.storeDataAtPrefs(context, "poll2", getPollingIntervalResponseModel.getP().getPoll2());

                        }

                        if (getPollingIntervalResponseModel.getP().getPoll3() != null) {

                            Utils.storeDataAtPrefs(context, "poll3", getPollingIntervalResponseModel.getP().getPoll3());

                        }

                        if (getPollingIntervalResponseModel.getP().getPoll5() != null) {

                            Utils.storeDataAtPrefs(context, "poll5", getPollingIntervalResponseModel.getP().getPoll5());

                        }

                        if (getPollingIntervalResponseModel.getP().getPoll6() != null) {

                            Utils.storeDataAtPrefs(context, "poll6", getPollingIntervalResponseModel.getP().getPoll6());

                        }

                    }

                    // A repeat call reschedules only the code 6 poll.
                    if (isRepeat) {
                        backGroundWebservice(context, "poll6", "6");
                    } else {
                        // First run: the student list is fetched once at once, and the polls for
                        // codes 2, 3 and 6 are scheduled with the intervals just stored; code 5 is
                        // not scheduled here.
                        updateStudentList(context, isRepeat);
                        backGroundWebservice(context, "poll2", "2");
                        backGroundWebservice(context, "poll3", "3");
                        backGroundWebservice(context, "poll6", "6");
                        // This flag is set whether or not the reply counted as successful.
                        Utils.storeDataAtPrefs(context, "is_first_time_launch", "true");
                    }
                    break;

                case 7:
                    getResponseNotificationModel = gson.fromJson(result, ResponseNotificationModel.class);

                    // On success the local flag is inverted to match the status sent by
                    // updateIsNotificationEnabled. For example, "true" becomes "false" after a
                    // request that sent status "0".
                    if (getResponseNotificationModel != null && getResponseNotificationModel.getS() != null && getResponseNotificationModel.getS().equalsIgnoreCase("0")) {
                        if (Utils.getDataFromPrefs(context, "is_notification_enabled").equalsIgnoreCase("true")) {
                            Utils.storeDataAtPrefs(context, "is_notification_enabled", "false");
                        } else {
                            Utils.storeDataAtPrefs(context, "is_notification_enabled", "true");
                        }
                        // The screen is notified with true whichever way the flag changed.
                        if (Utils.getActivity() != null) {
                            ((MainPage) Utils.getActivity()).updateIsNotificationEnabled(true);
                        }
                    } else {
                        // On failure the flag is left unchanged, so the screen and the server keep
                        // their previous state.
                        Toast.makeText(context, "Could not change the notification at this time. Please try again later", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Method for getting student list
     ***/

    public void updateStudentList(Context context, boolean isRepeat) {
        // The shared fields are assigned before the request is built because the callback reads
        // them when the reply arrives.
        this.context = context;
        db = new DatabaseHelper(context);
        getStudentListRequestModel = new RequestActivateAppModel();

        // The code given to setC must match the task code passed to IxbeLorAsyncTask, which is 2
        // here; the callback branches on the latter.
        getStudentListRequestModel.setC("2");

        getStudentListRequestModel.getP().setUser_id(Utils.getDataFromPrefs(context, "user_id"));

        gsonBuilder = new GsonBuilder();

        gson = gsonBuilder.create();

        String jsonString = gson.toJson(getStudentListRequestModel);

        Log.i("TAG", "json string==" + jsonString);


        // isRepeat travels with the task and comes back to the callback, where it decides between
        // rescheduling and the one-off follow-up steps.
        asyncTask = new IxbeLorAsyncTask(context, responseModel, 2, jsonString, isRepeat);
        asyncTask.execute();

    }

    /**
     * Method for getting Pick up and drop details
     ***/
    public void updatePickUpDropDetails(Context context, boolean isRepeat, String studentId) {
        this.context = context;
        db = new DatabaseHelper(context);
        getPickDropRequestModel = new RequestActivateAppModel();

        getPickDropRequestModel.setC("3");

        getPickDropRequestModel.getP().setUser_id(Utils.getDataFromPrefs(context, "user_id"));
        // The student id goes into the request body; the callback's studentId parameter is used as
        // the database key.
        getPickDropRequestModel.getP().setStud_id(studentId);
        // Asks for today's schedule, with the date formatted by Utils.formatDateWithHyphen.
        getPickDropRequestModel.getP().setDate(Utils.formatDateWithHyphen(new Date()));

        gsonBuilder = new GsonBuilder();

        gson = gsonBuilder.create();

        String jsonString = gson.toJson(getPickDropRequestModel);

        Log.i("TAG", "json string==" + jsonString);


        asyncTask = new IxbeLorAsyncTask(context, responseModel, 3, jsonString, isRepeat);
        asyncTask.execute();

    }

    /**
     * Method for getting Notifications
     ***/
    public void updateNotification(Context context, boolean isRepeat, String studentId) {
        this.context = context;
        db = new DatabaseHelper(context);
        getNotificationRequestModel = new RequestActivateAppModel();

        getNotificationRequestModel.setC("4");

        getNotificationRequestModel.getP().setUser_id(Utils.getDataFromPrefs(context, "user_id"));
        // Notifications are requested per student, but the callback stores them without a student
        // id.
        getNotificationRequestModel.getP().setStud_id(studentId);

        gsonBuilder = new GsonBuilder();

        gson = gsonBuilder.create();

        String jsonString = gson.toJson(getNotificationRequestModel);

        Log.i("TAG", "json string==" + jsonString);


        asyncTask = new IxbeLorAsyncTask(context, responseModel, 4, jsonString, isRepeat);
        asyncTask.execute();

    }

    /**
     * Method for getting Location details
     ***/
    public void updateLocation(Context context, boolean isRepeat, String studentId) {
        this.context = context;
        db = new DatabaseHelper(context);
        getLocationRequestModel = new RequestActivateAppModel();

        getLocationRequestModel.setC("5");

        getLocationRequestModel.getP().setUser_id(Utils.getDataFromPrefs(context, "user_id"));
        // The callback for code 5 logs the reply only, so a location request changes no stored
        // state.
        getLocationRequestModel.getP().setStud_id(studentId);

        gsonBuilder = new GsonBuilder();

        gson = gsonBuilder.create();

        String jsonString = gson.toJson(getLocationRequestModel);

        Log.i("TAG", "json string==" + jsonString);


        asyncTask = new IxbeLorAsyncTask(context, responseModel, 5, jsonString, isRepeat);
        asyncTask.execute();

    }

    /**
     * Method for getting polling intervals
     ***/
    public void updatePollingInterval(Context context, boolean isRepeat) {
        this.context = context;
        db = new DatabaseHelper(context);
        getPollingIntervalRequestModel = new RequestActivateAppModel();

        getPollingIntervalRequestModel.setC("6");

        getPollingIntervalRequestModel.getP().setUser_id(Utils.getDataFromPrefs(context, "user_id"));

        // The device id read below is only logged; the request's device_id carries the value
        // described next.
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission at runtime; without
        // it the id is only missing from the log.
        String tmDevice = null;
        try {
            tmDevice = tm.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        // device_id is filled from the regId value in the ah_firebase preferences, and is null if
        // nothing has been stored under that key.
        SharedPreferences pref = context.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        String tmSerial = pref.getString("regId", null);


        getPollingIntervalRequestModel.getP().setDevice_id(tmSerial);

        Log.i("TAG", "device id==" + tmDevice);

        gsonBuilder = new GsonBuilder();

        gson = gsonBuilder.create();

        String jsonString = gson.toJson(getPollingIntervalRequestModel);

        IxbeLorLog.d("request--------------->", jsonString);
        Log.i("TAG", "json string==" + jsonString);


        // A non-repeat call here is what starts the first-run flow in the code 6 branch.
        asyncTask = new IxbeLorAsyncTask(context, responseModel, 6, jsonString, isRepeat);
        asyncTask.execute();

    }


    /**
     * Method for toggling the notification status
     ***/
    public void updateIsNotificationEnabled(Context context, boolean isRepeat) {
        this.context = context;
        db = new DatabaseHelper(context);
        getNotificationStatusModel = new RequestActivateAppModel();

        getNotificationStatusModel.setC("7");

        getNotificationStatusModel.getP().setUser_id(Utils.getDataFromPrefs(context, "user_id"));

        // The status sent is the opposite of the current local flag: "true" sends "0" and any
        // other value sends "1". The code 7 branch inverts the flag only after a successful reply.
        if (Utils.getDataFromPrefs(context, "is_notification_enabled").equalsIgnoreCase("true")) {
            getNotificationStatusModel.getP().setStatus("0");
        } else {
            getNotificationStatusModel.getP().setStatus("1");
        }

        gsonBuilder = new GsonBuilder();

        gson = gsonBuilder.create();

        String jsonString = gson.toJson(getNotificationStatusModel);

        Log.i("TAG", "json string==" + jsonString);


        asyncTask = new IxbeLorAsyncTask(context, responseModel, 7, jsonString, isRepeat);
        asyncTask.execute();

    }

    /***
     * Method for retriving polling time and start background webservice call
     * **/

    public void backGroundWebservice(Context context, String pollingTimesKey, String requestCode) {
        // Intervals are stored in seconds under the given key, and the next poll is scheduled
        // using that value.
        String pollingTime = Utils.getDataFromPrefs(context, pollingTimesKey);


        // A missing or empty value defaults to 1800000 ms, which is 30 minutes; "60" gives 60 ×
        // 1000 = 60000 ms. A non-numeric value makes Long.parseLong throw NumberFormatException.
        long pollingInterval = ((pollingTime == null || pollingTime.isEmpty()) ? 1800000L : Long.parseLong(pollingTime) * 1000);

        // requestCode is the task code as a string, for example "3" for pick-up/drop.
        BackGroundServices.pollNextWebservice(context, pollingInterval, requestCode);

    }

    /***
     * common alert dialog
     **/
    private void errorAlert(Context context, String message) {
        // The dialog cannot be dismissed by tapping outside it or pressing back, and Ok casts the
        // context to Activity and finishes it, so the context passed in must be an Activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                ((Activity) context).finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }


}
