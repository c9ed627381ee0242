package com.evrarel.campus.base;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltenia.core.http.HttpBaseService;
import com.raltenia.core.ui.activity.CoreBaseActivity;
import com.raltenia.core.ui.listview.XListView;
import com.evrarel.campus.R;
import com.evrarel.campus.model.DBApi;
import com.evrarel.campus.view.LoginActivity;

/**
 * Base of the app's screens. setView() finds the title bar (title_tx, head_back, add_head) and the
 * list (normal_listview) of the screen's layout; a view the layout lacks stays null.
 */
public class BaseActivity extends CoreBaseActivity {

    protected TextView titleTX;

    /**
     * Closes the screen.
     */
    protected View backBtn;

    /**
     * The right-hand button of the title bar, hidden unless a screen shows it.
     */
    protected View addHead;

    protected XListView normalListview;

    protected BaseAdapter normalAdapter;

    /**
     * Call after setContentView.
     */
    protected void setView() {
        titleTX = (TextView) findViewById(R.id.title_tx);
        backBtn = findViewById(R.id.head_back);
        addHead = findViewById(R.id.add_head);
        normalListview = (XListView) findViewById(R.id.normal_listview);
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void startActivity(Class clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void startDetailActivity(Class clazz) {
        startActivity(new Intent(this, clazz));
    }

    /**
     * An adapter with a single "暂无数据" row, for a list that has nothing to show.
     */
    public BaseAdapter getNoDataAdapter(final AbsListView listView) {
        return new BaseAdapter() {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public Object getItem(int position) {
                return "暂无数据";
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public boolean isEnabled(int position) {
                return false;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = new TextView(listView.getContext());
                int padding = (int) (60 * listView.getResources().getDisplayMetrics().density);
                tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                tv.setPadding(0, padding, 0, padding);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(15);
                tv.setTextColor(Color.parseColor("#ff999999"));
                tv.setText("暂无数据");
                return tv;
            }
        };
    }

    /**
     * Without a saved token or user info the login screen replaces this one. Returns whether the
     * user is logged in.
     */
    public boolean checkLogin() {
        String token = HttpBaseService.getToken();
        if (token == null || token.equals("") || DBApi.getUserInfo() == null) {
            startActivity(LoginActivity.class);
            finish();
            return false;
        }
        return true;
    }
}
