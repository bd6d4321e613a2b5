/*
 * Shows the user's payout accounts in three collapsible lists, for type 10, type 20 and type 30
 * accounts, and each list ends in an "add account" footer. Every fetch asks the server for the
 * whole account list: on resume, on pull-to-refresh and after an adapter reports a deletion. onOk
 * then splits the result by type, gives each slice to its adapter and resizes that ListView to fit
 * its content. Tapping a row, button or arrow toggles the matching CheckBox, and onCheckedChanged
 * then shows or hides that list with a slide animation.
 */
package com.welsario.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.welsario.adapter.AccountListAdapter;
import com.welsario.adapter.WechatAccountListAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.httpentity.AccountsProxy;
import com.welsario.model.Account;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AccountManagerActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;
    @ViewInject(R.id.iv_back)
    private ImageView mIvback;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.iv_right)
    private ImageView mIvRight;

    @ViewInject(R.id.rb_idcard_btn)
    private RadioButton rbIdcardAccountBtn;
    @ViewInject(R.id.rb_idcard_arrow)
    private CheckBox rbIdcardArrow;
    @ViewInject(R.id.rb_alipay_btn)
    private RadioButton rbAlipayAccountBtn;
    @ViewInject(R.id.rb_alipay_account_arrow)
    private CheckBox rbAlipayArrow;
    @ViewInject(R.id.lv_idcard_account_list)
    private ListView lvIdcardAccountList;
    @ViewInject(R.id.lv_alipay_account_list)
    private ListView lvAlipayAccountList;
    @ViewInject(R.id.tr_idcard_account)
    private TableRow trIdcardAccount;
    @ViewInject(R.id.tr_alipay_account)
    private TableRow trAlipayAccount;

    @ViewInject(R.id.lv_wechat_account_list)
    private ListView lv_wechat_account_list;

    @ViewInject(R.id.tr_add_wechat)
    private TableRow tr_add_wechat;

    @ViewInject(R.id.iv_wechat_icon)
    private ImageView iv_wechat_icon;
    @ViewInject(R.id.tv_wechat_name)
    private TextView tv_wechat_name;
    @ViewInject(R.id.rb_wechat_account_arrow)
    private CheckBox rb_wechat_account_arrow;

    /**
     * The first animation pair belongs to the idcard list only, while the second pair
     * (myAnimationIn2/myAnimationGone2) is shared by the alipay and wechat lists.
     */
    private Animation myAnimationIn;
    private Animation myAnimationGone;
    private Animation myAnimationIn2;
    private Animation myAnimationGone2;

    private TextView footerAddIdcardAccount;
    private TextView footerAddAlipayAccount;
    private AccountListAdapter idcardAdapter;
    private AccountListAdapter alipayAdapter;
    private WechatAccountListAdapter wechatAdapter;


    /**
     * Each list gets its own inflated footer because one View instance can only have a single
     * parent.
     */
    private View footerIdcardView;
    private View footerAlipayView;
    private View footerWechatView;

    @ViewInject(R.id.swip_refresh)
    private SwipeRefreshLayout swip_refresh;

    /**
     * Read from the launching intent's extras with a default of false, and reset to false when the
     * back button is handled.
     */
    private boolean need_account = false;

    private TextView footerAddWechatAccount;

    /**
     * Passed to startActivityForResult when the wechat list's footer is tapped.
     */
    private static final int BUNDLE_REQUEST_CODE = 1;
    ImageOptions options = new ImageOptions.Builder().
            setCircular(true).setFailureDrawableId(R.drawable.icon_my_protocol).setLoadingDrawableId(R.drawable.icon_my_protocol).build();

    @Override
    protected void initView() {
        // The content view must be set before x.view().inject(this), because injection looks up
        // each @ViewInject id in that layout.
        setContentView(R.layout.activity_account_manager);
        x.view().inject(this);
        mTvTitle.setText(R.string.str_account_manager_title);
        mIvRight.setVisibility(View.GONE);
        myAnimationIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_list);
        myAnimationGone = AnimationUtils.loadAnimation(this, R.anim.slide_gone_list);
        myAnimationIn2 = AnimationUtils.loadAnimation(this, R.anim.slide_in_list);
        myAnimationGone2 = AnimationUtils.loadAnimation(this, R.anim.slide_gone_list);
        footerIdcardView = LayoutInflater.from(this).inflate(R.layout.item_add_account_view, null);
        footerAlipayView = LayoutInflater.from(this).inflate(R.layout.item_add_account_view, null);
        footerWechatView = LayoutInflater.from(this).inflate(R.layout.item_add_account_view, null);
        footerAddIdcardAccount = (TextView) footerIdcardView.findViewById(R.id.tv_to_add_account);
        footerAddAlipayAccount = (TextView) footerAlipayView.findViewById(R.id.tv_to_add_account);
        footerAddWechatAccount = (TextView) footerWechatView.findViewById(R.id.tv_to_add_account);
        // Footers are attached before setAdapter, which older platform versions require for
        // ListView.
        lvIdcardAccountList.addFooterView(footerIdcardView);
        lvAlipayAccountList.addFooterView(footerAlipayView);
        lv_wechat_account_list.addFooterView(footerWechatView);

        idcardAdapter = new AccountListAdapter(this);
        alipayAdapter = new AccountListAdapter(this);
        wechatAdapter = new WechatAccountListAdapter(this);
        lvIdcardAccountList.setAdapter(idcardAdapter);
        lvAlipayAccountList.setAdapter(alipayAdapter);
        lv_wechat_account_list.setAdapter(wechatAdapter);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            need_account = bundle.getBoolean("need_account", false);
        }
        swip_refresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swip_refresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // The spinner moves from offset 0 to 24dp, converted to pixels for the current screen; at
        // density 2.0 that is 48px.
        swip_refresh.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
    }


    @Override
    protected void initListener() {
        // Rows, buttons, arrows and back all route to this Activity's onClick; the three arrows
        // also report checked-state changes to onCheckedChanged.
        mIvback.setOnClickListener(this);
        trIdcardAccount.setOnClickListener(this);
        rbIdcardAccountBtn.setOnClickListener(this);
        rbIdcardArrow.setOnClickListener(this);
        trAlipayAccount.setOnClickListener(this);
        rbAlipayAccountBtn.setOnClickListener(this);
        rb_wechat_account_arrow.setOnClickListener(this);
        tr_add_wechat.setOnClickListener(this);
        rbIdcardArrow.setOnCheckedChangeListener(this);
        rbAlipayArrow.setOnCheckedChangeListener(this);
        rb_wechat_account_arrow.setOnCheckedChangeListener(this);
        footerAddIdcardAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpActivity(AddIdcardAccountActivity.class, false);
            }
        });

        footerAddAlipayAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpActivity(AddAlipayAccountActivity.class, false);
            }
        });
        footerAddWechatAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountManagerActivity.this, BindWechatAccountActivity.class);
                startActivityForResult(intent, BUNDLE_REQUEST_CODE);
            }
        });

        // On deletion the list is fetched again, but the height is recomputed at once from the
        // adapter's current data; onOk resizes it again when the response arrives.
        idcardAdapter.setOnDeleteItemOnsucess(new AccountListAdapter.OnDeleteItemOnsucess() {
            @Override
            public void onSucess() {
                httpGetAccountList();
                reloadListViewHeight(lvIdcardAccountList);
            }
        });

        wechatAdapter.setOnDeleteItemOnsucess(new WechatAccountListAdapter.OnDeleteItemOnsucess() {
            @Override
            public void onSucess() {
                httpGetAccountList();
                reloadListViewHeight(lv_wechat_account_list);
            }
        });

        // The alipay footer is put back before the refetch; if accounts of that type still exist,
        // onOk removes it again, otherwise the footer-count check there keeps it from being added
        // twice.
        alipayAdapter.setOnDeleteItemOnsucess(new AccountListAdapter.OnDeleteItemOnsucess() {
            @Override
            public void onSucess() {
                httpGetAccountList();
                lvAlipayAccountList.addFooterView(footerAlipayView);
                alipayAdapter.notifyDataSetChanged();
            }
        });

        swip_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The account-list callback turns the spinner off (onOk, onFailed, onError).
                swip_refresh.setRefreshing(true);
                httpGetAccountList();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume is how accounts created on the add screens show up after
        // those screens close.
        httpGetAccountList();
    }

    @Override
    protected void initAfterUI() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tr_idcard_account:
                // Setting the CheckBox fires onCheckedChanged, which does the actual expand or
                // collapse.
                rbIdcardArrow.setChecked(rbIdcardArrow.isChecked() ? false : true);
                break;
            case R.id.rb_idcard_btn:
                rbIdcardArrow.setChecked(rbIdcardArrow.isChecked() ? false : true);
                break;
            case R.id.rb_idcard_arrow:
                rbIdcardArrow.setChecked(rbIdcardArrow.isChecked() ? false : true);
                break;
            case R.id.tr_alipay_account:
                rbAlipayArrow.setChecked(rbAlipayArrow.isChecked() ? false : true);
                break;
            case R.id.rb_alipay_btn:
                rbAlipayArrow.setChecked(rbAlipayArrow.isChecked() ? false : true);
                break;

            case R.id.rb_alipay_account_arrow:
                rbAlipayArrow.setChecked(rbAlipayArrow.isChecked() ? false : true);
                break;

            case R.id.tr_add_wechat:
                rb_wechat_account_arrow.setChecked(rb_wechat_account_arrow.isChecked() ? false : true);
                break;
            case R.id.rb_wechat_account_arrow:
                rb_wechat_account_arrow.setChecked(rb_wechat_account_arrow.isChecked() ? false : true);
                break;
            case R.id.iv_back:
                // Result code 2 carries has_add_account = true whether or not an account was added
                // on this screen.
                Intent intent = new Intent(AccountManagerActivity.this, WithdrawalActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("has_add_account", true);
                intent.putExtras(bundle);
                setResult(2, intent);
                need_account = false;
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.rb_idcard_arrow:
                if (isChecked) {
                    // Visibility is set before the animation starts, so the slide-in runs on a
                    // visible list.
                    lvIdcardAccountList.setVisibility(View.VISIBLE);
                    lvIdcardAccountList.startAnimation(myAnimationIn);
                } else {
                    lvIdcardAccountList.startAnimation(myAnimationGone);
                    lvIdcardAccountList.setVisibility(View.GONE);

                }
                break;
            case R.id.rb_alipay_account_arrow:
                if (isChecked) {
                    lvAlipayAccountList.setVisibility(View.VISIBLE);
                    lvAlipayAccountList.startAnimation(myAnimationIn2);
                } else {
                    lvAlipayAccountList.startAnimation(myAnimationGone2);
                    lvAlipayAccountList.setVisibility(View.GONE);
                }
                break;
            case R.id.rb_wechat_account_arrow:
                if (isChecked) {
                    lv_wechat_account_list.setVisibility(View.VISIBLE);
                    lv_wechat_account_list.startAnimation(myAnimationIn2);
                } else {
                    lv_wechat_account_list.startAnimation(myAnimationGone2);
                    lv_wechat_account_list.setVisibility(View.GONE);

                }
                break;
        }
    }

    /**
     * Each setter replaces the adapter data, notifies the list and resizes it; all three lists
     * have their height set to fit their content instead of scrolling.
     */
    public void setIdcardAccountDatas(List<Account> list) {
        idcardAdapter.setDatas(list);
        idcardAdapter.notifyDataSetChanged();
        reloadListViewHeight(lvIdcardAccountList);
    }

    public void setAlipayDatasist(List<Account> list) {
        alipayAdapter.setDatas(list);
        alipayAdapter.notifyDataSetChanged();
        reloadListViewHeight(lvAlipayAccountList);

    }

    public void showWechatData(List<Account> accounts) {
        wechatAdapter.setDatas(accounts);
        wechatAdapter.notifyDataSetChanged();
        reloadListViewHeight(lv_wechat_account_list);
    }

    /**
     * The ListView must already have LayoutParams, meaning it is part of the inflated layout.
     * setLayoutParams is called again so that the new height takes effect in the next layout pass.
     */
    public void reloadListViewHeight(ListView lv) {
        ViewGroup.LayoutParams param = lv.getLayoutParams();
        param.height = UIUtils.caluteListViewHeight(lv);
        lv.setLayoutParams(param);
    }

    /** 获取账户列表 */
    public void httpGetAccountList() {
        // The session token from the UserInfoEntity singleton is sent with the request.
        String token = UserInfoEntity.getInstance().getToken();
        HttpClient.httpGetAccountList(token, new HttpUtils.HttpCallback<AccountsProxy>() {
            @Override
            public void onOk(AccountsProxy result) {
                // All three callbacks turn the spinner off, so a pull-to-refresh always ends
                // whether the request succeeds, fails or errors.
                swip_refresh.setRefreshing(false);
                // getAccountListByType loops over this list directly, so the response data is
                // expected to be non-null.
                List<Account> accounts = result.getData();
                List<Account> idcardAccounts = new ArrayList<>();
                List<Account> alipayAccounts = new ArrayList<>();
                List<Account> wechatAccounts = new ArrayList<>();

                 // Types 10, 20 and 30 feed the idcard, alipay and wechat lists;
                 // AddAlipayAccountActivity creates accounts with type 20.
                 idcardAccounts = getAccountListByType(accounts, 10);
                 alipayAccounts = getAccountListByType(accounts, 20);
                 wechatAccounts = getAccountListByType(accounts, 30);

                setIdcardAccountDatas(idcardAccounts);
                showWechatData(wechatAccounts);

                // For example, with two type-20 accounts the footer is removed and two rows show;
                // with none, the empty list is set and a single footer row remains.
                // getAccountListByType never returns null, so the null check always passes.
                if (alipayAccounts != null && alipayAccounts.size() > 0) {
                    lvAlipayAccountList.removeFooterView(footerAlipayView);
                    setAlipayDatasist(alipayAccounts);
                } else {
                    alipayAdapter.setDatas(alipayAccounts);
                    // only one "add account" footer at a time
                    if (lvAlipayAccountList.getFooterViewsCount() == 0) {
                        lvAlipayAccountList.addFooterView(footerAlipayView);
                    }
                    alipayAdapter.notifyDataSetChanged();
                    reloadListViewHeight(lvAlipayAccountList);
                }
            }

            @Override
            public void onError() {
                super.onError();
                swip_refresh.setRefreshing(false);
            }

            @Override
            public void onFailed(AccountsProxy result) {
                super.onFailed(result);
                swip_refresh.setRefreshing(false);
            }
        });
    }

    /**
     * A linear filter that keeps the server's order and returns a new list each time, empty when
     * nothing matches. For example, types [10, 20, 10] filtered by 10 give the first and third
     * accounts.
     */
    public List<Account> getAccountListByType(List<Account> accounts, int type) {
        List<Account> as = new ArrayList<>();
        for (Account a : accounts) {
            if (a.getType() == type) {
                as.add(a);
            }
        }
        return as;
    }

}
