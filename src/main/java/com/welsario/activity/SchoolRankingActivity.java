/*
 * Shows a school ranking list with two filter tabs that open a drop-down selection panel.
 * initAfterUI creates the list adapter, builds the filter option lists locally, loads the slide
 * animations and posts the ranking request, whose result replaces the adapter data. Tab clicks,
 * taps on the selection area and right-hand option clicks all go through switchSelectView. It
 * compares curruntType with lastType to decide whether to refill the panel, open it with mAnimIn
 * or close it with mAnimOut; mAnimListener hides the panel once the close finishes. Tapping a
 * school opens SchoolDetailActivity with that school's id.
 */
package com.welsario.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.welsario.utils.UIUtils;
import com.welsario.view.DropSelectView;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SchoolRankingActivity extends BaseActivity {
    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;
    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.iv_right)
    private ImageView mIvSearch;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.block_world)
    private DropSelectView mBlockWorld;
    @ViewInject(R.id.block_total)
    private DropSelectView mBlockTotal;
    @ViewInject(R.id.lin_block)
    private LinearLayout mLinBlock;
    @ViewInject(R.id.list_all_school)
    private ListView mListAllSchool;
    @ViewInject(R.id.lin_list_area)
    private LinearLayout mLinListArea;
    @ViewInject(R.id.lin_select_area)
    private LinearLayout mLinSelectErea;
    @ViewInject(R.id.list_left)
    private ListView mListCountry;
    @ViewInject(R.id.list_right)
    private ListView mListRight;

    /**
     * Adapter of the right-hand option list; switchData swaps its data between mWorldData and
     * mTotalData.
     */
    private SchoolSelectedAdapter mSelectAdapter;
    /**
     * Adapter of the left-hand country list, which switchSelectView shows only for the total tab.
     */
    private SchoolSelectedAdapter mCountryAdapter;
    private RankingSchoolAdapter mAdapter;
    private List<SchoolListProxy.RankingSchoolEntity> mAimPlace;
    private List<SchoolListProxy.RankingSchoolEntity> mSchoolNature;
    private List<SchoolListProxy.RankingSchoolEntity> mStatus;
    private Animation mAnimIn, mAnimOut;

    /**
     * The two tabs; blockClick keeps at most one of them selected.
     */
    private List<DropSelectView> mListBlock;

    /**
     * Two distinct tags compared in switchSelectView; curruntType starts at TYPE_WORLD, matching
     * the world data the right list is first given.
     */
    private final int TYPE_TOTAL = 34;
    private final int TYPE_WORLD = 51;
    private int curruntType = TYPE_WORLD;
    /**
     * Type handled by the previous switchSelectView call; while the panel is open, equality with
     * curruntType means the same tab or the selection area was tapped again.
     */
    private int lastType = curruntType;

    private final String[] WORLD_LIST = {"世界", "美国", "英国", "加拿大", "澳大利亚",};
    private final String[] LEFT_LIST = {"不限", "高中", "社区大学", "本科", "研究生",};
    private final String[] TOTAL_LIST = {"英国", "美国商科", "美国工程学", "美国计算机", "美国材料工程",};

    /**
     * Option lists built in initSelectEreaData, each with its first entry selected at the start.
     */
    private List<SchoolCategoryProxy.CategoryEntity> mCountryData;
    private List<SchoolCategoryProxy.CategoryEntity> mWorldData;
    private List<SchoolCategoryProxy.CategoryEntity> mTotalData;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_school_ranking);
        x.view().inject(this);
        // 顶部topbar
        UIUtils.setViewLayouParams(mRlTopBar, LayoutParams.MATCH_PARENT, 128, 1);
        UIUtils.setTextSize(mTvTitle, 40.0F, 1);
        mTvTitle.setText(R.string.str_school_ranking);
        UIUtils.setViewLayouParams(mIvBack, 96, 1333, 1);
        UIUtils.setViewPadding(mIvBack, 30, 0, 30, 0, 1);
        mIvSearch.setVisibility(View.GONE);
        mListAllSchool.setDividerHeight((int) (20 * UIUtils.getParamRatio(1)));
        mLinBlock.setVisibility(View.GONE);
    }

    @Override
    protected void initAfterUI() {
        mListBlock = new ArrayList<>();
        mListBlock.add(mBlockWorld);
        mListBlock.add(mBlockTotal);

        mAimPlace = new ArrayList<>();

        // 学校列表
        mAdapter = new RankingSchoolAdapter(this, mAimPlace);
        mListAllSchool.setAdapter(mAdapter);
        mAdapter.setIsRanking(true);

        // The option lists must exist before any tab click, since switchSelectView hands them to
        // switchData.
        initSelectEreaData();
        initAnimation();
        getRankingData();
    }

    /**
     * 获取排行榜
     */
    private void getRankingData() {
        // Shows a progress dialog, then builds the JSON body by string concatenation with lang 0
        // and the current user's token and posts it. onFinish removes the dialog, and onOk passes
        // result.getData() to the adapter.
        UIUtils.showWheelDialogSafe();
        String requestStr =
                "{\"lang\":0," +
                        "\"token\":\"" + UserInfoEntity.getInstance().getToken() + "\"" +
                        "}";
        HttpUtils.post(Constant.API_GetSchoolRankingList, requestStr, false,
                new HttpUtils.HttpCallback<SchoolListProxy>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        UIUtils.dismissWheelDialogSafe();
                    }

                    @Override
                    public void onOk(SchoolListProxy result) {
                        List<SchoolListProxy.RankingSchoolEntity> mSchoolListData = result.getData();
                        mAdapter.updateDatas(mSchoolListData);
                    }
                });
    }

    private void initSelectEreaData() {
        mCountryData = new ArrayList<>();
        SchoolCategoryProxy.CategoryEntity entity = new SchoolCategoryProxy.CategoryEntity();
        // The country list holds two fixed entries with ids 1 and 2, the first selected. The world
        // and total lists get one entry per string, using the array index as the category id; for
        // example, the third WORLD_LIST string gets id 2. The right list starts on the world data.
        entity.setCategory_id(1);
        entity.setName("美国");
        entity.setSelected(true);
        mCountryData.add(entity);

        entity = new SchoolCategoryProxy.CategoryEntity();
        entity.setCategory_id(2);
        entity.setName("英国");
        mCountryData.add(entity);
        mCountryAdapter = new SchoolSelectedAdapter(this, mCountryData);
        mListCountry.setAdapter(mCountryAdapter);

        mWorldData = new ArrayList<>();
        for (int i = 0; i < WORLD_LIST.length; i++) {
            entity = new SchoolCategoryProxy.CategoryEntity();
            entity.setCategory_id(i);
            entity.setName(WORLD_LIST[i]);
            if (i == 0)
                entity.setSelected(true);
            mWorldData.add(entity);
        }
        mTotalData = new ArrayList<>();
        for (int i = 0; i < TOTAL_LIST.length; i++) {
            entity = new SchoolCategoryProxy.CategoryEntity();
            entity.setCategory_id(i);
            entity.setName(TOTAL_LIST[i]);
            if (i == 0)
                entity.setSelected(true);
            mTotalData.add(entity);
        }
        mSelectAdapter = new SchoolSelectedAdapter(this, mWorldData);
        mListRight.setAdapter(mSelectAdapter);
    }

    @Override
    protected void initListener() {
        mBlockWorld.setOnClickListener(this);
        mBlockTotal.setOnClickListener(this);
        mLinSelectErea.setOnClickListener(this);
        mIvBack.setOnClickListener(this);

        mListAllSchool.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bdl = new Bundle();
                // Passes the clicked school's id under the key "id".
                bdl.putInt("id", ((SchoolListProxy.RankingSchoolEntity) mAdapter.getItem(position)).getSchool_id());
                JumpActivity(SchoolDetailActivity.class, bdl);
            }
        });
        mListRight.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the chosen option, then calls switchSelectView with curruntType unchanged;
                // with the panel open and the type equal to lastType, that call closes the panel
                // and toggles the active tab off.
                mSelectAdapter.setSelected(position);
                switchSelectView();
                showTargetData();
            }
        });
        mListCountry.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only moves the selection mark in the country list; the panel stays open.
                mCountryAdapter.setSelected(position);
            }
        });
    }

    /**
     * 展示选中类型数据
     */
    private void showTargetData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the selection area arrives with the type unchanged, so an open panel
            // closes.
            case R.id.lin_select_area:
                switchSelectView();
                break;
            case R.id.block_world:
                // Each tab sets the type before calling switchSelectView, which compares it
                // against lastType.
                curruntType = TYPE_WORLD;
                switchSelectView();
                break;
            case R.id.block_total:
                curruntType = TYPE_TOTAL;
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
     * 标签点选处理
     */
    private void blockClick(DropSelectView blockview) {
        // The given tab flips its state and every other tab is cleared, so a second tap on the
        // active tab leaves none selected.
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
     * 填充具体数据
     */
    private void switchData(List<SchoolCategoryProxy.CategoryEntity> data) {
        mSelectAdapter.updateDatas(data);
        // If both lists have five items or fewer, the area wraps its content; a longer list caps
        // it at 446 units. With the fixed data (5 world, 5 total, 2 countries), the wrap branch is
        // always taken.
        if (mSelectAdapter.getCount() <= 5 && mCountryAdapter.getCount() <= 5) {
            UIUtils.setViewLayouParams(mLinListArea, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        } else {
            UIUtils.setViewLayouParams(mLinListArea, LayoutParams.MATCH_PARENT, 446, 1);
        }
    }

    /**
     * 收缩动画监听
     */
    private Animation.AnimationListener mAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The panel is hidden only after the closing slide finishes, so it stays visible while
            // mAnimOut plays.
            if (animation == mAnimOut) {
                mLinListArea.clearAnimation();
                mLinSelectErea.clearAnimation();
                mLinSelectErea.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 切换展示
     */
    private void switchSelectView() {
        // Trace: with the panel hidden, a tap on world turns that tab on, picks mWorldData, fills
        // the list and slides it in, and lastType becomes world. A tap on total then turns total
        // on and world off; the panel is visible and the types differ, so only the data is
        // swapped. Tapping total again matches lastType, turns total off and slides the panel out.
        List<SchoolCategoryProxy.CategoryEntity> data = null;
        switch (curruntType) {
            case TYPE_TOTAL:
                blockClick(mBlockTotal);
                mListCountry.setVisibility(View.VISIBLE);
                data = mTotalData;
                break;
            case TYPE_WORLD:
                blockClick(mBlockWorld);
                mListCountry.setVisibility(View.GONE);
                data = mWorldData;
                break;
            default:
                break;
        }

        // While mAnimOut plays the panel is still VISIBLE, so taps in that time are handled as if
        // it were open.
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
        lastType = curruntType;
    }

    /**
     * 展示
     */
    private void showTypeInAnimation() {
        // The panel is made visible before the slide starts so the animation can be seen; hiding
        // is left to mAnimListener.
        mLinSelectErea.setVisibility(View.VISIBLE);
        mLinListArea.startAnimation(mAnimIn);
    }

    /**
     * 隐藏
     */
    private void showTypeOutAnimation() {
        mLinListArea.startAnimation(mAnimOut);
    }

    private void initAnimation() {
        // Both animations are loaded once; only mAnimOut gets the listener that hides the panel.
        mAnimIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.showpic_in);
        mAnimOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.showpic_out);
        mAnimOut.setAnimationListener(mAnimListener);
    }
}
