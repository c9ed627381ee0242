/*
 * Hosts the app's three tabs: each bottom button calls changePage with index 0, 1 or 2, which
 * recolours the bar and shows a fragment created on first use and cached, through changeFragment.
 * The three view lists filled in setView share that index order. The static finishTime is loaded
 * from DBApi at class load, in onCreate and in onResume, and two back presses within two seconds
 * save the current time there and send the user to the home screen instead of finishing.
 */
package com.evrarel.campus.view;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindViews;
import butterknife.ButterKnife;

import com.raltenia.core.json.JsonTools;
import com.raltenia.core.utils.Tools;
import com.evrarel.campus.R;
import com.evrarel.campus.base.BaseActivity;
import com.evrarel.campus.base.BaseFragment;
import com.evrarel.campus.bean.DataSubBean;
import com.evrarel.campus.model.DBApi;
import com.evrarel.campus.utils.MsgReceiveUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends BaseActivity
{

	private  FragmentManager fragmentManager = null;
	private FragmentTransaction fragmentTransaction = null;

	/**
	 * Public and static, so it is readable without an instance; refreshed from DBApi in onCreate
	 * and onResume.
	 */
	public static long finishTime = DBApi.getfinishTime();
	private MainFragment mainFragment;
	private  MeFragment meFragment;
	private DataSubFragment dataSubFragment;
	/**
	 * The fragment currently shown; changeFragment hides it before showing the next one.
	 */
	private Fragment indexFragment;

	/**
	 * Index of the selected tab, set by changePage after the switch.
	 */
	public int index = 0;

	@BindViews({ R.id.main_bottom_btn1, R.id.main_bottom_btn2, R.id.main_bottom_btn3})
	List<View> mainBottomBtns;
	@BindViews({ R.id.main_bottom_img1, R.id.main_bottom_img2, R.id.main_bottom_img3 })
	List<ImageView> mainBottomImgs;
	@BindViews({ R.id.main_bottom_name1, R.id.main_bottom_name2, R.id.main_bottom_name3 })
	List<TextView> mainBottomNames;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// changePage creates the tabs' fragments afresh, so none are restored over them.
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		
		finishTime = DBApi.getfinishTime();
		
		ButterKnife.bind(this);
		// setView runs after bind and rebuilds the three lists by findViewById in button order 1,
		// 2, 3, the order that changePage's indexes and cleanBtn depend on.
		setView();
		mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		// Must come after setView, since changePage reads the lists it fills.
		changePage(0);//初始化显示第一页

		initBottom();

		//友盟的useid 登陆
		if(DBApi.getTS() == 1){
			if(DBApi.getTSID() != null && !DBApi.getTSID().isEmpty()){
        	MsgReceiveUtil.umengLogin(DBApi.getTSID());
        }
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		finishTime = DBApi.getfinishTime();
	}
	
	@Override
	protected void setView() {
		super.setView();

		mainBottomImgs = new ArrayList<>();
        mainBottomImgs.add((ImageView)findViewById(R.id.main_bottom_img1));
        mainBottomImgs.add((ImageView)findViewById(R.id.main_bottom_img2));
        mainBottomImgs.add((ImageView)findViewById(R.id.main_bottom_img3));

        mainBottomNames = new ArrayList<>();
        mainBottomNames.add((TextView)findViewById(R.id.main_bottom_name1));
        mainBottomNames.add((TextView)findViewById(R.id.main_bottom_name2));
        mainBottomNames.add((TextView)findViewById(R.id.main_bottom_name3));

        mainBottomBtns = new ArrayList<>();
        mainBottomBtns.add(findViewById(R.id.main_bottom_btn1));
        mainBottomBtns.add(findViewById(R.id.main_bottom_btn2));
        mainBottomBtns.add(findViewById(R.id.main_bottom_btn3));
	}

    private void initBottom()
	{
		for (int i = 0; i < mainBottomBtns.size(); i++)
		{
			// The final copy j is what each listener captures as its own tab index.
			final int j = i;
			mainBottomBtns.get(i).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					changePage(j);
				}
			});
		}
	}

    /**
     * Resets every tab to grey with its plain icon, then highlights tab i; each fragment is
     * created on its first visit and reused afterwards. The second tab's fragment is built from
     * the launching intent's json extra, parsed to DataSubBean. An index outside 0 to 2 throws in
     * mainBottomNames.get before the switch.
     */
    public void changePage(int i)
	{
		cleanBtn();
		BaseFragment f = null;
        mainBottomNames.get(i).setTextColor(Color.parseColor("#108EE9"));
		switch (i)
		{
			case 0:
                mainBottomImgs.get(i).setImageResource(R.drawable.main_icon1_2);
				if (mainFragment == null)
					mainFragment = new MainFragment(this);
				f = mainFragment;
				break;
			case 1:
                mainBottomImgs.get(i).setImageResource(R.drawable.main_icon2_2);
				if (dataSubFragment == null)
					dataSubFragment = new DataSubFragment(this, 1, JsonTools.toBean(getIntent().getStringExtra("json"), DataSubBean.class));
				f = dataSubFragment;
				break;
			case 2:
                mainBottomImgs.get(i).setImageResource(R.drawable.main_icon3_2);
				if (meFragment == null)
					meFragment = new MeFragment(this);
				f = meFragment;
				break;
		}
		changeFragment(f);
		index = i;
		checkLogin();
	}

    private void cleanBtn()
	{
		 for (int i = 0; i < mainBottomBtns.size(); i++)
	        {
	        	mainBottomNames.get(i).setTextColor(Color.parseColor("#BBBBBB"));
	        }
		mainBottomImgs.get(0).setImageResource(R.drawable.main_icon1_1);
		mainBottomImgs.get(1).setImageResource(R.drawable.main_icon2_1);
		mainBottomImgs.get(2).setImageResource(R.drawable.main_icon3_1);
	}

	/**
     * 替换Fragment
     *
     * @param f
     */
    private void changeFragment(Fragment f)
    {
        // A null fragment is ignored. The shown fragment gets a direct onPause call and is hidden;
        // the new one gets onResume if already added, or is added to main_fragment, and is shown
        // in the same committed transaction. Picking the current tab again hides and shows the
        // same fragment, calling onPause then onResume.
        if (f == null)
            return;
        fragmentTransaction = fragmentManager.beginTransaction();
        if (indexFragment != null)
        {
            indexFragment.onPause();
            fragmentTransaction.hide(indexFragment);
        }
        if (f.isAdded())
        {
            f.onResume();
        }
        else
        {
            fragmentTransaction.add(R.id.main_fragment, f);
        }
        fragmentTransaction.show(f);
        fragmentTransaction.commit();
        indexFragment = f;
    }
    private Vibrator mVibrator;
	private long exitTime = 0;
	/**
	 * exitTime starts at 0, so the first back press always shows the hint. Example: a press at
	 * 10000 ms records it; one at 11500 is 1500 ms later, within 2000, so finishTime is saved and
	 * the home screen launched, leaving this activity in place; a press at 12500 would show the
	 * hint again.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
		{
			if (System.currentTimeMillis() - exitTime > 2000)
			{
				Tools.toast("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			}
			else
			{
				finishTime = System.currentTimeMillis();
				DBApi.savefinishTime(finishTime);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN);
	        	intent.addCategory(Intent.CATEGORY_HOME);
	        	startActivity(intent);
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Converts time with Tools.stringToLong, treats the result as epoch milliseconds and compares
	 * its yyyy-MM-dd date with today's, both in the default time zone; null or empty input returns
	 * false. Values from 08:00 and 23:59 of today both format to today's date and return true.
	 */
	private static boolean isThisTime(String time){//判断是否是今天
		boolean flag = false;
		if(time == null || time == "" || time.equals("")){
			return false;
		}
		
		long  ss = Tools.stringToLong(time);

		String pattern = "yyyy-MM-dd";
		
        Date date = new Date(ss);
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        String newTime=format.format(date);
        
        Date nowTime = new Date(System.currentTimeMillis());
        SimpleDateFormat format2 = new SimpleDateFormat(pattern);
        String nowTimes= format2.format(nowTime);
        
        if(newTime.equals(nowTimes)){
        	flag = true;
        }
		return flag;
	}
}
