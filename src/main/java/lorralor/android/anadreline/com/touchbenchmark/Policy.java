/*
 * Shows the bundled privacy policy page in a WebView and records acceptance in the default shared
 * preferences when the accept button is clicked.
 */
package lorralor.android.anadreline.com.touchbenchmark;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

public class Policy extends Activity implements View.OnClickListener{

	@Override
	public void onCreate(Bundle savedInstanceState) {

    	Log.v("Touch Screen Benchmark", "onCreate:Policy" );

		super.onCreate(savedInstanceState);
		setContentView(R.layout.policy);
        
		WebView policy = (WebView)findViewById(R.id.webView);
	    policy.loadUrl("file:///android_asset/privacy_policy.html");
	}

	@Override
	public void onClick(View v) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = pref.edit();
		switch (v.getId()) {
		case R.id.btnAccept:
			editor.putLong("Accept", 1);
			editor.commit();
		default:
			break;
		}
		finish();
	}
	
}
