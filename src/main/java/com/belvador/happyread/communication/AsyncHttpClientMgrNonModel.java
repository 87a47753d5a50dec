/*
 * Sends a form-encoded HTTP POST on a new thread as soon as it is constructed and reports the
 * outcome to a plain Handler, with no dialogs, connectivity check or retry. The constructor adds a
 * time-seeded random "myradom" field to params before Excute reads the stored url and params. A
 * success message carries the joined UTF-8 body under "info" with what MSG_SUCCESS. A non-200
 * status, an IOException or any other exception each send MSG_FAILED with a fixed text, and the
 * status case has the code appended.
 */
package com.belvador.happyread.communication;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;

public class AsyncHttpClientMgrNonModel  {
	
	private List<NameValuePair> params;
	private String url;
	private Handler handler;
	/**
	 * params must be non-null, since add is called before any check. handler may be null, in which
	 * case results are discarded.
	 */
	public AsyncHttpClientMgrNonModel(String url,
			List<NameValuePair> params,final Handler handler) {
		this.url=url;
		params.add(new BasicNameValuePair("myradom", new Random(System
				.currentTimeMillis()).nextInt() + ""));
		this.params=params;
		this.handler=handler;
		Excute();
	}
	

	/**
	 * Each call starts a new thread and a new client, so calling it again resends the same params,
	 * including the same random value.
	 */
	public void Excute(){
		
		new Thread() {
			public void run() {
				try {
					String strResult = "";
					HttpPost httpRequest = new HttpPost(url);
					if (params==null) {
						httpRequest.setEntity(new UrlEncodedFormEntity(new ArrayList<NameValuePair>(),
								HTTP.UTF_8));
					}
					else {
						httpRequest.setEntity(new UrlEncodedFormEntity(params,
								HTTP.UTF_8));

					}
					Log.e("AsyncHttpClientMgrNonModel.java url:", url+params.toString());
					HttpClient httpClient = new DefaultHttpClient();
					httpClient.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT,
							ServerAction.CONNECTION_TIMEOUT);
					httpClient.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT,
							ServerAction.READ_TIMEOUT);
					HttpResponse httpResponse = httpClient.execute(httpRequest);
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity entity = httpResponse.getEntity();
						InputStream is = entity.getContent();
						BufferedReader br = new BufferedReader(
								new InputStreamReader(is, HTTP.UTF_8));
						String str = null;
						// Lines are joined with no separator, so a two-line body "a" and "b"
						// arrives as "ab".
						while((str = br.readLine())!=null) { 
							strResult = strResult + str;
						}
						br.close();
						is.close();
						Log.e("AsyncHttpClientMgrNonModel.java strResult:", strResult);
						Message msg = new Message();
						msg.what = MyHandler.MSG_SUCCESS;
						Bundle bundle = new Bundle();
						bundle.putString("info", strResult);
						msg.setData(bundle);
						// The null check lets callers fire a request without receiving any result.
						if(handler!=null){
						handler.sendMessage(msg);}
					} 
					else {
						Log.e("error code:", httpResponse.getStatusLine()
								.getStatusCode() + "");

						
						Message msg = new Message();
						msg.what = MyHandler.MSG_FAILED;
						Bundle bundle = new Bundle();
						// The status code is appended to the fixed text, for example 503 gives a
						// text ending in "503".
						bundle.putString("info", "服务器错误状态码:"
								+ httpResponse.getStatusLine().getStatusCode());
						msg.setData(bundle);
						if(handler!=null){
						handler.sendMessage(msg);}
					}
				} catch (IOException e) {
					
					Message msg = new Message();
					msg.what = MyHandler.MSG_FAILED;
					Bundle bundle = new Bundle();
					bundle.putString("info", "连接超时,请重试!");
					msg.setData(bundle);
					if(handler!=null){
					handler.sendMessage(msg);}
				}catch (Exception e) {
					
					Message msg = new Message();
					msg.what = MyHandler.MSG_FAILED;
					Bundle bundle = new Bundle();
					bundle.putString("info", "服务器异常!");
					msg.setData(bundle);
					if(handler!=null){
					handler.sendMessage(msg);}
				}
			}
		}.start();

       }
    	
	/**
	 * Joins lines with the system line separator, adding none before the first line, so "a" and
	 * "b" become "a", separator, "b". It decodes with the platform default charset rather than
	 * UTF-8, and after an IOException it returns whatever was read so far.
	 */
	private String convertString(InputStream inputStream) {
		StringBuilder stringBuilder = new StringBuilder();
		InputStreamReader isReader = new InputStreamReader(inputStream);
		BufferedReader reader = new BufferedReader(isReader);
		String line;
		boolean isfirst = true;
		try {
			while ((line = reader.readLine()) != null) {
				if (!isfirst) {
					stringBuilder.append(System.getProperty("line.separator"));
				}
				else {
					isfirst = false;
				}
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return stringBuilder.toString();
	}

}
