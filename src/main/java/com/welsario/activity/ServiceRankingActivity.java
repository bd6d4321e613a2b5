/*
 * Displays a ranking list of services with three selectable tabs and a drop-down grid of service
 * categories. initView sizes the top bar, title and tab views. initAfterUI loads the animations,
 * builds the tab list, selects the first tab, fills the ranking list with five locally built
 * entries and requests the categories that populate the grid. Tapping the title or its arrow
 * toggles the category grid, and the slide-out animation hides the area only when it ends.
 * mListBlock, the animations and both adapters are set in initAfterUI, so the click paths depend
 * on it having run.
 */
package com.welsario.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welsario.adapter.AlumniRankingServerAdapter;
import com.welsario.adapter.TypeListSingleTextAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.constant.Constant;
import com.welsario.httpentity.HomeRespProxy;
import com.welsario.httpentity.ServiceCategory;
import com.welsario.model.BaseRequestDataEntity;
import com.welsario.model.PushServiceEntity;
import com.welsario.model.TypeEntity;
import com.welsario.soft.pullrefresh.PullToRefreshListView;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.UIUtils;
import com.welsario.view.SelectBlockView;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ServiceRankingActivity extends BaseActivity {

	@ViewInject(R.id.iv_back)
	private ImageView mIvBack;
	@ViewInject(R.id.iv_right)
	private ImageView mIvSearch;
	@ViewInject(R.id.rl_top_bar)
	private RelativeLayout mRlTopBar;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.iv_title_arrow)
	private ImageView mIvTitleArrow;
	
	@ViewInject(R.id.list_all_server)
	private PullToRefreshListView mListAllServer;
	
	// 类型选择布局区域
	@ViewInject(R.id.rl_select_area)
	private RelativeLayout mRlSelectErea;
	@ViewInject(R.id.grid_type_list)
	private GridView mGridTypeList;
	
	// 栏目
	@ViewInject(R.id.lin_block)
	private LinearLayout mLinBlock;
	
	@ViewInject(R.id.block_hot)
	private SelectBlockView mBlockMostAsk;
	
	@ViewInject(R.id.block_new)
	private SelectBlockView mBlockMostGoodComment;
	
	@ViewInject(R.id.block_same_city)
	private SelectBlockView mBlockMostWantAsk;
	
	/**
	 * Tabs in display order; blockClick walks this list to mark the clicked tab selected and every
	 * other tab unselected.
	 */
	private List<SelectBlockView> mListBlock;
	
	// 动画
	private Animation mAnimIn;
	/**
	 * Its listener hides the selection area when the animation ends. mAnimIn needs no listener,
	 * because the area is made visible before that animation starts.
	 */
	private Animation mAnimOut;
	
	// 适配器
	private AlumniRankingServerAdapter mAdapter;
	private TypeListSingleTextAdapter mAllTypeAdapter;

	// 数据
	private List<PushServiceEntity> mMostAskData;
	
	private List<PushServiceEntity> mMostGoodCommentData;
	
	private List<PushServiceEntity> mMostWantAskData;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_server_ranking_list);

		x.view().inject(this);

		UIUtils.setViewLayouParams(mRlTopBar, -1, 128, 1);

		UIUtils.setViewLayouParams(mIvSearch, 35, 35, 1);
		UIUtils.setViewMargin(mIvSearch, 0, 0, 30, 0, 1);
		// 隐藏服务搜索按钮
		mIvSearch.setVisibility(View.GONE);

		UIUtils.setViewLayouParams(mIvBack, 96, 1333, 1);
		UIUtils.setViewPadding(mIvBack, 30, 0, 30, 0, 1);

		mTvTitle.setText(R.string.str_alumni_server_ranking);
		UIUtils.setTextSize(mTvTitle, 40, 1);

		UIUtils.setViewLayouParams(mIvTitleArrow, 22, 12, 1);

		// 栏目
		UIUtils.setViewLayouParams(mLinBlock, -1, 90, 1);
		
		UIUtils.setTextSize(mBlockMostAsk.getBlockText(), 24, 1);
		UIUtils.setViewLayouParams(mBlockMostAsk.getBottomLine(), 105, 6, 1);
		
		UIUtils.setTextSize(mBlockMostGoodComment.getBlockText(), 24, 1);
		UIUtils.setViewLayouParams(mBlockMostGoodComment.getBottomLine(), 105, 6, 1);
		
		UIUtils.setTextSize(mBlockMostWantAsk.getBlockText(), 24, 1);
		UIUtils.setViewLayouParams(mBlockMostWantAsk.getBottomLine(), 105, 6, 1);
		
	}

	@Override
	protected void initListener() {
		// The three tabs are registered in initAfterUI instead, after mListBlock exists.
		mIvSearch.setOnClickListener(this);
		mTvTitle.setOnClickListener(this);
		mIvTitleArrow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id, so the hidden search icon and any other id fall through to the
		// default and do nothing.
		switch(v.getId()){
		case R.id.block_hot:
			blockClick(mBlockMostAsk);
			break;
		case R.id.block_new:
			blockClick(mBlockMostGoodComment);
			break;
		case R.id.block_same_city:
			blockClick(mBlockMostWantAsk);
			break;
		case R.id.tv_title:
		case R.id.iv_title_arrow:
			switchSelectView();
			break;
		default:
			break;
		}
	}

	/**
	 * Toggles the category grid according to the area's current visibility; INVISIBLE matches
	 * neither branch and is left alone. While the out animation runs the area is still VISIBLE, so
	 * another tap restarts the out animation rather than reopening the grid.
	 */
	private void switchSelectView() {
		if(mRlSelectErea.getVisibility()==View.VISIBLE){
			showTypeOutAnimation();
		}else if(mRlSelectErea.getVisibility()==View.GONE){
			showTypeInAnimation();
		}
	}

	@Override
	protected void initAfterUI() {
		initAnimation();
		
		mBlockMostAsk.setText(R.string.str_most_ask);
		mBlockMostGoodComment.setText(R.string.str_most_good_comment);
		mBlockMostWantAsk.setText(R.string.str_most_want_ask);
		
		mListBlock = new ArrayList<SelectBlockView>();
		mListBlock.add(mBlockMostAsk);
		mListBlock.add(mBlockMostGoodComment);
		mListBlock.add(mBlockMostWantAsk);
		
		// Must come after mListBlock is built, since blockClick ignores calls while the list is
		// null; this makes the most-asked tab the initial selection.
		blockClick(mBlockMostAsk);
		mBlockMostAsk.setOnClickListener(this);
		mBlockMostGoodComment.setOnClickListener(this);
		mBlockMostWantAsk.setOnClickListener(this);
		
		mMostAskData = new ArrayList<PushServiceEntity>();
		
		// Builds five entries for i = 0..4, whose school, major, nickname, count and title end
		// with the index; for example, entry 2 gets service count "32".
		for (int i=0;i<5;i++) {
			PushServiceEntity entity = new PushServiceEntity();
			entity.setAction("app://xxxxxx");
			entity.setAlumin_icon_url("http://img5.duitang.com/uploads/item/201502/01/20150201174834_4QUHj.jpeg");
			entity.setSchool_en("ceshiceshiceshi测试学校");
			entity.setSchool_zh("测试学校"+i);
			entity.setSchool_major("生物"+i);
			entity.setDegree("本科毕业生");
			entity.setNick_name("李四"+i);
			entity.setService_count("3"+i);
			entity.setService_title("ceshi测试服务名标题"+i);
			mMostAskData.add(entity);
		}
		
		mAdapter = new AlumniRankingServerAdapter(this, mMostAskData);
		mListAllServer.setAdapter(mAdapter);
		
		Gson gson = new Gson();
		String dataStr = AppUtils.getSPString(this, "allType");
		LogUtils.d("dataStr = " + dataStr);
		List<TypeEntity> list = gson.fromJson(dataStr,
				new TypeToken<List<TypeEntity>>() {
				}.getType());
		// The category adapter starts with null data and is filled from getPageData's response.
		mAllTypeAdapter = new TypeListSingleTextAdapter(this, null);
		mGridTypeList.setAdapter(mAllTypeAdapter);
		mGridTypeList.setOnItemClickListener(mTypeOnitemClick);
		getPageData();
		
	}

	private AdapterView.OnItemClickListener mTypeOnitemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Only records the chosen position in the adapter; the ranking list is not reloaded
			// here.
			mAllTypeAdapter.setSelectPosition(position);
		}
	}; 
	
	private void showTypeInAnimation() {
		mRlSelectErea.setVisibility(View.VISIBLE);
		mIvTitleArrow.setRotation(180f);
		mGridTypeList.startAnimation(mAnimIn);
	}

	private void showTypeOutAnimation() {
		mGridTypeList.startAnimation(mAnimOut);
	}

	private void initAnimation() {
		mAnimIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.showpic_in);
		mAnimOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.showpic_out);
		mAnimOut.setAnimationListener(mAnimListener);
	}
	
	private Animation.AnimationListener mAnimListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Only the out animation triggers cleanup. It clears both views' animations before
			// setting the area to GONE, then resets the arrow that showTypeInAnimation rotated to
			// 180 degrees.
			if(animation == mAnimOut){
				mGridTypeList.clearAnimation();
				mRlSelectErea.clearAnimation();
				mRlSelectErea.setVisibility(View.GONE);
				mIvTitleArrow.setRotation(0f);
			}
		}
	};
	
	/**
	 * 栏目的点击事件
	 * 
	 * @param blockview
	 */
	private void blockClick(SelectBlockView blockview) {
		// Compares by reference: clicking block_new selects the second tab and unselects the first
		// and third. Null entries are skipped, and a view that is not in the list leaves every tab
		// unselected.
		if(mListBlock!=null){
			for (int i = 0; i < mListBlock.size(); i++) {
				if(mListBlock.get(i) != null){
					if(mListBlock.get(i)== blockview){
						mListBlock.get(i).setIsSelected(true);
					}else{
						mListBlock.get(i).setIsSelected(false);
					}
				}
			}
		}
	}
	
	/**
	 * Posts a body that Gson serializes from a BaseRequestDataEntity with lang and status 0, and
	 * feeds the returned service categories into the category grid.
	 */
	private void getPageData() {
		BaseRequestDataEntity baseEntity = new BaseRequestDataEntity();
		baseEntity.setLang(0);
		baseEntity.setStatus(0);
		Gson gson = new Gson();
		String jsonDataStr = gson.toJson(baseEntity);
		HttpUtils.post(Constant.API_ListHome, jsonDataStr,
				false, new HttpUtils.HttpCallback<HomeRespProxy>() {
					@Override
					public void onFinish() {

					}
					@Override
					public void onOk(HomeRespProxy result) {
						HomeRespProxy.HomeEntity data = result.getData();
						// When the response has no data, the grid keeps whatever it already shows.
						if (data != null) {
							List<ServiceCategory> serviceCatagory = data
									.getService_category();
							mAllTypeAdapter.updateDatas(serviceCatagory);
							mAllTypeAdapter.notifyDataSetChanged();

						}
					}
				}, false);
	}
	
}
