/*
 * Runs one POST request off the main thread and hands the raw response to a callback. The
 * constructor pulls the student id out of the request JSON. onPreExecute shows a blocking dialog
 * for foreground calls and picks the endpoint, doInBackground sends the request, and onPostExecute
 * closes the dialog and calls onTaskCompleted on the UI thread.
 */
package com.ixbelor.bustracking.controller.aysnctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ixbelor.bustracking.controller.http.IxbeLorHTTPClient;
import com.ixbelor.bustracking.controller.http.parser.IxbeLorGenericModel;
import com.ixbelor.bustracking.log.IxbeLorLog;
import com.ixbelor.bustracking.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class IxbeLorAsyncTask extends AsyncTask<Void, Void, Integer> {

	private int webService;
	private Context context;
	private ProgressDialog progressDialog;
	private String requestJSON;
	private String responseJSON;
	IxbeLorHTTPClient httpClient = new IxbeLorHTTPClient();
	private IxbeLorGenericModel responseModel = null;
	private boolean isBackground;
	private String url;

	public IxbeLorAsyncTask(Context context, IxbeLorGenericModel responseModel, int webService,
			String reuqestJSON, boolean isBackGround) {
		this.context = context;
		this.webService = webService;
		this.requestJSON = reuqestJSON;
		this.isBackground = isBackGround;
		this.responseModel = responseModel;
		Log.i("TAG", "responseModel=" + responseModel + "\twebservice=" + webService + "\trequestjson=" + reuqestJSON
				+ "\t isbackground=" + isBackGround);
		// Field initializers run before this body, so a parsed stud_id is kept. If the JSON, its
		// nested p object or stud_id is missing, the error is only printed and studentId stays
		// empty.
		try {
			jsonObject = new JSONObject(reuqestJSON);
			jsonObject = jsonObject.getJSONObject("p");
			studentId = jsonObject.getString("stud_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private String studentId = "";
	private JSONObject jsonObject;

	@Override
	protected void onPreExecute() {
		IxbeLorLog.i("Think tick", "on pre execute");
		if (!isBackground) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Please wait ....");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		// Service 1 posts to a fixed endpoint; any other value uses the url stored in preferences.
		if (webService == 1)
			url = "http://www.schoolbus.example/sims/act.php";
		else
			url = Utils.getDataFromPrefs(context, "url");
		IxbeLorLog.e("Think Tick Async Task", "On pre Execute--->" + requestJSON);
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		IxbeLorLog.i("Think tick", "do in background");
		Log.i("TAG", "url-====" + url);
		// The HTTP client returns null on any failure, and that null is passed on unchanged to the
		// callback.
		responseJSON = httpClient.makePostRequest(url, requestJSON);
		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		IxbeLorLog.i("Think tick", "on post execute");
		if (!isBackground) {
			// Dismiss Dialog
			try {
				if ((progressDialog != null) && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (final Exception e) {
			} finally {
				progressDialog = null;
			}
		} else {
			try {
				if ((progressDialog != null) && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (final Exception e) {
			} finally {
				progressDialog = null;
			}
		}
		// Runs after the dialog is closed, passing the service number and student id so one
		// listener can tell responses apart.
		responseModel.onTaskCompleted(responseJSON, isBackground, webService, studentId);
		IxbeLorLog.e("Think Tick Async Task", "On Post Execute--->" + responseJSON);
		super.onPostExecute(result);
	}

}
