/*
 * Demo screen for the core library. onCreate inflates the layout, then fills an image carousel and
 * a three-tab fragment pager, each found by id in that layout. Each of the other private helpers
 * shows one library feature on its own: a file download into external storage with logged
 * progress, a DialogPlus built from the caller's parts, QR scanning that returns its result
 * through a static callback, an HTTP POST whose JSON reply is logged, an image picker started for
 * a result, and online audio and full-screen video playback. The helpers share no fields and build
 * their own objects on each call.
 */
package com.raltenia.core.demo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.raltenia.core.R;
import com.raltenia.core.http.HttpBaseCallBack;
import com.raltenia.core.http.HttpBaseService;
import com.raltenia.core.image.ImageTools;
import com.raltenia.core.json.JsonTools;
import com.raltenia.core.ui.activity.CoreBaseActivity;
import com.raltenia.core.ui.viewpage.ImageCycleView;
import com.raltenia.core.utils.Tools;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okhttpserver.download.DownloadInfo;
import com.lzy.okhttpserver.download.DownloadManager;
import com.lzy.okhttpserver.listener.DownloadListener;
import com.lzy.widget.tab.PagerSlidingTabStrip;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.OnCancelListener;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.uuzuche.lib_zxing.CreateQRImageTest;
import com.uuzuche.lib_zxing.ScanCallBack;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import fm.jiecao.jcvideoplayer_lib.JCFullScreenActivity;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DemoActivity extends CoreBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the two init calls, because both use findViewById on it
        // and would get null views without it.
        setContentView(R.layout.demo_activity);
        initImageCycleView();
        initPagerSlidingTabStrip();
    }

    private void downFile(String path) {
        DownloadManager manager = DownloadManager.getInstance(this);
        manager.getAllTask();
        // Downloaded files go into a core folder at the root of external storage; the folder is
        // set before addTask so this task is placed there.
        manager.setTargetFolder(Environment.getExternalStorageDirectory() + "/core");
        // The listener only logs. Progress logs the progress value, the bytes received and the
        // total bytes, separated by asterisks; finish logs the target path and file name; error
        // logs the message.
        manager.addTask(path, new DownloadListener() {
            @Override
            public void onProgress(DownloadInfo downloadInfo) {
                Tools.loge(downloadInfo.getProgress() + "*****" + downloadInfo.getDownloadLength() + "*****" + downloadInfo.getTotalLength());
            }

            @Override
            public void onFinish(DownloadInfo downloadInfo) {
                Tools.loge(downloadInfo.getTargetPath() + "*****" + downloadInfo.getFileName());
            }

            @Override
            public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
                Tools.loge("********" + errorMsg);
            }
        });
    }

    /**
     * 不制定显示属性
     */
    private void initPagerSlidingTabStrip() {
        // Both views come from the activity's layout. The pager gets three instances of the same
        // fragment, one per tab.
        ViewPager viewPager = (ViewPager) this.findViewById(R.id.viewPager);
        PagerSlidingTabStrip tab = ((PagerSlidingTabStrip) this.findViewById(R.id.tab));
        List<Fragment> list = new ArrayList<>();
        list.add(new DemoFragment());
        list.add(new DemoFragment());
        list.add(new DemoFragment());
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), list));
        // The adapter is set before the strip is linked, because the strip builds its tabs from
        // the pager's adapter and page titles.
        tab.setViewPager(viewPager);
    }

    /**
     * Serves fragments from the list passed in, in list order. Page titles come from the fixed
     * array by the same position. With four fragments, getPageTitle(3) would go past the end of
     * the three-entry array, so the list must not be longer than the titles.
     */
    private class MyAdapter extends FragmentPagerAdapter {
        List<Fragment> list;
        private String titles[] = {"一般请求", "下载管理", "上传管理"};

        public MyAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

    }


    /**
     * Builds one DialogPlus from the caller's parts and shows it at once. It is always cancelable.
     * gravity picks where the dialog sits on the screen, and isexpend turns on DialogPlus's expand
     * mode. Any listener the caller leaves out is simply passed through.
     */
    private void initDialogPlus(com.orhanobut.dialogplus.Holder holder, View header, View footer, int gravity
            , BaseAdapter adapter, OnClickListener clickListener, OnItemClickListener onItemClickListener, OnDismissListener onDismissListener
            , OnCancelListener onCancelListener, boolean isexpend) {
        DialogPlus dialogPlus = DialogPlus.newDialog(this)
                .setContentHolder(holder)
                .setHeader(header)
                .setFooter(footer)
                .setCancelable(true)
                .setGravity(gravity)
                .setAdapter(adapter)
                .setOnClickListener(clickListener)
                .setOnItemClickListener(onItemClickListener)
                .setOnDismissListener(onDismissListener)
                .setExpanded(isexpend)  // This will enable the expand feature
                .setOnCancelListener(onCancelListener)
                .create();
        dialogPlus.show();
    }


    private void initCaptureActivity() {
        //生成二维码
        CreateQRImageTest testUtils = new CreateQRImageTest();
        testUtils.createQRImage("");
        // The scanner reports through a static callback, so it is set before the scanner is
        // started. The callback logs the decoded text and closes the scanner activity it is
        // handed.
        CaptureActivity.setCallBack(new ScanCallBack() {
            @Override
            public void success(Activity activity, String result, Bitmap bitmap) {
                Tools.loge(result);
                activity.finish();
            }
        });
        startActivity(new Intent(this, CaptureActivity.class));
    }

    private void initHttp() {
        // Posts an empty parameter map. The reply bytes are turned into a string with the platform
        // default charset and parsed into a map.
        HttpBaseService.post("192.168.1.15", new HashMap(), new HttpBaseCallBack() {
            @Override
            public void onSuccess(byte[] result) {
                super.onSuccess(result);
                Map<String, Object> resultMap = JsonTools.toMap(new String(result));
                // Expects data to be a list of at least two maps and logs the role of the second
                // entry, index 1. A missing data key or a shorter list throws inside the callback.
                Tools.loge(((Map) ((List) resultMap.get("data")).get(1)).get("role"));
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                Tools.loge(errorNo + "--" + strMsg);
            }
        });
    }

    private void initImagePicker() {
        // The picker is a shared singleton, so it is configured before ImageGridActivity starts:
        // Glide loading, a camera entry, at most 9 selections and no cropping.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setSelectLimit(9);//设置最多选中图片9张
        imagePicker.setCrop(false);//设置不进行裁剪
        // Request code 100 marks the picker's result when it comes back to this activity.
        startActivityForResult(new Intent(this, ImageGridActivity.class), 100);  //单独启动图片选择页面
    }

    /*在线音乐播放和视频播放*/
    private void initVideo() {
        // MusicPlayActivity reads the media address from the path extra. The same address is then
        // opened full screen in the JC video player.
        startActivity(new Intent(this,MusicPlayActivity.class).putExtra("path","http://media.example/a.mp3"));
        /*视频播放*/
        JCFullScreenActivity.startActivity(this,"http://media.example/a.mp3", JCVideoPlayerStandard.class,"title");
    }

    private void initImageCycleView() {
        // Three carousel entries share one image address and differ only in their title and value.
        List<ImageCycleView.ImageInfo> imageInfos = new ArrayList<>();
        //添加网络图片地址
        imageInfos.add(new ImageCycleView.ImageInfo("http://photocdn.sohu.com/20160601/Img452318172.jpg", "title1", "参数1"));
        imageInfos.add(new ImageCycleView.ImageInfo("http://photocdn.sohu.com/20160601/Img452318172.jpg", "title2", "参数2"));
        imageInfos.add(new ImageCycleView.ImageInfo("http://photocdn.sohu.com/20160601/Img452318172.jpg", "title3", "参数3"));
        ImageCycleView mAdView = (ImageCycleView) this.findViewById(R.id.image);
        // 设置轮播间隔时间
        mAdView.setCycleDelayed(2000);
        //设置轮播指示器样式和颜色
        mAdView.setIndicationStyle(ImageCycleView.IndicationStyle.COLOR, Color.parseColor("#66666666"), Color.WHITE, 1);
        // A tap shows a short toast with the tapped entry's value.
        mAdView.setOnPageClickListener(new ImageCycleView.OnPageClickListener() {
            @Override
            public void onClick(View imageView, ImageCycleView.ImageInfo imageInfo) {
                Toast.makeText(DemoActivity.this, "你点击了" + imageInfo.value.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        mAdView.loadData(imageInfos, new ImageCycleView.LoadImageCallBack() {
            @Override
            public ImageView loadAndDisplay(ImageCycleView.ImageInfo imageInfo) {
                // A new ImageView is made for each entry, and ImageTools loads the entry's image
                // address into it.
                ImageView imageView = new ImageView(DemoActivity.this);
                ImageTools.display(imageView, imageInfo.image.toString());
                return imageView;
            }
        });
    }

}
