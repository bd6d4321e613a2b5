/*
 * Hosts three followed-content tabs (questions, alumni, schools) above one shared container,
 * showing one fragment and hiding the rest. initView fills mTopTabs with the three tab views and
 * builds the fragment list. initAfterUI then selects the first tab. Each tab click marks its tab
 * selected through blockClick and calls changeFragment with its index, so the tab order and the
 * fragment list order must match.
 */
package com.welsario.activity.personModules;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.activity.FavoriteAlumniActivity;
import com.welsario.activity.askanswer.MyAskAnswerActivity;
import com.welsario.base.BaseActivity;
import com.welsario.fragment.FocusFragment;
import com.welsario.view.SelectBlockView;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyFocusActivity extends BaseActivity {

    /**
     * iv_back:返回
     */
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    /**
     * tv_title:标题
     */
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.iv_right)
    private ImageView iv_right;

    /**
     * sbv_question:问题
     */
    @ViewInject(R.id.sbv_question)
    private SelectBlockView sbv_question;

    /**
     * sbv_master:校友
     */
    @ViewInject(R.id.sbv_master)
    private SelectBlockView sbv_master;

    /**
     * sbv_school:学校
     */
    @ViewInject(R.id.sbv_school)
    private SelectBlockView sbv_school;

    private static int sCurrentIndex=0;
    /**
     * Static, so the fragment instances outlive a single activity instance. Indices 0, 1 and 2 map
     * to the question, alumni and school tabs.
     */
    private static ArrayList<Fragment> fragments;
    /**
     * Holds the tabs in the order question, alumni, school, which blockClick iterates over.
     */
    private List<SelectBlockView> mTopTabs;

    public MyFocusActivity() {
        // Created here so that initView can add the tabs to it.
        mTopTabs = new ArrayList<>();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_focus);
        x.view().inject(this);

        tv_title.setText("我的关注");
        iv_right.setVisibility(View.GONE);

        sbv_question.setText("问题");
        sbv_question.setBottomLineFill();
        mTopTabs.add(sbv_question);

        sbv_master.setText("校友");
        sbv_master.setBottomLineFill();
        mTopTabs.add(sbv_master);

        sbv_school.setText("学校");
        sbv_school.setBottomLineFill();
        mTopTabs.add(sbv_school);

        // Builds the fragment list before initAfterUI calls changeFragment, which reads the list
        // directly.
        initFragment();
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        sbv_question.setOnClickListener(this);
        sbv_master.setOnClickListener(this);
        sbv_school.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {
        // The question tab and fragment 0 are selected at start, so exactly one page is visible.
        blockClick(sbv_question);
        changeFragment(0);;
    }

    public void initFragment() {

        if(fragments == null || fragments.size() != 4) {
            fragments = new ArrayList<>();
            fragments.add(new MyAskAnswerActivity());
            fragments.add(new FavoriteAlumniActivity());
            fragments.add(new FocusFragment());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sbv_question:
                blockClick(sbv_question);
                changeFragment(0);
                break;
            case R.id.sbv_master:
                blockClick(sbv_master);
                changeFragment(1);
                break;
            case R.id.sbv_school:
                blockClick(sbv_school);
                changeFragment(2);
                break;
            case R.id.iv_back://头部回退按钮
                onBackPressed();
                break;
        }
    }

    /**
     * Compares tabs by reference: the matching tab is marked selected and every other non-null tab
     * is deselected. A view that is not in mTopTabs leaves all tabs deselected.
     */
    private void blockClick(SelectBlockView blockview) {
        if (mTopTabs != null) {
            for (int i = 0; i < mTopTabs.size(); i++) {
                if (mTopTabs.get(i) != null) {
                    if (mTopTabs.get(i) == blockview) {
                        mTopTabs.get(i).setIsSelected(true);
                    } else {
                        mTopTabs.get(i).setIsSelected(false);
                    }
                }
            }
        }
    }

    /**
     * Each fragment is tagged with its class name, so the lookup finds an instance already held by
     * the FragmentManager, such as one restored after recreation, and uses it instead of the list
     * entry. Otherwise the list entry is added under that tag. The fragment at the given index is
     * then shown and all others hidden in one transaction. Example: changeFragment(1) shows the
     * FavoriteAlumniActivity fragment and hides the other two. Because the tag is the class name,
     * two fragments of the same class would collide.
     */
    public void changeFragment(int index) {

        FragmentManager fmanager = getSupportFragmentManager();
        FragmentTransaction ft = fmanager.beginTransaction();

        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fmanager.findFragmentByTag(fragments.get(i).getClass().getName());
            if (fragment == null) {
                fragment = fragments.get(i);
                // Avoids adding a list instance that is already attached.
                if (!fragment.isAdded()) {
                    ft.add(R.id.frame_content, fragment,  fragment.getClass().getName());
                }
            }

            if (i == index) {
                // show and hide are queued only when the visibility actually changes.
                if (fragment.isHidden()) {
                    ft.show(fragment);
                }
            } else {
                if (!fragment.isHidden()) {
                    ft.hide(fragment);
                }
            }
        }

        // Allows committing after the state has been saved, at the cost of this change possibly
        // being lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }
}
