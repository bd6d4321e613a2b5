/*
 * Test screen with a collapsing toolbar that shows a gallery of image paths passed in by the
 * caller. getInstance packs the paths into the intent extras, and eventBundle reads them back into
 * paths. initAfterUI then hands them to the ImageGallery once the views are injected.
 */
package com.welsario.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.welsario.base.BaseActivity;
import com.welsario.utils.LogUtils;
import com.welsario.view.ImageGallery;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TestLoginActivity extends BaseActivity {

    private static String BUNDLE_PARAMS_IMAGES_PATH = "image_paths";
    @ViewInject(R.id.collapsing_toolbar_layout)
    private CollapsingToolbarLayout atb_layout;

    @ViewInject(R.id.toolbar)
    private Toolbar                 toolbar;
    private             String[]    paths;
    @ViewInject(R.id.image_gallery1)
    private ImageGallery            image_gallery1;
    @ViewInject(R.id.tv_title_text)
    private Button                  btClick;

    /**
     * Builds the launch intent. paths must not be null because its length is logged first. The
     * array is stored under image_paths, the same key eventBundle reads.
     */
    public static Intent getInstance(Activity act, String[] paths) {
        LogUtils.d("=========paths.size():" + paths.length);
        Bundle bundle = new Bundle();
        bundle.putStringArray(BUNDLE_PARAMS_IMAGES_PATH, paths);
        Intent intent = new Intent(act, TestLoginActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.test_login);
        x.view().inject(this);
        toolbar.setNavigationIcon(R.drawable.pic_back);
        atb_layout.setTitle("测试页面");

    }

    @Override
    public void eventBundle(Bundle bundle) {
        super.eventBundle(bundle);
        if (bundle != null) {
            // paths stays unset when the bundle is null, and becomes null if the bundle has no
            // image_paths entry. initAfterUI treats either case as nothing to show.
            paths = bundle.getStringArray(BUNDLE_PARAMS_IMAGES_PATH);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.clip_img_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initAfterUI() {
        // An empty or missing array leaves the gallery untouched. Otherwise the array is copied
        // into a List in its original order, because showDatas takes a list.
        if(paths!=null&&paths.length>0) {
            List<String> pa=new ArrayList<String>();
            Collections.addAll(pa,paths);
            image_gallery1.showDatas(pa);
        }
    }


    @Override
    public void onClick(View v) {

    }
}
