package com.ixbelor.bustracking.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.ixbelor.bustracking.controller.http.parser.ResponsePickUpDropModel;
import com.ixbelor.bustracking.model.DriverDetailsModel;
import com.ixbelor.bustracking.model.NotificationModel;
import com.ixbelor.bustracking.model.PickUpDropModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Keeps the students with their drivers, each student's trips by day and the notifications.
 * Driver names and numbers are stored as MainPage joins them ("A--B--", "111--222--"); a day's
 * two trips are stored as the server's JSON, keyed by the date as Utils.formatDate writes it.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "MySafeTravel.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_STUDENTS = "students";
    private static final String TABLE_NOTIFICATIONS = "notifications";
    private static final String DRIVER_SEPARATOR = "--";
    private final Gson gson = new Gson();

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_STUDENTS + " (stud_id TEXT PRIMARY KEY, stud_name TEXT, driv_name TEXT, phone_no TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_NOTIFICATIONS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, message TEXT, icon TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * One row a student: a list fetched again replaces the student's row, so the rows keep the
     * server's order.
     */
    public void addDriverDetails(DriverDetailsModel model) {
        ContentValues values = new ContentValues();
        values.put("stud_id", model.getStudId());
        values.put("stud_name", model.getStudName());
        values.put("driv_name", model.getDrivName());
        values.put("phone_no", model.getPhoneNo());
        getWritableDatabase().insertWithOnConflict(TABLE_STUDENTS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public int getStudentCount() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_STUDENTS);
    }

    public List<DriverDetailsModel> getAllStudentDetails() {
        List<DriverDetailsModel> students = new ArrayList<DriverDetailsModel>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT stud_id, stud_name, driv_name, phone_no FROM " + TABLE_STUDENTS + " ORDER BY rowid", null);
        while (cursor.moveToNext()) {
            DriverDetailsModel model = new DriverDetailsModel();
            model.setStudId(cursor.getString(0));
            model.setStudName(cursor.getString(1));
            model.setDrivName(cursor.getString(2));
            model.setPhoneNo(cursor.getString(3));
            students.add(model);
        }
        cursor.close();
        return students;
    }

    /**
     * The student's drivers, one a model, split back from the joined names and numbers; a student
     * without drivers gives one model with an empty number.
     */
    public List<DriverDetailsModel> getPhoneNoList(String studId) {
        List<DriverDetailsModel> drivers = new ArrayList<DriverDetailsModel>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT stud_name, driv_name, phone_no FROM " + TABLE_STUDENTS + " WHERE stud_id = ?", new String[]{studId});
        if (cursor.moveToFirst()) {
            String[] names = cursor.getString(1).split(DRIVER_SEPARATOR);
            String[] numbers = cursor.getString(2).split(DRIVER_SEPARATOR);
            for (int i = 0; i < numbers.length; i++) {
                DriverDetailsModel model = new DriverDetailsModel();
                model.setStudId(studId);
                model.setStudName(cursor.getString(0));
                model.setDrivName(i < names.length ? names[i] : "");
                model.setPhoneNo(numbers[i]);
                drivers.add(model);
            }
        }
        cursor.close();
        return drivers;
    }

    private static String pickDropTable(String studId) {
        return "\"pick_drop_" + studId.replace("\"", "\"\"") + "\"";
    }

    /**
     * The student's own table of trips, one row a day.
     */
    public void createPickDropTable(String studId) {
        getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + pickDropTable(studId) + " (date TEXT PRIMARY KEY, to_school TEXT, from_school TEXT)");
    }

    /**
     * Today's trips: tab_list holds the to-school trip first and the from-school trip second.
     * Fetched again the same day, the day's row is replaced.
     */
    public void addPicUpDropDetails(String studId, ResponsePickUpDropModel.Params params) {
        createPickDropTable(studId);
        ContentValues values = new ContentValues();
        values.put("date", Utils.formatDate(new Date()));
        values.put("to_school", gson.toJson(params.getTab_list().get(0)));
        values.put("from_school", gson.toJson(params.getTab_list().get(1)));
        getWritableDatabase().insertWithOnConflict(pickDropTable(studId), null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The number of days cached for the student.
     */
    public int getPickUpDropCount(String studId) {
        createPickDropTable(studId);
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), pickDropTable(studId));
    }

    public PickUpDropModel getPicUpDetails(String date, String studId) {
        return getTrip("to_school", date, studId);
    }

    public PickUpDropModel getDropDetails(String date, String studId) {
        return getTrip("from_school", date, studId);
    }

    /**
     * The trip of that day, or null when the day is not cached.
     */
    private PickUpDropModel getTrip(String column, String date, String studId) {
        createPickDropTable(studId);
        PickUpDropModel trip = null;
        Cursor cursor = getReadableDatabase().rawQuery("SELECT " + column + " FROM " + pickDropTable(studId) + " WHERE date = ?", new String[]{date});
        if (cursor.moveToFirst()) {
            trip = gson.fromJson(cursor.getString(0), PickUpDropModel.class);
        }
        cursor.close();
        return trip;
    }

    public void addNotification(NotificationModel model) {
        ContentValues values = new ContentValues();
        values.put("date", model.getDate());
        values.put("message", model.getMessage());
        values.put("icon", model.getIcon());
        getWritableDatabase().insert(TABLE_NOTIFICATIONS, null, values);
    }

    public int getNotificationCount() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_NOTIFICATIONS);
    }

    /**
     * Newest first: the last one added comes first.
     */
    public List<NotificationModel> getAllNotifications() {
        List<NotificationModel> notifications = new ArrayList<NotificationModel>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id, date, message, icon FROM " + TABLE_NOTIFICATIONS + " ORDER BY id DESC", null);
        while (cursor.moveToNext()) {
            notifications.add(new NotificationModel(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
        }
        cursor.close();
        return notifications;
    }
}
