/*
 * Stand-in for AndBase (com.ab), which no registry here serves. The project's own code, written
 * from how the app calls it: a FragmentActivity whose setContentView fills every field marked
 * @AbIocView(id = ...) (in the activity's class and its superclasses) with findViewById(id).
 */
package com.ab.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.ab.view.ioc.AbIocView;

import java.lang.reflect.Field;

public class AbActivity extends FragmentActivity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		injectViews();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		injectViews();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		injectViews();
	}

	private void injectViews() {
		for (Class<?> c = getClass(); c != null && c != AbActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				AbIocView ioc = field.getAnnotation(AbIocView.class);
				if (ioc == null) {
					continue;
				}
				field.setAccessible(true);
				try {
					field.set(this, findViewById(ioc.id()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
