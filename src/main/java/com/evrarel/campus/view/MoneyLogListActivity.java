/*
 * Shows the order (money log) records of one data item, whose bean arrives as JSON in the starting
 * intent. Records are fetched page by page through HttpServiceApi.getOrderList, filtered by the
 * static start time, end time and pay type of DataSubFragment and by the deviceSn filter. Each
 * successful response replaces dataSub, whose totals, devices and pay-channel stats fill a header
 * view that is rebuilt on every refresh. Live records arrive through receiveBroad, are filtered,
 * inserted into the shared list and added to the header totals. The header also holds a
 * voice-broadcast switch whose state is stored through DBApi, a device picker and a date-range
 * picker.
 */
package com.evrarel.campus.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.picker.SinglePicker;

import com.raltenia.core.json.JsonTools;
import com.raltenia.core.ui.listview.XListView;
import com.raltenia.core.utils.Tools;
import com.raltenia.core.utils.doubleDate.DoubleTimeSelectDialog;
import com.evrarel.campus.R;
import com.evrarel.campus.base.BaseActivity;
import com.evrarel.campus.base.MyHttpCallBack;
import com.evrarel.campus.bean.DataDevices;
import com.evrarel.campus.bean.DataSubBean;
import com.evrarel.campus.bean.MoneyLog;
import com.evrarel.campus.bean.PayChannelStats;
import com.evrarel.campus.config.MyBroadReceiveFlag;
import com.evrarel.campus.model.DBApi;
import com.evrarel.campus.model.HttpServiceApi;
import com.evrarel.campus.utils.MsgReceiveUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 设备购买记录页面
 */

public class MoneyLogListActivity extends BaseActivity{


