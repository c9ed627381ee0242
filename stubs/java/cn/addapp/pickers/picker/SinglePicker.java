// Stand-in for the addapp pickers' SinglePicker: a dialog at the bottom of the screen with a top bar
// (取消, title, 确定) over a list of the items (their toString()). Tapping an item selects it; 确定
// hands the selected index and item to the OnItemPickListener and closes; 取消 closes.
// Only the list mode (setWheelModeEnable(false)) is drawn; a list does not loop.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.listeners.OnItemPickListener;

import java.util.List;

/**
 * Setters only store values that show() reads once while building a new Dialog, so calls made
 * after show() change nothing on the open picker. Taps, row colours and 确定 all share
 * selectedIndex. A tap stores the row's position and redraws the rows, so only that row gets
 * selectedTextColor. 确定 closes the dialog first and then reports the selected row. On an empty
 * list, index 0 fails the size check, so the listener is not called.
 */
public class SinglePicker<T> {

    private static final int VISIBLE_ITEMS = 5;
    private static final int ITEM_HEIGHT_DP = 44;

    private final Activity activity;
    private final List<T> items;
    private final float density;

    private boolean canLoop = true;
    private boolean wheelModeEnable = true;
    private int topBackgroundColor = Color.WHITE;
    private int topHeight = 40;
    private int topLineColor = 0xFFDDDDDD;
    private int topLineHeight = 1;
    private int titleTextColor = Color.BLACK;
    private int titleTextSize = 14;
    private int cancelTextColor = Color.BLACK;
    private int cancelTextSize = 14;
    private int submitTextColor = Color.BLACK;
    private int submitTextSize = 14;
    private int selectedTextColor = Color.BLACK;
    private int unSelectedTextColor = Color.GRAY;
    private LineConfig lineConfig;
    private int itemWidth;
    private int backgroundColor = Color.WHITE;
    private int selectedIndex;
    private OnItemPickListener<T> onItemPickListener;

    private Dialog dialog;

    public SinglePicker(Activity activity, List<T> items) {
        this.activity = activity;
        this.items = items;
        this.density = activity.getResources().getDisplayMetrics().density;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setTopBackgroundColor(int color) {
        this.topBackgroundColor = color;
    }

    /** dp */
    public void setTopHeight(int height) {
        this.topHeight = height;
    }

    public void setTopLineColor(int color) {
        this.topLineColor = color;
    }

    /** px */
    public void setTopLineHeight(int height) {
        this.topLineHeight = height;
    }

    public void setTitleTextColor(int color) {
        this.titleTextColor = color;
    }

    /** sp */
    public void setTitleTextSize(int size) {
        this.titleTextSize = size;
    }

    public void setCancelTextColor(int color) {
        this.cancelTextColor = color;
    }

    public void setCancelTextSize(int size) {
        this.cancelTextSize = size;
    }

    public void setSubmitTextColor(int color) {
        this.submitTextColor = color;
    }

    public void setSubmitTextSize(int size) {
        this.submitTextSize = size;
    }

    public void setSelectedTextColor(int color) {
        this.selectedTextColor = color;
    }

    public void setUnSelectedTextColor(int color) {
        this.unSelectedTextColor = color;
    }

    public void setWheelModeEnable(boolean enable) {
        this.wheelModeEnable = enable;
    }

    public void setLineConfig(LineConfig config) {
        this.lineConfig = config;
    }

    /** The width of the item column, dp. */
    public void setItemWidth(int width) {
        this.itemWidth = width;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void setSelectedIndex(int index) {
        if (index >= 0 && index < items.size()) {
            this.selectedIndex = index;
        }
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        this.onItemPickListener = listener;
    }

    public void show() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(backgroundColor);

        RelativeLayout top = new RelativeLayout(activity);
        top.setBackgroundColor(topBackgroundColor);
        int pad = dp(12);
        TextView cancel = topText("取消", cancelTextColor, cancelTextSize, pad);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        top.addView(cancel, lp);
        TextView title = topText("", titleTextColor, titleTextSize, pad);
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        top.addView(title, lp);
        TextView submit = topText("确定", submitTextColor, submitTextSize, pad);
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        top.addView(submit, lp);
        root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(topHeight)));

        View topLine = new View(activity);
        topLine.setBackgroundColor(topLineColor);
        root.addView(topLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topLineHeight));

        final ListView list = new ListView(activity);
        list.setBackgroundColor(backgroundColor);
        list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        if (lineConfig != null) {
            list.setDivider(new ColorDrawable(lineConfig.getLineColor()));
            list.setDividerHeight(1);
        }
        final ItemAdapter adapter = new ItemAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                adapter.notifyDataSetChanged();
            }
        });
        int rows = Math.max(1, Math.min(VISIBLE_ITEMS, items.size()));
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
                itemWidth > 0 ? dp(itemWidth) : ViewGroup.LayoutParams.MATCH_PARENT, dp(ITEM_HEIGHT_DP) * rows);
        listParams.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(list, listParams);
        list.setSelection(selectedIndex);

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(backgroundColor));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onItemPickListener != null && selectedIndex < items.size()) {
                    onItemPickListener.onItemPicked(selectedIndex, items.get(selectedIndex));
                }
            }
        });
        dialog.show();
    }

    private TextView topText(String text, int color, int size, int pad) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(size);
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, 0, pad, 0);
        return view;
    }

    private int dp(int value) {
        return (int) (value * density + 0.5f);
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public T getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) convertView;
            if (view == null) {
                view = new TextView(activity);
                view.setGravity(Gravity.CENTER);
                view.setTextSize(16);
                view.setSingleLine();
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(ITEM_HEIGHT_DP)));
            }
            T item = getItem(position);
            view.setText(item == null ? "" : item.toString());
            view.setTextColor(position == selectedIndex ? selectedTextColor : unSelectedTextColor);
            return view;
        }
    }
}
