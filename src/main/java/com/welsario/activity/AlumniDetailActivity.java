/*
 * Shows one alumnus's detail page: it inflates the layout, binds the views through xUtils
 * injection, and then resolves an alumni id. The id comes from the intent extra "id" or, failing
 * that, from the action params. If neither gives a nonzero id, the activity is finished and the
 * view sizing in initView is skipped. Otherwise the top bar and content views are scaled through
 * UIUtils, and initAfterUI fills in the title, avatar, name, honor and description. dealDesc
 * indents each paragraph of the description.
 */
package com.welsario.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 校友详情
 * 
 * 如果没有传入校友id，或者id无效，关闭页面
 */

public class AlumniDetailActivity extends BaseActivity {
	@ViewInject(R.id.rl_top_bar)
	private RelativeLayout mRlTopBar;
	@ViewInject(R.id.iv_back)
	private ImageView mIvBack;
	@ViewInject(R.id.iv_title_arrow)
	private ImageView mIvTitleArrow;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.iv_right)
	private ImageView mIvright;
	@ViewInject(R.id.lin_out)
	private LinearLayout mLinOut;
	@ViewInject(R.id.lin_top_info)
	private LinearLayout mLinTopInfo;
	@ViewInject(R.id.iv_icon)
	private ImageView mIvIcon;
	@ViewInject(R.id.tv_name)
	private TextView mTvName;
	@ViewInject(R.id.tv_honor)
	private TextView mTvHonor;
	@ViewInject(R.id.tv_alumni_detail_desc)
	private TextView mTvAlumniDetailDesc;
	
	/**
	 * Holds the resolved alumni id, and 0 means none was found; only getAlumniId sets it.
	 */
	private int mAlumniId = 0;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_alumni_detail);
		x.view().inject(this);
		// When getAlumniId fails it has already called finish(), so returning here skips all the
		// sizing and styling below.
		if(!getAlumniId()){
			return ;
		}
		UIUtils.setViewLayouParams(mRlTopBar, -1, 88, 1);	
		mRlTopBar.setBackgroundResource(R.color.white);
		UIUtils.setTextSize(mTvTitle, 40, 1);
		mTvTitle.setTextColor(getResources().getColor(R.color.col_my_orange));
		mIvright.setVisibility(View.GONE);

		UIUtils.setViewLayouParams(mIvBack, 96, 1333, 1);
		UIUtils.setViewPadding(mIvBack, 30, 0, 30, 0, 1);
		mIvBack.setImageResource(R.drawable.pic_oragan_back);
		//内容设置
		UIUtils.setViewPadding(mLinOut, 39, 0, 39, 0, 1);
		UIUtils.setViewLayouParams(mLinTopInfo, -1, 238, 1);
		UIUtils.setViewLayouParams(mIvIcon, 154, 154, 0,0,38,0,1);
		UIUtils.setTextSize(mTvName, 39, 1);
		UIUtils.setTextViewMargin(mTvHonor, 27, 0, 15, 0, 0, 1);
		// The extra spacing of 17 is scaled by the same ratio the UIUtils calls use, so it grows
		// with the other sizes; the multiplier 1 keeps the normal line height.
		mTvHonor.setLineSpacing(17*UIUtils.getParamRatio(1), 1);
		UIUtils.setTextViewMargin(mTvAlumniDetailDesc, 25, 0, 53, 0, 0, 1);
		mTvAlumniDetailDesc.setLineSpacing(17*UIUtils.getParamRatio(1), 1);
	}

	@Override
	protected void initListener() {

	}
	@Override
	protected void initAfterUI() {
		mTvTitle.setText("田长霖");
		x.image().bind(mIvIcon, "http://img5.duitang.com/uploads/item/201502/01/20150201174834_4QUHj.jpeg");
		mTvName.setText("田长霖");
		mTvHonor.setText("cehsishishisihishishsihsiishshihsihisishishisishhixfsddashgdkkhhdfsdfgdhghfdjdfjhgdfgasfdgdsssh");
		String detialDesc = "付款就打算尽快发货速度加快了恢复健康的还是尽快立法环节看电视剧看防护等级考试福建省加快恢复\n货到付款首发活动就开始sgafjgasj回复公司结构发生发个电话撒地方就是多个后空翻公司的规范化的撒立法dfsfdsfds规定和发生的挂号费公司打工发货的说法\nfdskgfhdsgfh方式的好高房价的时光开发公司就峰大厦和分公司的翻盖手机卡发的还是国服卡刷个回复个电话撒个娇\n覅的广泛的上空飞过的航空公司打客服vbzsvfgz 房东是个好风骚的噶开发和撒";
		// Adds two full-width spaces before the first line and after every newline.
		detialDesc = dealDesc(detialDesc);
		mTvAlumniDetailDesc.setText(detialDesc);
		getIntent().getIntExtra("id", 0);
	}

	/**
	 * 在开头和每个换行后插入两个全角空格作为段落缩进
	 */
	private String dealDesc(String detialDesc){
		StringBuilder sb1= new StringBuilder();
		sb1.append("　　");
		// sb is the copy that gets the insertions; sb1 holds only the leading indent and has sb
		// appended at the end.
		StringBuilder sb = new StringBuilder(detialDesc);
		Pattern p = Pattern.compile("\n");
		Matcher m = p.matcher(detialDesc);
		int start=0;
		while(m.find(start)){
			start=m.start() +1;
			sb.insert(start, "　　");
			// Each insertion shifts the later indexes, so the matcher is rebuilt on the current
			// text instead of scanning the stale string.
			m = p.matcher(sb.toString());
			// Each full-width space is one char, so this adds 2 and the search resumes after the
			// inserted indent.
			start = start + "　　".length();
		}
		// Empty input still yields just the two-space indent.
		sb1.append(sb);
		return sb1.toString();
	}

	@Override
	public void onClick(View v) {
	}
	/**
	 * 获取校友id
	 * @return false表示无效
	 */
	private boolean getAlumniId(){
		// 0 is both the default and the "no id" marker, so an explicit id of 0 is treated as
		// missing.
		mAlumniId  = getIntent().getIntExtra("id", 0);
		if(mAlumniId !=0){
			return true;
		}
		// Fallback source when no intent extra was given; a null map ends the page at once.
		Map<String, String> params = getActionParams();
		if(params == null){
			finish();
			return false;
		}
		try{
			// A missing, non-numeric or out-of-range value makes parseInt throw. The exception is
			// swallowed, mAlumniId stays 0, and the check below then finishes the page.
			mAlumniId = Integer.parseInt(params.get("id"));
		}catch(Exception e){
		}
		if(mAlumniId==0){
			finish();
			return false;
		}
		return true;
	}
}
