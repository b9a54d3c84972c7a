/*
 * Shows the results of a touch benchmark run and lets the user move between the score pages, a
 * ranking list, retrying and sharing. The "Mode" extra sets how many pager pages there are, which
 * ranking header appears and what Retry launches. A "Rank" extra of 1 opens straight on the
 * ranking list. Pages are built from the shared Global.ResultS, ResultR and ResultP results, and
 * each page is tagged with its mode constant. The page field follows the pager, and getScore uses
 * it to find the page to snapshot when sharing. Tapping a ranking row loads that stored result
 * into Global and rebuilds the pager, so the pages then show that row's result.
 */
package lorralor.android.anadreline.com.touchbenchmark;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

//
// 結果表示用アクティビティ
//
public class ResultActivity extends ListActivity implements View.OnClickListener {

    /**
     * Builds result pages on demand from the Global results instead of holding views of its own.
     */
    private class MyPagerAdapter extends PagerAdapter
    {
        Activity mActivity;
        public MyPagerAdapter(Activity activity)
        {
            this.mActivity = activity;
        }
        @Override
        public int getCount() {
            // Total mode gets a summary page plus one page for each of the three benchmarks; every
            // other mode gets a single page.
            return mode==Bench.MODE_TOTAL ? 4 : 1; //ページ数
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so comparing the view with
            // the key is enough.
            return view.equals(object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager drop and rebuild every page on notifyDataSetChanged,
            // which the ranking row click relies on after Global.SetScore.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView txt;
            View inflate = null;
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Each block checks mode and position, and position 0 in total mode is the summary
            // page.
            if((mode==Bench.MODE_TOTAL) && (position==0))
            {
                inflate = inflater.inflate(R.layout.result_t, null);
                // The mode tag is what getScore compares against page, and the summary score is
                // the sum of the three scores, for example 120+80+95 shows 295.
                inflate.setTag(Bench.MODE_TOTAL);
                container.addView(inflate);
                ((TextView) inflate.findViewById(R.id.model_t)).setText("Model:" + android.os.Build.MODEL);
                ((TextView) inflate.findViewById(R.id.score_t)).setText("" + (Global.ResultS.Score + Global.ResultR.Score + Global.ResultP.Score));
                ((TextView) inflate.findViewById(R.id.score_ts)).setText("" + (Global.ResultS.Score));
                ((TextView) inflate.findViewById(R.id.score_tr)).setText("" + (Global.ResultR.Score));
                ((TextView) inflate.findViewById(R.id.score_tp)).setText("" + (Global.ResultP.Score));
            }
            //
            // Sensitiviyモード
            //
            if((mode==Bench.MODE_SENSITIVITY) || (mode==Bench.MODE_TOTAL && position==1))
            {
                inflate = inflater.inflate(R.layout.result_s, null);
                // Tagged with the sensitivity mode so that getScore can pick this page when page
                // holds that value.
                inflate.setTag(Bench.MODE_SENSITIVITY);
                container.addView(inflate);

                ((TextView) inflate.findViewById(R.id.model_s)).setText("Model:" + android.os.Build.MODEL);
                ((TextView) inflate.findViewById(R.id.score_s)).setText("" + Global.ResultS.Score);

                ((TextView) inflate.findViewById(R.id.total)).setText("" + Global.ResultS.TotalPoints);
                ((TextView) inflate.findViewById(R.id.right)).setText("" + Global.ResultS.RightPoints);

                txt = (TextView)inflate.findViewById(R.id.ppi);
                txt.setText("" + String.format("%.2f", Global.ResultS.Ppi));

                txt = (TextView)inflate.findViewById(R.id.pps);
                txt.setText("" + String.format("%.2f", Global.ResultS.Pps));

                txt = (TextView)inflate.findViewById(R.id.wavering);
                // Wavering is shown with two decimals and a percent sign, for example 3.14159
                // becomes "3.14%".
                txt.setText(String.format("%.2f", Global.ResultS.Wavering) + "%");

                ((TextView) inflate.findViewById(R.id.wrong)).setText("" + Global.ResultS.WrongPoints);

                txt = (TextView)inflate.findViewById(R.id.noresponse);
                // NoResponse is divided by 1000 before formatting as milliseconds with one
                // decimal, so 12345 shows "12.3ms".
                txt.setText("" + String.format("%.1fms", Global.ResultS.NoResponse/1000.0f));

                ((TextView) inflate.findViewById(R.id.phantom)).setText("" + Global.ResultS.PhantomTap);
                ((TextView) inflate.findViewById(R.id.interrupt)).setText("" + Global.ResultS.Interrupt);
                findViewById(R.id.img_frms).setVisibility(mode==Bench.MODE_TOTAL ? View.VISIBLE : View.GONE);
            }
            //
            // Responseモード
            //
            if((mode==Bench.MODE_RESPONSE) || (mode==Bench.MODE_TOTAL && position==2))
            {
                inflate = inflater.inflate(R.layout.result_r, null);
                inflate.setTag(Bench.MODE_RESPONSE);
                container.addView(inflate);

                ((TextView) inflate.findViewById(R.id.model_r)).setText("Model:" + android.os.Build.MODEL);
                ((TextView) inflate.findViewById(R.id.score_r)).setText("" + Global.ResultR.Score);

                txt = (TextView)inflate.findViewById(R.id.response);
                // The success count is shown over a fixed 25 taps, for example "92.00% (23/25)".
                txt.setText(String.format("%.2f", Global.ResultR.TapResponse)+"% ("+Global.ResultR.TapSuccess+"/25)");

                txt = (TextView)inflate.findViewById(R.id.delay);
                // DelayAverage is formatted as it is, with no division, unlike NoResponse on the
                // sensitivity page.
                txt.setText("" + String.format("%.1fms", Global.ResultR.DelayAverage));

                ((TextView) inflate.findViewById(R.id.phantom_r)).setText("" + Global.ResultR.PhantomTap);
                findViewById(R.id.img_frmr).setVisibility(mode==Bench.MODE_TOTAL ? View.VISIBLE : View.GONE);
            }
            //
            // Precisionモード
            //
            if((mode==Bench.MODE_PRECISION) || (mode==Bench.MODE_TOTAL && position==3))
            {
                inflate = inflater.inflate(R.layout.result_p, null);
                inflate.setTag(Bench.MODE_PRECISION);
                container.addView(inflate);

                ((TextView) inflate.findViewById(R.id.model_p)).setText("Model:" + android.os.Build.MODEL);
                ((TextView) inflate.findViewById(R.id.score_p)).setText("" + Global.ResultP.Score);

                txt = (TextView)inflate.findViewById(R.id.average);
                txt.setText(String.format("%.2f", Global.ResultP.TotalMatching)+"%");

                txt = (TextView)inflate.findViewById(R.id.maxvalue);
                txt.setText("" + String.format("%.2f", Global.ResultP.MaxMatching)+"%");

                txt = (TextView)inflate.findViewById(R.id.minvalue);
                txt.setText("" + String.format("%.2f", Global.ResultP.MinMatching)+"%");

                ((TextView) inflate.findViewById(R.id.phantom_r)).setText("" + Global.ResultP.PhantomTap);
                findViewById(R.id.img_frmp).setVisibility(mode==Bench.MODE_TOTAL ? View.VISIBLE : View.GONE);
            }

            // Returns null when mode and position match none of the blocks above.
            return inflate;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, because that view is also its key.
            container.removeView((View) object);
        }
    }

