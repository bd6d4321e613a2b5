/*
 * Shows an alumni profile screen. initView finds the alumni id in the "id" extra or, failing that,
 * in the action params, and finishes the activity when neither gives one. It then sizes the top
 * bar, avatar, texts and spacing through UIUtils helpers. initAfterUI fills the title, avatar,
 * name, honors and description with text and an image URL written in the code, and the description
 * passes through StringUtils.dealDesc first.
 */
package com.welsario.activity.personModules;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.utils.StringUtils;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
*校友详情
*/
public class AlumniDetailActivity extends BaseActivity {

    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.iv_icon)
    private ImageView mIvIcon;
    @ViewInject(R.id.tv_name)
    private TextView mTvName;
    @ViewInject(R.id.tv_honor)
    private TextView mTvHonor;
    @ViewInject(R.id.tv_alumni_detail_desc)
    private TextView mTvAlumniDetailDesc;
    @ViewInject(R.id.lin_top_info)
    private LinearLayout mLinTopInfo;
    @ViewInject(R.id.lin_out)
    private LinearLayout mLinOut;
    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;
    @ViewInject(R.id.iv_right)
    private ImageView mIvright;
    @ViewInject(R.id.iv_title_arrow)
    private ImageView mIvTitleArrow;

    /**
     * 0 means no id was found; getAlumniId finishes the screen in that case.
     */
    private int mAlumniId = 0;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_alumni_detail);
        x.view().inject(this);

        // When no id is found the activity is already finishing, so the layout tuning below is
        // skipped.
        if (!getAlumniId()) {
            return;
        }

        //适配
        UIUtils.setViewLayouParams(mRlTopBar,LinearLayout.LayoutParams.MATCH_PARENT, 88, 1);
        mRlTopBar.setBackgroundResource(R.color.white);
        UIUtils.setTextSize(mTvTitle, 40,1);
        mTvTitle.setTextColor(getResources().getColor(R.color.col_my_orange));
        mIvright.setVisibility(View.GONE);
        UIUtils.setViewLayouParams(mIvBack, 96, 1333, 1);
        UIUtils.setViewPadding(mIvBack,30,0,30,0,1);
        mIvBack.setImageResource(R.drawable.pic_back_orange);

        UIUtils.setViewPadding(mLinOut,39,0,39,0,1);
        UIUtils.setViewLayouParams(mLinTopInfo, LinearLayout.LayoutParams.MATCH_PARENT, 238,1);


        UIUtils.setViewLayouParams(mIvIcon,154,154,0,0,38,0,1);
        UIUtils.setTextSize(mTvName, 39,1);
        UIUtils.setTextViewMargin(mTvHonor,27,0,15,0,0,1);
        // The extra line spacing is 17 times UIUtils.getParamRatio(1); the multiplier stays 1.0,
        // so only the added spacing changes.
        mTvHonor.setLineSpacing(UIUtils.getParamRatio(1) * 17,1.0f);
        UIUtils.setTextViewMargin(mTvAlumniDetailDesc,25,0,53,0,0,1);
        mTvAlumniDetailDesc.setLineSpacing(UIUtils.getParamRatio(1) * 17,1.0f);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initAfterUI() {
        mTvTitle.setText("田长霖");
        x.image().bind(mIvIcon,"http://img5.duitang.com/uploads/item/201502/01/20150201174834_4QUHj.jpeg");
        mTvName.setText("田长霖");
        mTvHonor.setText("cehsishishisihishishsihsiishshihsihisishishisishhixfsddashgdkkhhdfsdfgdhghfdjdfjhgdfgasfdgdsssh");
        String detialDesc = "付款就打算尽快发货速度加快了恢复健康的还是尽快立法环节看电视剧看防护等级考试福建省加快恢复\n" +
                "货到付款首发活动就开始sgafjgasj回复公司结构发生发个电话撒地方就是多个后空翻公司的规范化的撒立法dfsfdsfds规定和发生的挂号费公司打工发货的说法\n" +
                "fdskgfhdsgfh方式的好高房价的时光开发公司就峰大厦和分公司的翻盖手机卡发的还是国服卡刷个回复个电话撒个娇\n" +
                "覅的广泛的上空飞过的航空公司打客服vbzsvfgz 房东是个好风骚的噶开发和撒";

        // The description is passed through StringUtils.dealDesc before it is shown.
        detialDesc = StringUtils.dealDesc(detialDesc);
        mTvAlumniDetailDesc.setText(detialDesc);

        getIntent().getIntExtra("id",0);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 获取校友的id
     */
    private boolean getAlumniId() {
        // A missing extra yields 0, which moves the lookup on to the action params.
        mAlumniId = getIntent().getIntExtra("id", 0);
        if (mAlumniId == 0) {
            Map<String, String> params = getActionParams();
            // With no action params there is no other source for the id, so the screen closes and
            // false is returned.
            if (params == null) {
                finish();
                return false;
            }
            try {
                // A missing or non-numeric "id" parameter leaves the id at 0; the parse exception
                // is swallowed, and the check below then closes the screen.
                mAlumniId = Integer.parseInt(params.get("id"));
            } catch (Exception ignore) {
            }

            if (mAlumniId == 0) {
                finish();
                return false;
            }
        }
        return true;
    }

}
