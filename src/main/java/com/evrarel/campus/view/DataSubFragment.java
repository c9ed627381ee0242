/*
 * Shows one level of a drill-down list of sums and counts. Index 1 requests the org list, index 2
 * the canteen list for dataSub's id, and index 3 the window list. load runs on resume,
 * pull-to-refresh, a retry tap, a pay-type switch and a date pick. A successful response replaces
 * dataSub, and then setListview rebuilds the rows and setHead rebuilds the header. startTime,
 * endTime, payType and paixu are static, so every instance shares them. A date range, pay type or
 * sort order chosen on one level therefore carries over to the levels opened from it. Tapping a
 * row opens DataSubActivity one level deeper, or MoneyLogListActivity from level 3.
 */
package com.evrarel.campus.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.raltenia.core.json.JsonTools;
import com.raltenia.core.ui.listview.XListView;
import com.raltenia.core.utils.Tools;
import com.raltenia.core.utils.doubleDate.DoubleTimeSelectDialog;
import com.evrarel.campus.R;
import com.evrarel.campus.base.BaseActivity;
import com.evrarel.campus.base.BaseFragment;
import com.evrarel.campus.base.MyHttpCallBack;
import com.evrarel.campus.bean.DataSubBean;
import com.evrarel.campus.bean.PayChannelStats;
import com.evrarel.campus.model.HttpServiceApi;

