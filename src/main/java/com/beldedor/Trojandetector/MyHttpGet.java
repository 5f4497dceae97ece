/*
 * Performs one blocking HTTP GET on the stored URI with Apache HttpClient and returns the body
 * text, percent-decoded by Uri.decode. The body is read only for status 200, and any thrown
 * exception turns the result into the string faid.
 */
package com.beldedor.Trojandetector;

import android.net.Uri;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class MyHttpGet {
	private String uri;

	public MyHttpGet(String uri) {
		this.uri = uri;
	}

	public String httpGet() {
		String strResult = null;
		HttpParams httpParameters = new BasicHttpParams();
		// Both the socket read timeout and the connect timeout are 200000 ms, so a stalled server
		// can block the calling thread for up to 200 seconds per phase.
		HttpConnectionParams.setSoTimeout(httpParameters, 200000);
		HttpConnectionParams.setConnectionTimeout(httpParameters, 200000);
		HttpConnectionParams.setStaleCheckingEnabled(httpParameters, true);
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpGet httpRequest = new HttpGet(uri);
		httpclient.setParams(httpParameters);
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}
			strResult = Uri.decode(strResult);
		} catch (ClientProtocolException e) {
			strResult = "faid";
		} catch (IOException e) {
			strResult = "faid";
		} catch (Exception e) {
			strResult = "faid";
		}
		return strResult;
	}
}
