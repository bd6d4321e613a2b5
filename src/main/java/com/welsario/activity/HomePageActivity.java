/*
 * Hosts four tab fragments in one container and switches between them by showing one and hiding
 * the rest. Launch extras can pick a tab or open a section inside the find or Q&A fragment.
 * initView builds or reuses the fragments, and initAfterUI shows the home tab and then handles the
 * extras. eventBundle holds extras until the first tab is shown, after which dealExtras consumes
 * them. For logged-in users it also registers IM unread-count listeners that update the mine tab's
 * fragment.
 */
package com.welsario.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.welsario.base.BaseActivity;
import com.welsario.fragment.FindFragment;
import com.welsario.fragment.HomePageFragmentV2;
import com.welsario.fragment.NewUserCenterFragment;
import com.welsario.fragment.askanswer.QuestionHomeFragment;
import com.welsario.im.IMUtils;
import com.welsario.utils.AppUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.UrlTools;
import com.welsario.view.ChangeColorIconWithText;
import com.welsario.wxy.R;

import io.rong.imkit.RongIM;

/**
 * 主界面：底部四个标签 首页 / 发现 / 约答 / 我的。
 * 打开时的参数：view_position 切换到指定标签；goto = topic / live 打开发现页的专题 / 直播；
 * key_yueda_my_ask / key_yueda_wait_me_answer 打开约答页的我的提问 / 等我回答；
 * schema_string 为启动时带入的链接，交给 UrlTools 处理。
 */
public class HomePageActivity extends BaseActivity {
    public static final String KEY_VIEW_POSITION = "view_position";
    public static final String KEY_GOTO = "goto";
    public static final String KEY_YUEDA_MY_ASK = "key_yueda_my_ask";
    public static final String KEY_YUEDA_WAIT_ME_ANSWER = "key_yueda_wait_me_answer";
    public static final String KEY_SCHEMA_STRING = "schema_string";

    /**
     * Indexes shared by mTabViews and mFragments, so slot i of each array belongs to the same tab.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_FIND = 1;
    public static final int TAB_YUEDA = 2;
    public static final int TAB_MINE = 3;

    /**
     * Each added fragment is tagged with this prefix plus its index, which lets initView find it
     * again after the activity is recreated.
     */
    private static final String FRAGMENT_TAG = "home_tab_";

