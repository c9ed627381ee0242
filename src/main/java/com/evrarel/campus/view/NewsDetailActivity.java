/*
 * Shows a single news item. onCreate parses the News object passed as a JSON string in the "json"
 * intent extra, then fills the title, content and date views that setView looks up.
 */
package com.evrarel.campus.view;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltenia.core.json.JsonTools;
import com.raltenia.core.utils.Tools;
import com.evrarel.campus.R;
import com.evrarel.campus.base.BaseActivity;
import com.evrarel.campus.bean.News;

public class NewsDetailActivity extends BaseActivity{
    private TextView newTitle, date, content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail);
        ButterKnife.bind(this);
        // Must run before the setText calls below, because it assigns the three view fields they
        // use.
        setView();
        News news = JsonTools.toBean(getIntent().getStringExtra("json"), News.class);
        // Replaces the title that setView has just set, so this is the title that shows.
        titleTX.setText("新闻详情");
        newTitle.setText(news.getTitle());
        content.setText(news.getContent());
        // The long createTime is formatted with a year-month-day hour:minute:second pattern.
        String dateStr = Tools.longToString(news.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
        date.setText(dateStr);
    }


    @Override
    protected void setView() {
        super.setView();
        titleTX.setText("收款详情");
        newTitle = (TextView) findViewById(R.id.news_detail_title);
        date = (TextView) findViewById(R.id.news_detail_date);
        content = (TextView) findViewById(R.id.news_detail_content);
    }
}
