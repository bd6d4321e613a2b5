/*
 * Shows a filterable list of high schools, with four drop-down filter blocks above it: area, fee,
 * student count and nature. The starting filter values come from intent extras or from the
 * parameters of a "urltools.action" URL. The category lists are fetched once after the views are
 * set up, and that response then triggers the first list query. Tapping a block either slides in a
 * panel of that block's categories or swaps the panel's contents. Picking a category stores its id
 * in the matching filter, re-queries the list and closes the panel. The fields location, fee, size
 * and type are the filter state sent with every list request.
 */
package com.welsario.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.adapter.HighSchoolAdapter;
import com.welsario.adapter.SchoolSelectedAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.constant.Constant;
import com.welsario.httpentity.HighSchoolCategoryProxy;
import com.welsario.httpentity.HighSchoolCategoryProxy.HighSchoolCategoryInfo;
import com.welsario.httpentity.HighSchoolProxy;
import com.welsario.httpentity.HighSchoolProxy.HighSchoolEntity;
import com.welsario.httpentity.SchoolCategoryProxy.CategoryEntity;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.UIUtils;
import com.welsario.utils.UrlTools;
import com.welsario.view.DropSelectView;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HighSchoolListActivity extends BaseActivity {

	@ViewInject(R.id.rl_top_bar)
	private RelativeLayout mRlTopBar;// 顶部菜单
	@ViewInject(R.id.iv_back)
	private ImageView mIvBack;
	@ViewInject(R.id.iv_right)
	private ImageView mIvSearch;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.lin_block)
	private LinearLayout mLinBlock;
	@ViewInject(R.id.block_aim_place)
	private DropSelectView mBlockAimPlace;
	@ViewInject(R.id.block_school_fee)
	private DropSelectView mBlockSchoolFee;
	@ViewInject(R.id.block_students_num)
	private DropSelectView mBlockStudentsNum;
	@ViewInject(R.id.block_school_nature)
	private DropSelectView mBlockSchoolNature;
	@ViewInject(R.id.lin_list_area)
	private LinearLayout mLinListArea;
	@ViewInject(R.id.list_all_school)
	private ListView mListAllSchool;
	@ViewInject(R.id.list_right)
	private ListView mListRight;
	@ViewInject(R.id.lin_select_area)
	private LinearLayout mLinSelectErea;

	private Animation mAnimIn;
	private Animation mAnimOut;
	private List<DropSelectView> mListBlock;

	private SchoolSelectedAdapter mSelectAdapter;
	private HighSchoolAdapter mAdapter;

	/**
	 * Panel type codes; they are only compared against curruntType and lastType in
	 * switchSelectView, so the values just need to differ.
	 */
	private final int TYPE_FEE = 0x11;
	private final int TYPE_STUDENT_NUM = 0x44;
	private final int TYPE_NATURE = 0x22;
	private final int TYPE_EREA = 0x33;

	/**
	 * curruntType is the block the panel should show next, and lastType is the block it showed on
	 * the previous switch. While the panel is open, comparing the two decides whether a tap closes
	 * the panel (same block) or swaps its data (another block).
	 */
	private int curruntType = TYPE_EREA;
	private int lastType = curruntType;
	private List<CategoryEntity> mFeeData;// 费用数据
	private List<CategoryEntity> mStudentsNumData;// 学生数量数据
	private List<CategoryEntity> mNatureData;// 学校性质数据
	private List<CategoryEntity> mEreaData;// 学校地区数据

	/**
	 * Replaced by each list response; the adapter receives the new list through updateDatas.
	 */
	private List<HighSchoolEntity> mSchoolListData;
	@ViewInject(R.id.lin_null_data)
	private LinearLayout mLinNullData;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_high_school_list);
		x.view().inject(this);

		UIUtils.setViewLayouParams(mRlTopBar, -1, 128, 1);
		UIUtils.setTextSize(mTvTitle, 40, 1);
		mTvTitle.setText(R.string.str_school);
		UIUtils.setViewLayouParams(mIvBack, 96, 1333, 1);
		UIUtils.setViewPadding(mIvBack, 30, 0, 30, 0, 1);
		mIvSearch.setVisibility(View.GONE);

		UIUtils.setViewMargin(mListAllSchool, 0, 20, 0, 0, 1);
		mListAllSchool.setDividerHeight((int) (UIUtils.getParamRatio(1) * 20));

		UIUtils.setViewLayouParams(mLinBlock, -1, 90, 1);

		mBlockAimPlace.setText(getResources().getString(R.string.str_aim_place));
		mBlockSchoolFee.setText(getResources().getString(R.string.str_avg_fee));
		mBlockStudentsNum.setText(getString(R.string.str_students_num));
		mBlockSchoolNature.setText(getResources().getString(R.string.str_school_nature));
	}

	@Override
	protected void initAfterUI() {
		mListBlock = new ArrayList<DropSelectView>();
		mListBlock.add(mBlockAimPlace);
		mListBlock.add(mBlockSchoolFee);
		mListBlock.add(mBlockStudentsNum);
		mListBlock.add(mBlockSchoolNature);

		mSchoolListData = new ArrayList<HighSchoolEntity>();
		mAdapter = new HighSchoolAdapter(this, mSchoolListData);
		mListAllSchool.setAdapter(mAdapter);
		initAnimation();

		// The category request runs here, and its success callback also issues the first
		// school-list query, so that query always waits for the tags.
		getTags();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Re-runs the list query with the filter values already held in the fields.
		showTargetData();
	}

	@Override
	public void eventBundle(Bundle bundle) {
		super.eventBundle(bundle);

		// Extras supply the starting filters, each defaulting to 0. When a "urltools.action"
		// string is present, any of the four keys found among its URL parameters overrides the
		// extra of the same name. For example, a fee extra of 2 with an action carrying fee=5
		// leaves fee at 5.
		Intent i = getIntent();
		if (i != null) {
			location = i.getIntExtra(KEY_LOCATION, 0);
			fee = i.getIntExtra(KEY_FEE, 0);
			size = i.getIntExtra(KEY_STUDENTS_NUM, 0);
			type = i.getIntExtra(KEY_TYPE, 0);

			String action = i.getStringExtra("urltools.action");
			if (!StringUtils.isEmpty(action)) {
				Map<String, String> urlParamMap = UrlTools.getUrlParamMap(action);
				if (urlParamMap != null) {
					if (urlParamMap.containsKey(KEY_LOCATION))
						location = Integer.valueOf(urlParamMap.get(KEY_LOCATION));
					if (urlParamMap.containsKey(KEY_FEE))
						fee = Integer.valueOf(urlParamMap.get(KEY_FEE));
					if (urlParamMap.containsKey(KEY_STUDENTS_NUM))
						size = Integer.valueOf(urlParamMap.get(KEY_STUDENTS_NUM));
					if (urlParamMap.containsKey(KEY_TYPE))
						type = Integer.valueOf(urlParamMap.get(KEY_TYPE));
				}
			}
		}
	}

	/**
	 * Filter state sent with every list request; written by eventBundle and by picks in the
	 * right-hand category list.
	 */
	private int location = 0;
	private int fee = 0;
	private int size = 0;
	private int type = 0;
	/**
	 * These keys name both the intent extras and the URL parameters read in eventBundle.
	 */
	public static final String KEY_LOCATION = "location";
	public static final String KEY_FEE = "fee";
	public static final String KEY_STUDENTS_NUM = "students_num";
	public static final String KEY_TYPE = "type";

	/**
	 * 获取分类TAG
	 */
	private void getTags() {
		String requestStr = "{\"lang\":0}";
		HttpUtils.post(Constant.API_GetHighSchoolListTag, requestStr, false,
				new HttpUtils.HttpCallback<HighSchoolCategoryProxy>() {

					@Override
					public void onOk(HighSchoolCategoryProxy result) {
						// Only a zero code fills the category lists. Otherwise they stay null,
						// mSelectAdapter is never created so switchData does nothing, and no list
						// query is made from here.
						if (result.getCode() == 0) {
							HighSchoolCategoryInfo data = result.getData();
							// location type;fee;size
							mEreaData = data.getLocation();
							mFeeData = data.getFee();
							mStudentsNumData = data.getSize();
							mNatureData = data.getType();

							initSelectEreaData();

							// 根据传进来的数据展现
							showTargetData();

						}
					}

				});
	}

	/**
	 * The panel adapter starts on the area data with the first entry highlighted, matching the
	 * initial TYPE_EREA.
	 */
	private void initSelectEreaData() {
		mSelectAdapter = new SchoolSelectedAdapter(this, mEreaData);
		mListRight.setAdapter(mSelectAdapter);
		mSelectAdapter.setSelected(0);
	}

	@Override
	protected void initListener() {
		mBlockAimPlace.setOnClickListener(this);
		mBlockSchoolFee.setOnClickListener(this);
		mBlockStudentsNum.setOnClickListener(this);
		mBlockSchoolNature.setOnClickListener(this);

		mLinSelectErea.setOnClickListener(this);
		mIvBack.setOnClickListener(this);

		mListAllSchool.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HighSchoolEntity data = (HighSchoolEntity) mAdapter.getItem(position);
				Bundle bdl = new Bundle();
				// The detail screen gets the tapped school through the application's shared data
				// keyed by its class, which is why the bundle passed along stays empty.
				BaseApplication.getApplication().setShareData(HighSchoolDetailActivity.class, data);
				JumpActivity(HighSchoolDetailActivity.class, bdl);
			}
		});

		mListRight.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mSelectAdapter.setSelected(position);

				// The filter written is the one whose block is currently marked selected. This
				// must happen before switchSelectView, because its blockClick toggles that block
				// off again.
				if (mBlockAimPlace.getIsSelected()) {
					location = ((CategoryEntity) mSelectAdapter.getItem(position)).getCategory_id();
				} else if (mBlockSchoolNature.getIsSelected()) {
					type = ((CategoryEntity) mSelectAdapter.getItem(position)).getCategory_id();
				} else if (mBlockStudentsNum.getIsSelected()) {
					size = ((CategoryEntity) mSelectAdapter.getItem(position)).getCategory_id();
				} else if (mBlockSchoolFee.getIsSelected()) {
					fee = ((CategoryEntity) mSelectAdapter.getItem(position)).getCategory_id();
				}

				showTargetData();
				// curruntType is unchanged and so equals lastType; with the panel open, this plays
				// the slide-out animation and closes the panel.
				switchSelectView();
			}
		});

	}

	/**
	 * 根据目标展现
	 */
	private void showTargetData() {
		// The request JSON is built by string concatenation: the token goes under the key "taken",
		// and the four filters are sent as bare numbers.
		String requestStr = "{" + "\"lang\":0" + ",\"taken\":\"" + UserInfoEntity.getInstance().getToken() + "\""
				+ ",\"location\":" + location + ",\"fee\":" + fee + ",\"type\":" + type + ",\"size\":" + size + "" + "}";

		HttpUtils.post(Constant.API_GetHighSchoolList, requestStr, false,
				new HttpUtils.HttpCallback<HighSchoolProxy>() {

					@Override
					public void onOk(HighSchoolProxy result) {
						mSchoolListData = result.getData();
						// A null or empty result shows the empty-data view; any entries hide it.
						mAdapter.updateDatas(mSchoolListData);

						// 如果没有数据展现空白View
						if (mSchoolListData == null || mSchoolListData.size() <= 0) {
							mLinNullData.setVisibility(View.VISIBLE);
						} else {
							mLinNullData.setVisibility(View.GONE);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.block_aim_place:
			curruntType = TYPE_EREA;
			switchSelectView();
			break;
		case R.id.block_school_fee:
			curruntType = TYPE_FEE;
			switchSelectView();
			break;
		case R.id.block_students_num:
			curruntType = TYPE_STUDENT_NUM;
			switchSelectView();
			break;
		case R.id.block_school_nature:
			curruntType = TYPE_NATURE;
			switchSelectView();
			break;
		// Tapping the panel area re-runs switchSelectView with the same type, which closes an open
		// panel and deselects its block.
		case R.id.lin_select_area:
			switchSelectView();
			break;
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Toggles the tapped block and clears every other one, so at most one block is selected.
	 * Tapping the selected block again leaves none selected.
	 */
	private void blockClick(DropSelectView blockview) {
		for (int i = 0; i < mListBlock.size(); i++) {
			if (mListBlock.get(i) != null) {
				if (mListBlock.get(i) == blockview) {
					mListBlock.get(i).setIsSelected(!mListBlock.get(i).getIsSelected());
				} else {
					mListBlock.get(i).setIsSelected(false);
				}
			}
		}
	}

	/**
	 * 切换数据
	 */
	private void switchData(List<CategoryEntity> data) {
		// The adapter exists only after the categories have loaded; until then, taps leave the
		// panel contents unchanged.
		if (mSelectAdapter != null) {
			mSelectAdapter.updateDatas(data);
			// With more than five entries the area gets a fixed height of 446 through UIUtils, so
			// the list scrolls inside it; with five or fewer it wraps its content.
			if (mSelectAdapter.getCount() > 5) {
				UIUtils.setViewLayouParams(mLinListArea, -1, 446, 1);
			} else {
				UIUtils.setViewLayouParams(mLinListArea, -1, LayoutParams.WRAP_CONTENT, 1);
			}
		}
	}

	private void switchSelectView() {
		List<CategoryEntity> data = null;
		// Each case marks its block through blockClick and picks that block's category list. For
		// area, the right-hand list is shown only when the area data has entries.
		switch (curruntType) {
		case TYPE_FEE:
			blockClick(mBlockSchoolFee);
			data = mFeeData;
			mListRight.setVisibility(View.VISIBLE);
			break;

		case TYPE_NATURE:
			blockClick(mBlockSchoolNature);
			data = mNatureData;
			mListRight.setVisibility(View.VISIBLE);
			break;

		case TYPE_EREA:
			blockClick(mBlockAimPlace);
			if (mEreaData != null && mEreaData.size() > 0)
				mListRight.setVisibility(View.VISIBLE);
			else
				mListRight.setVisibility(View.GONE);
			data = mEreaData;
			break;

		case TYPE_STUDENT_NUM:
			blockClick(mBlockStudentsNum);
			data = mStudentsNumData;
			break;

		default:
			break;
		}

		// If the panel is open, the same block as last time slides it out, and another block swaps
		// the data in place. If it is hidden, the data is loaded and then slid in. For example,
		// tapping fee while hidden slides in the fee data, and tapping fee again slides it out.
		if (mLinSelectErea.getVisibility() == View.VISIBLE) {
			if (curruntType == lastType)
				showTypeOutAnimation();
			else
				switchData(data);
		} else if (mLinSelectErea.getVisibility() == View.GONE) {
			switchData(data);
			showTypeInAnimation();
		}

		// Remembered so the next tap can tell whether the same block was pressed twice.
		lastType = curruntType;
	}

	private void showTypeInAnimation() {
		mLinSelectErea.setVisibility(View.VISIBLE);
		mLinListArea.startAnimation(mAnimIn);
	}

	private void showTypeOutAnimation() {
		mLinListArea.startAnimation(mAnimOut);
	}

	private void initAnimation() {
		mAnimIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.showpic_in);
		mAnimOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.showpic_out);

		// Only the out animation has a listener; the in animation just leaves the panel visible
		// when it ends.
		mAnimOut.setAnimationListener(mAnimListener);
	}

	private Animation.AnimationListener mAnimListener = new Animation.AnimationListener() {

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// Hiding the panel here, after the slide-out finishes, is what sends the next
			// switchSelectView down the slide-in branch.
			if (animation == mAnimOut) {
				mLinListArea.clearAnimation();
				mLinSelectErea.clearAnimation();
				mLinSelectErea.setVisibility(View.GONE);
			}
		}
	};
}