    /**
     * Backing list of normalAdapter; load and receiveBroad change it in place and then notify the
     * adapter, so the reference itself must not be replaced.
     */
    private List<MoneyLog> list = new ArrayList<MoneyLog>();
    private View  head,noNet,foot;
    /**
     * Mirrors whether voice broadcast is on for this data item; setHead sets it from DBApi and the
     * header switch flips it.
     */
    private boolean isTTS=true;
    private static long oldTime=0;
    /**
     * createTime of the first list entry after each load or live insert, parsed as a long; a
     * failed parse or an empty page keeps the previous value.
     */
    public static long lastTime;
    /**
     * Static copy of the current dataSub id; receiveBroad drops any record whose bindId differs
     * from it.
     */
    public static String id="";
    /**
     * Resume is true between onResume and onPause; isLife is true from onCreate until onDestroy.
     * Both are static, so they are shared by every instance.
     */
    public static boolean  Resume,isLife;
    /**
     * Device filter sent with every order request and checked in receiveBroad; an empty string or
     * "全部" means no device filter.
     */
    public static String deviceSn="全部";
   /**
    * Insertion-ordered set of record ids already seen. onDestroy trims the eldest key whenever the
    * size passes 200, e.g. putting a new id at 200 entries gives 201 and the eldest is dropped
    * back to 200; re-putting a known id keeps its place.
    */
   public static LinkedHashMap<String, Boolean> orderMap  = new LinkedHashMap<String, Boolean>();
    /**
     * Times of the first and second title clicks, compared in onTvTitleDoubleClick.
     */
    public long clickstartTime = 0, clickendTime = 0 ;
    /**
     * Starts as the bean from the intent and is replaced by each successful response; supplies the
     * id, sum, count, devices and channel stats used by the header.
     */
    private DataSubBean dataSub;
    /**
     * True when the next title click starts a new pair.
     */
    public boolean doubleFlag =true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.money_list);
        ButterKnife.bind(this);
        setView();

        // Placeholder shown by onFailure when the first page cannot be loaded; tapping it retries
        // and rebuilds the adapter and the header.
        noNet=findViewById(R.id.nonet_main);
        noNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(false);
                setListview();
                setHead();
            }
        });
        onTvTitleDoubleClick(titleTX);

        foot = View.inflate(this, R.layout.normal_foot,null);

        addHead.setVisibility(View.VISIBLE);
        // The activity expects a "json" extra holding a DataSubBean; its id becomes the static id
        // used to filter live records.
        dataSub= JsonTools.toBean(getIntent().getStringExtra("json"),DataSubBean.class );
        id=  dataSub.getId();


        // Restores the saved device filter only when voice broadcast is on for this same data item
        // and the saved value is not "全部"; otherwise the filter is empty. setHead, called next,
        // reassigns deviceSn from DBApi whenever broadcast is on for this item.
        if(DBApi.getTS()==1&&DBApi.getTSID().equals(dataSub.getId())&&!DBApi.getTSDeviceSn().equals("全部") ){
            deviceSn=DBApi.getTSDeviceSn();
        }else{
            deviceSn="";
        }
        titleTX.setText(dataSub.getValue());

        // The adapter is built before the header is added and before data is loaded, so the header
        // first shows the totals from the intent bean.
        setListview();
        setHead();
        loadData(false);
        // Started with the user id and this item's id; onDestroy closes it.
        MsgReceiveUtil.initWs(DBApi.getUserInfo().getId(),dataSub.getId());
        isLife=true;
    }
    @Override
    protected void onResume() {
        super.onResume();
        Resume=true;
        isLife=true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        Resume=false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isLife=false;
        MsgReceiveUtil.close();
        // Every shown record id is remembered in orderMap, trimmed after each put so the map stays
        // at 200 entries or fewer.
        for(MoneyLog o:list){
            orderMap.put(o.getId(), true);
            if(orderMap.size()>200){
                orderMap.remove(orderMap.keySet().iterator().next());
            }
        }

    }
    /**
     * A refresh requests offset 0; a load-more uses the current row count as offset, e.g. 30 shown
     * rows request offset 30. The success path replaces dataSub and passes the page to load.
     */
    public void loadData(final boolean loadMore) {

        if(dataSub==null){
            return;
        }
        normalListview.setVisibility(View.VISIBLE);
        noNet.setVisibility(View.GONE);

        int p = 0;

        int count = list.size();
        if (loadMore) {
            p = count;
        }
        HttpServiceApi.getOrderList(dataSub.getId(),p,deviceSn,DataSubFragment.startTime, DataSubFragment.endTime, DataSubFragment.payType, new MyHttpCallBack() {

            @Override
            public void succuss(Map<String, Object> map) {
                super.succuss(map);
                try {
                    normalListview.stopRefreshData();
                    Map<String, Object> data = (Map<String, Object>) map.get("result");
                    // An answer without a result counts as a failed load, and dataSub is kept.
                    if (data == null) {
                        onFailure(-1, "数据解析失败");
                        return;
                    }
                    // Any exception while reading the response is logged and the previous dataSub
                    // stays in use.
                    dataSub = JsonTools.mapToBean(data, DataSubBean.class);
                } catch (Throwable e) {
                    Tools.loge(e);
                }
                // The "no data" state is chosen only when the page is empty and nothing is shown
                // yet; an empty load-more page with rows present goes on to load, which turns
                // pull-load off because the page has fewer than 10 rows.
                if((dataSub.getResult()==null || dataSub.getResult().getList().size()==0)  && list.size() == 0) {
                    Tools.toast("暂无数据");

                    if(normalListview != null) {
                        normalListview.stopRefreshData();
                    }


                    // Pull-load is switched off, the header is rebuilt for the new totals and the
                    // placeholder adapter replaces the record adapter.
                    normalListview.setPullLoadEnable(false);

                    setHead();
                    normalListview.setAdapter(getNoDataAdapter(normalListview));
                    return;
                }
                // A missing result with rows already shown leaves the list untouched.
                if(dataSub.getResult()==null){
                    return;
                }

                load(loadMore,dataSub.getResult().getList());


            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                if(normalListview != null) {
                    normalListview.stopRefreshData();
                }


                // Only a failed first refresh with an empty list swaps to the retry view; a failed
                // load-more keeps the rows on screen.
                if(!loadMore&&list.size()==0){
                    normalListview.setVisibility(View.GONE);
                    noNet.setVisibility(View.VISIBLE);}
            }


        });

    }

    /**
     * Duplicates are removed through a HashSet, so the outcome depends on MoneyLog's equals and
     * hashCode and the order is lost; load sorts afterwards for that reason. An empty list gives
     * an empty list.
     */
    public List<MoneyLog> quchong(List<MoneyLog> list){
        List<MoneyLog> newlist=new ArrayList<>();
        Set<MoneyLog> set  = new HashSet<MoneyLog>(list);
        newlist = new ArrayList<MoneyLog>(set);
        return newlist;
    }

    /**
     * Load-more appends, removes duplicates and sorts by MoneyLog's own ordering; a refresh
     * rebuilds the adapter and header and replaces the rows.
     */
    private void load(boolean loadMore, List<MoneyLog> data) {
        if (loadMore) {
            list.addAll(data);
            List<MoneyLog> todolist = quchong(list);
            list.clear();
            list.addAll(todolist);
            Collections.sort(list);
            try {
                lastTime = Long.parseLong(data.get(0).getCreateTime());
            } catch (Throwable e) {
            }

        } else {
            String time = Tools.longToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
            normalListview.setRefreshTime(time);
            // Rebuilding through setListview and setHead binds a new adapter to the same list and
            // re-adds a header with the new dataSub totals.
            normalListview.removeFooterView(foot);
            setListview();
            setHead();
            list.clear();
            list.addAll(data);
            try {
                lastTime = Long.parseLong(data.get(0).getCreateTime());
            } catch (Throwable e) {
            }
        }

        // A page of fewer than 10 rows is taken as the last one, e.g. 7 rows turn pull-load off
        // and 10 rows leave it on.
        if(data.size()<10){
            normalListview.setPullLoadEnable(false);
        }
        else{
            normalListview.setPullLoadEnable(true);
        }
        normalListview.stopRefreshData();
        normalAdapter.notifyDataSetChanged();

    }
    @Override
    public void receiveBroad(Context context, Intent intent, String action) {
        super.receiveBroad(context, intent, action);
        // A live record is dropped unless every check passes: the range ends today or has no end,
        // the bindId matches, the device matches, the pay type fits the tab and its id is not
        // already listed.
        if (action.equals(MyBroadReceiveFlag.uplxMoneyLog)) {
            String log = intent.getStringExtra("json");

            if(log==null||log.equals(""))
                return;


            MoneyLog moneyLog = JsonTools.toBean(log,MoneyLog.class);

            // isThisTime only returns true when endTime equals today's date in "yyyy-MM-dd" form,
            // so a null or empty endTime passes and any past end date skips live records.
            if(!isThisTime(DataSubFragment.endTime) && DataSubFragment.endTime!=null && !DataSubFragment.endTime.equals("")){
                return;
            }
            if(!moneyLog.getBindId().equals(id)){
                return;
            }
            if(!deviceSn.isEmpty()&&!deviceSn.equals("全部")){
                if(!moneyLog.getDeviceSn().equals(deviceSn)){
                    return;
                }
            }
            // The id is recorded even when the pay-type or duplicate checks below then skip the
            // record.
            orderMap.put(moneyLog.getId(), true);
            boolean flag = false;
            // A record is shown only when its type matches the current tab: pay type 5 under
            // "EVRAREL", any other type under "TRIPARTITE_PLATFORM".
            if ( (moneyLog.getPayType()==5&&DataSubFragment.payType.equals("EVRAREL"))||(moneyLog.getPayType()!=5&&DataSubFragment.payType.equals("TRIPARTITE_PLATFORM"))
                   ) {
                flag = true;
            }

            if (flag) {

                // Duplicates are matched by id; a null id on either side never counts as a match.
                for( MoneyLog o:list){
                    if(moneyLog.getId()==null||o.getId()==null)
                        continue;
                    if(o.getId().equals(moneyLog.getId())){

                        return;
                    }
                }


                // Inserted at the front and then sorted, so its final position follows MoneyLog's
                // ordering; lastTime is taken from whatever ends up first.
                list.add(0, moneyLog);

                Collections.sort(list);
                try {
                    lastTime = Long.parseLong(list.get(0).getCreateTime());
                } catch (Throwable e) {
                }
                // The first row of an empty list may be joining a screen that shows the no-data
                // adapter, so the record adapter and header are rebuilt; pull-load stays off
                // because one live row is not a page.
                if(list.size()==1){
                    setListview();
                    setHead();
                    normalListview.setPullLoadEnable(false);
                }
                normalAdapter.notifyDataSetChanged();

                // Totals grow only for TRADE_SUCCESS records, e.g. a sum of 1500 and a price of
                // 200 give 1700 and the count rises by one.
                if(moneyLog.getPayStatus().equals("TRADE_SUCCESS")) {

                    dataSub.setSum(dataSub.getSum()+moneyLog.getPrice());
                    dataSub.setCount(dataSub.getCount()+1);
                }

                // The header's text views are updated in place instead of being rebuilt.
                if(head!=null) {
                    TextView price = (TextView) head.findViewById(R.id.order_total_price);
                    price.setText("" + Tools.f2y(dataSub.getSum()));
                }
                if(head!=null){
                    TextView count = (TextView) head.findViewById(R.id.order_total_count);
                    count.setText(""+Tools.countformat(dataSub.getCount()));

                }

            }

        }

    }


    /**
     * Refresh calls loadData(false) and pull-up calls loadData(true); the new adapter wraps the
     * shared list.
     */
    private void setListview() {

        normalListview.setVisibility(View.VISIBLE);
        noNet.setVisibility(View.GONE);

        normalListview.setPullRefreshEnable(true);
        normalListview.setPullLoadEnable(true);
        normalListview.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() {
                loadData(false);

            }

            public void onLoadMore() {
                loadData(true);
            }
        });

        normalAdapter = new KJAdapter<MoneyLog>(normalListview, list, R.layout.money_log_item) {
            @Override
            public void convert(AdapterHolder holder, final MoneyLog item, boolean isScrolling, int position) {
                super.convert(holder, item, isScrolling, position);
                ImageView img= (ImageView) holder.getView(R.id.money_list_item_img);
                // Pay types 2 to 5 each get their own icon; every other type falls back to
                // zfb_img.
                if(item.getPayType()==2){
                    img.setImageResource(R.drawable.wx_img);
                }else if(item.getPayType()==3){
                    img.setImageResource(R.drawable.ylysf_img);
                }else if(item.getPayType()==4){
                    img.setImageResource(R.drawable.yzf_img);
                }else if(item.getPayType()==5){
                    img.setImageResource(R.drawable.xyqb_img);
                }
                else{
                    img.setImageResource(R.drawable.zfb_img);
                }

                // The shown name is the buyer account, then the real name, then the fixed "未领卡用户"
                // text when both are null or empty.
                String name= item.getBuyerAccount();
                if(name==null||name.equals(""))
                    name=item.getRealName();
                holder.setText(R.id.money_list_item_name,name);
                if(name==null||name.equals(""))
                    holder.setText(R.id.money_list_item_name,""+"未领卡用户");

                String paytime = "";
                // payTime is read as a millisecond timestamp string; a null value shows an empty
                // time.
                if (item.getPayTime() != null) {
                    paytime = Tools.longToString(Long.parseLong(item.getPayTime()), "yyyy-MM-dd HH:mm:ss");

                }
                View lixian = holder.getView(R.id.money_item_lixian);
                // Visibility is reset on each bind because rows are reused for other items.
                lixian.setVisibility(View.GONE);
                if(item.isOffline()){
                    lixian.setVisibility(View.VISIBLE);

                }
                holder.setText(R.id.money_list_item_time,""+paytime);
                holder.setText(R.id.money_list_item_money,""+Tools.f2y(item.getPrice()));
                holder.setText(R.id.money_list_item_status,""+item.getStatus());

                View view = holder.getView(R.id.money_list_main);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Object> map = new HashMap<String, Object>();

                        // The detail screen receives the whole record as JSON under "json".
                        map.put("json", JsonTools.toJson(item));
                        startActivity(MoneyDetailActivity.class, map);


                    }
                });



                // The end-of-list footer shows only on the last row and only once pull-load is
                // off.
                View footmian = holder.getView(R.id.normal_foot_main);
                footmian.setVisibility(View.GONE);
                if (!normalListview.getPullLoadEnable() && position == list.size() - 1) {
                    footmian.setVisibility(View.VISIBLE);
                }



            }
        };

        normalListview.setAdapter(normalAdapter);

    }



    /**
     * The previous header is removed before a new one is inflated, so the list never holds more
     * than one header from this method.
     */
    private void setHead() {
        if(head!=null)
            normalListview.removeHeaderView(head);
        head = View.inflate(this, R.layout.money_list_head,null);
        TextView newCount=(TextView)head.findViewById(R.id.order_new_count);
        TextView date=(TextView)head.findViewById(R.id.order_list_date);
        TextView price=(TextView)head.findViewById(R.id.order_total_price);
        TextView count=(TextView)head.findViewById(R.id.order_total_count);
        final ImageView ttsImg=(ImageView)head.findViewById(R.id.money_list_head_lx_img);
        final TextView device = ((TextView)head.findViewById(R.id.order_device));

        ListView lv=(ListView)findViewById(R.id.device_listview);
        final LinearLayout orderChannelDetail= (LinearLayout) head.findViewById(R.id.order_channel_detail);
        final ImageView channelImg = (ImageView)head.findViewById(R.id.order_channel_img);


        newCount.setVisibility(View.GONE);
        price.setText(""+Tools.f2y(dataSub.getSum()));
        count.setText(Tools.countformat(dataSub.getCount()));
        // A null startTime means today's view; otherwise the start and end strings are shown as a
        // range.
        if(DataSubFragment.startTime==null)
            date.setText("今日");
        else{
            date.setText(DataSubFragment.startTime+" 至 "+DataSubFragment.endTime);
        }

        // The add button and the date label both open the date-range picker.
        addHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomTimePicker();

            }
        });

        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomTimePicker();

            }
        });



        // The switch is on only when broadcast is enabled and bound to this data item; then the
        // saved device becomes the filter.
        if(DBApi.getTS()==1&&DBApi.getTSID().equals(dataSub.getId())){
            isTTS=true;
            ttsImg.setImageResource(R.drawable.switch_icon1);
            deviceSn=DBApi.getTSDeviceSn();
        }

        else{
            isTTS=false;
            ttsImg.setImageResource(R.drawable.switch_icon0);

        }

        device.setText(deviceSn);
        head.findViewById(R.id.money_list_head_lx_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Turning on saves the flag, id, name and device, logs in this id and logs out a
                // different non-empty earlier id; turning off logs out this id and clears every
                // saved value.
                isTTS=!isTTS;
                if(isTTS){

                    String oldId = DBApi.getTSID();
                    DBApi.saveTS(1);
                    DBApi.saveTSID(dataSub.getId());
                    DBApi.saveTSName(dataSub.getValue());

                    DBApi.saveTSDeviceSn(deviceSn);


                    ttsImg.setImageResource(R.drawable.switch_icon1);

                    MsgReceiveUtil.umengLogin(dataSub.getId());
                    if(oldId!=null&&!oldId.isEmpty()&&!oldId.equals(dataSub.getId()))
                        MsgReceiveUtil.umengLoginOut(oldId);
                    Tools.toast("语音播报已打开");

                }
                else{
                    MsgReceiveUtil.umengLoginOut(dataSub.getId());
                    DBApi.saveTS(0);
                    DBApi.saveTSID("");
                    DBApi.saveTSName("");
                    DBApi.saveTSDeviceSn("");

                    ttsImg.setImageResource(R.drawable.switch_icon0);
                    Tools.toast("语音播报已关闭");
                }

            }
        });

        head.findViewById(R.id.order_device_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String deviceAll="全部";
                // A "全部" entry is put at the front of dataSub's own device list, and only when the
                // first entry isn't one already, so repeated taps add it once.
                if(dataSub.getDevices().isEmpty() || !dataSub.getDevices().get(0).getId().equals(deviceAll)){
                    DataDevices o = new DataDevices();
                    o.setId("全部");
                    o.setValue("全部");
                    dataSub.getDevices().add(0,o);
                }



                if(dataSub.getDevices().size()>0)
                    showDevicePicker(dataSub.getDevices());

            }
        });

        // The channel breakdown button appears only on the TRIPARTITE_PLATFORM tab.
        if(DataSubFragment.payType.equals("TRIPARTITE_PLATFORM")){
            head.findViewById(R.id.order_channel_btn).setVisibility(View.VISIBLE);
        }else{
            head.findViewById(R.id.order_channel_btn).setVisibility( View.GONE);

        }
        head.findViewById(R.id.order_channel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               // The arrow icon follows the breakdown's visibility.
               if( orderChannelDetail.getVisibility() == View.VISIBLE ) {
                   channelImg.setImageResource(R.drawable.down_icon);
                   orderChannelDetail.setVisibility( View.GONE );
               }else{
                   channelImg.setImageResource(R.drawable.up_icon);
                   orderChannelDetail.setVisibility( View.VISIBLE );
               }

            }
        });

        /** 初始化支付渠道统计信息 */
        setPayChannelListView( orderChannelDetail , dataSub.getPayChannelStats() );


        normalListview.addHeaderView(head);

    }


    /**
     * Sorts the stats in place by descending sum, e.g. 300, 1200 and 50 become 1200, 300 and 50,
     * then rebuilds one row per channel. A null container or empty stats leaves the container
     * unchanged.
     */
    private void setPayChannelListView( LinearLayout orderChannelDetail , List<PayChannelStats> payChannelStats ){

        if( orderChannelDetail == null ){
            return;
        }

        if( payChannelStats == null || payChannelStats.size() == 0 ){
            return;
        }

        Collections.sort(payChannelStats, new Comparator< PayChannelStats > () {
            @Override
            public int compare(PayChannelStats o1, PayChannelStats o2 ) {
                return o2.getSum() - o1.getSum();
            }
        });

        orderChannelDetail.removeAllViews();

        for( PayChannelStats items : payChannelStats ){

            View contentView = LayoutInflater.from(this).inflate(R.layout.paychannel_item , null );

            TextView channelName = (TextView) contentView.findViewById( R.id.datasub_paychannel_name );
            TextView channelSum = (TextView) contentView.findViewById( R.id.datasub_paychannel_sum );
            TextView channelCount = (TextView) contentView.findViewById( R.id.datasub_paychannel_count );



            channelName.setText( items.getPayChannelName() );
            channelSum.setText("" + Tools.f2y(items.getSum()) );
            channelCount.setText("" + Tools.countformat(items.getCount()) );



            orderChannelDetail.addView(  contentView );
        }
    }

    /**
     * Wheel labels are the device values in list order, and the picker starts on the first entry.
     */
    public void showDevicePicker(final List<DataDevices> list ) {
        boolean isZh = Locale.getDefault().getDisplayLanguage().contains("中文");

        // 把对象里面的名字设置进去
        List<String> data = new ArrayList<>();

        for( DataDevices item : list ){
            data.add(item.getValue());
        }


        SinglePicker<String> picker = new SinglePicker<>(this, data);
        picker.setCanLoop(false);

        picker.setTopBackgroundColor(Color.parseColor("#ffffff"));

        picker.setTopHeight(50);
        picker.setTopLineColor(0xFF33B5E5);
        picker.setTopLineHeight(1);
        picker.setTitleTextColor(0xff999999);
        picker.setTitleTextSize(15);
        picker.setCancelTextColor(Color.parseColor("#999999"));
        picker.setCancelTextSize(17);
        picker.setSubmitTextColor(Color.parseColor("#45a2ff"));
        picker.setSubmitTextSize(17);
        picker.setSelectedTextColor(Color.parseColor("#45a2ff"));
        picker.setUnSelectedTextColor(0xFF999999);
        picker.setWheelModeEnable(false);
        LineConfig config = new LineConfig();
        //  修改分割线颜色
        config.setColor(0x16777215);
        //  修改分割线透明度
        config.setAlpha(120);
        picker.setLineConfig(config);
        picker.setItemWidth(300);

        picker.setBackgroundColor(Color.parseColor("#ffffff"));

        picker.setSelectedIndex(0);
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                // Picking the entry whose id equals the current deviceSn does nothing; otherwise
                // deviceSn takes the entry's value.
                if( list.get(index).getId().equals(deviceSn) )
                    return;
                deviceSn= list.get(index).getValue();

                // The saved device is updated only while voice broadcast is on.
                if( DBApi.getTS() == 1  ){
                    DBApi.saveTSDeviceSn(deviceSn);
                }

                // A refresh from offset 0 applies the new filter; its setHead call refreshes the
                // device label.
                loadData(false);



            }
        });
        picker.show();
    }

    /**
     * True only when the string equals today's date in "yyyy-MM-dd" form; null or empty gives
     * false.
     */
    private static boolean isThisTime(String date) {
        if (date==null||date.equals("")){
            return false;
        }
        long longtime=Tools.stringToLong(date);
        java.util.Date dates = new java.util.Date(longtime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.format(dates);
        if(date.equals(sdf.format(new java.util.Date()))){
            return true;
        }else{
            return false;
        }

    }

    /**
     * The dialog's range ends at today and today is preselected.
     */
    public void showCustomTimePicker() {
        String date = "2016-01-01";
        final String today = Tools.longToString(System.currentTimeMillis(), "yyyy-MM-dd");
        DoubleTimeSelectDialog doubleTimeSelectDialog = new DoubleTimeSelectDialog(this, date, today, today);
        doubleTimeSelectDialog.setOnDateSelectFinished(new DoubleTimeSelectDialog.OnDateSelectFinished() {
            @Override
            public void onSelectFinished(String start, String end) {
                /** 只允许查询近6个月的数据 */
                int month = getEnd2StarMonth( start , today );
                // Compares calendar months only, e.g. a start three months back gives 3 and is
                // accepted, while a start six months back gives 6 and is rejected.
                if( month  >= 6 ){
                    Tools.toast("只能查询近6个月的数据");
                    return;
                }

                // The chosen range is written to DataSubFragment's static fields, shared with that
                // fragment, and then reloaded.
                DataSubFragment.startTime = start;
                DataSubFragment.endTime = end;

                loadData(false);

            }
        });
        doubleTimeSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // Showing is skipped while the dialog is already open.
        if (!doubleTimeSelectDialog.isShowing()) {
            doubleTimeSelectDialog.recoverButtonState();
            doubleTimeSelectDialog.show();
        }
    }


    /**
     * 标题栏的双击事件
     */
    public void onTvTitleDoubleClick( View view ){
        if (view == null)
            return;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks alternate strictly: the first stores a time and the second compares
                // against it, so within 350 ms the list scrolls to the top; a slower second click
                // still closes the pair.
                if ( doubleFlag ) {
                    clickstartTime = System.currentTimeMillis();
                    doubleFlag = false;
                }
                else if(!doubleFlag) {
                    clickendTime = System.currentTimeMillis();
                    doubleFlag = true;
                    if (clickendTime - clickstartTime < 350){

                        normalListview.smoothScrollToPosition( 0 );
                    }
                }
            }
        });
    }

    /**
     * 得到两个日期的间隔月份
     */
    private int getEnd2StarMonth(String startDateStr, String endDateStr){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date startDate = format.parse(startDateStr);
            Date endDate = format.parse(endDateStr);

            // Months between the two dates from year and month alone, e.g. month 11 of one year to
            // month 4 of the next gives 12 + (4 − 11) = 5. A parse failure returns 0, which passes
            // the six-month check.
            return 12* (endDate.getYear() - startDate.getYear()) + (endDate.getMonth() - startDate.getMonth());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;

    }

}
