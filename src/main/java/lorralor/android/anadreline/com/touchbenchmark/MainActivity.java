/*
 * Hosts a benchmark run in a full-screen activity. It reads Total and Mode from the launching
 * intent, points Main's shared statics at this activity, and builds the benchmark before adding a
 * MainView. Pausing stops Main's render thread, and resuming restarts it if a surface already
 * exists.
 */
package lorralor.android.anadreline.com.touchbenchmark;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class MainActivity extends Activity implements View.OnClickListener{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.v("Touch Screen Benchmark", "onCreate:MainActivity");
        super.onCreate(savedInstanceState);

        LinearLayout layout = null;

        // requestWindowFeature must come before setContentView, or the window throws.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utl.NavigationbarHide(this,true);

        // Resets the shared statics for this instance. Clearing MView keeps onResume from starting
        // the loop before the new surface exists, and clearing Menu makes SetView rebuild the
        // buttons with this activity's resources.
        Main.MActivity = this;
        Main.MHandler = new Handler();
        Main.MView = null;
        Main.Menu = null;

        setContentView(R.layout.main);
        Bundle extras = getIntent().getExtras();
        boolean total;
        int mode;
        // Without extras, Free mode runs. With extras, a missing Total reads as false and a
        // missing Mode reads as 0.
        if(extras != null){
            total = extras.getBoolean("Total");
            mode = extras.getInt("Mode");
        }else{
            total = false;
            mode = Bench.MODE_FREE;
        }
        // Must run before the view is added, because surfaceChanged calls MBench.SetView.
        Main.SetBench(total, mode);
        layout = (LinearLayout)findViewById(R.id.main);
        layout.addView(new MainView(this), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.v("Touch Screen Benchmark", "dispatchKeyEvent");
        return super.dispatchKeyEvent(event);
    }
    @Override
    protected void onPause() {
        Log.v("Touch Screen Benchmark", "onPause:MainActivity");
        // Stops the render loop while the surface may be going away.
        Main.interruptThread();
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.v("Touch Screen Benchmark", "onResume:MainActivity");
        // On the first resume MView is still null and surfaceCreated starts the loop instead;
        // later resumes restart it here.
        if(Main.MView != null){
            Main.startThread();
        }
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        Log.v("Touch Screen Benchmark", "onDestroy:MainActivity");
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Log.v("Touch Screen Benchmark", "onClick:MainActivity");
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
    }
}
