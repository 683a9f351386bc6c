/*
 * Shows a bus map for the selected student in a WebView. It reads the student name, student id and
 * user id from stored preferences, builds a query string from them, loads the page with JavaScript
 * on, and mirrors page load progress in a progress bar. The back image closes the activity with a
 * slide animation.
 */
package com.ixbelor.bustracking.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixbelor.bustracking.R;
import com.ixbelor.bustracking.log.IxbeLorLog;
import com.ixbelor.bustracking.utils.Utils;

public class MapWebView extends Activity {
	private WebView webView;
	private ImageView imgBack;
	private ProgressBar progressBar;
	private TextView tvStudent;
	private String url = "http://www.schoolbus.example/l1.php";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IxbeLorLog.e("Map Activity", "On Create Called");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Window features must be requested before setContentView adds content, otherwise the
		// framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.map_webview);

		tvStudent = (TextView) findViewById(R.id.tvStudent);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		tvStudent.setText(Utils.getDataFromPrefs(MapWebView.this,
				"selected_Student_name"));

		imgBack = (ImageView) findViewById(R.id.imgBack);
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_out_right,
						R.anim.slide_in_left);
			}
		});

		webView = (WebView) findViewById(R.id.wvMap);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				progressBar.setProgress(progress);
			}
		});
		// The first three characters of the user id identify the school
		String school_code = Utils.getDataFromPrefs(MapWebView.this,
				"user_id").substring(0, 3);
		// For user id ABC123 and student id 77, the query appended is ?s=ABC&e=77; a user id
		// shorter than three characters makes substring throw.
		String url_str = url + "?s=" + school_code + "&" + "e="
				+ Utils.getDataFromPrefs(MapWebView.this,
						"selected_Student_id");
		Log.e("Map WebView", "URL-->" + url_str);
		webView.loadUrl(url_str);
	}
}
