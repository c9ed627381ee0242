/*
 * Shows the signed-in user's profile page with its settings switches, reading stored values
 * through DBApi and writing them back from click handlers. onCreateView inflates the layout, fills
 * in name, id, open date, avatar and app version, and wires the listeners for logout, about,
 * vibration, system notification settings, push and version check. onResume redraws the push row
 * and the system notification status, so a change made while the page was away shows when it
 * returns. The meTs*, meTsImg and sysNoticeStatus views are kept as fields because initTS and
 * initNotice use them after onCreateView returns, so onCreateView must run before either is
 * called.
 */
package com.evrarel.campus.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.raltenia.core.headImg.CircleImageView;
import com.raltenia.core.http.HttpBaseService;
import com.raltenia.core.image.ImageTools;
import com.raltenia.core.utils.ActivityUtil;
import com.raltenia.core.utils.Tools;
import com.evrarel.campus.R;
import com.evrarel.campus.base.BaseActivity;
import com.evrarel.campus.base.BaseFragment;
import com.evrarel.campus.base.MyHttpCallBack;
import com.evrarel.campus.bean.UserInfo;
import com.evrarel.campus.bean.Version;
import com.evrarel.campus.config.ServiceAddress;
import com.evrarel.campus.model.DBApi;
import com.evrarel.campus.model.HttpServiceApi;
import com.evrarel.campus.utils.MsgReceiveUtil;
import com.evrarel.campus.utils.NotificationUtil;
import com.evrarel.campus.utils.UpdateCheck;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心
 */
public class MeFragment extends BaseFragment {
	private Unbinder unbinder;
	private TextView meTs = null;
	private ImageView meTsImg = null;
	private TextView meTsNone = null;
	private TextView sysNoticeStatus = null;

	public MeFragment() {
	}

	/**
	 * Stores the host activity in the inherited field used by the dialogs and notification
	 * helpers; when Android recreates a fragment it calls the no-argument constructor, which does
	 * not set it here.
	 */
	@SuppressLint("ValidFragment")
	public MeFragment(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.me, container, false);
		unbinder = ButterKnife.bind(this, fragmentView);
		initView(fragmentView);

		// The title gets the test-environment suffix only when ServiceAddress.isQa() is true.
		titleTX.setText("个人中心" + (ServiceAddress.isQa() ? "-测试环境" : ""));
		backBtn.setVisibility(View.GONE);

		// userInfo is used below without a null check, so this page needs a stored user before it
		// is shown.
		UserInfo userInfo = DBApi.getUserInfo();

		TextView nameTX = (TextView) fragmentView.findViewById(R.id.me_name);
		TextView dateTX = (TextView) fragmentView.findViewById(R.id.me_date);
		TextView idTX = (TextView) fragmentView.findViewById(R.id.me_id);
		TextView exitTX = (TextView) fragmentView
				.findViewById(R.id.me_exitlogin);

		TextView versionTX = (TextView) fragmentView
				.findViewById(R.id.me_version_tx);
		sysNoticeStatus = (TextView) fragmentView
				.findViewById(R.id.me_sys_notice_status);
		meTs = (TextView) fragmentView.findViewById(R.id.me_ts);
		meTsNone = (TextView) fragmentView.findViewById(R.id.me_ts_none);

		ImageTools
				.display((CircleImageView) fragmentView
						.findViewById(R.id.head_img), userInfo.getAvatar());

		final ImageView meZdImg = (ImageView) fragmentView
				.findViewById(R.id.me_zd_img);
		// The switch shows "on" only when the stored value is exactly 1; any other value shows
		// "off".
		meZdImg.setImageResource(DBApi.getZD() == 1 ? R.drawable.switch_icon1 : R.drawable.switch_icon0);
		meTsImg = (ImageView) fragmentView.findViewById(R.id.me_ts_img);

		nameTX.setText(userInfo.getNickName());
		idTX.setText(userInfo.getId());
		versionTX.setText(Tools.getAppVersionName(ActivityUtil
				.getActivityContext()));
		// The open date is shown only for a positive timestamp; zero or a negative value clears
		// the text instead of formatting it.
		if (userInfo.getOpenTime() > 0) {
			dateTX.setText("开通日期: "
					+ Tools.longToString(userInfo.getOpenTime(), "yyyy-MM-dd"));
		} else {
			dateTX.setText("");
		}

