/*
 * Page fragment for each tab of the demo pager. It inflates the carousel layout with attachToRoot
 * false, because the pager adds the returned view itself.
 */
package com.raltenia.core.demo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltenia.core.R;

public class DemoFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_image_cycle,container,false);
        return view;
    }


}
