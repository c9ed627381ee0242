/*
 * Shows a screen whose call button opens the phone dialer. setView sets the page title and finds
 * the button, and it must run before onCreate attaches the click handler.
 */
package com.evrarel.campus.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.evrarel.campus.R;
import com.evrarel.campus.base.BaseActivity;

public class NotLoginActivity extends BaseActivity{
    private View callPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.not_login);
        ButterKnife.bind(this);
        setView();
        callPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with this fixed number filled in. The user
                // still places the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+"02100000000"));
                startActivity(intent);
            }
        });
    }
    @Override
    protected void setView() {
        super.setView();
        titleTX.setText("商家权限");
        callPhone = findViewById(R.id.call_phone);

    }
}
