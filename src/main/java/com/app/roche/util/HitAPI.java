package com.app.roche.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Sends one request to url and hands the result to the handler as a single message: "msg" is
 * "Success" with the body in "response", or "Failed" with the exception's text in "response".
 * Null pairs send a GET, otherwise the pairs go as a UTF-8 form POST.
 */
public class HitAPI implements Runnable {
	private static final int TIMEOUT = 30000;
	Handler handler;
	String url;
	ArrayList<NameValuePair> pairs;

	public HitAPI(Handler handler, String url, ArrayList<NameValuePair> pairs) {
		this.handler = handler;
		this.url = url;
		this.pairs = pairs;
	}

	@Override
	public void run() {
		Bundle data = new Bundle();
		RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT)
				.setSocketTimeout(TIMEOUT).build();
		try (CloseableHttpClient client = HttpClients.custom()
				.setDefaultRequestConfig(config).build()) {
			HttpUriRequest request;
			if (pairs == null) {
				request = new HttpGet(url);
			} else {
				HttpPost post = new HttpPost(url);
				post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
				request = post;
			}
			// A reply without an entity throws in toString and is reported as a failure.
			try (CloseableHttpResponse response = client.execute(request)) {
				data.putString("response", EntityUtils.toString(response.getEntity(), "UTF-8"));
				data.putString("msg", "Success");
			}
		} catch (Exception e) {
			data.putString("msg", "Failed");
			data.putString("response", e.toString());
		}
		Message message = handler.obtainMessage();
		message.setData(data);
		handler.sendMessage(message);
	}
}