    /**
     * Handles the back key here so the app can ask before leaving while Main.mode shows a run in
     * progress.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {     //dispatchKeyEventを上書き

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {  //戻るボタンの場合

            // Only key release acts; the key press still falls through to the return true below
            // and is consumed.
            if (event.getAction() == KeyEvent.ACTION_UP) {

                // In these states the user confirms first: Yes interrupts the thread and closes
                // the screen, and No only dismisses the dialog.
                if ((Main.mode == Main.MODE_WAIT) || (Main.mode == Main.MODE_PLAY) || (Main.mode == Main.MODE_END))
                {
                    new AlertDialog.Builder(this)
                            .setTitle("Touch Screen Benchmark")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Main.interruptThread();
                                    finish();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    return;
                                }
                            })
                            .show();
                    // The dialog is already showing when false is returned; the screen stays open
                    // until the user answers.
                    return false;
                }
                else
                {
                    // In any other state the thread is interrupted and the screen closes with no
                    // question.
                    Main.interruptThread();
                    finish();
                }
            }
            // Consuming every back event keeps the default back handling from finishing the
            // activity a second time.
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Created in onCreate and paused, resumed and destroyed along with the activity.
     */
    AdView adView = null;
    /**
     * mode comes from the intent and never changes afterward; page holds the tag value of the page
     * to share.
     */
    int mode=Bench.MODE_FREE, page=Bench.MODE_FREE;
    /**
     * Set when the screen should open on the ranking list.
     */
    boolean rank=false;
    ViewPager mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.v("Touch Screen Benchmark", "onCreate:ResultActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result);
        //
        // 結果表示用のViewPagerを設定
        //
        Bundle bundle = getIntent().getExtras();
        // A missing bundle or any "Rank" value other than 1 opens the score pages.
        rank = (bundle!=null && bundle.getInt("Rank", 0)==1);
        mode = bundle!=null ? bundle.getInt("Mode", Bench.MODE_FREE) : Bench.MODE_FREE;
        // page starts equal to mode, which is the tag of the first page shown: the summary page in
        // total mode, or the single page otherwise.
        page = bundle!=null ? bundle.getInt("Mode", Bench.MODE_FREE) : Bench.MODE_FREE;

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(new MyPagerAdapter(ResultActivity.this));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override public void onPageScrollStateChanged(int state) {}
            @Override
            public void onPageSelected(int position) {

                Log.v("Rpsa", "onPageSelected"+position);
                // Stores position+2 as the value that getScore compares against the page tags.
                page = position+2;
            }});
        //
        // 背景とボタン表示クリアーランキング表示
        //
        if(rank==true)
        {
            // Called before the list is filled from Data.GetScore for this mode.
            Data.ClearNew(ResultActivity.this);
            setListAdapter(new scoreAdapter(this, Data.GetScore(this, mode)));
            findViewById(R.id.scoreview).setVisibility(View.GONE);
            findViewById(R.id.rankview).setVisibility(View.VISIBLE);
            findViewById(R.id.btnRank).setVisibility(View.GONE);
            findViewById(R.id.btnScore).setVisibility(View.VISIBLE);
            // Scrolls the ranking list back to its top row.
            setSelection(0);
        }
        //
        // モード毎のランキングヘッダーを設定
        //
        LinearLayout header = (LinearLayout)findViewById(R.id.rankheader);
        // Adds the column header that matches the ranking row columns for each mode; any other
        // mode gets no header.
        switch(mode)
        {
            case Bench.MODE_TOTAL: header.addView(getLayoutInflater().inflate(R.layout.rank_header, null)); break;
            case Bench.MODE_SENSITIVITY: header.addView(getLayoutInflater().inflate(R.layout.rank_header_s, null)); break;
            case Bench.MODE_RESPONSE: header.addView(getLayoutInflater().inflate(R.layout.rank_header_r, null)); break;
            case Bench.MODE_PRECISION: header.addView(getLayoutInflater().inflate(R.layout.rank_header_p, null)); break;
            default: break;
        }
        //
        // 広告表示用の処理
        //
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.banner_ad_unit_id));
        // The ad SDK is initialised with the banner unit id string before the banner is looked up
        // and asked to load.
        adView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onPause() {
        Log.v("Touch Screen Benchmark", "onPause:ResultActivity");
        // The banner's lifecycle is forwarded from each of these callbacks, and the null check
        // covers a callback that runs before onCreate assigned it.
        if(adView!=null) this.adView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.v("Touch Screen Benchmark", "onResume:ResultActivity");
        if(adView!=null) this.adView.resume();
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        Log.v("Touch Screen Benchmark", "onDestroy:ResultActivity");
        if(adView!=null) this.adView.destroy();
        super.onDestroy();
    }

    //
    // ボタンが押された時の処理
    //
    @Override
    public void onClick(View v) {

        Log.v("Touch Screen Benchmark", "onClick:ResultActivity");
        // Clicks are routed by view id, so this one listener serves the buttons and the page jump
        // images.
        switch(v.getId())
        {
            //
            // メニュー画面に戻る
            //
            case R.id.btnMenu:
                finish();
                break;
            //
            // ランキング表示
            //
            case R.id.btnRank:
                // Does the same switch to the ranking list as onCreate does when "Rank" is 1.
                setListAdapter(new scoreAdapter(this, Data.GetScore(this, mode)));
                findViewById(R.id.scoreview).setVisibility(View.GONE);
                findViewById(R.id.rankview).setVisibility(View.VISIBLE);
                findViewById(R.id.btnRank).setVisibility(View.GONE);
                findViewById(R.id.btnScore).setVisibility(View.VISIBLE);
                setSelection(0);
                break;
            //
            // もう一度を選択
            //
            case R.id.btnRetry:
                // Retry closes this screen and starts MainActivity: total mode restarts the whole
                // sequence from sensitivity with Total set to true, and single modes rerun the
                // same mode; any other mode does nothing.
                switch(mode)
                {
                    case Bench.MODE_TOTAL:
                    {
                        finish();
                        Intent intent = new Intent(ResultActivity.this, MainActivity.class);
                        intent.putExtra("Total", true);
                        intent.putExtra("Mode", Bench.MODE_SENSITIVITY);
                        startActivity(intent);
                        break;
                    }
                    case Bench.MODE_SENSITIVITY:
                    case Bench.MODE_RESPONSE:
                    case Bench.MODE_PRECISION:
                    {
                        finish();
                        Intent intent = new Intent(ResultActivity.this, MainActivity.class);
                        intent.putExtra("Total", false);
                        intent.putExtra("Mode", mode);
                        startActivity(intent);
                        break;
                    }
                }
                break;
            case R.id.btnScore:
                findViewById(R.id.scoreview).setVisibility(View.VISIBLE);
                findViewById(R.id.rankview).setVisibility(View.GONE);
                findViewById(R.id.btnRank).setVisibility(View.VISIBLE);
                findViewById(R.id.btnScore).setVisibility(View.GONE);
                // Coming back to the score view also enables the share button again.
                findViewById(R.id.btnShare).setEnabled(true);
                break;
            //
            // 結果をシェアーする
            //
            case R.id.btnShare:
                shareScore();
                break;
            //
            // ページを変更する
            //
            case R.id.img_frmp:
            case R.id.img_frmr:
            // The from images go back to the summary at position 0, and the to images jump to
            // positions 1 to 3, matching the total mode page order in instantiateItem.
            case R.id.img_frms: mViewPager.setCurrentItem(0); break;
            case R.id.img_tos:  mViewPager.setCurrentItem(1); break;
            case R.id.img_tor:  mViewPager.setCurrentItem(2); break;
            case R.id.img_top:  mViewPager.setCurrentItem(3); break;
        }
    }

    //
    // 結果をシェアーする
    //
    private void shareScore()
    {
        // Writes a snapshot of the current page to score.png in app internal storage, then offers
        // it to other apps with ACTION_SEND through a FileProvider content URI. Each share
        // overwrites the same file, and IO errors are only printed.
        try {
            //
            // ファイル領域にscore.pngファイルを作成
            //
            File file = new File(getFilesDir(), "score.png");
            // The authority string must match the FileProvider declared for the app, or
            // getUriForFile throws.
            Uri bmpUri01 = FileProvider.getUriForFile(this, "lorralor.android.anadreline.com.touchbenchmark.fileprovider", file);
            Log.v("Touch Screen Benchmark", bmpUri01.toString());

            FileOutputStream stream = new FileOutputStream(file);
            Bitmap score = getScore();
            if(score != null)
            {
                // Bitmap ignores the quality value for PNG because PNG compression is lossless.
                score.compress(Bitmap.CompressFormat.PNG, 80, stream);
                stream.close();

                //
                // IntentにExtraしてシェアー実行
                //
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/*");

                String text = "#TouchScreenBenchmark";
                intent.putExtra(Intent.EXTRA_TEXT, text);
                intent.putExtra(Intent.EXTRA_STREAM, bmpUri01);
                // These flags let the receiving app open the content URI without any storage
                // permission of its own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivity(intent);
            }
            else {
                stream.close();
                // getScore found no page tagged with page, or no drawing cache, so the user is
                // told the share failed.
                Toast.makeText(ResultActivity.this, "Failed Share Image.", Toast.LENGTH_LONG).show();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the MediaStore DATA column for the URI and returns the first row's first column, or
     * null when the query returns no cursor or no rows.
     */
    private String UriToPath(Uri uri)
    {
        String result = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                if (cursor.getColumnCount() > 0)
                {
                    result = cursor.getString(0);
                }
            }
            cursor.close();
        }
        return result;

    }

    /**
     * Searches only the pages that ViewPager currently has attached for one whose tag equals page,
     * and copies its drawing cache into a new bitmap. Returns null when no attached page matches.
     */
    public Bitmap getScore()
    {
        View view = null;
        Bitmap bitmap=null;
        Log.v("Touch Screen Benchmark", ""+mViewPager.getChildCount() + " page:"+mViewPager.getCurrentItem());
        for(int i=0; i<mViewPager.getChildCount(); i++)
        {
            view = mViewPager.getChildAt(i);
            Log.v("Touch Screen Benchmark", ""+view.getTag()+"/"+page);
            // The tag is cast to Integer and unboxed for comparison with page.
            if(view!=null && (Integer)view.getTag()==page)
            {
                //
                // 描画キャッシュからbitmapを取得
                //
                view.setDrawingCacheEnabled(true);
                Bitmap b = view.getDrawingCache();
                if(b==null) return null;
                // The cache is copied because turning drawing cache off on the next line releases
                // the cached bitmap.
                bitmap = Bitmap.createBitmap(b);
                view.setDrawingCacheEnabled(false);
                break;
            }
        }
        return bitmap;
    }


    /**
     * From API 23 on, this shares at once if write storage permission is granted and otherwise
     * goes to requestLocationPermission; below API 23 it does nothing.
     */
    public void checkPermission()
    {
        if (android.os.Build.VERSION.SDK_INT >= 23)
        {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            {
                shareScore();
            }
            // 権限を取得する
            else {
                requestLocationPermission();
            }
        }
    }

    //
    // Android API Level 23 以上の権限取得
    //
    private final int REQUEST_PERMISSION = 1000;
    /**
     * Asks for write storage permission only when the platform says to show a rationale; otherwise
     * it shows the msg_auth message instead.
     */
    private void requestLocationPermission()
    {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
        }
        else
        {
            Toast.makeText(this, Utl.getString(this, R.string.msg_auth), Toast.LENGTH_LONG).show();

        }
    }

    // 結果の受け取り
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Shares only for this request code, and only when the first requested permission was
        // granted.
        if (requestCode == REQUEST_PERMISSION) {
            // 使用が許可された
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                shareScore();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    //====================================================
    // ランキング表示Adapter
    //====================================================
    public class scoreAdapter extends ArrayAdapter<Score> {

        /**
         * Rows are disabled for list selection, so the per-row click listener set in getView
         * handles taps instead.
         */
        @Override
        public boolean isEnabled(int position)
        {
            return false;
        }

        private LayoutInflater mInflater;
        /**
         * An array of digit images indexed 0 to 9, used to draw each score digit.
         */
        private TypedArray scores = null;
        private Context context;

        public scoreAdapter(Context context, List<Score> objects) {
            super(context, 0, objects);
            mInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            scores = context.getResources().obtainTypedArray(R.array.lstScore);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ビューを受け取る
            View view = convertView;
            // Reuses the recycled row view when there is one, and inflates a new row only when
            // convertView is null.
            if (view == null) {
                // 受け取ったビューがnullなら新しくビューを生成
                view = mInflater.inflate(R.layout.rank_row, null);
            }
            final Score item = getItem(position);

            ((TextView)view.findViewById(R.id.rank)).setText((position+1)+"");
            //
            // スコアデータを表記する
            //
            int score = (int)item.GetScore();
            ((ImageView)view.findViewById(R.id.s1)).setImageResource(scores.getResourceId(score % 10,0));
            ((ImageView)view.findViewById(R.id.s10)).setImageResource(scores.getResourceId((score / 10) % 10,0));
            // The score is split into six decimal digits shown as images, and leading digits are
            // INVISIBLE so they keep their space. For example 4071 shows 4, 0, 7 and 1, with the
            // top two digits hidden; scores above 999999 show only their low six digits.
            view.findViewById(R.id.s10).setVisibility((score > 9) ? View.VISIBLE : View.INVISIBLE);
            ((ImageView)view.findViewById(R.id.s100)).setImageResource(scores.getResourceId((score / 100) % 10,0));
            view.findViewById(R.id.s100).setVisibility((score > 99) ? View.VISIBLE : View.INVISIBLE);
            ((ImageView)view.findViewById(R.id.s1000)).setImageResource(scores.getResourceId((score / 1000) % 10, 0));
            view.findViewById(R.id.s1000).setVisibility((score > 999) ? View.VISIBLE : View.INVISIBLE);
            ((ImageView)view.findViewById(R.id.s10000)).setImageResource(scores.getResourceId((score / 10000) % 10, 0));
            view.findViewById(R.id.s10000).setVisibility((score > 9999) ? View.VISIBLE : View.INVISIBLE);
            ((ImageView)view.findViewById(R.id.s100000)).setImageResource(scores.getResourceId((score / 100000) % 10, 0));
            view.findViewById(R.id.s100000).setVisibility((score > 99999) ? View.VISIBLE : View.INVISIBLE);
            //
            // Totalは各スコア、Sensitivityは正解数、誤り数、Ppi/Pps
            //
            switch(item.Mode)
            {
                // The three text columns change meaning with the row's mode to match the header
                // that onCreate added.
                case Bench.MODE_TOTAL:
                    ((TextView)view.findViewById(R.id.ss)).setText(""+item.ResultS.Score);
                    ((TextView)view.findViewById(R.id.sr)).setText(""+item.ResultR.Score);
                    ((TextView)view.findViewById(R.id.sp)).setText(""+item.ResultP.Score);
                    break;
                case Bench.MODE_SENSITIVITY:
                    ((TextView)view.findViewById(R.id.ss)).setText(""+item.ResultS.RightPoints);
                    ((TextView)view.findViewById(R.id.sr)).setText(""+item.ResultS.WrongPoints);
                    ((TextView)view.findViewById(R.id.sp)).setText(String.format("%.1f/", item.ResultS.Ppi)+String.format("%.1f", item.ResultS.Pps));
                    break;
                case Bench.MODE_RESPONSE:
                    ((TextView)view.findViewById(R.id.ss)).setText(String.format("%.2f", item.ResultR.TapResponse)+"%");
                    ((TextView)view.findViewById(R.id.sr)).setText(String.format("%.1fms", item.ResultR.DelayAverage));
                    ((TextView)view.findViewById(R.id.sp)).setText("");
                    break;
                case Bench.MODE_PRECISION:
                    ((TextView)view.findViewById(R.id.ss)).setText(String.format("%.2f", item.ResultP.TotalMatching)+"%");
                    ((TextView)view.findViewById(R.id.sr)).setText(String.format("%.2f", item.ResultP.MaxMatching)+"%");
                    ((TextView)view.findViewById(R.id.sp)).setText(String.format("%.2f", item.ResultP.MinMatching)+"%");
                    break;
            }
            //
            // Rowをクリックした時にそのスコアを表示する
            //
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View argv) {
                    // Loads this row's stored result into Global, switches back to the score view
                    // and swaps in a new pager adapter so every page is rebuilt from that result.
                    Global.SetScore(item);
                    ((Activity)context).findViewById(R.id.scoreview).setVisibility(View.VISIBLE);
                    ((Activity)context).findViewById(R.id.rankview).setVisibility(View.GONE);
                    ((Activity)context).findViewById(R.id.btnRank).setVisibility(View.VISIBLE);
                    ((Activity)context).findViewById(R.id.btnScore).setVisibility(View.GONE);
                    mViewPager.setAdapter(new MyPagerAdapter((Activity)context));
                    // page is reset to mode because the new adapter starts at position 0, which
                    // carries that tag.
                    page = mode;
                    mViewPager.getAdapter().notifyDataSetChanged();
                }
            });
            //
            // NEWの場合は、専用の背景を表示する
            //
            view.setBackgroundResource(
                (item.IsNew == 1) ? R.drawable.rank_row
                                  : (position % 2 == 1) ? R.drawable.rank_odd
                                                        : R.drawable.rank_normal);
            return view;
        }
    }
}
