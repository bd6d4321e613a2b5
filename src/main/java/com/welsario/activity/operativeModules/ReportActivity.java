/*
 * Lets the user report a question or answer by choosing a reason category and optionally typing
 * extra text, then posting it as JSON. The reason list is fetched from the server on first load
 * and again on every pull-to-refresh, and each fetch replaces the adapter's data. The submit
 * button's enabled state is shared by the fetch callback and the text watcher, so whichever runs
 * last decides it. The question and answer ids arrive through the launch intent built by getIntent
 * and are read back in eventBundle.
 */
package com.welsario.activity.operativeModules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.adapter.ReportAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.base.SyLinearLayoutManager;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.ReportsProxy;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.wxy.R;

import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/** 问题举报 */
public class ReportActivity extends BaseActivity implements TextWatcher, ReportAdapter.OnCheckChangedListener {

  /* 常量字段 */
  private static final String BUNDLE_PUT_PARAMS_QUESTION_ID = "question_id";
  ///问题ID
  private static final String BUNDLE_PUT_PARAMS_ANSWER_ID = "answer_id";        ///答案ID

  /* 成员属性 */
  private int question_id;
  private int answer_id;
  private ReportAdapter adapter;
  @ViewInject(R.id.rl_top_bar) private RelativeLayout mRlTopBar;
  @ViewInject(R.id.iv_back) private ImageView mIvLeft;
  @ViewInject(R.id.iv_right) private ImageView ivCloser;
  @ViewInject(R.id.tv_title) private TextView mTvTitle;
  @ViewInject(R.id.rcy_content_view) private RecyclerView rcy_content_view;
  @ViewInject(R.id.et_others_resume) private EditText et_others_resume;
  @ViewInject(R.id.tv_show_text_number) private TextView tv_show_text_number;
  @ViewInject(R.id.srf_refresh) private SwipeRefreshLayout srf_refresh;
  @ViewInject(R.id.btn_submit_report) private Button btn_submit_report;

  /* 接口方法 */
  @Override
  protected void initView() {
    setContentView(R.layout.activity_report);
    x.view().inject(this);
    ivCloser.setVisibility(View.GONE);
    mTvTitle.setText("举报");
    rcy_content_view.setLayoutManager(new SyLinearLayoutManager(this));
    adapter = new ReportAdapter(this, null);
    adapter.setIsHasHeader(false);
    adapter.setIsHasFooter(false);
    adapter.setOnCheckChangedListener(this);
    rcy_content_view.setAdapter(adapter);

    srf_refresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
    srf_refresh.setColorSchemeResources(
        android.R.color.holo_blue_light,
        android.R.color.holo_red_light,
        android.R.color.holo_orange_light,
        android.R.color.holo_green_light);   //自定义刷新进度条的颜色
    // The end offset is converted from 24dp to pixels, so on a screen with density 2.0 the spinner
    // stops 48px below the top.
    srf_refresh.setProgressViewOffset(false  ///是否缩放
        , 0     ///起始位置
        , (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24.0f, getResources()
        .getDisplayMetrics()));
  }

  /**
   * A missing key reads as 0, and httpSubmitReport treats 0 as "no id given".
   */
  @Override
  public void eventBundle(Bundle bundle) {
    super.eventBundle(bundle);
    if (bundle != null) {
      question_id = bundle.getInt(BUNDLE_PUT_PARAMS_QUESTION_ID, 0);
      answer_id = bundle.getInt(BUNDLE_PUT_PARAMS_ANSWER_ID, 0);
    }
  }

