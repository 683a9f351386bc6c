/*
 * Shows a selected student's home, school and bus on a Google map, keeps the bus position current
 * by polling a server, and on request draws a driving route with its distance and ETA. onResume
 * installs the response callback and starts the first location request. Each successful response
 * passes through showMarkers into updateMap and schedules the next poll on the handler, until
 * onStop removes it. Tapping the ETA label starts a GPS listener, waits ten seconds, then routes
 * from the user's fix to the bus or offers bus-to-home instead. Routes are downloaded by
 * DownloadTask, parsed by ParserTask, and drawn as one polyline; googleMap is only set once
 * onMapReady runs.
 */
package com.ixbelor.bustracking.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixbelor.bustracking.R;
import com.ixbelor.bustracking.controller.aysnctask.IxbeLorAsyncTask;
import com.ixbelor.bustracking.controller.http.parser.RequestActivateAppModel;
import com.ixbelor.bustracking.controller.http.parser.ResponseLocationModel;
import com.ixbelor.bustracking.controller.http.parser.IxbeLorGenericModel;
import com.ixbelor.bustracking.log.IxbeLorLog;
import com.ixbelor.bustracking.utils.DirectionsJSONParser;
import com.ixbelor.bustracking.utils.GPSCallback;
import com.ixbelor.bustracking.utils.GPSManager;
import com.ixbelor.bustracking.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MapActivity extends AppCompatActivity implements View.OnClickListener , GPSCallback, OnMapReadyCallback {

    /**
     * The single route line on the map; ParserTask removes the old one before adding a new one, so
     * only one route is shown at a time.
     */
    private Polyline polyline;
    private GoogleMap googleMap;
    /**
     * Each marker stays null until first placed and is afterwards only moved with setPosition, so
     * the map never holds duplicates.
     */
    private Marker homeMarker, busMarker, schoolMarker, youMarker;
    /**
     * home, bus and school come from the latest server response; you comes from the latest GPS fix
     * and stays null until onGPSUpdate runs.
     */
    private LatLng home, bus, school, you;
    private TextView tvDistance, tvDuration, tvBusLocation, tvBusStatus, tvStudent, tvGetETA;
    /**
     * getDirectionsUrl turns entries from index 2 onward into route waypoints.
     */
    private ArrayList<LatLng> markerPoints;
    /**
     * Replaced on every ParserTask run; onPostExecute reads the distance and duration of that
     * latest parse from it.
     */
    private DirectionsJSONParser parser;
    private ImageView imgBack;
    /**
     * Gates scheduling of the next poll in showMarkers; true after onCreate and onResume, false
     * after onStop.
     */
    private boolean isForeGround;
    /**
     * Built on the UI thread with the activity, so the posted poll runnable runs on the main
     * thread.
     */
    private Handler handler = new Handler();
    private IxbeLorAsyncTask asyncTask;
    /**
     * Callback handed to IxbeLorAsyncTask; onResume assigns it before the first request is made.
     */
    private IxbeLorGenericModel responseModel;
    /**
     * Latest parsed server response; onClick and updateBusDetail read from it.
     */
    private ResponseLocationModel getResponseLocationModel;
    private RelativeLayout mapDetail;
    private RequestActivateAppModel getLocationRequestModel;
    /**
     * Created in getLocationDetails and also used in onTaskCompleted to parse the reply.
     */
    private Gson gson;
    private GsonBuilder gsonBuilder;
    private GPSManager gpsManager = null;
    private boolean isGPSEnabled = false;
    /**
     * isGPSLocationAvailable becomes true on the first fix and nothing in this class sets it back;
     * isGetEtaEnabled is set by updateBusDetail and makes later non-refresh map updates redraw the
     * route.
     */
    private boolean isGPSLocationAvailable = false, isGetEtaEnabled = false;
    private LocationManager locationManager;
    /**
     * Server-supplied marker colour key, mapped to a drawable by Utils.busColor; while it is empty
     * no bus marker is added.
     */
    private String busColor = "";
    private boolean isCancelDialog = false;
    /**
     * Created in checkGPS and reused, with new messages, by the timed check and the bus-to-home
     * choice.
     */
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IxbeLorLog.e("Map Activity", "On Create Called");
        // Keeps the display on while the map is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isForeGround = true;
        // Must come before setContentView, as window features cannot be requested after content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.map);
        Utils.setOrientation(MapActivity.this);
        // Getting Google Map; the map is configured in onMapReady
        ((SupportMapFragment)getSupportFragmentManager()
        .findFragmentById(R.id.map_fragment)).getMapAsync(this);


        // Initializing
        markerPoints = new ArrayList<LatLng>();

        // Getting reference to Distance, Time textview
        tvDistance = (TextView) findViewById(R.id.tv_distance);
        tvDuration = (TextView) findViewById(R.id.tv_duration);
        tvBusLocation = (TextView) findViewById(R.id.tvBusLocation);
        tvBusStatus = (TextView) findViewById(R.id.tvBusStatus);
        tvStudent = (TextView) findViewById(R.id.tvStudent);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        tvGetETA = (TextView) findViewById(R.id.tvGetETA);
        mapDetail = (RelativeLayout) findViewById(R.id.map_detail);

        // The student's name is read from shared preferences under the key used for the selected
        // student.
        tvStudent.setText(Utils.getDataFromPrefs(MapActivity.this, "selected_Student_name"));

        tvGetETA.setOnClickListener(this);

        imgBack.setOnClickListener(this);

        // Without Play services the map cannot work, so the system error dialog is offered;
        // requestCode 1 is the result code it reports back.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(MapActivity.this);

        // Showing status
        if (status != ConnectionResult.SUCCESS) { // Google Play Services are not available
            int requestCode = 1;
            // getErrorDialog may return no dialog for some statuses; the catch keeps show() from
            // crashing onCreate in that case.
            try {
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
                dialog.show();
            } catch (Exception e) {
                IxbeLorLog.e("Error: GooglePlayServiceUtil: ", "" + e);
            }

        }
    }

    /**
     * Coordinates arrive as strings and are parsed to doubles; isRefresh false means first load
     * (camera moves), true means a poll or GPS refresh (camera left as the user set it).
     */
    public void showMarkers(ResponseLocationModel getResponseLocationModel, boolean isRefresh) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        home = new LatLng(Double.parseDouble(getResponseLocationModel.getP().getHome_cod().getLat()), Double.parseDouble(getResponseLocationModel.getP().getHome_cod().getLon()));
        bus = new LatLng(Double.parseDouble(getResponseLocationModel.getP().getBus_cod().getLat()), Double.parseDouble(getResponseLocationModel.getP().getBus_cod().getLon()));
        if (bus != null) {
            // Utils keeps the bus location; the first-load camera below reads it back from there.
            Utils.setBusLocation(bus);
        }
        school = new LatLng(Double.parseDouble(getResponseLocationModel.getP().getSchool_cod().getLat()), Double.parseDouble(getResponseLocationModel.getP().getSchool_cod().getLon()));
        // A response without a colour keeps the previous colour, so an existing bus marker is not
        // dropped.
        if (getResponseLocationModel.getP().getBusmark_c() != null) {
            busColor = getResponseLocationModel.getP().getBusmark_c();
        }
        updateMap(isRefresh);
        if (!isRefresh) {
            // First load centres on the bus at zoom 6, steps in one level, then animates to zoom
            // 11 over 2000 ms.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    Utils.getBusLocation(), 6));

            // Zoom in the Google Map
            googleMap.animateCamera(CameraUpdateFactory.zoomIn());
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(11), 2000, null);
        }
        // The "poll5" preference is the poll delay in seconds, as the server sends it, e.g. "30"
        // gives a refresh every 30 s. Each response schedules the next one, so polling is a chain
        // that ends when the value is absent or the activity is no longer in the foreground.
        String updateTime = Utils.getDataFromPrefs(MapActivity.this, "poll5");
        // If onStop ran while the request was in flight, isForeGround is false and no further poll
        // is queued.
        if (updateTime != null && !updateTime.isEmpty() && isForeGround) {
            // Seconds to milliseconds, e.g. "30" becomes 30000.
            long miliSeconds = Long.parseLong(updateTime) * 1000;
            handler.postDelayed(runnable, miliSeconds);
        }


    }

    /**
     * A refresh assumes the home and school markers already exist from an earlier non-refresh
     * call; GPS updates also take this path.
     */
    public void updateMap(boolean isRefresh) {


        // The refresh path moves existing markers and never redraws the route, so polling and GPS
        // updates leave the current polyline as it is.
        if (isRefresh) {
            homeMarker.setPosition(home);
            schoolMarker.setPosition(school);
            if (busColor != null && busColor != "") {
                if (busMarker == null) {
                    // The bus marker can first appear on a refresh when earlier responses had no
                    // colour.
                    busMarker = googleMap.addMarker(new MarkerOptions().position(bus).title("Bus").icon(BitmapDescriptorFactory.fromResource(Utils.busColor(busColor))));
                } else {
                    // On refresh the icon is set again, so a colour change from the server shows
                    // up.
                    busMarker.setIcon(BitmapDescriptorFactory.fromResource(Utils.busColor(busColor)));
                    busMarker.setPosition(bus);
                }
            }
        } else {
            // Non-refresh calls come from a fresh load, such as after onResume, where the markers
            // may already exist from before.
            if (homeMarker == null) {
                homeMarker = googleMap.addMarker(new MarkerOptions().position(home).title("Home").icon(BitmapDescriptorFactory.fromResource(R.drawable.home)));
            } else {
                homeMarker.setPosition(home);
            }


            if (schoolMarker == null) {
                schoolMarker = googleMap.addMarker(new MarkerOptions().position(school).title("School").icon(BitmapDescriptorFactory.fromResource(R.drawable.school)));
            } else {
                schoolMarker.setPosition(school);
            }
            if (busColor != null && busColor != "") {
                if (busMarker == null) {
                    busMarker = googleMap.addMarker(new MarkerOptions().position(bus).title("Bus").icon(BitmapDescriptorFactory.fromResource(Utils.busColor(busColor))));
                } else {
                    busMarker.setPosition(bus);
                }
            }
            // Once ETA is on, a fresh load redraws the route: from the user's fix to the bus when
            // a fix exists, otherwise from the bus to home.
            if (isGetEtaEnabled && isGPSLocationAvailable)
                drawRoute(you, bus);
            else if (isGetEtaEnabled && !isGPSLocationAvailable) {
                drawRoute(bus, home);
            }


        }


    }

    // AsyncTask to parse the directions JSON data
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {
            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;
            try {
                jObject = new JSONObject(jsonData[0]);
                // A new parser per run; onPostExecute reads its distance and duration afterwards.
                parser = new DirectionsJSONParser();

                // Starts parsing data
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        // Executes in UI thread, after the parsing process
        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            ArrayList<LatLng> points = null;
            PolylineOptions lineOptions = null;

            // A failed download or parse is treated as no routes
            if (result == null) {
                result = new ArrayList<List<HashMap<String, String>>>();
            }

            // Traversing through all the routes
            for (int i = 0; i < result.size(); i++) {
                points = new ArrayList<LatLng>();
                lineOptions = new PolylineOptions();

                // Fetching i-th route
                List<HashMap<String, String>> path = result.get(i);

                // Fetching all the points in i-th route
                for (int j = 0; j < path.size(); j++) {
                    HashMap<String, String> point = path.get(j);

                    // The parser stores each point as "lat" and "lng" strings, parsed back to
                    // doubles here.
                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    LatLng position = new LatLng(lat, lng);

                    points.add(position);
                }

                // Adding all the points in the route to LineOptions
                lineOptions.addAll(points);
                // Seven pixels wide and blue.
                lineOptions.width(7);
                lineOptions.color(Color.BLUE);
            }

            IxbeLorLog.e("Think Tick", "Size of the result ---->" + result.size());
            // isCancelDialog marks that a "finding route" progress dialog is open and belongs to
            // this result, found or not.
            if(isCancelDialog)
            { isCancelDialog=false;
                progressDialog.dismiss();
            }
            // An empty result hides the distance and ETA labels instead of leaving stale values,
            // and tells the user.
            if (result.size() == 0) {
                tvDistance.setVisibility(View.GONE);
                tvDuration.setVisibility(View.GONE);
                Toast.makeText(MapActivity.this, "Sorry, this service is unavailable, Please try again", Toast.LENGTH_SHORT).show();
            } else {
                // Drawing polyline in the Google Map for the last route
                if (polyline == null) {
                    polyline = googleMap.addPolyline(lineOptions);
                } else {
                    polyline.remove();
                    polyline = googleMap.addPolyline(lineOptions);
                }
                // The labels show the figures of the same parse that produced the drawn line.
                tvDistance.setText("Distance :" + parser.getDistance());
                tvDuration.setText("ETA :" + parser.getDuration());
            }

        }
    }

    /**
     * Builds the location request JSON from the stored user and selected student ids and runs it
     * in the background; the reply arrives in responseModel.onTaskCompleted.
     */
    public void getLocationDetails(boolean isRefresh) {
        if (Utils.isNetworkAvailable(MapActivity.this)) {
            getLocationRequestModel = new RequestActivateAppModel();
            // Command code "5" matches the task code 5 passed to IxbeLorAsyncTask below.
            getLocationRequestModel.setC("5");
            getLocationRequestModel.getP().setUser_id(Utils.getDataFromPrefs(MapActivity.this, "user_id"));
            getLocationRequestModel.getP().setStud_id(Utils.getDataFromPrefs(MapActivity.this, "selected_Student_id"));
            // gson is rebuilt here and is the instance onTaskCompleted uses to parse the reply.
            gsonBuilder = new GsonBuilder();
            gson = gsonBuilder.create();

            String json = gson.toJson(getLocationRequestModel);

            Log.i("TAG", "json string==" + json);
            asyncTask = new IxbeLorAsyncTask(MapActivity.this, responseModel, 5, json, isRefresh);
            asyncTask.execute();

        } else {
            // The alert's Ok closes the activity; with no reply, no next poll is scheduled, so
            // polling stops here.
            errorAlert("No internet connection. Please check and try again", false);
        }
    }

    /**
     * Example: origin (12.9, 77.6) and destination (13.0, 77.7) give
     * ".../directions/json?origin=12.9,77.6&destination=13.0,77.7&sensor=false&"; the parameter
     * string ends in "&" when there are no waypoints.
     */
    private String getDirectionsUrl(LatLng origin, LatLng dest) {

        // Origin of route
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;

        // Destination of route
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;

        // Waypoints
        String waypoints = "";
        // Index 0 and 1 are skipped; each later point is appended as "lat,lng|", so the list ends
        // with a "|".
        for (int i = 2; i < markerPoints.size(); i++) {
            LatLng point = (LatLng) markerPoints.get(i);
            if (i == 2)
                waypoints = "waypoints=";
            waypoints += point.latitude + "," + point.longitude + "|";
        }

        // Sensor parameter
        String sensor = "sensor=false";

        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&" + sensor + "&" + waypoints;

        // Output format
        String output = "json";

        // Building the url to the web service
        String url = "https://maps.googleapis.com/maps/api/directions/" + output + "?" + parameters;

        return url;
    }


    // Fetches data from url passed
    private class DownloadTask extends AsyncTask<String, Void, String> {

        // Downloading data in non-ui thread
        @Override
        protected String doInBackground(String... url) {

            // For storing data from web service
            String data = "";

            try {
                // Fetching the data from web service
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                IxbeLorLog.d("Background Task", e.toString());
            }
            return data;
        }

        // Executes in UI thread, after the execution of
        // doInBackground()
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Parsing runs as a second AsyncTask so the JSON work also stays off the UI thread.
            ParserTask parserTask = new ParserTask();

            // Invokes the thread for parsing the JSON data
            parserTask.execute(result);

        }
    }

    /**
     * A method to download json data from url
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);

            // Creating an http connection to communcate with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(
                    iStream));

            StringBuffer sb = new StringBuffer();

            String line = "";
            // Lines are joined with no separators, which leaves JSON valid since line breaks there
            // are only whitespace.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        } catch (Exception e) {
            IxbeLorLog.d("Exception while downloading url", e.toString());
        } finally {
            // Runs on success and failure so the stream and connection are released either way.
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // The map is stored for the marker and route methods, which run later when server
        // responses and GPS fixes arrive.
        googleMap=map;
        // Zoom buttons are hidden; pinch zoom stays available.
        googleMap.getUiSettings().setZoomControlsEnabled(false);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvGetETA:
                // ETA is only offered once a successful response (status "0") has given bus, home
                // and school positions.
                if (getResponseLocationModel != null && getResponseLocationModel.getS() != null && getResponseLocationModel.getS().equalsIgnoreCase("0")) {
                    checkGPS();
                }
                break;
            case R.id.imgBack:
                finish();
                // Must follow finish() to replace the default exit animation with a slide.
                overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
                break;
        }
    }

    /**
     * Called by drawRoute; turning isGetEtaEnabled on makes later fresh loads redraw the route.
     */
    public void updateBusDetail() {
        isGetEtaEnabled = true;
        mapDetail.setVisibility(View.VISIBLE);
        // Each text part defaults to empty and each colour to black, so a missing field in the
        // response shows as blank text instead of null.
        String busNo = "", sts = "", locSts = "", loc = "", sts_c = "black", locsts_c = "black";
        if (getResponseLocationModel.getP().getBusno() != null)
            busNo = getResponseLocationModel.getP().getBusno();

        if (getResponseLocationModel.getP().getSts() != null)
            sts = getResponseLocationModel.getP().getSts();

        if (getResponseLocationModel.getP().getLocsts() != null)
            locSts = getResponseLocationModel.getP().getLocsts();

        if (getResponseLocationModel.getP().getLoc() != null)
            loc = getResponseLocationModel.getP().getLoc();

        if (getResponseLocationModel.getP().getSts_c() != null)
            sts_c = getResponseLocationModel.getP().getSts_c();

        if (getResponseLocationModel.getP().getLocsts_c() != null)
            locsts_c = getResponseLocationModel.getP().getLocsts_c();

        // Each call renders two pieces of text in one view, each with its own colour: bus number
        // then status, and location status then location.
        Utils.multiColotText(tvBusStatus, busNo, "black", sts, sts_c);
        Utils.multiColotText(tvBusLocation, locSts, locsts_c, loc, "black");
    }

    /**
     * One poll step; true marks it as a refresh, so markers move and the camera stays put.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            getLocationDetails(true);
        }
    };

    /**
     * Yes opens the system location settings; No only closes the dialog.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    //----------GPS PART----------------------------------------------------------

    public void checkGPS() {
        // Starts a fresh listener and, after a fixed wait of 10000 ms, routes from the user's fix
        // to the bus, or asks about routing from home when no fix arrived.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // A listener left from an earlier tap is stopped before a new one starts.
        killGPSLisenter();
        gpsManager = new GPSManager(MapActivity.this);
        // Only the GPS provider is checked; other providers do not count.
        isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (isGPSEnabled) {
            // Listening starts before the callback is set, then updates reach onGPSUpdate.
            gpsManager.startListening(getApplicationContext());
            gpsManager.setGPSCallback(MapActivity.this);
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("identifying your location...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // The dialog is closed and, if needed, reopened with a new message;
                    // isCancelDialog tells ParserTask to close it when the route result arrives.
                    progressDialog.dismiss();
                    if (isGPSLocationAvailable) {
                        progressDialog.setMessage("Finding road map route ...");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        isCancelDialog=true;
                        drawRoute(you, bus);
                    } else {
                        showRouteToHomeAlert();
                    }
                }
            }, 10000);
        } else {
            // With GPS off, the listener object only shows its settings prompt and no timed check
            // is scheduled.
            gpsManager.showSettingsAlert();
        }

    }

    /**
     * Offers routing from the bus to home when no GPS fix is available.
     */
    public void showRouteToHomeAlert() {
        // No fix is expected any more on this path, so the listener is stopped first.
        killGPSLisenter();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MapActivity.this);

        // Setting Dialog Title
        alertDialog.setTitle("GPS Location");

        // Setting Dialog Message
        alertDialog.setMessage("Unable to find your location.Do you want to use home location?");

        // On pressing Yes button
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.setMessage("Please wait..");
                progressDialog.setCancelable(false);
                progressDialog.show();
                isCancelDialog=true;
                // Home is used instead of the user's position; the dialog stays up until
                // ParserTask handles the result.
                drawRoute(bus, home);
            }
        });

        // On pressing No button
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Server-sent messages get the title "Error", local ones such as no network get "Failed";
     * either way Ok closes the activity.
     */
    public void errorAlert(String msg, boolean isServerError) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (isServerError) {
            builder.setTitle("Error");
        } else {
            builder.setTitle("Failed");
        }
        builder.setMessage(msg);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);

            }
        });
        builder.show();
    }

    public void drawRoute(LatLng source, LatLng destination) {
        // Nothing happens when either end is missing, e.g. before the first response or, for the
        // user's position, before the first GPS fix.
        if (source != null && destination != null) {
            String url = getDirectionsUrl(source, destination);
            DownloadTask downloadTask = new DownloadTask();
            downloadTask.execute(url);
            // The traffic layer is turned on together with the first route request and stays on.
            googleMap.setTrafficEnabled(true);
            // The bus panel is shown as soon as a route is requested, before the route itself
            // arrives.
            updateBusDetail();
        }
    }
    @Override
    public void onBackPressed() {
        // super already finishes the activity; the explicit finish keeps the slide animation in
        // the same order as the back image.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both steps stop polling: the queued runnable is removed now, and a reply still in flight
        // will not queue another.
        isForeGround = false;
        IxbeLorLog.e("Map Activity", "On Stop Called");
        handler.removeCallbacks(runnable);

    }

    //----------GPS PART----------------------------------------------------------
    public void killGPSLisenter() {
        // Safe to call repeatedly; after the first call gpsManager is null and later calls do
        // nothing.
        if (gpsManager != null) {
            // stop listening provider
            gpsManager.stopListening();

            // remove callback object
            gpsManager.setGPSCallback(null);

            // nullify the GPS instance
            gpsManager = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops location updates so no fix reaches the activity after it is gone.
        killGPSLisenter();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Each return to the foreground builds the response callback again and makes a non-refresh
        // request, which restarts the poll chain.
        super.onResume();
        IxbeLorLog.e("Map Activity", "On Resume Called");
        // onStop cleared it; polling starts again with the load below.
        isForeGround = true;
        // Getting Google Play availability status
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(MapActivity.this);

        // Without Play services no request is made and the map stays empty.
        if (status != ConnectionResult.SUCCESS) { // Google Play Services are not available

        } else {
            responseModel = new IxbeLorGenericModel() {


                @Override
                public void onTaskCompleted(String result, boolean isRefresh, int taskCode, String studentId) {
                    // Status "0" is success; an "r" value of "4" carries a server message that is
                    // shown as an error instead of markers.
                    getResponseLocationModel = gson.fromJson(result, ResponseLocationModel.class);

                    IxbeLorLog.d("response----------->" + (getResponseLocationModel == null));
                    if (getResponseLocationModel != null && getResponseLocationModel.getS() != null && getResponseLocationModel.getS().equalsIgnoreCase("0")) {
                        IxbeLorLog.i("Student List", "Response Pick Up Drop---->" + getResponseLocationModel.getP());
                        if (getResponseLocationModel.getR() != null && getResponseLocationModel.getR().equalsIgnoreCase("4")) {
                            if (getResponseLocationModel.getP().getMessage() != null && getResponseLocationModel.getP().getMessage() != "") {
                                errorAlert(getResponseLocationModel.getP().getMessage(), true);
                            }
                        } else {
                            showMarkers(getResponseLocationModel, isRefresh);
                        }

                    } else { // Something went wrong in server side
                        // On failure an error is only shown when the server sent a message;
                        // otherwise the reply is ignored and no next poll is scheduled.
                        if (getResponseLocationModel != null && getResponseLocationModel.getP().getMessage() != null && getResponseLocationModel.getP().getMessage() != "") {
                            errorAlert(getResponseLocationModel.getP().getMessage(), true);
                        }
                    }

                }
            };
            // A first, non-refresh load: markers are placed and the camera is moved to the bus.
            getLocationDetails(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        IxbeLorLog.e("Map Activity", "On Start Called");
    }

    @Override
    public void onGPSUpdate(Location location) {
        IxbeLorLog.e("On GPSUpdate", "Location---> " + location);
        isGPSLocationAvailable = true;
        you = new LatLng(location.getLatitude(), location.getLongitude());
        if (youMarker == null) {
            youMarker = googleMap.addMarker(new MarkerOptions().position(you).title("You").icon(BitmapDescriptorFactory.fromResource(R.drawable.map)));
        } else {
            youMarker.setPosition(you);
        }
        updateMap(true);
    }
}
