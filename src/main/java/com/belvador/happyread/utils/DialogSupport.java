/*
 * Builds SweetAlertDialog popups. Warnings and success notices both go through show(), which
 * differs only in the dialog type and the dismiss listener, while showConfirmDialog adds a cancel
 * button and leaves confirmation to the caller.
 */
package com.belvador.happyread.utils;

import android.content.Context;
import android.content.DialogInterface;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Shortcuts for the app's standard alert dialogs.
 */
public class DialogSupport {

	/** A warning with the message and a "确定" button that closes it. */
	public static void showAlertDialog(Context context, String message) {
		show(context, SweetAlertDialog.WARNING_TYPE, message, null);
	}

	/** A success notice with a "确定" button; the listener is told when it has closed. */
	public static void showAlertDialog(Context context, String message, DialogInterface.OnDismissListener onDismissListener) {
		show(context, SweetAlertDialog.SUCCESS_TYPE, message, onDismissListener);
	}

	private static void show(Context context, int type, String message, DialogInterface.OnDismissListener onDismissListener) {
		// Each call makes a new dialog and keeps no reference to it, so it can only be closed
		// through its buttons or the listener.
		SweetAlertDialog sd = new SweetAlertDialog(context, type);
		sd.setTitleText(message);
		sd.setConfirmText("确定");
		// The warning overload passes null here, so nothing runs when that dialog closes.
		sd.setOnDismissListener(onDismissListener);
		sd.show();
	}

	/** A question with "取消" (closes it) and "确定" (runs the listener, which closes it). */
	public static void showConfirmDialog(Context context, String message, SweetAlertDialog.OnSweetClickListener confirmListener) {
		SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
		sd.setTitleText(message);
		sd.setCancelText("取消");
		sd.setConfirmText("确定");
		sd.setConfirmClickListener(confirmListener);
		sd.show();
	}
}
