/*
 * Sends a JSON string as a form POST and returns the response body as text, or null on any error.
 */
package com.ixbelor.bustracking.controller.http;

import android.util.Log;

import com.ixbelor.bustracking.log.IxbeLorLog;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class IxbeLorHTTPClient {
	public String makePostRequest(String url, String json) {
		HttpParams httpParams = null;

		HttpClient httpClient = new DefaultHttpClient();
		httpParams = httpClient.getParams();
		// Both connecting and waiting for data time out after 3000 ms.
		HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
		HttpConnectionParams.setSoTimeout(httpParams, 3000);

		try {
			HttpPost httppost;
			httppost = new HttpPost(url);
			// The body is the literal prefix data= followed by the JSON exactly as given, sent as
			// form-urlencoded.
			StringEntity se = new StringEntity("data=" + json);
			httppost.addHeader("content-type", "application/x-www-form-urlencoded");
			httppost.setEntity(se);
			Log.i("TAG", "url==" + url);
			Log.i("TAG", "json==" + json);
			Log.i("TAG", "Request==" + se.toString());
			HttpResponse httpResponse = httpClient.execute(httppost);
			HttpEntity httpEntity = httpResponse.getEntity();
			return EntityUtils.toString(httpEntity);

		} catch (Exception e) {
			IxbeLorLog.e("Think tick", "error --->" + e.toString());
			return null;
		} finally {
			// Runs on both success and failure, closing the connections of this per-call client
			// after the body has been read.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
