/*
 * Stand-in for the afinal library (net.tsz.afinal), which no registry here serves. The project's
 * own code, written from how the app calls it. Every method runs on the main thread.
 */
package net.tsz.afinal.http;

/**
 * Unlike afinal's AjaxCallBack, this has no progress(boolean, int) switch or rate.
 */
public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	/** count is the total size in bytes (-1 when unknown), current the bytes received so far. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status for a reply outside 2xx, 0 when no reply came. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
