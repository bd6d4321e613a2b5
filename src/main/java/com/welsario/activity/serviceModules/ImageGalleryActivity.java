/*
 * Full-screen viewer for a list of image paths. Callers build the launch intent with the static
 * getIntent, which stores the paths under a private key. eventBundle reads them back, and
 * initAfterUI hands them to the ImageGallery view. Only the back button is active, and the right
 * title button is hidden.
 */
package com.welsario.activity.serviceModules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.view.ImageGallery;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/************************************
 * 图片浏览
 ************************************/
public class ImageGalleryActivity extends BaseActivity {

    @ViewInject(R.id.ig_images)
    private ImageGallery ig_images;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    private List<String> paths;

    /**
     * Shared by getIntent and eventBundle. An intent built without getIntent carries no list under
     * this key, so paths stays null.
     */
    private static String image_datas_key="image_datas";
    public static Intent getIntent(Activity act,ArrayList<String> paths){
        Intent intent=new Intent(act,ImageGalleryActivity.class);
        Bundle bundle=new Bundle();
        bundle.putStringArrayList(image_datas_key,paths);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void eventBundle(Bundle bundle) {
        super.eventBundle(bundle);
        if(bundle!=null){
            paths=bundle.getStringArrayList(image_datas_key);
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_image_gallery);
        x.view().inject(this);
        tv_right.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {
        // paths may be null here if the extras lacked the list, and showDatas receives it as is.
        ig_images.showDatas(paths);
    }
    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }
}
