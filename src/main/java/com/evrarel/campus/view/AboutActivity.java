/*
 * Shows the about screen and, when the email row is tapped, opens a chooser of mail apps for a
 * mailto address.
 */
package com.evrarel.campus.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.evrarel.campus.R;
import com.evrarel.campus.base.BaseActivity;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_about);
        // Binding has to come after setContentView, because the bound views only exist once the
        // layout is inflated.
        ButterKnife.bind(this);
        setView();
        titleTX.setText("关于我们");

        findViewById(R.id.me_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri=Uri.parse("mailto:contact@mail.example");
                // ACTION_SENDTO with a mailto URI matches only apps that handle email, and the
                // chooser asks the user to pick one each time.
                Intent it=new Intent(Intent.ACTION_SENDTO, uri);// uri协议
                startActivity(Intent.createChooser(it, "请选择邮件类应用"));
            }
        });
    }
}
