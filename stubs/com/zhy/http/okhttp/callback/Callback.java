/*
 * Stand-in for the zhy "okhttputils" library (com.zhy.http.okhttp), which no registry here serves.
 * The project's own code, written from how the app calls it. onError and onResponse run on the
 * main thread; parseNetworkResponse on the network thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Unlike the library's Callback, there are no onBefore, onAfter or inProgress hooks.
 */
public abstract class Callback<T> {

	public abstract T parseNetworkResponse(Response response, int id) throws Exception;

	public abstract void onError(Call call, Exception e, int id);

	public abstract void onResponse(T response, int id);
}
