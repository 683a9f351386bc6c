/*
 * Runs a two-step activation screen: the user enters an id and requests a one-time code, then
 * enters the code to activate. Each step builds a RequestActivateAppModel, serializes it with Gson
 * and hands the JSON to IxbeLorAsyncTask. The shared responseModel callback gets the reply and
 * uses the webService field to tell which step it answers. A successful code request locks the id
 * field, opens the code field and starts a five-minute timer that resets the form. A successful
 * activation cancels that timer, stores the user id, activation flag, url and notification flag in
 * preferences, and opens MainPage in a fresh task.
 */
package com.ixbelor.bustracking.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixbelor.bustracking.R;
import com.ixbelor.bustracking.controller.aysnctask.IxbeLorAsyncTask;
import com.ixbelor.bustracking.controller.http.parser.RequestActivateAppModel;
import com.ixbelor.bustracking.controller.http.parser.ResponseActivateAppModel;
import com.ixbelor.bustracking.controller.http.parser.IxbeLorGenericModel;
import com.ixbelor.bustracking.log.IxbeLorLog;
import com.ixbelor.bustracking.utils.Utils;
import com.ixbelor.bustracking.utils.WebServiceMethods;

public class AuthenticationActivity extends Activity implements View.OnClickListener
{
    /**
     * A new task is created for every request, so this holds only the most recent one.
     */
    private IxbeLorAsyncTask asyncTask;
    /**
     * To differentiate between the web service calls
     * 1->request an OTP for the user id
     * 2->activate with the user id and OTP
     */
    private int webService = 0;
    /**
     * Rebuilt from scratch on every button press, so nothing carries over between the code request
     * and the activation.
     */
    private RequestActivateAppModel requestActivateAppModel;
    private ResponseActivateAppModel responseActivateAppModel;
    private Button btnOtp, btnActivate, close;
    private EditText edtUserID, edtOTP;
    /**
     * Used only by callToGetNotificationFromApi, once per stored student id.
     */
    private WebServiceMethods websericeMethods;
    private IxbeLorGenericModel responseModel;
    private GsonBuilder gsonBuilder;
    /**
     * Created in authenticateAsyncTask and then read by the response callback, so a request must
     * be sent before any reply can be parsed.
     */
    private Gson gson;
    private FrameLayout errorLayout;
    private TextView tvError;
    private LinearLayout successLayout;
    private TextView tvSuccess;
    private ImageView imgSuccess;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on the
     * UI thread and can touch views.
     */
    private final Handler handler = new Handler();
    /**
     * Resets the form to step one: user id editable, code locked, only the request-code button
     * active. It is posted 300000 ms (five minutes) after a code is sent and removed when
     * activation succeeds.
     */
    Runnable runnable = new Runnable()
    {
        @Override
        public void run()
        {
            Utils.disableButton(btnActivate);
            Utils.enableButton(btnOtp);
            Utils.enableEditText(edtUserID);
            Utils.disableEditText(edtOTP);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws when the window feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);
        Utils.setOrientation(this);
        websericeMethods = new WebServiceMethods();
        btnOtp = (Button) findViewById(R.id.btnOtp);
        btnActivate = (Button) findViewById(R.id.btnActivate);
        edtUserID = (EditText) findViewById(R.id.edtUserID);
        edtOTP = (EditText) findViewById(R.id.edtOTP);

        //error
        errorLayout = (FrameLayout) findViewById(R.id.errorLayout);
        successLayout = (LinearLayout) findViewById(R.id.successLayout);
        tvSuccess = (TextView) findViewById(R.id.tvSuccess);
        imgSuccess = (ImageView) findViewById(R.id.imgSuccess);
        close = (Button) findViewById(R.id.close);

        tvError = (TextView) findViewById(R.id.tvError);

        btnOtp.setOnClickListener(this);
        btnActivate.setOnClickListener(this);
        edtOTP.setClickable(true);
        edtUserID.setClickable(true);
        close.setOnClickListener(this);
        // Starts with only the user id field usable; the text watcher turns the buttons on once
        // enough text is typed.
        Utils.disableEditText(edtOTP);
        Utils.disableButton(btnActivate);
        Utils.disableButton(btnOtp);

        // One watcher serves both fields and uses focus to tell which one changed.
        edtOTP.addTextChangedListener(textWatcher);
        edtUserID.addTextChangedListener(textWatcher);

        // Parses the JSON reply and branches on webService: 1 for the code request, 2 for
        // activation. Any reply whose "c" is not "1" shows the red failure message.
        responseModel = new IxbeLorGenericModel()
        {
            @Override
            public void onTaskCompleted(String result, boolean isBackground, int taskCode, String studentId)
            {
                IxbeLorLog.i("Authentication Activity", "Response Activate App Model---->"+result);
                responseActivateAppModel = gson.fromJson(result, ResponseActivateAppModel.class);
                // Step one succeeded only when c is "1" and s is "0". Any other s value shows the
                // server's message in the failure style and leaves the form as it is.
                if ((responseActivateAppModel != null) && (responseActivateAppModel.getC() != null) && responseActivateAppModel.getC().equalsIgnoreCase("1") && webService == 1)
                {
                    if (responseActivateAppModel.getS().equalsIgnoreCase("0"))
                    {
                        Utils.disableEditText(edtUserID);
                        Utils.enableEditText(edtOTP);
                        Utils.disableButton(btnActivate);
                        Utils.disableButton(btnOtp);
                        showSuccess(responseActivateAppModel.getP().getMessage().toString(), false);
                        // 300000 ms is 5 × 60 × 1000, so the form resets after five minutes if
                        // activation has not finished.
                        handler.postDelayed(runnable, 300000);
                    }
                    else
                    {
                        showSuccess(responseActivateAppModel.getP().getMessage().toString(), true);
                    }
                }
                else if ((responseActivateAppModel != null) && (responseActivateAppModel.getC() != null) && responseActivateAppModel.getC().equalsIgnoreCase("1") && webService == 2)
                {
                    if (responseActivateAppModel.getS().equalsIgnoreCase("0"))
                    {
                        // Cancels the pending five-minute reset so it cannot change the form after
                        // activation.
                        handler.removeCallbacks(runnable);
                        showSuccess(responseActivateAppModel.getP().getMessage().toString(), false);

                        // Stores the id field's current text together with is_activated "true".
                        // LauncherActivity later needs both values to skip this screen.
                        Utils.storeDataAtPrefs(AuthenticationActivity.this, "user_id", edtUserID.getText().toString());
                        Utils.storeDataAtPrefs(AuthenticationActivity.this, "is_activated", "true");
                        Utils.storeDataAtPrefs(AuthenticationActivity.this, "url", responseActivateAppModel.getP().getUrl());
                        Utils.storeDataAtPrefs(AuthenticationActivity.this, "is_notification_enabled", "true");

                        // The one-second delay keeps the success message on screen before the
                        // switch. The flags clear the back stack, so Back does not return to this
                        // screen.
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Intent intent = new Intent(AuthenticationActivity.this, MainPage.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            }
                        }, 1000);
                    }
                    else
                    {
                        showSuccess(responseActivateAppModel.getP().getMessage().toString(), true);
                    }
                }
                else
                {
                    // Covers a reply that Gson parsed to null, a missing or non-"1" c value, and a
                    // reply that arrives while webService is still 0.
                    showSuccess("No response from server", true);
                }
            }
        };
    }

    @Override
    public void onClick(View view)
    {
        // Dispatches on the view id because the activity itself is the click listener for all
        // three buttons.
        int id = view.getId();
        switch (id)
        {
            case R.id.btnOtp:
                Utils.hideKeyboard(this, view);
                authenticateAsyncTask(true);
                break;
            case R.id.btnActivate:
                Utils.hideKeyboard(this, view);
                Utils.hideKeyboard(this, view);
                authenticateAsyncTask(false);
                break;
            case R.id.close:
                // The close button hides only the error panel; the success panel keeps its own
                // visibility.
                errorLayout.setVisibility(View.GONE);
                break;
        }
    }


    private TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Only the focused field is checked. A length over 3 means at least four characters:
            // "abc" turns the button off and "abcd" turns it on. If neither field has focus, the
            // buttons stay as they are.
            if (edtUserID.hasFocus())
            {
                if (edtUserID.getText().toString().length() > 3)
                {
                    Utils.enableButton(btnOtp);
                }
                else
                {
                    Utils.disableButton(btnOtp);
                }
            }
            else if (edtOTP.hasFocus())
            {
                if(edtOTP.getText().toString().length() > 3)
                {
                    Utils.enableButton(btnActivate);
                }
                else
                {
                    Utils.disableButton(btnActivate);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }
    };


    /**
     * A true status requests a code (action "0", empty otp); false activates with the typed code
     * (action "1", app_type "1"). Both panels are cleared first, and without a network only a
     * failure message is shown.
     */
    public void authenticateAsyncTask(boolean status)
    {
        hideError();
        hideSuccess();
        if (Utils.isNetworkAvailable(AuthenticationActivity.this))
        {
            requestActivateAppModel = new RequestActivateAppModel();
            if (status)
            {
                requestActivateAppModel.setC("1");
                requestActivateAppModel.getP().setAction("0");
                requestActivateAppModel.getP().setOtp("");
                webService = 1;
            }
            else
            {
                requestActivateAppModel.setC("1");
                requestActivateAppModel.getP().setAction("1");
                requestActivateAppModel.getP().setOtp(edtOTP.getText().toString());
                requestActivateAppModel.getP().setApp_type("1");

                TelephonyManager mTelephony = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                // The id is only logged, and only when READ_PHONE_STATE is granted.
                try {
                    Log.i("TAG", "device id==" + mTelephony.getDeviceId());
                } catch (SecurityException e) {
                    e.printStackTrace();
                }

                // The FCM registration id is sent as the device id
                SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
                String fcmID = pref.getString("regId", null);
                requestActivateAppModel.getP().setDevice_id(fcmID);
                // Set before the task starts so the callback can read which step the reply belongs
                // to.
                webService = 2;
            }
            // Make, model and user id are sent in both steps.
            requestActivateAppModel.getP().setMake(android.os.Build.MANUFACTURER);
            requestActivateAppModel.getP().setModel(android.os.Build.MODEL);
            requestActivateAppModel.getP().setUser_id(edtUserID.getText().toString());

            // The same gson instance is used here for the request and later by the callback for
            // the reply.
            gsonBuilder = new GsonBuilder();
            gson = gsonBuilder.create();
            IxbeLorLog.i("Authentication Activity", "Request Activate App Model---->"+gson.toJson(requestActivateAppModel));
            String javaRootObject = gson.toJson(requestActivateAppModel);
            Log.i("TAG", "json string==" + javaRootObject);
            // The reply goes back through responseModel.onTaskCompleted.
            asyncTask = new IxbeLorAsyncTask(AuthenticationActivity.this, responseModel, 1, javaRootObject,false);
            // Runs before the request task starts and makes one updateNotification call per stored
            // student id.
            callToGetNotificationFromApi();
            asyncTask.execute();
        }
        else
        {
            showSuccess("No internet connection", true);
        }
    }

    /**
     * Shows the error panel and hides the success panel, so only one message is visible at a time.
     */
    public void showError(String string)
    {
        errorLayout.setVisibility(View.VISIBLE);
        tvError.setText(string);
        hideSuccess();
    }

    public void hideError()
    {
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * A true status means failure (red text, cross icon); false means success (green text, tick
     * icon). The panel is shown after it is styled.
     */
    public void showSuccess(String string, boolean status)
    {
        if (status)
        {
            tvSuccess.setTextColor(getResources().getColor(R.color.RED_FONT));
            imgSuccess.setImageResource(R.drawable.cross);
        }
        else
        {
            tvSuccess.setTextColor(getResources().getColor(R.color.GREEN_FONT));
            imgSuccess.setImageResource(R.drawable.tick);
        }
        successLayout.setVisibility(View.VISIBLE);
        tvSuccess.setText(string);
    }

    public void hideSuccess()
    {
        successLayout.setVisibility(View.GONE);
    }
    /**
     * Any exception here, including a null student list, is caught and logged so it does not stop
     * the request that follows. An empty list makes no calls.
     */
    public void callToGetNotificationFromApi() {
        try {
            Log.e("TAG", "Launcher getNotificationFromApi==");

            String[] userIDList = Utils.getStudentList(getApplicationContext());
            for (int i = 0; i < userIDList.length; i++) {
                Log.e("TAG","resh getNotificationFromApi==1");
                Log.e("TAG","callled");
                websericeMethods.updateNotification(AuthenticationActivity.this, false,userIDList[i]);
            }
        } catch (Exception e) {
            Log.e("TAG", "Launcher getNotificationFromApi==");

        }
    }
}
