/*
 * Shows a list of schools filtered by area, grade and school type, with three drop-down blocks
 * above it that open a shared panel of filter choices. At startup the three filter ids are read
 * from intent extras or from the parameters of an "urltools.action" string, and then the tag lists
 * are fetched. When the tags arrive, the area row is preselected and the school list is requested
 * with the current ids. Picking a panel row stores its id in the filter of the selected block,
 * relabels that block, reloads the schools and closes the panel.
 */
package com.welsario.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.adapter.RankingSchoolAdapter;
import com.welsario.adapter.SchoolSelectedAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.constant.Constant;
import com.welsario.httpentity.SchoolCategoryProxy;
import com.welsario.model.SchoolListProxy;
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

public class SchoolListActivity extends BaseActivity {
	/**
	 * Intent extra keys for the initial area, grade and school type ids; each defaults to 0 when
	 * absent.
	 */
	public static final String KEY_LOCATION = "location";
	public static final String KEY_GRADE = "grade";
	public static final String KEY_TYPE = "type";
	@ViewInject(R.id.list_all_school)
	private ListView mListAllSchool;
	@ViewInject(R.id.block_aim_place)
	private DropSelectView mBlockAimPlace;
	@ViewInject(R.id.block_status)
	private DropSelectView mBlockStatus;
	@ViewInject(R.id.block_school_nature)
	private DropSelectView mBlockSchoolNature;

