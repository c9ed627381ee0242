/*
 * Works as the splash entry point and decides where the app goes next. onCreate exits early when
 * the app's task is already running, then waits for UpdateCheck before calling init. init sends a
 * first start for this version code to the guide, a stored token to a user-info request, and
 * anything else to login, finishing this activity each time.
 */
package com.evrarel.campus.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import butterknife.ButterKnife;

import com.raltenia.core.http.HttpBaseService;
import com.raltenia.core.utils.ActivityUtil;
import com.raltenia.core.utils.Tools;
import com.evrarel.campus.R;
import com.evrarel.campus.base.BaseActivity;
import com.evrarel.campus.base.MyHttpCallBack;
import com.evrarel.campus.base.Myapplication;
import com.evrarel.campus.bean.Version;
import com.evrarel.campus.model.DBApi;
import com.evrarel.campus.model.HttpServiceApi;
import com.evrarel.campus.utils.UpdateCheck;
import com.evrarel.campus.utils.guide.GuideViewPagerActivity;

import java.util.Map;

public class StartActivity extends BaseActivity{


    private boolean needJump=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Myapplication.isRuning=true;
        super.onCreate(savedInstanceState);
        // When the launcher starts this activity on top of an existing task, finishing here
        // resumes that task instead of opening a second splash.
        if (!isTaskRoot()) { //判断当前activity是不是所在任务栈的根
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        // The same applies when the system has only brought an existing instance forward: leave
        // before loading the layout or checking for updates.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(R.layout.start);
        ButterKnife.bind(this);

        UpdateCheck.checkVersion(new UpdateCheck.UpdateCheckListener() {
            @Override
            public void onRes(Version version,boolean haveNew,boolean IsIgnor){
                // Prompts only when a newer version exists and has not been ignored; otherwise
                // navigation continues at once.
                if(haveNew&&true!=IsIgnor){
                    UpdateCheck.showUpdate(version, new UpdateCheck.UpdateActionListener() {
                        @Override
                        public void onRes(boolean tapCancel) {
                            // init runs only when tapCancel is false, so after a cancel this
                            // callback does not navigate.
                            if (!tapCancel) {
                                init();
                            }
                        }
                    });
                }else{
                    init();
                }
            }
        });
    }

    public void init(){
        if(chackFirst()){
            DBApi.saveZD(1);
            DBApi.saveTS(0);
            startDetailActivity(GuideViewPagerActivity.class);
            finish();
        }else{
            // A null token and an empty token both count as logged out.
            if(HttpBaseService.getToken()!=null&&!HttpBaseService.getToken().equals("")){
                getUserInfo();
            }else{
                startActivity(LoginActivity.class);
                finish();
            }
        }
    }

    public boolean chackFirst(){
        // Returns false only when the stored value equals the current version code as a string.
        // For example, with version code 5 a stored "5" gives false and a stored "4" gives true.
        if(Tools.getSharedPreferencesData("isFirstStart").equals(Tools.getAppVersionCode(ActivityUtil.getActivityContext())+"")){
        return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on this screen ends the process through ActivityUtil.exit and then System.exit(0),
        // and consumes the event.
        if(keyCode==event.KEYCODE_BACK&&event.getAction()==event.ACTION_DOWN){
            ActivityUtil.exit();
            System.exit(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void getUserInfo() {
        HttpServiceApi.getUserInfo(new MyHttpCallBack(false) {
            @Override
            public void succuss(Map<String, Object> responsemap) {
                super.succuss(responsemap);
                DBApi.saveUserInfo((Map<String, Object>) responsemap.get("result"));
                startActivity(MainActivity.class);
                finish();
            }

            @Override
            public void onFailure(int status, String msg) {
                super.onFailure(status, msg);
                // A failed request drops the token and falls back to the login screen.
                HttpBaseService.setToken(null);
                startActivity(LoginActivity.class);
                finish();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);

    }

}
