/*
 * Routes each app launch without a layout of its own. It compares the installed versionName with
 * the "app_ver" value kept through SPUtils. On a mismatch (a fresh install or an update) it stores
 * the new version, flags first open in SysSP and opens SplashActivity with "isFirst". Otherwise it
 * opens WelcomeActivity, passing on any incoming "sendType" data. It then finishes itself.
 */
package com.belvador.happyread;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.belvador.happyread.sp.SysSP;
import com.belvador.happyread.utils.SPUtils;

public class EntranceActivity extends Activity {

	private String ver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		PackageManager manager = this.getPackageManager();
		PackageInfo info;
		
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			ver = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The fallback equals the stored default, so a failed lookup matches unless another
			// version was saved. Example: nothing stored, installed "1.2.0" → mismatch → splash;
			// installed "1.0.0" → welcome.
			ver = "1.0.0";
		}
		
		
		
		if (!ver.equals(SPUtils.get(EntranceActivity.this,"app_ver","1.0.0").toString())) {
			
			SPUtils.put(EntranceActivity.this,"app_ver",ver);
			Intent intent = new Intent(EntranceActivity.this, SplashActivity.class);
			intent.putExtra("isFirst", true);
			SysSP sysSp =new SysSP(this);
			sysSp.setIsFirstOpenApp(true);
			startActivity(intent);
			
		} else {
			Intent intent = new Intent(EntranceActivity.this, WelcomeActivity.class);
			// The three extras are copied only when "sendType" is present; a missing "args" is
			// forwarded as null.
			if (getIntent().hasExtra("sendType")) {
				intent.putExtra("sendType", getIntent().getExtras().getInt("sendType"));
				intent.putExtra("args", getIntent().getExtras().getString("args"));
				intent.putExtra("MainIsStart", getIntent().getExtras().getBoolean("MainIsStart"));
			}
			startActivity(intent);
		}
		
		// Finishing removes this screen from the back stack, so Back from the next screen does not
		// return here.
		EntranceActivity.this.finish();
	}

}
