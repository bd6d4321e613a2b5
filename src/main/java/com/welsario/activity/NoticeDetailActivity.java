/*
 * Shows one notice that NoticeActivity leaves in BaseApplication's shared data, keyed by this
 * class: its title, content and a time with a morning or afternoon label. If the notice has an
 * action, a "see details" link passes that action to UrlTools.processAction; otherwise the link
 * and its divider are hidden.
 */
package com.welsario.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.db.MessageEntity;
import com.welsario.utils.DateUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UrlTools;
import com.welsario.wxy.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NoticeDetailActivity extends BaseActivity {
    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.tv_notice_date)
    private TextView mTvDate;
    @ViewInject(R.id.tv_content)
    private TextView mTvContent;
    @ViewInject(R.id.tv_see_details)
    private TextView mTvSeeDetails;

    private MessageEntity mNoticeEntity;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_notice_details);
        x.view().inject(this);

        // The shared title bar has no right-hand action on this screen.
        findViewById(R.id.iv_right).setVisibility(View.GONE);
        // Same view as mTvTitle; whichever text is set last is what shows.
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.str_notice_info);
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mTvSeeDetails.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {
        mNoticeEntity = (MessageEntity) BaseApplication.getInstance().digShareData(NoticeDetailActivity.class);
        // Nothing shared under this key, such as when the screen is reopened without a tap in the
        // list, so a toast is shown and the screen closes.
        if (mNoticeEntity == null) {
            ToastUtil.showToastSafe("这条消息不见啦~");
            finish();
        } else {
            mTvTitle.setText(mNoticeEntity.getTitle());
            mTvContent.setText(mNoticeEntity.getContent());

            // created_at holds milliseconds, since syncDb scales it by 1000 before saving.
            long date = mNoticeEntity.getCreated_at();
            int apm = DateUtils.morningOrAfter(date);
            // Only the literal label in the pattern differs, so a second formatter replaces the
            // morning text when apm is 1.
            String fomatDate = DateUtils.getSimpleDateFormat("MM-dd  上午HH:mm").format(date);
            // 1 表示下午
            if (1 == apm) {
                fomatDate = DateUtils.getSimpleDateFormat("MM-dd 下午HH:mm").format(date);
            }

            mTvDate.setText(fomatDate);

            // Without an action there is nothing to open, so the link and its divider line are
            // hidden.
            if (StringUtils.isEmpty(mNoticeEntity.getAction())) {
                mTvSeeDetails.setVisibility(View.GONE);
                findViewById(R.id.view_divider_line).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_see_details:
                // Null when initAfterUI found nothing and is already finishing.
                if (mNoticeEntity != null) {
                    String action = mNoticeEntity.getAction();
                    UrlTools.processAction(action);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
