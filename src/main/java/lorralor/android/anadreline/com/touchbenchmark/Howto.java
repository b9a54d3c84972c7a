/*
 * Shows a four-page swipeable guide. The pager's adapter builds one ImageView per page from a
 * fixed drawable list. Each time the pager reports a primary page, setIndicator updates a row of
 * stars and hides the previous arrow on the first page and the next arrow on the last. The close
 * button finishes the activity.
 */
package lorralor.android.anadreline.com.touchbenchmark;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Howto表示
 */
public class Howto extends AppCompatActivity implements View.OnClickListener {
    ViewPager mViewPager;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // コンテンツ設定
       setContentView(R.layout.howto);

        // ビューページ
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(new ImagePagerAdapter(this));

        // インジケーター
        handler = new Handler();
        // Shows the first page's state before the pager reports any page.
        setIndicator(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClose:
                // Close
                finish();
                break;
        }
    }

    /**
     * 状態表示
     */
    private void setIndicator(final int pos){
        // Posted to the handler created on the UI thread in onCreate, so the update runs after the
        // current pager callback returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                TextView text = (TextView)findViewById(R.id.indicator);
                // Both arrows are made visible first, so each page case only hides the one it
                // lacks.
                findViewById(R.id.img_prev).setVisibility(View.VISIBLE);
                findViewById(R.id.img_next).setVisibility(View.VISIBLE);
                switch (pos) {
                    case 0:
                        // Four stars, with the filled one at the current page's position.
                        text.setText(Html.fromHtml("&#9733;&#9734;&#9734;&#9734;"));
                        findViewById(R.id.img_prev).setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        text.setText(Html.fromHtml("&#9734;&#9733;&#9734;&#9734;"));
                        break;
                    case 2:
                        text.setText(Html.fromHtml("&#9734;&#9734;&#9733;&#9734;"));
                        break;
                    case 3:
                        text.setText(Html.fromHtml("&#9734;&#9734;&#9734;&#9733;"));
                        findViewById(R.id.img_next).setVisibility(View.INVISIBLE);
                        break;
                }
            }
        });
    }

    // 画像ページアダプター
    public class ImagePagerAdapter extends PagerAdapter {
        private Context mContext;

        // Constructor
        public ImagePagerAdapter(Context context) {
            mContext = context;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 背景
            container.setBackgroundColor(Color.argb(0, 0, 0, 0));
            // コンテンツ
            ImageView contentview = new ImageView(mContext);
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    );
            contentview.setLayoutParams(lp);
            // 画像
            int[] cresources = {R.drawable.howto_s, R.drawable.howto_r, R.drawable.howto_d, R.drawable.howto_p};
            contentview.setImageBitmap(Utl.getImage(mContext.getResources(), cresources[position], null));
            // Viewに追加
            container.addView(contentview);
            return contentview;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // ViewPager calls this for the current page; each call posts a fresh indicator update.
            setIndicator(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the ImageView that instantiateItem added and returned for this page.
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            // instantiateItem returns the ImageView itself as the page key, so a page matches only
            // its own view.
            return v.equals(obj) ;
        }

        @Override
        public int getCount() {
            // Must equal the length of cresources in instantiateItem.
            return 4;
        }
    }

}