	@ViewInject(R.id.iv_right)
	private ImageView mIvSearch;
	@ViewInject(R.id.rl_top_bar)
	private RelativeLayout mRlTopBar;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.iv_back)
	private ImageView mIvBack;

	private RankingSchoolAdapter mAdapter;
	@ViewInject(R.id.lin_block)
	private LinearLayout mLinBlock;
	/**
	 * Holds the latest server list; showTargetData replaces it whole and hands it to mAdapter
	 * through updateDatas.
	 */
	private List<SchoolListProxy.RankingSchoolEntity> mSchoolListData;
	/**
	 * The three filter blocks, filled in initAfterUI; blockClick walks this list so that at most
	 * one block is selected at a time.
	 */
	private List<DropSelectView> mListBlock;

	@ViewInject(R.id.list_right)
	private ListView mListRight;
	@ViewInject(R.id.lin_list_area)
	private LinearLayout mLinListArea;
	@ViewInject(R.id.lin_select_area)
	private LinearLayout mLinSelectErea;
	private SchoolSelectedAdapter mSelectAdapter;

	private Animation mAnimIn;
	private Animation mAnimOut;

	/**
	 * The panel is hidden here, after the slide-out finishes, not when it starts; until then it
	 * stays VISIBLE, which switchSelectView treats as open.
	 */
	private Animation.AnimationListener mAnimListener = new Animation.AnimationListener() {

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			if (animation == mAnimOut) {
				mLinListArea.clearAnimation();
				mLinSelectErea.clearAnimation();
				mLinSelectErea.setVisibility(View.GONE);
			}
		}
	};
	@ViewInject(R.id.lin_null_data)
	private LinearLayout mLinNullData;

	/**
	 * Keys for which filter panel is wanted; they are only compared with each other, so only their
	 * being distinct matters.
	 */
	private final int TYPE_STATUS = 0x00011;
	private final int TYPE_NATURE = 0x00022;
	private final int TYPE_EREA = 0x00033;

	/**
	 * curruntType is the panel just asked for and lastType the one from the previous
	 * switchSelectView call; both start as the area type.
	 */
	private int curruntType = TYPE_EREA;
	private int lastType = curruntType;

	private List<SchoolCategoryProxy.CategoryEntity> mEreaData;
	private List<SchoolCategoryProxy.CategoryEntity> mStatusData;
	private List<SchoolCategoryProxy.CategoryEntity> mNatureCollegeData;
	private List<SchoolCategoryProxy.CategoryEntity> mNatureHighData;
	/**
	 * Filter ids sent to the list API as location_id, grade_id and school_type_id; 0 is used when
	 * nothing was passed in.
	 */
	private int location = 0;
	private int grade = 0;
	private int type = 0;

	protected void initView() {
		setContentView(R.layout.activity_school_list);
		x.view().inject(this);
		UIUtils.setViewLayouParams(mRlTopBar,
				ViewGroup.LayoutParams.MATCH_PARENT,
				128,
				1);
		UIUtils.setTextSize(mTvTitle, 40, 1);
		mTvTitle.setText(R.string.str_school);
		UIUtils.setViewLayouParams(mIvBack, 96, 1333, 1);
		UIUtils.setViewPadding(mIvBack, 30, 0, 30, 0, 1);
		mIvSearch.setVisibility(View.GONE);

		UIUtils.setViewMargin(mListAllSchool, 0, 20, 0, 0, 1);
		// The divider gap is the design value 20 scaled by UIUtils.getParamRatio(1), then cast
		// down to whole pixels.
		mListAllSchool.setDividerHeight((int) (20 * UIUtils.getParamRatio(1)));

		UIUtils.setViewLayouParams(mLinBlock, ViewGroup.LayoutParams.MATCH_PARENT, 90, 1);
		UIUtils.setTextSize(mBlockAimPlace.getBlockText(), 26, 1);
		UIUtils.setViewLayouParams(mBlockAimPlace.getDropArrow(), Gravity.CENTER, 8, 8, 0, 0, 0,
				1);
		mBlockAimPlace.setText(getResources().getString(R.string.str_aim_place));

		UIUtils.setTextSize(mBlockStatus.getBlockText(), 26, 1);
		UIUtils.setViewLayouParams(mBlockStatus.getDropArrow(), Gravity.CENTER, 8, 8, 0, 0, 0,
				1);
		mBlockStatus.setText(getResources().getString(R.string.str_school_status));

		UIUtils.setTextSize(mBlockSchoolNature.getBlockText(), 26, 1);
		UIUtils.setViewLayouParams(mBlockSchoolNature.getDropArrow(), Gravity.CENTER, 8, 8, 0, 0, 0,
				1);
		mBlockSchoolNature.setText(getResources().getString(R.string.str_school_nature));

	}

	protected void initAfterUI() {

		mListBlock = new ArrayList<DropSelectView>();
		mListBlock.add(mBlockAimPlace);
		mListBlock.add(mBlockStatus);
		mListBlock.add(mBlockSchoolNature);

		mSchoolListData = new ArrayList<SchoolListProxy.RankingSchoolEntity>();
		mAdapter = new RankingSchoolAdapter(this, mSchoolListData);
		mListAllSchool.setAdapter(mAdapter);

		initAnimation();

		// Intent extras set the ids first, and any key present in the action string's parameters
		// then overrides them. Integer.valueOf throws NumberFormatException for a non-numeric
		// parameter value, and nothing here catches it.
		Intent it = getIntent();
		if (it != null) {
			location = it.getIntExtra(KEY_LOCATION, 0);
			grade = it.getIntExtra(KEY_GRADE, 0);
			type = it.getIntExtra(KEY_TYPE, 0);
			String action = it.getStringExtra("urltools.action");
			if (!StringUtils.isEmpty(action)) {
				Map<String, String> urlParam = UrlTools.getUrlParamMap(action);
				if (urlParam != null) {
					if (urlParam.containsKey("location")) {
						location = Integer.valueOf(urlParam.get("location"));
					}
					if (urlParam.containsKey("grade")) {
						grade = Integer.valueOf(urlParam.get("grade"));
					}
					if (urlParam.containsKey("type")) {
						type = Integer.valueOf(urlParam.get("type"));
					}
				}
			}
		}

		// Only the tags are requested here; the school list request follows from the tag callback
		// and from onResume.
		getTags();

	}

	private void getTags() {
		final String url = Constant.API_GetSchoolListTag;
		String requestStr = "{\"lang\":" + 0 + "}";
		// On a response with code 0 the three tag lists are stored, the area panel is prepared and
		// the list is reloaded; any other code leaves the tag fields untouched.
		HttpUtils.post(url, requestStr, false, new HttpUtils.HttpCallback<SchoolCategoryProxy>() {

			public void onOk(SchoolCategoryProxy result) {
				if (result.getCode() == 0) {
					SchoolCategoryProxy.SchoolCategoryInfo data = result.getData();
					mEreaData = data.getLocation();
					mStatusData = data.getGrade();
					mNatureCollegeData = data.getType();
					initSelectEreaData();
					showTargetData();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the school list on every resume with whatever ids are current, so coming back
		// from the detail screen refreshes the list.
		showTargetData();
	}

	private void initSelectEreaData() {
		if (mEreaData != null && mEreaData.size() > 0) {
			mSelectAdapter = new SchoolSelectedAdapter(this, mEreaData);
			mListRight.setAdapter(mSelectAdapter);
			// Highlights the area row matching the location from the intent (the first row if none
			// matches) and shows its name on the block.
			int selected = 0;
			for (int i = 0; i < mEreaData.size(); i++) {
				if (mEreaData.get(i).getId() == location) {
					selected = i;
					break;
				}
			}
			mSelectAdapter.setSelected(selected);
			mBlockAimPlace.setText(mEreaData.get(selected).getName());
		}
	}

	protected void initListener() {
		mBlockAimPlace.setOnClickListener(this);
		mBlockStatus.setOnClickListener(this);
		mBlockSchoolNature.setOnClickListener(this);
		mLinSelectErea.setOnClickListener(this);
		mIvBack.setOnClickListener(this);

		// Opens the detail screen with the tapped school's school_id under the key "id".
		mListAllSchool.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bdl = new Bundle();
				bdl.putInt("id",
						((SchoolListProxy.RankingSchoolEntity) mAdapter.getItem(position)).getSchool_id());
				JumpActivity(SchoolDetailActivity.class, bdl);
			}
		});

		mListRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Which filter changes depends on the block that blockClick left selected. For
			// example, after the status block is opened, picking a row stores its id in grade.
			// switchSelectView then runs with curruntType unchanged, so the still-visible panel
			// slides out and blockClick toggles that block off.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mSelectAdapter.setSelected(position);
				if (mBlockAimPlace.getIsSelected()) {
					location = ((SchoolCategoryProxy.CategoryEntity) mSelectAdapter.getItem(position)).getId();
					mBlockAimPlace
							.setText(((SchoolCategoryProxy.CategoryEntity) mSelectAdapter.getItem(position)).getName());
				} else if (mBlockSchoolNature.getIsSelected()) {
					type = ((SchoolCategoryProxy.CategoryEntity) mSelectAdapter.getItem(position)).getId();
					mBlockSchoolNature
							.setText(((SchoolCategoryProxy.CategoryEntity) mSelectAdapter.getItem(position)).getName());
				} else if (mBlockStatus.getIsSelected()) {
					grade = ((SchoolCategoryProxy.CategoryEntity) mSelectAdapter.getItem(position)).getId();
					mBlockStatus.setText(((SchoolCategoryProxy.CategoryEntity) mSelectAdapter.getItem(position)).getName());
				}
				showTargetData();
				switchSelectView();
			}
		});

	}

	private void showTargetData() {
		// The wheel dialog shown here is dismissed in the callback's onFinish.
		UIUtils.showWheelDialogSafe();
		final String url = Constant.API_GetAllSchoolList;
		// The JSON body is built by concatenation. For example, location 3, grade 0 and type 2
		// give {"lang":0,"token":"<token>","location_id":3,"grade_id":0,"school_type_id":2}.
		String requestStr = "{\"lang\":" + 0 + ","
				+ "\"token\":\"" + UserInfoEntity.getInstance().getToken() + "\"," + "\"location_id\":" + location + ","
				+ "\"grade_id\":" + grade + "," + "\"school_type_id\":" + type + "}";
		HttpUtils.post(url, requestStr, false, new HttpUtils.HttpCallback<SchoolListProxy>() {

			public void onFinish() {
				super.onFinish();
				UIUtils.dismissWheelDialogSafe();
			}

			public void onOk(SchoolListProxy result) {
				mSchoolListData = result.getData();
				mAdapter.updateDatas(mSchoolListData);
				// A non-empty list hides the empty-state view and marks, in each tag list, the
				// first entry whose id equals the current filter. A null or empty list shows the
				// empty-state view instead.
				if (mSchoolListData != null && mSchoolListData.size() > 0) {
					mLinNullData.setVisibility(View.GONE);
					// the tag lists may not have arrived yet
					int size = mEreaData != null ? mEreaData.size() : 0;
					for (int i = 0; i < size; i++) {
						if (location == mEreaData.get(i).getId()) {
							mEreaData.get(i).setSelected(true);
							break;
						}
					}
					size = mStatusData != null ? mStatusData.size() : 0;
					for (int i = 0; i < size; i++) {
						if (grade == mStatusData.get(i).getId()) {
							mStatusData.get(i).setSelected(true);
							break;
						}
					}
					size = mNatureCollegeData != null ? mNatureCollegeData.size() : 0;
					for (int i = 0; i < size; i++) {
						if (type == mNatureCollegeData.get(i).getId()) {
							mNatureCollegeData.get(i).setSelected(true);
							break;
						}
					}
				} else {
					mLinNullData.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Each block click records its type and lets switchSelectView decide whether to open, swap or
	 * close the panel. A click on the select area keeps curruntType, so the open panel closes.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.block_aim_place:
			curruntType = TYPE_EREA;
			switchSelectView();
			break;
		case R.id.iv_back:
			finish();
			break;

		case R.id.block_status:
			curruntType = TYPE_STATUS;
			switchSelectView();
			break;
		case R.id.block_school_nature:
			curruntType = TYPE_NATURE;
			switchSelectView();
			break;
		case R.id.lin_select_area:
			switchSelectView();
			break;
		}
	}

	/**
	 * Toggles the given block and clears every other one, so a second click on the same block
	 * deselects it.
	 */
	private void blockClick(DropSelectView blockview) {
		int size = mListBlock.size();
		for (int i = 0; i < size; i++) {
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
	 * Builds the adapter on first use if initSelectEreaData did not, and returns early only when
	 * there is still no data. More than five rows caps the list area at the design height 446;
	 * five or fewer lets it wrap its content.
	 */
	private void switchData(List<SchoolCategoryProxy.CategoryEntity> data) {
		if (mSelectAdapter == null) {
			if (data == null) {
				return;
			}
			mSelectAdapter = new SchoolSelectedAdapter(this, data);
			mListRight.setAdapter(mSelectAdapter);
		}
		mSelectAdapter.updateDatas(data);
		if (mSelectAdapter.getCount() > 5) {
			UIUtils.setViewLayouParams(mLinListArea, ViewGroup.LayoutParams.MATCH_PARENT, 446,
					1);
		} else {
			UIUtils.setViewLayouParams(mLinListArea, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		}
	}

	/**
	 * Works in three cases by panel visibility. When GONE, it loads the data and slides in. When
	 * VISIBLE with the same type as last time, it slides out; when VISIBLE with a different type,
	 * it swaps the rows and stays open. For example, an area click opens the panel, a status click
	 * swaps to the grade rows, and a second status click closes it.
	 */
	private void switchSelectView() {
		List<SchoolCategoryProxy.CategoryEntity> data = null;
		switch (curruntType) {
		case TYPE_STATUS:
			blockClick(mBlockStatus);
			data = mStatusData;
			mListRight.setVisibility(View.VISIBLE);
			break;
		case TYPE_NATURE:
			blockClick(mBlockSchoolNature);
			data = mNatureCollegeData;
			mListRight.setVisibility(View.VISIBLE);
			break;
		case TYPE_EREA:
			blockClick(mBlockAimPlace);
			// The right-hand list is hidden for the area panel until area tags have loaded.
			if (mEreaData != null && mEreaData.size() > 0) {
				mListRight.setVisibility(View.VISIBLE);
			} else {
				mListRight.setVisibility(View.GONE);
			}
			data = mEreaData;
			break;
		}
		if (mLinSelectErea.getVisibility() == View.VISIBLE) {
			if (curruntType == lastType) {
				showTypeOutAnimation();
			} else {
				switchData(data);
			}
		} else if (mLinSelectErea.getVisibility() == View.GONE) {

			switchData(data);
			showTypeInAnimation();

		}
		// Recorded after the decision above, so the next call compares against this one.
		lastType = curruntType;
	}

	private void showTypeInAnimation() {
		mLinSelectErea.setVisibility(View.VISIBLE);
		mLinListArea.startAnimation(mAnimIn);
	}

	/**
	 * Only starts the animation; the listener sets the panel GONE when it ends.
	 */
	private void showTypeOutAnimation() {
		mLinListArea.startAnimation(mAnimOut);
	}

	private void initAnimation() {
		mAnimIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.showpic_in);
		mAnimOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.showpic_out);
		// Only mAnimOut gets the listener, so the slide-in never hides the panel.
		mAnimOut.setAnimationListener(mAnimListener);
	}
}
