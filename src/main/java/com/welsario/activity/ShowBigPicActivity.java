/*
 * Shows one picture full screen and lets the user close it or confirm that it should be deleted.
 * The picture's path comes from the starting intent. BaseActivity drives the setup: initView
 * inflates and injects the views, initListener sends clicks on close, delete and the picture to
 * onClick, and initAfterUI loads the image. Deletion is only reported back: confirming sets
 * RESULT_OK with an is_delete flag and finishes, so the caller must act on it.
 */
package com.welsario.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welsario.base.BaseActivity;
import com.welsario.model.BaseDialog;
import com.welsario.utils.AppUtils;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShowBigPicActivity extends BaseActivity {

    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTitle;

    @ViewInject(R.id.iv_back)
    private ImageView mIvClose;

    @ViewInject(R.id.iv_right)
    private ImageView mIvDelete;

    @ViewInject(R.id.iv_pic_show)
    private ImageView mIvShow;

    @Override
    protected void initView() {
        setContentView(R.layout.view_big_pic_show);
        x.view().inject(this);
    }

    @Override
    protected void initListener() {
        mIvClose.setOnClickListener(this);
        mIvDelete.setOnClickListener(this);
        mIvShow.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {
        if (getIntent() != null) {
            // The path is read from the pic_path extra. A failed load shows the grey placeholder,
            // and FIT_CENTER scales the whole picture to fit without cropping it.
            x.image().bind(mIvShow, getIntent().getStringExtra("pic_path"), new ImageOptions.Builder().setFailureDrawableId(R.drawable.img_unormal_grey).setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                    .build());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Closing here sets no result, so the caller sees no deletion.
                finish();
                break;

            case R.id.iv_right:
                // Only the first, confirming button gets a listener here. The cancel button is
                // built with just its label.
                BaseDialog entity = new BaseDialog.Builder()
                        .setTitleStr("确定要删除这张图片吗？")
                        .setBtn1Str(AppUtils.getStringFromResID(R.string.str_sure))
                        .setBtn1Listener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.putExtra("is_delete", true);
                                setResult(Activity.RESULT_OK,intent);
                                finish();
                            }
                        }).setBtn2Str(AppUtils.getStringFromResID(R.string.str_cancel_value))
                        .build();
                UIUtils.showDefaultDialog(entity);
                break;

            case R.id.iv_pic_show:
                // Tapping the picture hides or shows the top bar, so the picture can be seen
                // without it.
                if (mRlTitle.getVisibility() == View.VISIBLE) {
                    mRlTitle.setVisibility(View.GONE);
                } else {
                    mRlTitle.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
