/*
 * Serves as the launcher menu. Each button starts MainActivity with a Total flag and Mode, or
 * opens another screen or a store listing. An info dialog is shown once, tracked through a stored
 * counter that Utl reads and writes. Data deletion goes through a confirmation dialog first.
 */
package lorralor.android.anadreline.com.touchbenchmark;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

public class Menu extends AppCompatActivity implements View.OnClickListener {
    /**
     * The stored counter read in onCreate; values below Data.Version mean the info dialog has not
     * yet been shown.
     */
    private int msgid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu);
        msgid = Utl.GetShowMsg(this);
    }
    @Override
    protected void onResume(){
        super.onResume();

        // The counter is saved as Data.Version before the dialog appears, so it shows at most once
        // even if the user leaves without pressing OK.
        if(msgid < Data.Version) {
            Utl.SetShowMsg(this, Data.Version);
            msgid = Data.Version;
            new AlertDialog.Builder(this)
                    .setTitle("Touch Screen Benchmark")
                    .setMessage(Utl.getString(this, R.string.versioninfo))
                    .setPositiveButton("OK", null)
                    .show();
        }
    }
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch(v.getId()){
            case R.id.btnDelete:
            {
                // Data is deleted only from the Yes button; Cancel closes the dialog without
                // changes.
                new AlertDialog.Builder(this)
                        .setTitle("Touch Screen Benchmark")
                        .setMessage(Utl.getString(this, R.string.msg_delete))
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Menu.this is needed because plain this here is the dialog
                                // listener.
                                Data.DeleteData(Menu.this);
                                Toast.makeText(getApplicationContext(), Utl.getString(getApplicationContext(), R.string.msg_deleted),Toast.LENGTH_LONG).show();
                            }
                        })
                        .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
            break;
            // A total run starts at mode 3 with Total=true, and Main.OpenNext then moves it
            // through 4 and 5 to the total result.
            case R.id.btnTotal:
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("Total", true);
                intent.putExtra("Mode", Bench.MODE_SENSITIVITY);
                startActivity(intent);
                break;
            // Single modes pass Total=false, so OpenNext does nothing for them.
            case R.id.btnFree:
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("Total", false);
                intent.putExtra("Mode", Bench.MODE_FREE);
                startActivity(intent);
                break;
            case R.id.btnSensitivity:
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("Total", false);
                intent.putExtra("Mode", Bench.MODE_SENSITIVITY);
                startActivity(intent);
                break;
            case R.id.btnResponse:
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("Total", false);
                intent.putExtra("Mode", Bench.MODE_RESPONSE);
                startActivity(intent);
                break;
            case R.id.btnPrecision:
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("Total", false);
                intent.putExtra("Mode", Bench.MODE_PRECISION);
                startActivity(intent);
                break;
            // Policy and Howto open with plain intents and no extras.
            case R.id.btnPolicy:
                startActivity(new Intent(this, Policy.class));
                break;
            case R.id.btnHowto:
                startActivity(new Intent(this, Howto.class));
                break;
            case R.id.app_otama:
                // Each of the three store links opens a listing through ACTION_VIEW with a market
                // URI.
                Uri uri = Uri.parse("market://details?id=otamars.android.example.com.otamars");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            case R.id.app_eb:
                Uri uri2 = Uri.parse("market://details?id=com.example.android.oneminbasketball");
                startActivity(new Intent(Intent.ACTION_VIEW, uri2));
                break;
            case R.id.app_ep:
                Uri uri3 = Uri.parse("market://details?id=com.example.android.easyputting");
                startActivity(new Intent(Intent.ACTION_VIEW, uri3));
                break;
        }
    }
}