    private ChangeColorIconWithText[] mTabViews = new ChangeColorIconWithText[4];
    private Fragment[] mFragments = new Fragment[4];
    /**
     * Stays -1 until the first showTab. eventBundle uses it to tell whether the UI is ready for
     * extras.
     */
    private int mCurrentIndex = -1;
    /**
     * 打开界面时带入、尚未处理的参数
     */
    private Bundle mPendingExtras;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_home_page);
        mTabViews[TAB_HOME] = (ChangeColorIconWithText) findViewById(R.id.ccit_home);
        mTabViews[TAB_FIND] = (ChangeColorIconWithText) findViewById(R.id.ccit_find);
        mTabViews[TAB_YUEDA] = (ChangeColorIconWithText) findViewById(R.id.ccit_yueda);
        mTabViews[TAB_MINE] = (ChangeColorIconWithText) findViewById(R.id.ccit_mine);

        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < mFragments.length; i++) {
            // Fragments that the fragment manager restored are reused by tag, so recreation does
            // not add a second copy. Only the missing ones are created.
            mFragments[i] = fm.findFragmentByTag(FRAGMENT_TAG + i);
        }
        if (mFragments[TAB_HOME] == null)
            mFragments[TAB_HOME] = new HomePageFragmentV2();
        if (mFragments[TAB_FIND] == null)
            mFragments[TAB_FIND] = new FindFragment();
        if (mFragments[TAB_YUEDA] == null)
            mFragments[TAB_YUEDA] = new QuestionHomeFragment();
        if (mFragments[TAB_MINE] == null)
            mFragments[TAB_MINE] = new NewUserCenterFragment();
    }

    @Override
    protected void initListener() {
        View.OnClickListener tabClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < mTabViews.length; i++) {
                    if (mTabViews[i] == v) {
                        showTab(i);
                        break;
                    }
                }
            }
        };
        for (ChangeColorIconWithText tab : mTabViews) {
            tab.setOnClickListener(tabClick);
        }
    }

    @Override
    protected void initAfterUI() {
        // Showing the home tab first sets mCurrentIndex to 0. The dealExtras call right after then
        // handles any extras stored before this point.
        showTab(TAB_HOME);
        dealExtras();
        if (AppUtils.isUserLogin()) {
            initIMNotice();
        }
    }

    /**
     * onCreate 和 onNewIntent 都会调到这里，界面建好之后才处理
     */
    @Override
    public void eventBundle(Bundle bundle) {
        super.eventBundle(bundle);
        mPendingExtras = bundle;
        // Before initAfterUI the bundle is only stored. From then on, new extras are handled at
        // once.
        if (mCurrentIndex >= 0) {
            dealExtras();
        }
    }

    private void dealExtras() {
        // The pending bundle is cleared before use, so each bundle is handled at most once,
        // whichever path reaches here.
        Bundle bundle = mPendingExtras;
        mPendingExtras = null;
        if (bundle == null) {
            return;
        }
        if (bundle.containsKey(KEY_VIEW_POSITION)) {
            // Later steps may switch tabs again, and the last showTab call wins. Example:
            // view_position 3 with goto=live ends on the find tab.
            showTab(bundle.getInt(KEY_VIEW_POSITION, TAB_HOME));
        }
        String gotoStr = bundle.getString(KEY_GOTO);
        if ("topic".equals(gotoStr)) {
            ((FindFragment) mFragments[TAB_FIND]).jumpTopic();
            showTab(TAB_FIND);
        } else if ("live".equals(gotoStr)) {
            ((FindFragment) mFragments[TAB_FIND]).jumpLive();
            showTab(TAB_FIND);
        }
        // Only one of these two flags takes effect, and my-ask is checked first.
        if (bundle.getBoolean(KEY_YUEDA_MY_ASK, false)) {
            ((QuestionHomeFragment) mFragments[TAB_YUEDA]).jumpMyAsk();
            showTab(TAB_YUEDA);
        } else if (bundle.getBoolean(KEY_YUEDA_WAIT_ME_ANSWER, false)) {
            ((QuestionHomeFragment) mFragments[TAB_YUEDA]).jumpWaitMeAnswer();
            showTab(TAB_YUEDA);
        }
        String schema = bundle.getString(KEY_SCHEMA_STRING);
        if (!StringUtils.isEmpty(schema)) {
            LogUtils.d("schema_string = " + schema);
            UrlTools.processAction(schema);
        }
    }

    /**
     * 显示第 index 个标签页，其余隐藏
     */
    public void showTab(int index) {
        // Indexes out of range and the tab already shown are ignored, so repeated clicks commit no
        // transaction.
        if (index < 0 || index >= mFragments.length || index == mCurrentIndex) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            Fragment fragment = mFragments[i];
            if (i == index) {
                // A fragment is added the first time it is shown and is only shown or hidden after
                // that, so its state is kept while it is hidden.
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    transaction.add(R.id.fl_home_content, fragment, FRAGMENT_TAG + i);
                }
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        // Allowing state loss lets a tab switch commit even after the activity has saved its
        // state, though that switch may then not be restored.
        transaction.commitAllowingStateLoss();
        mCurrentIndex = index;
        for (int i = 0; i < mTabViews.length; i++) {
            // The selected tab icon gets full alpha and every other icon gets 0.
            mTabViews[i].setIconAlpha(i == index ? 1.0f : 0f);
        }
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    /**
     * 底部第四个标签（我的），用于显示未读消息数
     */
    public ChangeColorIconWithText getFourText() {
        return mTabViews[TAB_MINE];
    }

    /**
     * IM 未读消息数变化时通知个人中心
     */
    private void initIMNotice() {
        // The first listener passes the unread count to the mine fragment. The second listener
        // only logs the public-service count.
        IMUtils.initIM(new RongIM.OnReceiveUnreadCountChangedListener() {
            @Override
            public void onMessageIncreased(int count) {
                LogUtils.d("IM 未读消息数 = " + count);
                ((NewUserCenterFragment) mFragments[TAB_MINE]).setTalkNotice(count);
            }
        }, new RongIM.OnReceiveUnreadCountChangedListener() {
            @Override
            public void onMessageIncreased(int count) {
                LogUtils.d("IM 公众服务未读消息数 = " + count);
            }
        });
    }
}
