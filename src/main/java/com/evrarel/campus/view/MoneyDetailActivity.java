/*
 * Shows the details of one payment record passed in as JSON under the "json" extra. onCreate binds
 * views, sets the title through setView and then calls setData, which parses the record, closes
 * the screen when it has no id, builds key/value rows through setList and binds them to
 * normalListview. A header view above the rows shows the paid amount, status and the three
 * location fields. The list is filled once, in the order setList adds rows, followed by one blank
 * row.
 */
package com.evrarel.campus.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltenia.core.json.JsonTools;
import com.raltenia.core.utils.Tools;
import com.evrarel.campus.R;
import com.evrarel.campus.base.BaseActivity;
import com.evrarel.campus.bean.MoneyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class MoneyDetailActivity extends BaseActivity {
	private MoneyLog moneyLog;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.money_detail);

		ButterKnife.bind(this);

		setView();
		setData();
	}

	private void setData() {
		// If the string extra is absent, the extras bundle is read as a second source for the same
		// key.
		String json = getIntent().getStringExtra("json");
		if (json == null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				json = extras.getString("json");
			}
		}
		moneyLog = JsonTools.toBean(json, MoneyLog.class);
		// A null parse result or a null or empty id shows "order not found" and closes the screen
		// before any rows or adapter are built.
		if (moneyLog == null || moneyLog.getId() == null
				|| moneyLog.getId().equals("")) {
			Tools.toast("订单不存在");
			finish();
			return;
		}
		setList();
		// A blank key/value row is appended after every data row and renders as an empty line.
		Map<String, String> blankMap = new HashMap<>();
		blankMap.put("key","");
		blankMap.put("value","");
		list.add(blankMap);
		// Pull-to-refresh and load-more are switched off because the list holds one fixed record.
		normalListview.setPullLoadEnable(false);
		normalListview.setPullRefreshEnable(false);

		normalAdapter = new KJAdapter<Map<String, String>>(normalListview,
				list, R.layout.money_detail_item) {
			@Override
			public void convert(AdapterHolder holder, Map<String, String> item,
					boolean visibilty, int position) {
				super.convert(holder, item, visibilty, position);

				holder.setText(R.id.detail_key, item.get("key"));
				holder.setText(R.id.detail_value, item.get("value"));
			}
		};
		normalListview.setAdapter(normalAdapter);

		View header = View.inflate(this, R.layout.money_detail_head, null);

		TextView canteenTX = (TextView) header.findViewById(R.id.money_canteen);
		TextView windowTX = (TextView) header.findViewById(R.id.money_window);
		TextView deviceSnTX = (TextView) header
				.findViewById(R.id.money_devicesn);

		TextView priceTX = (TextView) header
				.findViewById(R.id.money_detail_price);
		TextView stateTX = (TextView) header
				.findViewById(R.id.money_detail_state);

		priceTX.setText(Tools.f2y(moneyLog.getPrice()));
		stateTX.setText(moneyLog.getStatus());

		canteenTX.setText(moneyLog.getCanteen());
		windowTX.setText(moneyLog.getWindow());
		deviceSnTX.setText(moneyLog.getDeviceSn());

		// Each of the three location rows in the header is hidden when its value is null or empty.
		if(moneyLog.getCanteen()==null||moneyLog.getCanteen().equals(""))
			header.findViewById(R.id.key1_main).setVisibility(View.GONE);
		if(moneyLog.getWindow()==null||moneyLog.getWindow().equals(""))
			header.findViewById(R.id.key2_main).setVisibility(View.GONE);
		if(moneyLog.getDeviceSn()==null||moneyLog.getDeviceSn().equals(""))
			header.findViewById(R.id.key3_main).setVisibility(View.GONE);

		normalListview.addHeaderView(header);
	}

	/**
	 * Appends rows in a fixed order: order id, pay method, create time, pay time, payer account,
	 * order amount, discount or surcharge, refund, paid amount, name and card number; optional
	 * rows are skipped when their value is missing or zero.
	 */
	private void setList() {

		//订单编号

		Map<String, String> idMap = new HashMap<>();

		idMap.put("key", "订单编号");
		idMap.put("value", moneyLog.getId());
		list.add(idMap);

		//支付方式

		if (moneyLog.getPayType() == 2) {
			Map<String, String> m = new HashMap<>();
			m.put("key", "支付方式");
			m.put("value", "微信");
			list.add(m);
		}else if (moneyLog.getPayType() == 3) {
			Map<String, String> m = new HashMap<>();
			m.put("key", "支付方式");
			m.put("value", "银联支付");
			list.add(m);
		}else if (moneyLog.getPayType() == 4) {
			Map<String, String> m = new HashMap<>();
			m.put("key", "支付方式");
			m.put("value", "翼支付");
			list.add(m);
		}else if(moneyLog.getPayType() == 5){
			Map<String, String> m = new HashMap<>();
			m.put("key", "支付方式");
			m.put("value", "校园钱包");
			list.add(m);
		}else {
			Map<String, String> m = new HashMap<>();
			m.put("key", "支付方式");
			m.put("value", "支付宝");
			list.add(m);
		}

		//创建时间

		if (moneyLog.getCreateTime() != null) {
			Map<String, String> m = new HashMap<>();
			String value = Tools.longToString(
					Long.parseLong(moneyLog.getCreateTime()),
					"yyyy-MM-dd HH:mm:ss");
			m.put("key", "创建时间");
			m.put("value", value);
			list.add(m);
		}

		//付款时间

		if (moneyLog.getPayTime() != null) {
			Map<String, String> m = new HashMap<>();
			String value = Tools.longToString(
					Long.parseLong(moneyLog.getPayTime()),
					"yyyy-MM-dd HH:mm:ss");
			m.put("key", "付款时间");
			m.put("value", value);
			list.add(m);
		}

		//付款账号

		if (moneyLog.getBuyerAccount() != null) {
			Map<String, String> m = new HashMap<>();
			String value = moneyLog.getBuyerAccount();
			m.put("key", "付款账号");
			m.put("value", value);
			list.add(m);
		} else if(moneyLog.getRealName() != null) {
			Map<String, String> m = new HashMap<>();
			String value = moneyLog.getRealName();
			m.put("key", "付款账号");
			m.put("value", value);
			list.add(m);
		} else {
			Map<String, String> m = new HashMap<>();
			m.put("key", "付款账号");
			m.put("value", "未领卡用户");
			list.add(m);
		}

		//订单金额

		if (moneyLog.price != 0) {
			Map<String, String> m = new HashMap<>();
			m.put("key", "订单金额");
			m.put("value", Tools.f2y(moneyLog.price));
			list.add(m);
		}

		//优惠金额 or 就餐加成费

		if (moneyLog.price != 0) {
			// The difference getPrice() minus price is stored back into the record: order 1000
			// paid 900 gives -100, shown as a discount; order 1000 paid 1200 gives +200, shown
			// with a plus as a dining surcharge.
			if (moneyLog.price != moneyLog.getPrice()) {
				moneyLog.setDiscount(moneyLog.getPrice()-moneyLog.price);
				Map<String, String> m = new HashMap<>();
				if (moneyLog.getDiscount() > 0) {
					m.put("key", "就餐加成费");
					m.put("value", "+"+Tools.f2y(moneyLog.getDiscount()));
				} else {
					m.put("key", "优惠金额");
					m.put("value", Tools.f2y(moneyLog.getDiscount()));
				}
				list.add(m);
			}
		}

		//退款金额

		if (moneyLog.getRefund() != 0) {
			Map<String, String> m = new HashMap<>();
			m.put("key", "退款金额");
			m.put("value", Tools.f2y(moneyLog.getRefund()));
			list.add(m);
		}

		//实付金额

		if (moneyLog.getPrice() != 0) {
			Map<String, String> m = new HashMap<>();
			m.put("key", "实付金额");
			m.put("value", Tools.f2y(moneyLog.getPrice()));
			list.add(m);
		}

		// The name row is skipped for null, empty or the "no card" placeholder, which may already
		// appear as the payer account.
		if (moneyLog.getRealName() != null
				&& !moneyLog.getRealName().equals("")
				&& (!moneyLog.getRealName().equals("未领卡用户"))){
			Map<String, String> m = new HashMap<>();
			m.put("key", "姓名");
			m.put("value", moneyLog.getRealName());
			list.add(m);
		}

		// The card number row is added for any non-null value, including an empty one.
		if (moneyLog.getCardNo() != null) {
			Map<String, String> m = new HashMap<>();
			m.put("key", "校园卡号");
			m.put("value", moneyLog.getCardNo());
			list.add(m);
		}
	}

	@Override
	protected void setView() {
		super.setView();

		// Runs from onCreate before setData, so the title is set even when the record is rejected
		// and the screen closes.
		titleTX.setText("收款详情");
	}
}
