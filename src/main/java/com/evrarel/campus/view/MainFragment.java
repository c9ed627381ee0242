/*
 * Shows a home screen with a header of banners and sale totals above a paged news list. `onResume`
 * and the retry view call `loadData`, which asks `HttpServiceApi.getIndex` for one page. The
 * request is filtered by the `statsType` date range and the `type` data source. The callback
 * parses the answer into `pageData`, rebuilds the header through `setHead`, and passes the news
 * rows to `load`, which fills the shared `list` behind the adapter made in `setListview`.
 * `setHead` and `setListview` do nothing while `pageData` is null. Header taps either change a
 * selector and reload page one, or store a date range in `DataSubFragment` and switch
 * `MainActivity` to page 1.
 */
package com.evrarel.campus.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.raltenia.core.json.JsonTools;
import com.raltenia.core.ui.listview.XListView2;
import com.raltenia.core.ui.viewpage.ImageCycleView;
import com.raltenia.core.utils.Tools;
import com.evrarel.campus.R;
import com.evrarel.campus.base.Banner;
import com.evrarel.campus.base.BaseActivity;
import com.evrarel.campus.base.BaseFragment;
import com.evrarel.campus.base.MyHttpCallBack;
import com.evrarel.campus.bean.BannerBean;
import com.evrarel.campus.bean.DataSubBean;
import com.evrarel.campus.bean.HomePageData;
import com.evrarel.campus.bean.News;
import com.evrarel.campus.model.HttpServiceApi;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class MainFragment extends BaseFragment {

	/**
	 * Last parsed page. It is null until a load succeeds and set back to null when parsing fails,
	 * and `setHead` and `setListview` return early while it is null.
	 */
	private HomePageData pageData;
	/**
	 * Rows shown by the adapter. The adapter is built over this same object, so it is changed in
	 * place with `clear` and `addAll`, and its size decides the next page number.
	 */
	private List<News> list = new ArrayList<>();
	private XListView2 normalListview2;// 列表
	/**
	 * Retry view that replaces the list when a first-page load fails while no rows are held.
	 */
	private View noNet;
	/**
	 * Header currently added to the list, kept so the next `setHead` can remove it before adding a
	 * new one and headers do not stack.
	 */
	private View head;
	private Unbinder unbinder;
	private View foot;
	/**
	 * One of "today", "yester", "week" or "month". It is sent to `getIndex`, picks the highlighted
	 * date button and header title, and picks the range handed to `DataSubFragment`.
	 */
	private String statsType = "today";
	/**
	 * Either "TRIPARTITE_PLATFORM" or "EVRAREL". It is sent to `getIndex` and picks which of the
	 * two tabs is highlighted.
	 */
	private String  type = "TRIPARTITE_PLATFORM";
	
	/**
	 * Public no-argument constructor that Android uses to re-create the fragment; it leaves
	 * `activity` unset.
	 */
	public MainFragment() {
	}

	/**
	 * Stores the host activity, which is later used to inflate views, get the no-data adapter and
	 * start activities.
	 */
	@SuppressLint("ValidFragment")
	public MainFragment(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.main, container, false);
		unbinder=ButterKnife.bind(this, fragmentView);
		initView(fragmentView);
		normalListview2 = (XListView2) fragmentView.findViewById(R.id.normal_listview2);
		noNet = fragmentView.findViewById(R.id.nonet_main);
		// Tapping the retry view reruns a first-page load. The `setListview` and `setHead` calls
		// return at once if no page has been parsed yet.
		noNet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadData(false);
				setListview();
				setHead();
			}
		});
		// Inflated with `activity`, so this path needs the activity already set.
		foot = View.inflate(activity, R.layout.normal_foot, null);
		return fragmentView;
	}

	/**
	 * Each resume reloads page one and rebuilds list and header from the last `pageData`, so the
	 * list goes back to its first page.
	 */
	@Override
	public void onResume() {
		super.onResume();
		loadData(false);
		setListview();
		setHead();
	}

	// 加载数据函数
	public void loadData(final boolean isMore) {
		// Shows the list again and hides the retry view, so a retry starts from the normal layout.
		normalListview2.setVisibility(View.VISIBLE);
		noNet.setVisibility(View.GONE);
		int page = 1;
		int pageSize = list.size();
		// Worked example for load-more: 20 held rows give page 20/10+1 = 3. Integer division means
		// 25 rows also give page 3.
		if (!isMore) {
			page = 1;
		} else {
			// When loading more, the next 1-based page of 10 after the rows already held.
			page = pageSize / 10 + 1;
		}
		HttpServiceApi.getIndex( page, statsType, type, new MyHttpCallBack() {

			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void succuss(Map<String, Object> result) {
				super.succuss(result);
				try {
					// The refresh indicator is stopped before parsing, so it stops even when
					// parsing throws.
					normalListview2.stopRefreshData();
					// The answer must hold a map under "result". Any cast or mapping error lands
					// in the catch and leaves `pageData` null.
					Map<String, Object> jsonToMap = (Map<String, Object>) result.get("result");
					pageData = JsonTools.mapToBean(jsonToMap, HomePageData.class);
				} catch (Throwable e) {
					Tools.loge(e);
					pageData = null;
				}
				// An answer without a readable result counts as a failed load.
				if (pageData == null) {
					onFailure(-1, "数据解析失败");
					return;
				}
				// The header is rebuilt on every parsed answer, even one with no news rows, so
				// totals and banners follow the new selectors.
				setHead();
				// When there are no news rows, load-more is turned off. A first page puts the
				// no-data adapter in place of the list; after a load-more the held rows stay.
				if (pageData.getNews() == null || pageData.getNews().getList().size() == 0) {
					Tools.toast("暂无数据");
					if (normalListview2 != null) {
						normalListview2.stopRefreshData();
					}
					normalListview2.setPullLoadEnable(false);
					if (isMore)
						normalAdapter.notifyDataSetChanged();
					else
						normalListview2.setAdapter(activity.getNoDataAdapter(normalListview2));
					return;
				}
				// Rows are present, so `load` merges them according to `isMore`.
				load(isMore, pageData.getNews().getList());
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				if (normalListview2 != null) {
					normalListview2.stopRefreshData();
				}
				// After a first-page failure the retry view appears only when no rows are held;
				// otherwise the old rows stay visible. A failed load-more only stops the
				// indicator.
				if(!isMore){
					if(list.size()==0){
						normalListview2.setVisibility(View.GONE);
						noNet.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * The parameter `list` is the fetched batch and `this.list` is the shown rows. A load-more
	 * appends the batch. A first page stamps the refresh time, removes `foot`, replaces the rows
	 * and rebuilds adapter and header.
	 */
	private void load(boolean isMore, List<News> list) {
		if (isMore) {
			this.list.addAll(list);
		} else {
			String time = Tools.longToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
			normalListview2.setRefreshTime(time);
			normalListview2.removeFooterView(foot);
			this.list.clear();
			this.list.addAll(list);
			// `setHead` runs here after the new adapter is set. It removes the earlier header
			// first, so only one header remains.
			setListview();
			setHead();
		}
		// Load-more stays on only after a full batch of 10, matching the page arithmetic in
		// `loadData`. For example, a batch of 7 turns it off and ends paging.
		if (list.size() < 10) {
			normalListview2.setPullLoadEnable(false);
		} else {
			normalListview2.setPullLoadEnable(true);
		}

		normalListview2.stopRefreshData();
		normalAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds a fresh adapter over the shared `list` and wires pull-to-refresh to page one and
	 * load-more to the next page. Load-more starts off here, and `load` enables it after a full
	 * batch.
	 */
	private void setListview() {
		if (pageData == null) {
			return;
		}
		// listview的刷新和加载更多
		normalListview2.setPullRefreshEnable(true);
		normalListview2.setPullLoadEnable(false);
		normalListview2.setXListViewListener(new XListView2.IXListViewListener() {

			@Override
			public void onRefresh() {
				loadData(false);
			}

			@Override
			public void onLoadMore() {
				loadData(true);
			}
		});
		// Each row shows the title and the `createTime` as yyyy-MM-dd. Tapping it opens
		// `NewsDetailActivity` with the item's JSON under the key "json".
		normalAdapter = new KJAdapter<News>(normalListview2, list, R.layout.main_item) {

			@Override
			public void convert(AdapterHolder holder, News item, boolean isScrolling, int position) {
				super.convert(holder, item, isScrolling, position);
				holder.setText(R.id.main_item_title, item.getTitle());
				holder.setText(R.id.main_item_date, Tools.longToString(item.getCreateTime(), "yyyy-MM-dd"));
				holder.getView(R.id.main_item_main).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Map<String, Object> map = new HashMap<>();
						map.put("json", JsonTools.toJson(item));
						activity.startActivity(NewsDetailActivity.class, map);
					}
				});
				// Row views are reused, so the end marker is hidden on every bind and shown only
				// on the last row once load-more is off. For example, with 7 rows it shows on
				// position 6.
				View footView = holder.getView(R.id.normal_foot_main);
				footView.setVisibility(View.GONE);
				if (!normalListview2.getPullLoadEnable()) {
					if (position == list.size() - 1) {
						footView.setVisibility(View.VISIBLE);
					}
				}
			}
		};
		normalListview2.setAdapter(normalAdapter);
	}

	private void setHead() {
		if(pageData==null){
			return;
		}
		if (head != null) {
			normalListview2.removeHeaderView(head);
		}
		// A fresh header is inflated on each call, so its highlight state always starts from
		// `type` and `statsType`.
		head = View.inflate(activity, R.layout.main_head, null);
		ImageCycleView image_cycleview = (ImageCycleView) head.findViewById(R.id.image_cycleview);
		// 设置图片的宽高
		DisplayMetrics dm = getResources().getDisplayMetrics();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image_cycleview.getLayoutParams();
		// The banner keeps a 1.875:1 width-to-height ratio at full screen width. For example, 1080
		// px wide gives 1080/1.875 = 576 px high.
		int imageHeight = Math.round(dm.widthPixels / 1.875f);
		params.width = dm.widthPixels;
		params.height = imageHeight;
		image_cycleview.setLayoutParams(params);
		final TextView total_title = (TextView) head.findViewById(R.id.total_title);// 总金额（元）
		final TextView price1 = (TextView) head.findViewById(R.id.main_head_price1);// 总金额
		final TextView count = (TextView) head.findViewById(R.id.main_head_count);// 总交易笔数

		// This local list shadows the field. It holds one `Banner` per `BannerBean` image URI for
		// the image cycle view.
		List<Banner> list=new ArrayList<>();
		for(BannerBean bb:pageData.getBanners()){
			list.add(new Banner(bb.getImageUri()));
		}
		initImageCycleView(image_cycleview,list);
		price1.setText(Tools.f2y(pageData.getTotalSale().getSum()));
		count.setText(""+Tools.countformat((int)pageData.getTotalSale().getCount()));// 总交易笔数
		// 数据商店
		final TextView tx1 = (TextView) head.findViewById(R.id.main_qiehuan_tx1);
		final View img1 = head.findViewById(R.id.main_qiehuan_img1);
		final TextView tx2 = (TextView) head.findViewById(R.id.main_qiehuan_tx2);
		final View img2 = head.findViewById(R.id.main_qiehuan_img2);
		// Both tabs are first reset to grey, then the one matching `type` is highlighted. An
		// unrecognised `type` leaves both grey.
		tx1.setTextColor(Color.parseColor("#ff333333"));
		img1.setVisibility(View.GONE);
		tx2.setTextColor(Color.parseColor("#ff333333"));
		img2.setVisibility(View.GONE);
		if(type.equals("TRIPARTITE_PLATFORM")){
			tx1.setTextColor(Color.parseColor("#ff108ee9"));
			img1.setVisibility(View.VISIBLE);
		}
		if(type.equals("EVRAREL")){
			tx2.setTextColor(Color.parseColor("#ff108ee9"));
			img2.setVisibility(View.VISIBLE);
		}
		final TextView date_TX1 = (TextView) head.findViewById(R.id.main_date_btn1);
		final TextView date_TX2 = (TextView) head.findViewById(R.id.main_date_btn2);
		final TextView date_TX3 = (TextView) head.findViewById(R.id.main_date_btn3);
		final TextView date_TX4 = (TextView) head.findViewById(R.id.main_date_btn4);
		// The date buttons are reset the same way. In the switch, an unrecognised `statsType`
		// keeps the layout's own title and no highlight.
		date_TX1.setTextColor(Color.parseColor("#ff333333"));
		date_TX1.setBackgroundResource(R.drawable.main_btn_tx1);
		date_TX2.setTextColor(Color.parseColor("#ff333333"));
		date_TX2.setBackgroundResource(R.drawable.main_btn_tx1);
		date_TX3.setTextColor(Color.parseColor("#ff333333"));
		date_TX3.setBackgroundResource(R.drawable.main_btn_tx1);
		date_TX4.setTextColor(Color.parseColor("#ff333333"));
		date_TX4.setBackgroundResource(R.drawable.main_btn_tx1);
		//选择数据，历史
		switch (statsType) {
		case "today":
			total_title.setText("今日总金额(元)");
			date_TX1.setTextColor(Color.parseColor("#ff108ee9"));
			date_TX1.setBackgroundResource(R.drawable.main_btn_tx2);
			break;
		case "yester":
			total_title.setText("昨日总金额(元)");
			date_TX2.setTextColor(Color.parseColor("#ff108ee9"));
			date_TX2.setBackgroundResource(R.drawable.main_btn_tx2);
			break;
		case "week":
			total_title.setText("本周总金额(元)");
			date_TX3.setTextColor(Color.parseColor("#ff108ee9"));
			date_TX3.setBackgroundResource(R.drawable.main_btn_tx2);
			break;
		case "month":
			total_title.setText("本月总金额(元)");
			date_TX4.setTextColor(Color.parseColor("#ff108ee9"));
			date_TX4.setBackgroundResource(R.drawable.main_btn_tx2);
			break;
		default:
			break;
		}
		
		//进入销售统计
		head.findViewById(R.id.today_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The range is stored as yyyy-MM-dd strings in static fields of `DataSubFragment`
				// before switching pages. "today" and "yester" give a single day, while "week"
				// runs from Monday to today and "month" from the 1st to today. The host must be a
				// `MainActivity`.
				switch (statsType) {
				case "today":
					DataSubFragment.startTime = getDayBegin();
					DataSubFragment.endTime = getDayBegin();
					break;
				case "yester":
					DataSubFragment.startTime = getBeginDayOfYesterday();
					DataSubFragment.endTime = getBeginDayOfYesterday();
					break;
				case "week":
					DataSubFragment.startTime = getBeginDayOfWeek();
					DataSubFragment.endTime = getDayBegin();
					break;
				case "month":
					DataSubFragment.startTime = getBeginDayOfMonth();
					DataSubFragment.endTime = getDayBegin();
					break;
				default:
					break;
				}
				
				((MainActivity) activity).changePage(1);
			}
		});
		// 选择数据商店
		head.findViewById(R.id.main_qiehuan_btn1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tab taps go through `selectPayData`, which ignores a tap on the tab already
				// chosen.
				selectPayData("TRIPARTITE_PLATFORM");
			}
		});
		head.findViewById(R.id.main_qiehuan_btn2).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selectPayData("EVRAREL");
			}
		});
		
		// 选择统计日期
		head.findViewById(R.id.main_date_btn1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selectDate("today");
			}
		});
		head.findViewById(R.id.main_date_btn2).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selectDate("yester");
			}
		});
		head.findViewById(R.id.main_date_btn3).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selectDate("week");
			}
		});
		head.findViewById(R.id.main_date_btn4).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selectDate("month");
			}
		});
		

		normalListview2.addHeaderView(head);
	}

	// 改变数据
	private void selectPayData(String string) {
		if(string.equals(type)){
			return;
		}
		final TextView tx1 = (TextView) head.findViewById(R.id.main_qiehuan_tx1);
		final View img1 = head.findViewById(R.id.main_qiehuan_img1);
		final TextView tx2 = (TextView) head.findViewById(R.id.main_qiehuan_tx2);
		final View img2 = head.findViewById(R.id.main_qiehuan_img2);
		tx1.setTextColor(Color.parseColor("#ff333333"));
		img1.setVisibility(View.GONE);
		tx2.setTextColor(Color.parseColor("#ff333333"));
		img2.setVisibility(View.GONE);
		if(string.equals("TRIPARTITE_PLATFORM")){
			tx1.setTextColor(Color.parseColor("#ff108ee9"));
			img1.setVisibility(View.VISIBLE);
		}
		if(string.equals("EVRAREL")){
			tx2.setTextColor(Color.parseColor("#ff108ee9"));
			img2.setVisibility(View.VISIBLE);
		}
		type=string;
		loadData(false);
	}

	// 改变数据
	private void selectDate(String string) {
		if (string.equals(statsType)) {
			return;
		}
		final TextView date_TX1 = (TextView) head.findViewById(R.id.main_date_btn1);
		final TextView date_TX2 = (TextView) head.findViewById(R.id.main_date_btn2);
		final TextView date_TX3 = (TextView) head.findViewById(R.id.main_date_btn3);
		final TextView date_TX4 = (TextView) head.findViewById(R.id.main_date_btn4);
		date_TX1.setTextColor(Color.parseColor("#ff333333"));
		date_TX1.setBackgroundResource(R.drawable.main_btn_tx1);
		date_TX2.setTextColor(Color.parseColor("#ff333333"));
		date_TX2.setBackgroundResource(R.drawable.main_btn_tx1);
		date_TX3.setTextColor(Color.parseColor("#ff333333"));
		date_TX3.setBackgroundResource(R.drawable.main_btn_tx1);
		date_TX4.setTextColor(Color.parseColor("#ff333333"));
		date_TX4.setBackgroundResource(R.drawable.main_btn_tx1);
		switch (string) {
		case "today":
			date_TX1.setTextColor(Color.parseColor("#ff108ee9"));
			date_TX1.setBackgroundResource(R.drawable.main_btn_tx2);
			break;
		case "yester":
			date_TX2.setTextColor(Color.parseColor("#ff108ee9"));
			date_TX2.setBackgroundResource(R.drawable.main_btn_tx2);
			break;
		case "week":
			date_TX3.setTextColor(Color.parseColor("#ff108ee9"));
			date_TX3.setBackgroundResource(R.drawable.main_btn_tx2);
			break;
		case "month":
			date_TX4.setTextColor(Color.parseColor("#ff108ee9"));
			date_TX4.setBackgroundResource(R.drawable.main_btn_tx2);
			break;
		default:
			break;
		}
		statsType = string;
		loadData(false);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the ButterKnife binding made in `onCreateView`.
		unbinder.unbind();
	};

	// 双击
	public long clickstartTime = 0;
	public long clickendTime = 0;
	public boolean doubleFlag = true;

	/**
	 * Installs a click listener on `view`. Two taps within 350 ms scroll `normalListview` to the
	 * top. For example, taps at 0 and 300 ms scroll, while taps at 0 and 500 ms only close the
	 * pair, so the third tap starts a new one.
	 */
	public void onTvTitleDoubleClick(View view) {
		if (view == null) {
			return;
		}

		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (doubleFlag) {
					clickstartTime = System.currentTimeMillis();
					doubleFlag = false;
				} else if (!doubleFlag) {
					clickendTime = System.currentTimeMillis();
					doubleFlag = true;
					if (clickendTime - clickstartTime < 350) {
						normalListview.smoothScrollToPosition(0);
					}
				}
			}
		});
	}
	/**
	 * Wraps the given beans in a parent labelled "商家中心" with summed totals. For example, children
	 * with sums 100 and 250 and counts 2 and 3 give sum 350 and count 5.
	 */
	private DataSubBean getDataSub(List<DataSubBean> list) {
		DataSubBean dataSubBean = new DataSubBean();
		dataSubBean.setValue("商家中心");
		dataSubBean.setSubList(list);
		long sum = 0;
		int count = 0;
		for (DataSubBean d : list) {
			sum += d.getSum();
			count += d.getCount();
		}
		dataSubBean.setSum(sum);
		dataSubBean.setCount(count);
		return dataSubBean;
	}
	/**
	 * Returns today's date as yyyy-MM-dd in the default time zone. Only the date part survives
	 * formatting, so the time zeroing matters only for the `Timestamp` value.
	 */
	public String getDayBegin() {
		Calendar todayStart = new GregorianCalendar();
		 todayStart.set(Calendar.HOUR_OF_DAY, 00);
		 todayStart.set(Calendar.MINUTE, 00);
		 todayStart.set(Calendar.SECOND, 00);
		 todayStart.set(Calendar.MILLISECOND, 00);
		 SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(getDayStartTime(todayStart.getTime()));
	}
	/**
	 * Steps back one calendar day from today's midnight. `add` rolls across months and years, so
	 * the 1st of March gives the last day of February.
	 */
	public String getBeginDayOfYesterday() {
		Calendar todayStart = new GregorianCalendar();
		 todayStart.set(Calendar.HOUR_OF_DAY, 00);
		 todayStart.set(Calendar.MINUTE, 00);
		 todayStart.set(Calendar.SECOND, 00);
		 todayStart.set(Calendar.MILLISECOND, 00);
		 Calendar yesterdatStart = new GregorianCalendar();
		 yesterdatStart.setTime(todayStart.getTime());
		 yesterdatStart.add(Calendar.DATE, -1);
		 SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			return formatter.format(getDayStartTime(yesterdatStart.getTime()));
		}
	/**
	 * Returns the Monday of the current week. `DAY_OF_WEEK` runs from Sunday=1 to Saturday=7, and
	 * Sunday is moved to 8 so it counts as the week's last day. The shift `2 - dayofweek` gives,
	 * for example, Wednesday 4 → -2, Sunday 8 → -6 and Monday 2 → 0.
	 */
	public String getBeginDayOfWeek() {

        Date date = new Date();

        if (date == null) {

            return null;

        }

        Calendar cal = Calendar.getInstance();

        cal.setTime(date);

        int dayofweek = cal.get(Calendar.DAY_OF_WEEK);

        if (dayofweek == 1) {

            dayofweek += 7;

        }

        cal.add(Calendar.DATE, 2 - dayofweek);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        return formatter.format(getDayStartTime(cal.getTime()));
    }
	/**
	 * Sets day 1 of the current month. `getNowMonth` is 1-based, so one is taken off for
	 * `Calendar`'s 0-based month; the time of day kept by `set` is cleared by `getDayStartTime`.
	 */
	public String getBeginDayOfMonth() {

        Calendar calendar = Calendar.getInstance();

        calendar.set(getNowYear(), getNowMonth() - 1, 1);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        return formatter.format(getDayStartTime(calendar.getTime()));

    }
	/**
	 * Midnight of `d`'s day in the default time zone, or of today when `d` is null. `Timestamp`
	 * extends `Date`, so `SimpleDateFormat` can format it directly.
	 */
	public Timestamp getDayStartTime(Date d) {  
        Calendar c = Calendar.getInstance();  
        if (null != d)  
            c.setTime(d);  
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),  
                c.get(Calendar.DAY_OF_MONTH), 00, 00, 00);  
        c.set(Calendar.MILLISECOND, 0);  
        return new Timestamp(c.getTimeInMillis());  
    }
	/**
	 * Current year from the default calendar, boxed and then unboxed again where it is passed to
	 * `Calendar.set`.
	 */
	public Integer getNowYear() {

        Date date = new Date();

        GregorianCalendar gc = (GregorianCalendar) Calendar.getInstance();

        gc.setTime(date);

        return Integer.valueOf(gc.get(Calendar.YEAR));

    }
	
	public int getNowMonth() {

        Date date = new Date();

        GregorianCalendar gc = (GregorianCalendar) Calendar.getInstance();

        gc.setTime(date);

        // Calendar.MONTH is 0-based, so one is added to give 1 to 12.
        return gc.get(Calendar.MONTH) + 1;

    }
}