		exitTX.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("退出确认");
				builder.setMessage("你确定要退出登录吗");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The stored push id is sent to logout first; the token is cleared
								// and the login screen opened in onFinish rather than in a
								// success-only callback, with the extra "login"=1, and finish()
								// removes this screen from the back stack.
								HttpServiceApi.umengLogout(DBApi.getTSID(), new MyHttpCallBack() {
									@Override
									public void onFinish() {
										super.onFinish();
										HttpBaseService.setToken("");

										Map<String, Object> map = new HashMap<>();
										map.put("login", 1);
										activity.startActivity(
												LoginActivity.class, map);
										activity.finish();
									}
								});
							}
						});
				builder.setNegativeButton("取消", null);
				builder.show();
			}
		});

		fragmentView.findViewById(R.id.me_about).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(AboutActivity.class);
					}
				});

		fragmentView.findViewById(R.id.me_zd_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Toggles between 0 and 1; any stored value other than 1 counts as off, so
						// the next tap stores 1.
						if (DBApi.getZD() == 1) {
							DBApi.saveZD(0);
							meZdImg.setImageResource(R.drawable.switch_icon0);
							Tools.toast("震动已关闭");
						} else {
							DBApi.saveZD(1);
							meZdImg.setImageResource(R.drawable.switch_icon1);
							Tools.toast("震动已打开");
						}
					}
				});

		fragmentView.findViewById(R.id.me_sys_notice_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// When gotoSet reports false, the settings screen could not be opened and
						// the user is asked to go there by hand.
						if (!NotificationUtil.gotoSet(activity)) {
							Tools.toast("请进入手机设置功能操作！");
						}
					}
				});

		fragmentView.findViewById(R.id.me_ts_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Push can only be switched off here. umengLoginOut must read the push id
						// before saveTSID("") clears it, and the name and device serial are
						// cleared too before initTS redraws the row; switching on is left to a
						// stall page, as the toast says.
						if (DBApi.getTS() == 1) {
							MsgReceiveUtil.umengLoginOut(DBApi.getTSID());
							DBApi.saveTS(0);
							DBApi.saveTSID("");
							DBApi.saveTSName("");
							DBApi.saveTSDeviceSn("");
							Tools.toast("消息通知推送已关闭");
							initTS();
						} else {
							Tools.toast("请前往具体档口开启语音播报");
						}
					}
				});

		fragmentView.findViewById(R.id.me_version).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only when a newer version is reported is the update dialog shown; its
						// cancel result is not acted on, otherwise a "latest version" toast
						// appears.
						UpdateCheck.checkVersion(new UpdateCheck.UpdateCheckListener() {
							@Override
							public void onRes(Version version, boolean haveNew,
									boolean isIgnored) {
								if (haveNew) {
									UpdateCheck.showUpdate(version,
											new UpdateCheck.UpdateActionListener() {
												@Override
												public void onRes(boolean tapCancel) {
												}
											});
								} else {
									Tools.toast("已是最新版本！");
								}
							}
						});
					}
				});
		return fragmentView;
	}

	/**
	 * Carries the KITKAT requirement because it calls initNotice, which is annotated with it.
	 */
	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	@Override
	public void onResume() {
		super.onResume();
		initTS();
		initNotice();
	}

	/**
	 * A stored value of 0 hides the switch and shows the placeholder text; any other value shows
	 * the switch as on with the push target label, the name alone when the device serial is "全部",
	 * otherwise name and serial, e.g. name "A" and serial "SN1" give "A(SN1)".
	 */
	private void initTS() {
		if (DBApi.getTS() == 0) {
			meTsImg.setImageResource(R.drawable.switch_icon0);
			meTsImg.setVisibility(View.GONE);
			meTsNone.setVisibility(View.VISIBLE);
			meTs.setText("");
		} else {
			meTsImg.setImageResource(R.drawable.switch_icon1);
			meTsImg.setVisibility(View.VISIBLE);
			meTsNone.setVisibility(View.GONE);
			if ("全部".equals(DBApi.getTSDeviceSn())) {
				meTs.setText(DBApi.getTSName());
			} else {
				meTs.setText(DBApi.getTSName() + "(" + DBApi.getTSDeviceSn()
						+ ")");
			}
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	private void initNotice() {
		if (NotificationUtil.isNotificationEnabled(activity)) {
			sysNoticeStatus.setText("已开启");
		} else {
			sysNoticeStatus.setText("未开启");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// ButterKnife bindings are released in onDestroy rather than onDestroyView.
		unbinder.unbind();
	}
}
