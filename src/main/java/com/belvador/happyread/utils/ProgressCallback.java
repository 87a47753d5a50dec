/*
 * Receives download progress as a label with total and current sizes, then the finished file.
 */
package com.belvador.happyread.utils;

import java.io.File;

public interface ProgressCallback {
	
	public void onLoading(String string, int length, int count);

	public void onSuccess(File t);

}
