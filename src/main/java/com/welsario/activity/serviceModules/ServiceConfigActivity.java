/*
 * Shows the management menu, where each of four table rows opens its own management screen.
 * initView inflates the layout and binds the annotated fields, and initListener registers this
 * activity as the click listener for the back button and the four rows. onViewClick passes each
 * click to the base class first, then chooses the target screen by view id. The rows check login
 * differently: service management checks quietly and shows a toast, comment and time management
 * use the dialog check, and the address row has no check.
 */
package com.welsario.activity.serviceModules;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.welsario.activity.CommentManageActivity;
import com.welsario.activity.TimeManageActivity;
import com.welsario.activity.personModules.PlacesManagerActivity;
import com.welsario.base.BaseActivity;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.wxy.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 主页->管理
 */
public class ServiceConfigActivity extends BaseActivity {
  @ViewInject(R.id.rl_top_bar)
  private RelativeLayout   mRlTopBar;
  @ViewInject(R.id.iv_back)
  private ImageView        mIvBack;
  @ViewInject(R.id.tv_title)
  private TextView        mTvTitle;
  @ViewInject(R.id.iv_right)
  private ImageView        mIvSearch;

  @ViewInject(R.id.tr_server_manager)
  private TableRow tr_server_manager;
  @ViewInject(R.id.tr_manager_reted)
  private TableRow tr_manager_reted;
  @ViewInject(R.id.tr_manager_time)
  private TableRow tr_manager_time;
  @ViewInject(R.id.tr_manager_address)
  private TableRow tr_manager_address;
  
  @Override
  protected void initView() {
    // The content view must be set before injection, because the ViewInject fields are looked up
    // in this layout and would stay null otherwise.
    setContentView(R.layout.activity_service_config);
    x.view().inject(this);
    mTvTitle.setText(R.string.str_server_manage);
    // The right-hand top-bar icon is hidden, since no handler for it is registered on this screen.
    mIvSearch.setVisibility(View.GONE);
  }
  
  @Override
  protected void initAfterUI() {

  }

  @Override
  protected void initListener() {
    // Passing this means BaseActivity acts as a View.OnClickListener for every registered view.
    mIvBack.setOnClickListener(this);
    tr_server_manager.setOnClickListener(this);
    tr_manager_reted.setOnClickListener(this);
    tr_manager_time.setOnClickListener(this);
    tr_manager_address.setOnClickListener(this);
  }
  
  @Override
  public void onViewClick(View v) {
    super.onViewClick(v);
    switch (v.getId()) {
    case R.id.iv_back:
      onBackPressed();
      break;
    case R.id.tr_server_manager:
      //主页->管理->服务管理
      if(!AppUtils.isUserLogin()){
        ToastUtil.showToastSafe(getString(R.string.str_not_login));
        break;
      }
      JumpActivity(ServiceManagerActivity.class);
      break;
    case R.id.tr_manager_reted:
      //主页->管理->评论管理
      if (AppUtils.isUserLoginWithDialog()) {
        Bundle bd2 = new Bundle();
        bd2.putInt("id", UserInfoEntity.getInstance().getAlumni_id());
        JumpActivity(CommentManageActivity.class,bd2);
      }
      break;
    case R.id.tr_manager_time:
      //主页->管理->时间管理
      if (AppUtils.isUserLoginWithDialog()) {
        JumpActivity(TimeManageActivity.class);
      }
      break;
    case R.id.tr_manager_address:
      //地址管理
      JumpActivity(PlacesManagerActivity.class,false);
      break;
    default:
      break;
    }
  }
}
