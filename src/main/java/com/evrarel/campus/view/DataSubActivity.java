/*
 * Hosts a single DataSubFragment in the datasub_main container for one level of the drill-down.
 * The intent's "json" extra is parsed into a DataSubBean, and its "index" extra sets which level
 * the fragment loads. When the activity is recreated, the fragment manager has already restored
 * its fragment. That restored fragment is kept, so a second copy is not added over it.
 */
package com.evrarel.campus.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltenia.core.json.JsonTools;
import com.evrarel.campus.R;
import com.evrarel.campus.base.BaseActivity;
import com.evrarel.campus.bean.DataSubBean;

public class DataSubActivity extends BaseActivity {
	@BindView(R.id.datasub_main)
	FrameLayout datasubMain;

	private FragmentManager fragmentManager = null;
	private FragmentTransaction fragmentTransaction = null;
	private DataSubFragment dataSubFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datasub_activity);
		ButterKnife.bind(this);
		setView();
		String json = getIntent().getStringExtra("json");
		// A missing index falls back to 2, the level that DataSubFragment.load sends to
		// getCanteenListV2.
		int index = getIntent().getIntExtra("index", 2);
		fragmentManager = getSupportFragmentManager();
		// After a restore the fragment manager has already brought the level's fragment back.
		dataSubFragment = (DataSubFragment) fragmentManager.findFragmentById(R.id.datasub_main);
		if (dataSubFragment != null)
			return;
		fragmentTransaction = fragmentManager.beginTransaction();
		// The bean constructor also writes index and the bean's JSON into the fragment arguments,
		// so a recreated fragment can rebuild both.
		dataSubFragment = new DataSubFragment(this, index, JsonTools.toBean(json, DataSubBean.class));
		fragmentTransaction.add(R.id.datasub_main, dataSubFragment);
		fragmentTransaction.show(dataSubFragment);
		fragmentTransaction.commit();
	}
}
