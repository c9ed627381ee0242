/*
 * Builds the common shell for screens: onCreate optionally installs a swipe-back layout, restores
 * a saved json string, and adds the activity to the ActivityUtil stack. It then sets the
 * base_activity layout, registers with AppBus and registers a receiver for the BASE_ACTIVITY
 * action, and onDestroy undoes the stack, receiver and bus steps. Any broadcast sent through
 * sendReceiveBroad reaches every open instance's receiveBroad hook, but only if it carries the
 * FLAG extra. Subclasses put their own layout inside the base container with baseSetContentView
 * and switch fragments with changeFragment, which keeps added fragments alive by hiding and
 * showing them. It also forces the default font configuration in getResources and reports resume
 * and pause to the analytics agent.
 */
package com.raltenia.core.ui.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.raltenia.core.R;
import com.raltenia.core.ui.layout.SwipeBackLayout;
import com.raltenia.core.utils.ActivityUtil;
import com.raltenia.core.utils.AppBus;
import com.raltenia.core.utils.BroadReceiveFlag;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.KJActivity;

public class CoreBaseActivity extends KJActivity {

    /**
     * Read by setWindow before super.onCreate and by onBackPressed, so a subclass must have it
     * true before onCreate runs for the swipe layout and slide animations to apply.
     */
    protected boolean isFinishTouth = false; // 是否滑动关闭

    protected SwipeBackLayout swipeBackLayout;

    /**
     * Created and registered in initReceiver and unregistered in onDestroy; the two calls must
     * stay paired on the same object.
     */
    private BroadcastReceiver mReceiver;

    // 需要重建
    protected String json;

    private FragmentManager fragmentManager;

    private FragmentTransaction transaction;

    /**
     * Used as a set of fragments already added to a container; key and value are the same object,
     * so get(fragment) != null means it was added earlier.
     */
    private Map<Fragment, Fragment> fragmentMap = new HashMap<Fragment, Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called ahead of super.onCreate; it does nothing unless isFinishTouth is already true at
        // that point.
        setWindow();

        super.onCreate(savedInstanceState);

        // 销毁重建
        if (savedInstanceState != null) {
            // Restores the string written by onSaveInstanceState so subclasses can rebuild after
            // the system recreates the activity; stays null if it was null when saved.
            json = savedInstanceState.getString("json");
        }

        // 添加到栈集合中
        ActivityUtil.getInstance().addActivity(this);

        // 设置基类布局
        setContentView(R.layout.base_activity);

        // 注册
        AppBus.getInstance().register(this);

