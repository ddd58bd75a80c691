package com.nd.sdp.transaction.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.nd.app.factory.yawy.R;
import com.nd.cloudoffice.trans.library.bean.ImageInfo;
import com.nd.sdp.transaction.ui.fragment.adapter.ZoomableViewPagerAdapter;

import java.util.ArrayList;

/**
 * The feedback photos full screen, one page each (extras "img", the list of ImageInfo, and
 * "index", the page to open on). A tap closes the screen.
 */
public class BigImgActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_activity_big_img);
        ArrayList<ImageInfo> images = getIntent().getParcelableArrayListExtra("img");
        ViewPager pager = (ViewPager) findViewById(R.id.vp_big_img);
        pager.setAdapter(new ZoomableViewPagerAdapter(this, images, new ZoomableViewPagerAdapter.OnPicClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        }));
        pager.setCurrentItem(getIntent().getIntExtra("index", 0));
    }
}
