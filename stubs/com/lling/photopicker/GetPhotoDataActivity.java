/*
 * Stand-in for the app's photo picker module (com.lling.photopicker), which no registry here
 * serves. The project's own code, written from how the app calls it. A plain stand-in for the
 * device gallery: it picks, in name order, up to max_num image files from the device's pictures
 * folder, returns their paths as the String list extra "getphotodata_result" with RESULT_OK and
 * finishes. select_mode is taken as given.
 */
package com.lling.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class GetPhotoDataActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int max = getIntent().getIntExtra("max_num", 9);
		ArrayList<String> paths = new ArrayList<>();
		File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File f : files) {
				String name = f.getName().toLowerCase();
				if (paths.size() < max && f.isFile() && name.matches(".*\\.(jpg|jpeg|png|gif|bmp|webp)")) {
					paths.add(f.getAbsolutePath());
				}
			}
		}
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("getphotodata_result", paths));
		finish();
	}
}
