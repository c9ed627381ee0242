/*
 * Shows a swipeable run of intro pages with a row of page dots, and ends by recording the current
 * version and opening the login screen. onCreate builds one page view and one dot for each PAGES
 * entry, hands the prebuilt pages to a PagerAdapter, and keeps the highlighted dot in step with
 * the selected page. Only the last page gets a button. The button and the back key both call
 * enter, which saves the app version code under "isFirstStart", starts LoginActivity and finishes
 * this activity.
 */
package com.evrarel.campus.utils.guide;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltenia.core.utils.Tools;
import com.evrarel.campus.R;
import com.evrarel.campus.base.BaseActivity;
import com.evrarel.campus.view.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages shown on the first start of a version. Leaving them records this version as started
 * (StartActivity.chackFirst reads "isFirstStart") and opens the login screen.
 */
public class GuideViewPagerActivity extends BaseActivity {

    /**
     * Each row is a title and a body text. The page and dot counts follow the row count, and only
     * the last row gets the enter button.
     */
    private static final String[][] PAGES = {
            {"实时收款", "学校、食堂、档口的收款流水随时查看"},
            {"语音播报", "档口到账即时语音提醒，收款不再错过"},
            {"数据统计", "按日期、支付渠道统计交易金额与笔数"},
    };

    /**
     * Filled once in onCreate, in the same order as PAGES; the adapter adds and removes these same
     * views rather than creating new ones.
     */
    private final List<View> pages = new ArrayList<>();
    /**
     * One dot per page, at the same index as its page, so selectDot can light the dot at the
     * selected position.
     */
    private final List<View> dots = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_guide);

        ViewPager pager = (ViewPager) findViewById(R.id.app_guide_pager);
        LinearLayout dotsLayout = (LinearLayout) findViewById(R.id.app_guide_dots);
        for (int i = 0; i < PAGES.length; i++) {
            // The last flag makes only the final page carry the enter button.
            pages.add(createPage(PAGES[i][0], PAGES[i][1], i == PAGES.length - 1));
            View dot = new View(this);
            // Example: at density 1.5, dp(8) gives 12 px for each dot's width and height.
            int size = dp(8);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = dp(4);
            params.rightMargin = dp(4);
            dotsLayout.addView(dot, params);
            dots.add(dot);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The views are used as their own keys, so identity tells the pager which view
                // belongs to a position.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Safe to add again after destroyItem because destroyItem removes the view from
                // the container first.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
        // The listener fires only on changes, so the first dot is lit by hand for the starting
        // page.
        selectDot(0);
    }

    private View createPage(String title, String text, boolean last) {
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        page.setPadding(dp(32), 0, dp(32), 0);

        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(28);
        titleView.setGravity(Gravity.CENTER);
        page.addView(titleView);

        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextColor(Color.parseColor("#ddffffff"));
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, dp(16), 0, 0);
        page.addView(textView);

        if (last) {
            Button button = new Button(this);
            button.setText("立即体验");
            button.setTextColor(Color.parseColor("#ff108ee9"));
            button.setTextSize(16);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(dp(22));
            // The white rounded background replaces the button's default background, with a corner
            // radius of half its 44 dp height.
            button.setBackgroundDrawable(background);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(160), dp(44));
            params.topMargin = dp(48);
            page.addView(button, params);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enter();
                }
            });
        }
        return page;
    }

    private void selectDot(int position) {
        for (int i = 0; i < dots.size(); i++) {
            // A fresh oval is built for each dot on every call: white for the selected position,
            // translucent white for the rest.
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == position ? Color.WHITE : Color.parseColor("#66ffffff"));
            dots.get(i).setBackgroundDrawable(d);
        }
    }

    /**
     * Records that this version has been started and goes on to the login screen.
     */
    private void enter() {
        // The value is the version code rather than a boolean, so a later app version with a new
        // code can show the guide again.
        Tools.setSharedPreferencesData("isFirstStart", Tools.getAppVersionCode(this) + "");
        startActivity(LoginActivity.class);
        // Finishing removes the guide from the back stack, so back from login does not return
        // here.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves the guide the same way as the button on the last page.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Consuming the key keeps the default back handling from finishing the activity
            // without saving the flag.
            enter();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private int dp(int value) {
        // Adds 0.5 before truncating to round to the nearest pixel. Example: 8 dp at density 1.33
        // is 10.64, plus 0.5 is 11.14, giving 11.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