        // The filter uses one shared action, so every open CoreBaseActivity receives each
        // broadcast sent by sendReceiveBroad.
        initReceiver();
    }

    // 设置头部
    private void setWindow() {
        if (isFinishTouth) {
            // Inflated without a parent; attachToActivity then takes it into the activity window.
            swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(this).inflate(
                    R.layout.base, null);
            swipeBackLayout.attachToActivity(this);

            // Enter animation slides in from the right; onBackPressed plays the reverse pair when
            // leaving.
            overridePendingTransition(R.anim.base_slide_right_in,
                    R.anim.base_slide_left_out);
        }

    }

    // 初始化接收广播
    private void initReceiver() {
        // 创建 广播接收器 匿名类
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts without the FLAG extra are dropped here, so receiveBroad always gets
                // a non-null flag.
                if (intent.getStringExtra(BroadReceiveFlag.FLAG) == null) {
                    return;
                }

                receiveBroad(context, intent,
                        intent.getStringExtra(BroadReceiveFlag.FLAG));
            }
        };

        // 创建一个 意图过虑器。 只有当 参数里面设置的 intentFilter 与接受到的 意图匹配，则可以接受
        IntentFilter intentFilter = new IntentFilter(
                BroadReceiveFlag.BASE_ACTIVITY);

        // 将广播接收器和 意图过虑器 注册到 framework 当中
        registerReceiver(mReceiver, intentFilter);
    }

    // 接收广播通知
    protected void receiveBroad(Context context, Intent intent,
                                String broadFlag) {
    }

    // 发送广播
    protected void sendReceiveBroad(Map<String, Object> paramsMap) {
        // Each map value becomes an extra under its key; only String, Integer, Double and Long
        // values are copied, anything else or null is skipped. For example {FLAG:"refresh", id:5}
        // gives a string extra FLAG and an int extra id=5, which initReceiver accepts because FLAG
        // is set.
        Intent intent = new Intent(BroadReceiveFlag.BASE_ACTIVITY);

        for (String key : paramsMap.keySet()) {
            Object entry = paramsMap.get(key);
            if (entry instanceof String) {
                intent.putExtra(key, (String) entry);
            }

            if (entry instanceof Integer) {
                intent.putExtra(key, ((Integer) entry).intValue());
            }

            if (entry instanceof Double) {
                intent.putExtra(key, ((Double) entry).doubleValue());
            }

            if (entry instanceof Long) {
                intent.putExtra(key, ((Long) entry).longValue());
            }
        }

        // 发送广播前要先将指定 action 值的 intent 装载好
        ActivityUtil.getActivityContext().sendBroadcast(intent);
    }

    /**
     * 设置 ContentView
     *
     * @param viewId
     */
    public void baseSetContentView(int viewId) {
        // Needs the base_activity layout set in onCreate; the inflated view is appended, so
        // calling twice stacks two layouts in the container.
        LinearLayout content = (LinearLayout) findViewById(R.id.content);

        View layout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(viewId, null);

        content.addView(layout);
    }

    /**
     * Left empty; the layout comes from setContentView in onCreate instead.
     */
    @Override
    public void setRootView() {
    }

    // 销毁重建
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the key only when set, so a later restore reads null back for an unset json.
        if (json != null) {
            outState.putString("json", json);
        }
    }

    // 友盟统计
    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause below so the analytics agent can measure time spent on this screen.
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    // 释放资源
    @Override
    protected void onDestroy() {
        // Undoes the registrations made in onCreate; unregisterReceiver throws if mReceiver was
        // never registered, so initReceiver must have run.
        super.onDestroy();
        // 从栈中移除
        ActivityUtil.getInstance().removeActivity(this);

        // 广播解绑
        unregisterReceiver(mReceiver);

        // 反注册
        AppBus.getInstance().unregister(this);
    }

    // 页面跳转以后隐藏键盘
    @Override
    public void finish() {
        // Hides the keyboard before super.finish while the focused view still has a window token.
        hintKbTwo();
        super.finish();
    }

    /**
     * 隐藏软键盘(可用于Activity，不可用于Fragment)
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both checks cover the case of no focused view or a view not attached to a window, where
        // there is no token to target.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    // 设置Finish动画
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reverses the entry animation from setWindow when leaving by the back key.
        if (isFinishTouth) {
            overridePendingTransition(R.anim.slide_in_from_left,
                    R.anim.base_slide_right_out);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Same conversion as sendReceiveBroad: only String, Integer, Double and Long values become
     * extras; params must not be null.
     */
    public void startActivity(Class clazz, Map<String, Object> params) {
        Intent intent = new Intent(this, clazz);

        for (String key : params.keySet()) {
            Object entry = params.get(key);
            if (entry instanceof String) {
                intent.putExtra(key, (String) entry);
            }

            if (entry instanceof Integer) {
                intent.putExtra(key, ((Integer) entry).intValue());
            }

            if (entry instanceof Double) {
                intent.putExtra(key, ((Double) entry).doubleValue());
            }

            if (entry instanceof Long) {
                intent.putExtra(key, ((Long) entry).longValue());
            }
        }

        startActivity(intent);
    }

    protected void changeFragment(int resView, Fragment fragment) {
        changeFragment(resView, fragment, false);
    }

    /**
     * With isReplace the container content is swapped and committed allowing state loss. Otherwise
     * each fragment seen before is hidden, and the target is added on first use or shown again, so
     * fragments keep their state between switches. Example: switching A, B, A adds A, then adds B
     * and hides A, then hides both and shows A.
     */
    protected void changeFragment(int resView, Fragment fragment, boolean isReplace) {
        if (fragmentManager == null) {
            fragmentManager = getFragmentManager();
        }
        // 每次提交都需要新的事务
        transaction = fragmentManager.beginTransaction();

        if (isReplace) {
            transaction.replace(resView, fragment);
            transaction.commitAllowingStateLoss();
        } else {
            // Hides all tracked fragments, including the target; the show() later in the same
            // transaction makes it visible again.
            for (Fragment entry : fragmentMap.keySet()) {
                transaction.hide(entry);
            }
            if (fragmentMap.get(fragment) == null) {
                fragmentMap.put(fragment, fragment);
                transaction.add(resView, fragment);

            } else {
                transaction.show(fragment);
            }

            // Plain commit, unlike the replace branch, throws if called after the activity state
            // has been saved.
            transaction.commit();
        }
    }

    /**
     * App key and channel come from manifest meta-data; the channel argument is passed to
     * onProfileSignIn together with userId, not to the config.
     */
    protected void initUmeng(String channel, String userId) {
        MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(this,
                getMetaData("UMENG_APPKEY"), getMetaData("UMENG_CHANNEL"));
        MobclickAgent.startWithConfigure(config);

        MobclickAgent.onProfileSignIn(channel, userId);
    }

    private String getMetaData(String meta) {
        try {
            ApplicationInfo info = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            // Reads a string meta-data entry; on NameNotFoundException the empty string below is
            // passed to the analytics config instead.
            return info.metaData.getString(meta);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 限制系统动态改变字体大小
     */
    @Override
    public Resources getResources() {
        // Resets the configuration to defaults each time resources are fetched, so the system font
        // scale setting does not change text size here.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }
}
