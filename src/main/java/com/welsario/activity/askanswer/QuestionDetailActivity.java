/*
 * Shows one question's details and lets the user follow it, share it and upload an answer. The
 * question id comes from the launching bundle, or else from the action parameters. Each load,
 * refresh or new intent re-fetches the details into mQuestionData. The follow, share, answer and
 * back handlers all read mQuestionData, so they do nothing useful until a fetch succeeds. The
 * answer path runs through static methods: login and alumni checks, an answer-way dialog, a
 * duration check, a network check, then an upload with retry. Upload progress goes back to the
 * caller's Handler as MEDIA_UPLOAD_OVER and UPLOAD_OVER_OK_CLICK messages.
 */
package com.welsario.activity.askanswer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.socialize.media.UMImage;
import com.welsario.activity.ToBeAlumniActivityV3;
import com.welsario.adapter.AnswerAdapter;
import com.welsario.adapter.WaitAnswerAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.constant.Constant;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.GetBonusProxy;
import com.welsario.httpentity.QuestionEntityProxy;
import com.welsario.model.AnswerEntity;
import com.welsario.model.BaseDialog;
import com.welsario.model.QuestionAnswerEntity;
import com.welsario.soft.pullrefresh.PullToRefreshBase;
import com.welsario.soft.pullrefresh.PullToRefreshScrollView;
import com.welsario.utils.AppUtils;
import com.welsario.utils.DateUtils;
import com.welsario.utils.FileUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.QiniuUtil;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.LinearLayoutForListView;
import com.welsario.view.PaySelectDialog;
import com.welsario.view.QuestionView;
import com.welsario.wxy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class QuestionDetailActivity extends BaseActivity {

    public static final int BY_ALIPAY = 1;
    public static final int BY_WECHAT = 2;

    /**
     * Read from the launching bundle in eventBundle and, when that yields 0, from the action
     * parameter map under the same name.
     */
    public static final String KEY_QUESTION_ID = "id";
    /**
     * Extra under which onBackPressed returns the ids of answers marked as purchased.
     */
    public static final String KEY_ANSWER_PURCHASED_IDS="answer_purchased_ids";
    /**
     * Sent to the answer handler as soon as an upload succeeds, while the success dialog is still
     * showing.
     */
    public static final int MEDIA_UPLOAD_OVER = 66;
    /**
     * Sent only when the user taps the button on the upload-success dialog; the activity's handler
     * reloads the question on it.
     */
    public static final int UPLOAD_OVER_OK_CLICK = 36;

    /**
     * Passed to UIUtils.showSelectAnswerWay together with the request type.
     */
    private static final int VIDEO = 2132;

    @ViewInject(R.id.list_answer)
    private LinearLayoutForListView mListAnswer;
    @ViewInject(R.id.rl_i_answer)
    private RelativeLayout mRlIAnswer;
    @ViewInject(R.id.btn_i_answer)
    private Button mBtnIAsk;
    @ViewInject(R.id.view_question)
    private QuestionView mQuestionView;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.iv_right)
    private ImageView mIvShare;
    @ViewInject(R.id.pull_refresh_scrollview)
    private PullToRefreshScrollView mRefreshView;
    @ViewInject(R.id.iv_heart)
    private ImageView mIvHeart;
    @ViewInject(R.id.tv_focus_num)
    private TextView mTvFocusNum;
    @ViewInject(R.id.tv_already_answer_num)
    private TextView mTvAlreadyAnswerNum;
    @ViewInject(R.id.lin_has_data)
    private LinearLayout mLinHasData;
    @ViewInject(R.id.lin_no_data)
    private LinearLayout mLinNoData;
    @ViewInject(R.id.tv_content_update)
    private TextView mTvContentUpdate;

    /**
     * Zero means no question was resolved, and initAfterUI then sends no request at all.
     */
    private int question_id = 0;
    /**
     * Static so the static answer flow keeps the answer-way dialog from doAnswer until an upload
     * succeeds, which cancels and clears it.
     */
    private static PaySelectDialog mRecordSelectDialog;

    /**
     * Null until the first successful fetch and replaced whole on every refresh, which is why each
     * click handler checks it before use.
     */
    private QuestionAnswerEntity mQuestionData;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_question_details);
        // Injection has to follow setContentView so the annotated fields resolve to views; every
        // field access below relies on it.
        x.view().inject(this);
        mTvTitle.setText(R.string.str_question_detail);
        findViewById(R.id.rl_top_bar).setBackgroundResource(R.color.white);
        mTvTitle.setTextColor(getResources().getColor(R.color.col_my_orange));
        mIvShare.setImageResource(R.drawable.btn_more_orange);
        mIvBack.setImageResource(R.drawable.pic_back_orange);
    }

    @Override
    public void eventBundle(Bundle bundle) {
        super.eventBundle(bundle);
        // A bundle value wins. For example, a bundle id of 42 is used as is, and a missing key
        // leaves the default 0.
        if(bundle!=null){
            question_id = bundle.getInt(KEY_QUESTION_ID,0);
        }
        // Fallback: an "id" parameter of "57" gives 57, while a non-numeric string throws, is
        // printed, and leaves the id at 0, so nothing loads.
        if(question_id==0){
            Map<String, String> params = getActionParams();
            if (params != null && params.containsKey(KEY_QUESTION_ID)) {
                String id_str = params.get(KEY_QUESTION_ID);
                try {
                    question_id = Integer.valueOf(id_str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        mIvHeart.setOnClickListener(this);
        mTvFocusNum.setOnClickListener(this);
        mBtnIAsk.setOnClickListener(this);
        // Only pull-down reloads; the pull-up callback is empty, so pulling up does nothing.
        mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initAfterUI();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads with the question_id already held; the new intent's extras are not read here.
        initAfterUI();
    }

    @Override
    protected void initAfterUI() {
        if (question_id != 0) {
            httpGetQuestionDetails(question_id);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The request direction comes from the current flag: is_follow 1 sends false (unfollow),
     * anything else sends true. Local state changes only in onOk, so a failed request leaves the
     * heart and count as they were.
     */
    private void dealFocus() {
        if (mQuestionData != null && mQuestionData.getQuestion_id() != 0) {
            HttpClient.httpDealQuestionFocusV2(mQuestionData.getIs_follow()==1 ? false:true, mQuestionData.getQuestion_id(), new HttpUtils.HttpCallback<BaseRespProxy>() {
                @Override
                public void onOk(BaseRespProxy result) {
                    // Flips the state seen at response time. Example: is_follow 1 with count 8
                    // becomes is_follow 0 with count 7.
                    if(mQuestionData.getIs_follow() == 1){
                        mQuestionData.setIs_follow(0);
                        mQuestionData.setFollow_count(mQuestionData.getFollow_count() - 1);
                    }else{
                        mQuestionData.setIs_follow(1);
                        mQuestionData.setFollow_count(mQuestionData.getFollow_count() + 1);
                    }
                    WaitAnswerAdapter.updateHeatUI(mQuestionData, mIvHeart, mTvFocusNum);
                }

                @Override
                public void onError() {
                    super.onError();
                    ToastUtil.showToastSafe("关注出错");
                }

                @Override
                public void onFailed(BaseRespProxy result) {
                    super.onFailed(result);
                    ToastUtil.showToastSafe("关注失败");
                }
            });
        }
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            // Tapping the count and tapping the heart both toggle following.
            case R.id.tv_focus_num:
            case R.id.iv_heart:
                dealFocus();
                break;
            case R.id.btn_i_answer:
                // Answering needs the question id from loaded details, so taps before the first
                // successful load are ignored.
                if (mQuestionData == null) {
                    break;
                }
                /**
                 * 诸葛数据采集
                 */
                AppUtils.zhugeCollect("提问-导师回答",(String[][])null);
                // Request type 0 keeps whatever upload kind the answer-way dialog reports in
                // msg.arg1, instead of forcing the recorded route.
                doAnswer(mQuestionData.getQuestion_id(), 0,new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what){
                            case UPLOAD_OVER_OK_CLICK:
                                // The reload waits 1000 ms after the user confirms, while the
                                // answer panel is hidden at once.
                                UIUtils.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        initAfterUI();
                                    }
                                },1000);
                                mRlIAnswer.setVisibility(View.GONE);
                                break;
                            // Hides the answer panel as soon as the upload finishes, before the
                            // success dialog is dismissed.
                            case MEDIA_UPLOAD_OVER:
                                mRlIAnswer.setVisibility(View.GONE);
                                break;
                        }
                    }
                });
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_right:
                doShare();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Collects answers with is_purchase == 1. For example, answers 5 (purchased), 6 (not) and
        // 9 (purchased) give [5, 9] with RESULT_OK. If answers exist but none is purchased, the
        // result is an empty list, still with RESULT_OK. Null data or no answers gives
        // RESULT_CANCELED.
        if(mQuestionData!=null && mQuestionData.getAnswer()!=null && mQuestionData.getAnswer().size()>0){
            ArrayList<Integer> mIntegers = new ArrayList<Integer>();
            for (AnswerEntity answer:mQuestionData.getAnswer()) {
                if(answer.getIs_purchase() == 1){
                    mIntegers.add(answer.getAnswer_id());
                }
            }
            Intent intent = new Intent();
            intent.putIntegerArrayListExtra(KEY_ANSWER_PURCHASED_IDS, mIntegers);
            setResult(RESULT_OK,intent);
        }else{
            setResult(RESULT_CANCELED);
        }
        // Finishes in every case, so the result set above is what the caller receives.
        finish();
    }

    /**
     * 分享问题
     */
    private void doShare() {
        // Sharing needs loaded details with a non-zero id; otherwise only a toast appears.
        if(mQuestionData != null && mQuestionData.getQuestion_id()!=0){
            UMImage mImage = new UMImage(this, new File(FileUtils.getLogoUrl()));
            String tempDes ;
            // The description is cut to the first 20 characters: 35-character content shares its
            // first 20, and 12-character content shares all 12. The same text also follows the
            // title prefix.
            if(mQuestionData.getContent().length() > 20){
                tempDes = mQuestionData.getContent().substring(0,20);
            }else{
                tempDes = mQuestionData.getContent();
            }
            // The extras ask the share UI to include a report option tied to this question's id.
            Bundle bdl = new Bundle();
            bdl.putBoolean("open_report",true);
            bdl.putInt("report_question_id",mQuestionData.getQuestion_id());
            AppUtils.callShare(mImage,"【约答】"+tempDes,tempDes, AppUtils.getShareUrl(Constant.QUESTIOIN_END,mQuestionData.getQuestion_id()),bdl,new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what){
                        // Only message code -1 from the share callback requests the bonus; every
                        // other code is ignored.
                        case -1:
                            getBonus();
                            break;
                        default:

                            break;
                    }
                }
            });
        }else{
            ToastUtil.showToastSafe("这个问题无法分享哦~");
        }
    }

    private void getBonus() {
        // Sends the fixed argument 10. Only success is handled here with a toast; errors and
        // failures fall back to the callback's default handling.
        HttpClient.httpGetBonus(10, new HttpUtils.HttpCallback<GetBonusProxy>() {
            @Override
            public void onOk(GetBonusProxy result) {
                ToastUtil.showToastSafe("领取成功\n^_^");
            }
        });
    }

    /**
     * requestType不为0时，以录制方式上传回答
     */
    public static void doAnswer(final int questionAnswerId, final int requestType, final Handler handler) {
        /**
         * 判断用户是否登录
         */
        if (AppUtils.isUserLoginWithDialog()) {
            /**
             * 判断用户是否为校友
             */
            if (!AppUtils.isAlumni()) {
                // The user is logged in but not an alumnus, so the become-alumni prompt appears
                // instead of the answer-way dialog. A user who is not logged in never gets this
                // far, because the whole flow sits under the login check.
                showToBeAlumniDialog();
            } else {
                // The current context is cast to BaseActivity, so this must be called while a
                // BaseActivity is in front. The dialog is kept statically so a later upload
                // success can cancel it.
                mRecordSelectDialog = UIUtils.showSelectAnswerWay((BaseActivity) BaseApplication.getCurruntContext(), requestType, VIDEO,new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Only message code 20 is acted on, and it carries the media file path in
                        // msg.obj.
                        if (msg.what == 20) {
                            String path = (String) msg.obj;
                            // A 29-second file is rejected with a toast and nothing is uploaded; a
                            // 30-second file goes on.
                            if (AppUtils.getMediaDurationSec(path) < 30) {
                                ToastUtil.showToastSafe("至少要录制三十秒哦~");
                            } else {
                                // Any non-zero request type overrides arg1 with 3, which
                                // uploadMedia routes to the recorded upload. With 0, the dialog's
                                // own arg1 is kept.
                                if(requestType != 0){
                                    msg.arg1 = 3;
                                }
                                dealMedia(questionAnswerId, msg.arg1, path, handler);
                            }
                        }
                    }
                });
            }
        }
    }

    private static void dealMedia(final int questionOrAnswerId, final int type, final String mediaPath, final Handler handler) {
        // Only the exact string "wifi" uploads right away. Any other network type shows a
        // non-cancelable prompt, and only its continue button starts the upload; the give-up
        // button gets no listener here.
        if ("wifi".equals(AppUtils.getNetworkType(BaseApplication.getCurruntContext()))) {
            uploadMedia(questionOrAnswerId, type, mediaPath,handler);
        } else {
            Context cxt = BaseApplication.getCurruntContext();
            UIUtils.showDefaultDialog(new BaseDialog.Builder()
                    .setMsgStr(cxt.getString(R.string.str_on_no_wifi_tips))
                    .setIfMsgCenter(true)
                    .setCancelAble(false)
                    .setBtn1Str(cxt.getString(R.string.str_give_up))
                    .setBtn2Str(cxt.getString(R.string.str_go_on))
                    .setBtn2Listener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            uploadMedia(questionOrAnswerId, type, mediaPath,handler);
                            UIUtils.closeDialogSafe();
                        }
                    })
                    .build());
        }
    }

    /**
     * Builds one callback shared by all upload kinds. Type 1 uploads audio, 2 video and 3 a
     * recording; any other type starts no upload, so the callback never fires and the handler gets
     * no message.
     */
    private static void uploadMedia(final int questionOrAnswerId, final int type, final String mediaPath,
                                    final Handler handler) {
        /**
         * 七牛回调接口
         */
        QiniuUtil.UploadCallback mQiniuCallback = new QiniuUtil.UploadCallback() {
            @Override
            public void onSucess(String url, long fileSize, String key) {
                Context ctx = BaseApplication.getCurruntContext();
                // The success dialog cannot be cancelled, so the handler's UPLOAD_OVER_OK_CLICK is
                // sent only once the user taps its button.
                UIUtils.showDefaultDialog(new BaseDialog.Builder()
                        .setCancelAble(false)
                        .setMsgStr(ctx.getString(R.string.str_answer_already_upload))
                        .setBtn1Str(ctx.getString(R.string.str_i_see))
                        .setBtn1Listener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(handler!=null){
                                    handler.sendEmptyMessage(UPLOAD_OVER_OK_CLICK);
                                }
                                UIUtils.closeDialogSafe();
                            }
                        }).build());

                // The wheel dialog is dismissed and MEDIA_UPLOAD_OVER is sent right away, without
                // waiting for the tap.
                UIUtils.dismissWheelDialogSafe();
                if(handler != null) {
                    handler.sendEmptyMessage(MEDIA_UPLOAD_OVER);
                }
                // The static dialog is cancelled and cleared only if it is still showing;
                // otherwise the reference is left as it is.
                if(mRecordSelectDialog!=null && mRecordSelectDialog.isShowing()){
                    mRecordSelectDialog.cancel();
                    mRecordSelectDialog = null;
                }
            }

            @Override
            public void onError(String msg) {
                /**
                 * 诸葛数据采集
                 */
                AppUtils.zhugeCollect("提问-导师回答失败", new String[][]{{"failed", msg}});
                // Retry calls uploadMedia again with the same arguments and a fresh callback, so
                // failures can be retried any number of times. The cancel button gets no listener
                // here.
                UIUtils.showDefaultDialog(new BaseDialog.Builder()
                        .setMsgStr("上传失败，是否重试？")
                        .setCancelAble(false)
                        .setIfMsgCenter(true)
                        .setBtn1Str(AppUtils.getStringFromResID(R.string.str_cancel_value))
                        .setBtn2Str("重试")
                        .setBtn2Listener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                uploadMedia(questionOrAnswerId, type, mediaPath,handler);
                                UIUtils.closeDialogSafe();
                            }
                        }).build());
            }
        };
        // The type here is msg.arg1 from the answer-way dialog, or 3 when doAnswer was given a
        // non-zero request type.
        switch (type) {
            /**
             * 音频回答
             */
            case 1:
                QiniuUtil.uploadMedia(questionOrAnswerId, "audio", mediaPath, mQiniuCallback);
                break;
            /**
             * 视频回答
             */
            case 2:
                QiniuUtil.uploadMedia(questionOrAnswerId, "video", mediaPath, mQiniuCallback);
                break;
            /**
             * 录制回答
             */
            case 3:
                QiniuUtil.uploadRecordMedia(questionOrAnswerId, mediaPath, mQiniuCallback);
                break;
        }
    }

    /**
     * 跳到成为校友弹窗
     */
    private static void showToBeAlumniDialog() {
        // Uses the current application context for strings, because this method is static and has
        // no activity instance.
        Context cxt = BaseApplication.getCurruntContext();
        UIUtils.showDefaultDialog(new BaseDialog.Builder()
                .setCancelAble(false)
                .setBtn1Str(cxt.getString(R.string.str_give_up_that))
                .setBtn2Str(cxt.getString(R.string.str_go_to_be_alumni))
                .setMsgStr(cxt.getString(R.string.str_go_to_be_alumni_tips))
                .setIfMsgCenter(true)
                .setBtn1Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIUtils.closeDialogSafe();
                    }
                })
                .setBtn2Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The alumni screen opens only when isHasPhoneToBeAlumni is true, but the
                        // dialog closes either way.
                        if (AppUtils.isHasPhoneToBeAlumni()) {
                            JumpActivity(ToBeAlumniActivityV3.class);
                        }
                        UIUtils.closeDialogSafe();
                    }
                }).build());
    }

    public void httpGetQuestionDetails(int question_id) {
        // The callback writes into this activity's fields, so the response is applied to whatever
        // views this instance holds when it arrives.
        HttpClient.httpGetQuestionDetailsV2(question_id, new HttpUtils.HttpCallback<QuestionEntityProxy>() {
            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the pull-to-refresh spinner whatever the outcome; the null check covers a
                // view that was never injected.
                if (mRefreshView != null) {
                    mRefreshView.onRefreshComplete();
                }
            }

            @Override
            public void onOk(QuestionEntityProxy result) {
                // The fresh response replaces the data all other handlers read, including the
                // follow state and the purchase flags.
                mQuestionData = result.getData();

                LogUtils.d("--------------------------------------\n---------------" + mQuestionData.toString());
                mQuestionView.setData(mQuestionData);

                // The timestamp is in seconds and is turned into milliseconds, so 120 becomes
                // 120000. A value of zero or below hides the label.
                if (mQuestionData.getContent_updated_at() > 0L) {
                    String updateStr = "该问题在 " + DateUtils.getDescription(mQuestionData.getContent_updated_at() * 1000L, null) + " 修改过";
                    mTvContentUpdate.setText(updateStr);
                    mTvContentUpdate.setVisibility(View.VISIBLE);
                } else {
                    mTvContentUpdate.setVisibility(View.GONE);
                }

                // The heart stays hidden until the first successful load, because the focus
                // handlers need loaded data.
                mIvHeart.setVisibility(View.VISIBLE);
                WaitAnswerAdapter.updateHeatUI(mQuestionData, mIvHeart, mTvFocusNum);

                // Offers the answer panel only while the question is not marked answered
                // (is_answered != 1).
                if (mQuestionData.getIs_answered() == 1) {
                    mRlIAnswer.setVisibility(View.GONE);
                } else {
                    mRlIAnswer.setVisibility(View.VISIBLE);
                }
                List<AnswerEntity> AnswerList = mQuestionData.getAnswer();
                // With answers, the scroll content keeps its natural height. With none,
                // fill-viewport stretches the empty-state layout to the visible height.
                if(AnswerList!=null && AnswerList.size()>0) {
                    ((ScrollView) mRefreshView.getRefreshableView()).setFillViewport(false);
                    AnswerAdapter adapter = new AnswerAdapter(mContext, mQuestionData.getQuestion_id(),
                            mQuestionData.getContent(),true,
                            AnswerList);
                    mListAnswer.setAdapter(adapter);
                    // The count shown is the list size, formatted into the resource string.
                    mTvAlreadyAnswerNum.setText(String.format(getString(R.string.str_has_answered_alumni_num),""+AnswerList.size()));
                    mLinHasData.setVisibility(View.VISIBLE);
                    mLinNoData.setVisibility(View.GONE);
                }else{
                    ((ScrollView) mRefreshView.getRefreshableView()).setFillViewport(true);
                    mLinHasData.setVisibility(View.GONE);
                    mLinNoData.setVisibility(View.VISIBLE);
                }
                ((ScrollView) mRefreshView.getRefreshableView()).smoothScrollTo(0, 0);

            }

            @Override
            public void onError() {
                super.onError();

                // Failure hides the answer panel and calls onFinish directly so the refresh
                // spinner still stops.
                mRlIAnswer.setVisibility(View.GONE);
                onFinish();
            }

            @Override
            public void onFailed(QuestionEntityProxy result) {
                super.onFailed(result);
                // Shows the server's message, then runs the same handling as a network error.
                ToastUtil.showToastSafe(result.getMessage());
                onError();
            }
        });
    }

}
