// Stand-in for kjframe's KJAdapter: a list adapter over a caller-owned collection (changes to it
// show after notifyDataSetChanged). Each row is inflated from one layout and filled by convert().
package org.kymjs.kjframe.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class KJAdapter<T> extends BaseAdapter {

    protected final AbsListView mList;
    protected Collection<T> mDatas;
    protected final int mItemLayoutId;
    /** Rows are filled with isScrolling false: the list's scroll listener is left to the list itself. */
    protected boolean isScrolling;

    public KJAdapter(AbsListView view, Collection<T> mDatas, int itemLayoutId) {
        this.mList = view;
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        if (mDatas instanceof List) {
            return ((List<T>) mDatas).get(position);
        }
        Iterator<T> it = mDatas.iterator();
        for (int i = 0; i < position; i++) {
            it.next();
        }
        return it.next();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterHolder holder = AdapterHolder.get(convertView, parent, mItemLayoutId, position);
        convert(holder, getItem(position), isScrolling, position);
        return holder.getConvertView();
    }

    /** Fills one row. Overridden by callers that need the row's position; calls the three-argument form. */
    public void convert(AdapterHolder holder, T item, boolean isScrolling, int position) {
        convert(holder, item, isScrolling);
    }

    /** Fills one row. */
    public void convert(AdapterHolder holder, T item, boolean isScrolling) {
    }
}
