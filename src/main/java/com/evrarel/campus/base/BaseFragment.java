package com.evrarel.campus.base;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltenia.core.image.ImageTools;
import com.raltenia.core.ui.listview.XListView;
import com.raltenia.core.ui.viewpage.ImageCycleView;
import com.evrarel.campus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's fragments. initView(view) finds the same title bar and list views as
 * BaseActivity.setView() does, inside the fragment's layout.
 */
public class BaseFragment extends Fragment {

    protected BaseActivity activity;

    protected View fragmentView;

    protected TextView titleTX;

    /**
     * Closes the activity that holds the fragment.
     */
    protected View backBtn;

    protected View addHead;

    protected XListView normalListview;

    protected BaseAdapter normalAdapter;

    protected void initView(View view) {
        if (activity == null && getActivity() instanceof BaseActivity) {
            activity = (BaseActivity) getActivity();
        }
        titleTX = (TextView) view.findViewById(R.id.title_tx);
        backBtn = view.findViewById(R.id.head_back);
        addHead = view.findViewById(R.id.add_head);
        normalListview = (XListView) view.findViewById(R.id.normal_listview);
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
    }

    public void startActivity(Class clazz) {
        startActivity(new Intent(activity, clazz));
    }

    /**
     * Picks a date range. Fragments that filter by date override this; by default there is
     * nothing to pick.
     */
    public void showCustomTimePicker() {
    }

    /**
     * Shows the banners in the carousel, one page per picture. Without banners the carousel is
     * hidden.
     */
    protected void initImageCycleView(ImageCycleView imageCycleView, List<Banner> list) {
        if (list == null || list.size() == 0) {
            imageCycleView.setVisibility(View.GONE);
            return;
        }
        imageCycleView.setVisibility(View.VISIBLE);
        List<ImageCycleView.ImageInfo> imageInfos = new ArrayList<>();
        for (Banner banner : list) {
            imageInfos.add(new ImageCycleView.ImageInfo(banner.getImageUri(), "", banner.getImageUri()));
        }
        imageCycleView.setCycleDelayed(3000);
        imageCycleView.setIndicationStyle(ImageCycleView.IndicationStyle.COLOR,
                Color.parseColor("#66666666"), Color.WHITE, 1);
        imageCycleView.loadData(imageInfos, new ImageCycleView.LoadImageCallBack() {
            @Override
            public ImageView loadAndDisplay(ImageCycleView.ImageInfo imageInfo) {
                ImageView imageView = new ImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageTools.display(imageView, imageInfo.image.toString());
                return imageView;
            }
        });
    }
}