  @Override protected void initListener() {
    mIvLeft.setOnClickListener(this);
    btn_submit_report.setOnClickListener(this);
    et_others_resume.addTextChangedListener(this);
    srf_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        // Pull-to-refresh reloads the whole reason list, and the list replaces the adapter data
        // rather than adding to it.
        httpGetReportItems();
      }
    });
  }

  @Override public void onViewClick(View v) {
    super.onViewClick(v);
    switch (v.getId()) {
      case R.id.btn_submit_report:
        if (validate()) httpSubmitReport();
        break;
      case R.id.iv_back:
        onBackPressed();
        break;
    }
  }

  private boolean validate() {
    return true;
  }

  @Override protected void initAfterUI() {
    httpGetReportItems();
  }

  /**
   * Called by the adapter whenever the selected category changes.
   */
  @Override public void onChanged(int ca_id) {
    validate();
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  /**
   * The count uses the trimmed text, so "  abc " shows "3/300".
   */
  @Override public void afterTextChanged(Editable s) {
    String resumeStr = et_others_resume.getText().toString().trim();
    if (TextUtils.isEmpty(resumeStr)) {
      tv_show_text_number.setText("0/300");
      // The button is only switched here while the adapter has no reasons. Once reasons are
      // loaded, the state set by httpGetReportItems is left as it is.
      if (adapter.getDatas() == null || adapter.getDatas().size() == 0) {
        btn_submit_report.setEnabled(false);
      }
    } else {
      tv_show_text_number.setText("" + resumeStr.length() + "/300");
      if (adapter.getDatas() == null || adapter.getDatas().size() == 0) {
        btn_submit_report.setEnabled(true);
      }
    }
  }

  /* 类方法 */

  public static Intent getIntent(Activity act, int question_id, int answer_id) {
    Intent intent = new Intent(act, ReportActivity.class);
    Bundle bundle = new Bundle();
    bundle.putInt(BUNDLE_PUT_PARAMS_QUESTION_ID, question_id);
    bundle.putInt(BUNDLE_PUT_PARAMS_ANSWER_ID, answer_id);
    intent.putExtras(bundle);
    return intent;
  }

  /* 成员方法 */

  public void httpGetReportItems() {
    // Both the first load and pull-to-refresh land here, and onFinish stops the refresh spinner
    // whether the request succeeds or fails.
    HttpClient.httpGetReportItems(new HttpUtils.HttpCallback<ReportsProxy>() {
      @Override public void onOk(ReportsProxy result) {
        List<ReportsProxy.ReportItem> items = result.getData();
        adapter.setDatas(items);
        adapter.notifyDataSetChanged();
        // With no reasons returned, submitting is blocked until the user types text (see
        // afterTextChanged).
        if (items == null || items.size() == 0) {
          btn_submit_report.setEnabled(false);
        } else {
          btn_submit_report.setEnabled(true);
        }
      }

      @Override public void onError() {
        super.onError();
        ToastUtil.showToastSafe("获取投诉内容失败");
      }

      @Override public void onFinish() {
        super.onFinish();
        srf_refresh.setRefreshing(false);
      }
    });
  }

  /**
   * Builds the request body from the ids, the selected category and the free text. Any exception
   * while building leaves jsonData null, which ends in the same error toast as a missing id.
   */
  public void httpSubmitReport() {
    String jsonData = null;
    try {
      JSONObject json = new JSONObject();
      int flag = 0;

      // The flag records whether at least one positive id exists. Ids are sent as strings, and
      // either one or both may be present.
      if (question_id > 0) {
        flag = 1;
        json.put("question_id", String.valueOf(question_id));
      }
      if (answer_id > 0) {
        flag = 1;
        json.put("answer_id", String.valueOf(answer_id));
      }

      if (flag == 0) {
        ToastUtil.showToastSafe("提交投诉出错,请返回重试");
        return;
      }

      int ca_id = adapter.getSelectCateGoryId();
      if (ca_id > 0) {
        json.put("report_category_id", String.valueOf(ca_id));
      } else {
        // 未选择分类时按"其它"处理
        ca_id = 7;
        json.put("report_category_id", 7);
      }

      String resume = StringUtils.getTextStr(et_others_resume);

      // Category 7 needs text whether the user picked it or it was used as the fallback, so
      // submitting with nothing selected and an empty box stops here.
      if (ca_id == 7 && StringUtils.isEmpty(resume)) {
        ToastUtil.showToastSafe("请先填写其它投诉原因");
        return;
      }

      // The adapter's reason text and the typed text are joined with a dash, so reason "A" with
      // empty text gives "A-".
      json.put("content", adapter.getReason() + "-" + resume);

      jsonData = json.toString();
    } catch (Exception e) {
    }
    if (TextUtils.isEmpty(jsonData)) {
      ToastUtil.showToastSafe("提交投诉出错,请返回重试");
      return;
    }
    HttpClient.httpSubmitReport(jsonData, new HttpUtils.HttpCallback<BaseRespProxy>() {
      @Override public void onOk(BaseRespProxy result) {
        ToastUtil.showToastSafe("提交成功");
        // The screen closes only after a successful submit. On failure it stays open so the user
        // can retry.
        finish();
      }

      @Override public void onFailed(BaseRespProxy result) {
        super.onFailed(result);
        ToastUtil.showToastSafe("提交失败:" + result.getMessage());
      }

      @Override public void onError() {
        super.onError();
        ToastUtil.showToastSafe("提交出错");
      }
    });
  }
}
