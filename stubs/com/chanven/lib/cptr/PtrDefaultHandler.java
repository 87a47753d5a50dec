/*
 * Stand-in for CommonPullToRefresh (com.chanven.lib.cptr), which no registry here serves. The
 * project's own code, written from how the app calls it: the caller's refresh handler.
 */
package com.chanven.lib.cptr;

public abstract class PtrDefaultHandler {

	public abstract void onRefreshBegin(PtrFrameLayout frame);
}