import java.text.Collator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class DataSubFragment extends BaseFragment {
	private Unbinder unbinder;
	/**
	 * Retry view that replaces the list when a load fails with nothing to show; tapping it calls
	 * load again.
	 */
	private View noNet;
	private int index;
	private DataSubBean dataSub;
	/**
	 * While startTime is null the header shows the "today" label instead of a range; both fields
	 * are set only after a date pick passes the six-month check.
	 */
	public static String startTime = null;
	public static String endTime = null;
	/**
	 * Set to TRIPARTITE_PLATFORM or EVRAREL by the two header buttons, and passed with every list
	 * request on every level.
	 */
	public static String payType = "TRIPARTITE_PLATFORM";
	/**
	 * 0 sorts rows by sum, largest first; 1 sorts them by value under Chinese collation. It is
	 * static, so the choice holds across reloads and levels.
	 */
	private static int paixu = 0;

	/**
	 * The system recreates the fragment this way; onCreateView then reads index and dataSub back
	 * from the arguments Bundle.
	 */
	public DataSubFragment() {
		super();
	}

	/**
	 * index and dataSub are kept in the arguments Bundle too, so a recreated fragment has them.
	 */
	@SuppressLint("ValidFragment")
	public DataSubFragment(BaseActivity activity, int index, DataSubBean dataSub) {
		super();
		this.activity = activity;
		this.index = index;
		this.dataSub = dataSub;
		Bundle args = new Bundle();
		args.putInt("index", index);
		args.putString("json", JsonTools.toJson(dataSub));
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A fragment recreated through the no-arg constructor still has index 0, and that is the
		// signal to restore index and dataSub from the arguments.
		if (index == 0 && getArguments() != null) {
			index = getArguments().getInt("index");
			dataSub = JsonTools.toBean(getArguments().getString("json"), DataSubBean.class);
		}
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		fragmentView = inflater.inflate(R.layout.datasub_list, container,false);
		unbinder = ButterKnife.bind(this, fragmentView);

		initView(fragmentView);

		noNet = fragmentView.findViewById(R.id.nonet_main);
		noNet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});

		// A quick double tap on the title scrolls the list back to its first row.
		onTvTitleDoubleClick(titleTX);

		addHead.setVisibility(View.VISIBLE);
		// Level 1 is the top of the drill-down, so it hides the back button and the sub-title bar.
		if (index == 1) {
			titleTX.setText("商家中心");
			backBtn.setVisibility(View.GONE);
			fragmentView.findViewById(R.id.sub_title_main).setVisibility(View.GONE);
		} else {
			fragmentView.findViewById(R.id.sub_title_main).setVisibility(View.VISIBLE);
			if (dataSub != null)
				titleTX.setText(dataSub.getValue());
		}
		return fragmentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume picks up a date range or pay type that was changed on a deeper
		// level, since those values are static.
		load();
	}

	public void load() {
		// The list is shown and the retry view hidden up front. The failure path reverses this
		// only when nothing has loaded yet, so a failed refresh keeps the old rows on screen.
		normalListview.setVisibility(View.VISIBLE);
		noNet.setVisibility(View.GONE);
		if (index == 1) {
			// Level 1 sends no id. Levels 2 and 3 send the id of the row tapped on the level
			// above, so dataSub must be non-null before load runs there.
			HttpServiceApi.getOrgListV2(startTime, endTime, payType, new MyHttpCallBack() {
				@Override
				public void succuss(Map<String, Object> map) {
					super.succuss(map);
					normalListview.stopRefreshData();;
					// A missing or empty result returns early and leaves the current dataSub and
					// list unchanged.
					if (map == null || map.get("result") == null)
						return;
					Map m = (Map) map.get("result");
					if (m == null || m.size() == 0)
						return;
					// The whole result becomes the new dataSub: its sum, count and channel stats
					// feed the header, and its subList feeds the rows.
					dataSub = JsonTools.mapToBean(m, DataSubBean.class);
					setListview();
					setHead();
					normalListview.stopRefreshData();;
				}

				@Override
				public void onFailure(int statusCode, String error) {
					super.onFailure(statusCode, error);
					if (normalListview != null)
						normalListview.stopRefreshData();
					// The retry view replaces the list only when no rows have been loaded.
					if (dataSub == null || dataSub.getSubList().size() == 0) {
						normalListview.setVisibility(View.GONE);
						noNet.setVisibility(View.VISIBLE);
					}
				}
			});
		} else if (index == 2) {
			HttpServiceApi.getCanteenListV2(dataSub.getId(), startTime, endTime, payType, new MyHttpCallBack() {
				@Override
				public void succuss(Map<String, Object> map) {
					super.succuss(map);
					normalListview.stopRefreshData();
					if (map == null || map.get("result") == null)
						return;
					Map m = (Map) map.get("result");
					if (m == null || m.size() == 0)
						return;
					dataSub = JsonTools.mapToBean(m, DataSubBean.class);
					setListview();
					setHead();
					normalListview.stopRefreshData();
				}

				@Override
				public void onFailure(int statusCode, String error) {
					super.onFailure(statusCode, error);
					if (normalListview != null)
						normalListview.stopRefreshData();
					if (dataSub == null || dataSub.getSubList().size() == 0) {
						normalListview.setVisibility(View.GONE);
						noNet.setVisibility(View.VISIBLE);
					}
				}
			});
		} else if (index == 3) {
			HttpServiceApi.getWindowListV2(dataSub.getId(), startTime, endTime, payType, new MyHttpCallBack() {
				@Override
				public void succuss(Map<String, Object> map) {
					super.succuss(map);
					normalListview.stopRefreshData();
					if (map == null || map.get("result") == null)
						return;
					Map m = (Map) map.get("result");
					if (m == null || m.size() == 0)
						return;
					dataSub = JsonTools.mapToBean(m, DataSubBean.class);
					setListview();
					setHead();
					normalListview.stopRefreshData();
				}

				@Override
				public void onFailure(int statusCode, String error) {
					super.onFailure(statusCode, error);
					if (normalListview != null)
						normalListview.stopRefreshData();
					if (dataSub == null || dataSub.getSubList().size() == 0) {
						normalListview.setVisibility(View.GONE);
						noNet.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	/**
	 * Rebuilds the adapter over dataSub's subList, sorted by paixu, and installs the
	 * pull-to-refresh listener that calls load.
	 */
	private void setListview() {
		if (normalListview == null)
			return;
		// An empty list gets the activity's no-data adapter. The method still continues far enough
		// to install the refresh listener before returning, so the user can pull to refresh.
		if (dataSub.getSubList().size() == 0) {
			normalListview.setPullLoadEnable(false);
			normalListview.setAdapter(activity.getNoDataAdapter(normalListview));
		}
		normalListview.setPullRefreshEnable(true);
		// Paging is off because each request returns the whole list, which is also why onLoadMore
		// is empty.
		normalListview.setPullLoadEnable(false);

		normalListview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				load();
			}

			@Override
			public void onLoadMore() {

			}
		});

		if (dataSub == null || dataSub.getSubList() == null || dataSub.getSubList().size() == 0)
			return;

		// Sorting happens on every rebuild so new data follows the current toggle; for example,
		// sums 500, 1200 and 800 are ordered 1200, 800, 500.
		if (paixu == 0) {
			Collections.sort(dataSub.getSubList(), new Comparator<DataSubBean>() {
				@Override
				public int compare(DataSubBean lhs, DataSubBean rhs) {
					return Long.compare(rhs.getSum(), lhs.getSum());
				}
			});
		} else {
			Collections.sort(dataSub.getSubList(), new Comparator<DataSubBean>() {
				@Override
				public int compare(DataSubBean lhs, DataSubBean rhs) {
					// Collator compares strings by Chinese-locale rules rather than by raw char
					// codes.
					Collator c = Collator.getInstance(Locale.CHINA);
					return c.compare(lhs.getValue(), rhs.getValue());
				}
			});
		}
		normalAdapter = new KJAdapter<DataSubBean>(normalListview,
				dataSub.getSubList(), R.layout.datasub_item) {
			@Override
			public void convert(AdapterHolder holder, final DataSubBean item, boolean isScrolling, final int position) {
				super.convert(holder, item, isScrolling, position);
				// Ranks follow the sorted order, so the first row reads "No.1".
				holder.setText(R.id.datasub_num, "No." + (position + 1));
				holder.setText(R.id.datasub_name, item.getValue());
				holder.setText(R.id.datasub_price, "" + Tools.f2y(item.getSum()));
				holder.setText(R.id.datasub_count, "" + Tools.countformat(item.getCount()));
				holder.getView(R.id.datasub_main).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String, Object> m = new HashMap<>();
						m.put("type", payType);
						// The next level's index is this one plus one, so a tap on level 2 opens
						// level 3. On level 3 the row opens the money log list instead.
						m.put("index", index + 1);
						// The tapped row is sent as JSON under "json", the key that
						// DataSubActivity reads back into a DataSubBean.
						m.put("json", JsonTools.toJson(item));
						if (index != 3)
							activity.startActivity(DataSubActivity.class, m);
						else {
							activity.startActivity(MoneyLogListActivity.class, m);
						}
					}
				});

				// Rows are recycled, so the footer is hidden on every bind and shown again only on
				// the last row while paging is off.
				View fm = holder.getView(R.id.normal_foot_main);
				fm.setVisibility(View.GONE);
				if (normalListview.getPullLoadEnable() == false && position == dataSub.getSubList().size() - 1) {
					fm.setVisibility(View.VISIBLE);
				}
			}
		};

		normalListview.setAdapter(normalAdapter);
		// Stamps the list with the current time as its last-refresh time.
		String t = Tools.longToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
		normalListview.setRefreshTime(t);
	}

	private View head;

	/**
	 * Inflates a fresh header on every call and removes the previous one first, so repeated
	 * reloads do not stack headers.
	 */
	private void setHead() {
		if (dataSub == null)
			return;
		if (head != null)
			normalListview.removeHeaderView(head);
		head = View.inflate(activity, R.layout.datasub_head, null);
		TextView datasubDate = (TextView) head.findViewById(R.id.datasub_date);
		TextView datasubTotalPrice = (TextView) head.findViewById(R.id.datasub_total_price);
		TextView datasubTotalCount = (TextView) head.findViewById(R.id.datasub_total_order_count);
		TextView datasubListName = (TextView) head.findViewById(R.id.datasub_list_name);
		final LinearLayout datasubChannelDetail = (LinearLayout) head.findViewById(R.id.datasub_channel_detail);
		final ImageView channelImg = (ImageView) head.findViewById(R.id.datasub_channel_img);
		final TextView subTopBtn1 = (TextView) head.findViewById(R.id.sub_top_btn1);
		final TextView subTopBtn2 = (TextView) head.findViewById(R.id.sub_top_btn2);
		final View paixuMain = head.findViewById(R.id.paixu_main);
		final TextView paixu1Tx = (TextView) head.findViewById(R.id.paixu1_tx);
		final TextView paixu2Tx = (TextView) head.findViewById(R.id.paixu2_tx);

		// The sort toggle's colors mirror paixu, so a rebuilt header matches the current order.
		if (paixu == 0) {
			paixuMain.setBackgroundResource(R.drawable.paixu2_1);
			paixu1Tx.setBackgroundResource(R.drawable.paixu1_1);
			paixu1Tx.setTextColor(Color.parseColor("#ffffffff"));
			paixu2Tx.setTextColor(Color.parseColor("#ff108ee9"));
		} else {
			paixuMain.setBackgroundResource(R.drawable.paixu2_2);
			paixu1Tx.setBackgroundResource(R.drawable.paixu1_2);
			paixu1Tx.setTextColor(Color.parseColor("#ff108ee9"));
			paixu2Tx.setTextColor(Color.parseColor("#ffffffff"));
		}

		// The datasub_qiehuan view is shown only on level 1.
		if (index != 1) {
			head.findViewById(R.id.datasub_qiehuan).setVisibility(View.GONE);
		}
		if (DataSubFragment.startTime == null) {
			datasubDate.setText("今日数据");
		} else
			datasubDate.setText(DataSubFragment.startTime + " - " + DataSubFragment.endTime);

		// The add button, the date label and the date button all open the same range picker.
		addHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataSubFragment.this.showCustomTimePicker();
			}
		});
		datasubDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataSubFragment.this.showCustomTimePicker();
			}
		});
		datasubTotalPrice.setText("" + Tools.f2y(dataSub.getSum()));
		datasubTotalCount.setText("" + Tools.countformat(dataSub.getCount()));

		// The label counts the rows in subList; indexes outside 1–3 leave it unset.
		switch (index) {
			case 1:
				datasubListName.setText("学校总数" + dataSub.getSubList().size() + "个");
				break;
			case 2:
				datasubListName.setText("食堂总数" + dataSub.getSubList().size() + "个");
				break;
			case 3:
				datasubListName.setText("档口总数" + dataSub.getSubList().size() + "个");
				break;
		}

		normalListview.addHeaderView(head);
		head.findViewById(R.id.sub_date_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataSubFragment.this.showCustomTimePicker();
			}
		});

		// TRIPARTITE_PLATFORM highlights the first button and shows the pay-channel toggle.
		// "EVRAREL" hides the toggle.
		if (payType.equals("TRIPARTITE_PLATFORM")) {
			subTopBtn1.setBackgroundResource(R.drawable.sub_topbtn_1_2);
			subTopBtn2.setBackgroundResource(R.drawable.sub_topbtn_2_1);
			head.findViewById(R.id.datasub_channel_btn).setVisibility(View.VISIBLE);
		} else {
			subTopBtn1.setBackgroundResource(R.drawable.sub_topbtn_1_1);
			subTopBtn2.setBackgroundResource(R.drawable.sub_topbtn_2_2);
			head.findViewById(R.id.datasub_channel_btn).setVisibility(View.GONE);
		}

		// Switching pay type only restyles the buttons and reloads; the channel toggle's
		// visibility is set again when the reload rebuilds the header.
		subTopBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				subTopBtn1.setBackgroundResource(R.drawable.sub_topbtn_1_2);
				subTopBtn2.setBackgroundResource(R.drawable.sub_topbtn_2_1);
				payType = "TRIPARTITE_PLATFORM";
				load();
			}
		});

		subTopBtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				subTopBtn1.setBackgroundResource(R.drawable.sub_topbtn_1_1);
				subTopBtn2.setBackgroundResource(R.drawable.sub_topbtn_2_2);
				payType = "EVRAREL";
				load();
			}
		});
		// Re-sorts the list in place and refreshes the adapter without a request. Setting paixu
		// keeps this order for the next reload and for deeper levels.
		paixu2Tx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paixuMain.setBackgroundResource(R.drawable.paixu2_2);
				paixu1Tx.setBackgroundResource(R.drawable.paixu1_2);
				paixu1Tx.setTextColor(Color.parseColor("#ff108ee9"));
				paixu2Tx.setTextColor(Color.parseColor("#ffffffff"));

				Collections.sort(dataSub.getSubList(), new Comparator<DataSubBean>() {
					@Override
					public int compare(DataSubBean lhs, DataSubBean rhs) {
						Collator c = Collator.getInstance(Locale.CHINA);
						return c.compare(lhs.getValue(), rhs.getValue());
					}
				});
				paixu = 1;
				if (normalAdapter != null)
					normalAdapter.notifyDataSetChanged();
			}
		});
		paixu1Tx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paixuMain.setBackgroundResource(R.drawable.paixu2_1);
				paixu1Tx.setBackgroundResource(R.drawable.paixu1_1);
				paixu1Tx.setTextColor(Color.parseColor("#ffffffff"));
				paixu2Tx.setTextColor(Color.parseColor("#ff108ee9"));

				Collections.sort(dataSub.getSubList(), new Comparator<DataSubBean>() {
					@Override
					public int compare(DataSubBean lhs, DataSubBean rhs) {
						return Long.compare(rhs.getSum(), lhs.getSum());
					}
				});
				paixu = 0;
				if (normalAdapter != null)
					normalAdapter.notifyDataSetChanged();
			}
		});

		// Expands or collapses the channel breakdown and swaps the arrow icon to match.
		head.findViewById(R.id.datasub_channel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (datasubChannelDetail.getVisibility() == View.VISIBLE) {
					channelImg.setImageResource(R.drawable.down_icon);
					datasubChannelDetail.setVisibility(View.GONE);
				} else {
					channelImg.setImageResource(R.drawable.up_icon);
					datasubChannelDetail.setVisibility(View.VISIBLE);
				}
			}
		});
		setPayChannelListView(datasubChannelDetail, dataSub.getPayChannelStats());
	}

	/**
	 * Sorts the channel stats by sum, largest first, then replaces the container's children with
	 * one inflated row per channel. A null container or an empty list leaves the container
	 * untouched.
	 */
	private void setPayChannelListView(LinearLayout ll, List<PayChannelStats> pcsList) {
		if (ll == null)
			return;
		if (pcsList == null || pcsList.size() == 0)
			return;
		Collections.sort(pcsList, new Comparator<PayChannelStats>() {
			@Override
			public int compare(PayChannelStats lhs, PayChannelStats rhs) {
				// For example, sums 120 and 300 end up ordered 300, 120.
				return rhs.getSum() - lhs.getSum();
			}
		});
		ll.removeAllViews();
		for (PayChannelStats pcs : pcsList) {
			View v = LayoutInflater.from(activity).inflate(R.layout.paychannel_item, null);
			TextView name = (TextView) v.findViewById(R.id.datasub_paychannel_name);
			name.setText(pcs.getPayChannelName());
			TextView sum = (TextView) v.findViewById(R.id.datasub_paychannel_sum);
			sum.setText("" + Tools.f2y(pcs.getSum()));
			TextView c = (TextView) v.findViewById(R.id.datasub_paychannel_count);
			c.setText("" + Tools.countformat(pcs.getCount()));
			ll.addView(v);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the view bindings made in onCreateView.
		unbinder.unbind();
	}

	/**
	 * Builds a summary parent around a list. It adds up every row's sum and count, and merges
	 * channel stats per channel, with getSameChannel finding an entry already in the running list.
	 * For example, two rows each reporting the same channel, at 100 over 2 and 50 over 1, give a
	 * single entry of 150 over 3.
	 */
	private DataSubBean getDataSub(List<DataSubBean> list) {
		DataSubBean dataSub = new DataSubBean();
		dataSub.setValue("商家中心");
		dataSub.setSubList(list);
		long sum = 0;
		int c = 0;
		List<PayChannelStats> l = new ArrayList<>();
		for (DataSubBean d : list) {
			sum = sum + d.getSum();
			c = c + d.getCount();
			List<PayChannelStats> ll = d.getPayChannelStats();
			if (ll != null && ll.size() > 0) {
				for (PayChannelStats pcs : ll) {
					PayChannelStats pcss = pcs.getSameChannel(l);
					if (pcss == null) {
						pcss = new PayChannelStats();
						pcss.setPayChannel(pcs.getPayChannel());
						pcss.setPayChannelName(pcs.getPayChannelName());
						l.add(pcss);
					}
					pcss.setSum(pcss.getSum() + pcs.getSum());
					pcss.setCount(pcss.getCount() + pcs.getCount());
				}
			}
		}
		dataSub.setSum(sum);
		dataSub.setCount(c);
		dataSub.setPayChannelStats(l);
		return dataSub;
	}

	@Override
	public void showCustomTimePicker() {
		// The picker is given 2016-01-01 and today's date formatted as yyyy-MM-dd.
		String currentTime = Tools.longToString(System.currentTimeMillis(), "yyyy-MM-dd");
		DoubleTimeSelectDialog dialog = new DoubleTimeSelectDialog(activity, "2016-01-01", currentTime, currentTime);
		dialog.setOnDateSelectFinished(new DoubleTimeSelectDialog.OnDateSelectFinished() {
			@Override
			public void onSelectFinished(String startTime, String endTime) {
				// The limit is measured from the chosen start to today, not to the chosen end. A
				// start six calendar months before the current month gives 6 and is rejected with
				// a toast, and the stored range is left unchanged.
				if (DataSubFragment.this.getEnd2StarMonth(startTime, currentTime) >= 6) {
					Tools.toast("只能查询近6个月的数据");
					return;
				}
				// Written to the static fields, so the new range applies to every level until it
				// is changed again.
				DataSubFragment.startTime = startTime;
				DataSubFragment.endTime = endTime;

				load();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});
		// recoverButtonState runs before show, only when the dialog is not already visible.
		if (!dialog.isShowing()) {
			dialog.recoverButtonState();
			dialog.show();
		}
	}

	/**
	 * Counts calendar months between two yyyy-MM-dd dates and ignores the days. A start in month
	 * 11 of one year and an end in month 2 of the next gives 12 + (2 - 11) = 3. A string that
	 * fails to parse yields 0, which passes the six-month check.
	 */
	private int getEnd2StarMonth(String start, String end) {
		SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");
		Date btime = null, etime = null;
		try {
			btime = myFmt.parse(start);
			etime = myFmt.parse(end);
			int y = etime.getYear() - btime.getYear();
			y = y * 12;
			y += (etime.getMonth() - btime.getMonth());
			return y;
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Pairs title clicks for double-tap detection: true means the next click starts a new pair.
	 */
	public boolean doubleFlag = true;
	public long clickstartTime = 0;
	public long clickendTime = 0;

	public void onTvTitleDoubleClick(View v) {
		if (v == null)
			return;
		// Clicks are paired strictly, so a third click always starts a new pair even when the
		// first two were too slow.
		v.setOnClickListener(new View.OnClickListener() {//开启onClick监听  
			@Override
			public void onClick(View v) {//重写点击方法  
				if (doubleFlag) {//第一次点击
					clickstartTime = System.currentTimeMillis();//获取第一次点击时的毫秒  
					doubleFlag = false;//修改标记  
				} else if (!doubleFlag) {//当第一次点击完成后   
					clickendTime = System.currentTimeMillis();//获取第二次点击时的毫秒  
					doubleFlag = true;//修改标记  
					// Only a second click within 350 ms of the first counts as a double tap.
					if ((clickendTime - clickstartTime) < 350) {//两次点击时间差  
						normalListview.smoothScrollToPosition(0);
					}
				}
			}
		});
	}
}
