/*
 * Shows one answer to a question as a card, either a voice clip (type 1) or a video (type 2). The
 * card also shows the answerer's avatar, name, school and major, a thumb-up toggle and a hint
 * about how much can be played. setData fills the inflated child views from an AnswerEntity, and
 * clicks then drive network calls. A thumb tap toggles the local count once the server accepts it.
 * A media tap fetches a play URL and opens MediaPlayerActivity for a result. A listener registered
 * on the hosting BaseActivity links playback to payment: a preview ending with result 1 opens the
 * price dialog, the chosen method creates an order and hands off to the pay factory, and a
 * successful pay result marks the answer purchased and offers full playback. setData with a
 * non-null answer must come before any click or getPlayUrl call, because those paths read
 * mAnswerData directly.
 */
package com.welsario.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsario.activity.askanswer.MediaPlayerActivity;
import com.welsario.activity.personModules.AlumniHomeActivity;
import com.welsario.base.BaseActivity;
import com.welsario.constant.Constant;
import com.welsario.httpentity.AnswerProxy;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.Wxpay;
import com.welsario.model.AnswerEntity;
import com.welsario.model.AskAnswerAlumni;
import com.welsario.model.QuestionAnswerEntity;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.DateUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.QiniuUtil;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;
import com.welsario.wxy.WXYPayFactory;
import com.welsario.wxy.WXYPaymentInfo;
import com.welsario.wxy.WXYPayActivity;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class AnswerView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private LinearLayout mLinVoiceAnswer;
    private TextView mTvVoiceTips;
    private TextView mTvVoiceTime;
    private TextView mTvVoiceListenNum;
    private RelativeLayout mRlVideoAnswer;
    private ImageView mIvVideoBg;
    private TextView mTvVideoTime;
    private ImageView mIvVideoPlay;
    private TextView mTvVideoWatchNum;

    private LinearLayout mLinUserInfo;
    private ImageView mIvAnswer;
    private TextView mTvAnswerName;
    private TextView mTvAnswerTips;
    private TextView mTvAnswerMajor;
    private TextView mTvAnswerTime;
    private ImageView mIvZan;
    private TextView mTvZanNum;

    /**
     * The answer currently shown. It is set only by setData(AnswerEntity), and the thumb and
     * payment callbacks then change it in place, so later redraws and isPlayAll see the updated
     * flags.
     */
    private AnswerEntity mAnswerData;
    public static final int STATUS_NO_ZAN = 0;
    public static final int STATUS_ZAN = 1;
    /**
     * Request code for MediaPlayerActivity, matched in the listener from setOnActivityListener to
     * tell playback results apart from payment results.
     */
    private final int CODE_PLAY = 2211;
    /**
     * Sent together with answer_id in the price request; it comes from setQuestionId or from
     * setData(QuestionAnswerEntity).
     */
    private int questionId;
    /**
     * Order id written by the price response in doPay and read by getPayInfo; a later doPay
     * overwrites it.
     */
    private int mAnswerOrderId;

    /**
     * Pay-type codes sent as the pay_type parameter; getPayInfo also uses them to choose between
     * the Alipay and WeChat branches.
     */
    public static final int BY_ALIPAY = 1;
    public static final int BY_WECHAT = 2;

    public AnswerView(Context context) {
        this(context, null);
    }

    public AnswerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors delegate here, so every instance inflates view_answer, caches
     * its children and wires listeners before any setData call.
     */
    public AnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_answer, this);

        mLinVoiceAnswer = (LinearLayout) findViewById(R.id.lin_voice_answer);
        mTvVoiceTips = (TextView) findViewById(R.id.tv_voice_tips);
        mTvVoiceTime = (TextView) findViewById(R.id.tv_voice_time);
        mTvVoiceListenNum = (TextView) findViewById(R.id.tv_voice_listen_num);

        mRlVideoAnswer = (RelativeLayout) findViewById(R.id.rl_video_answer);
        mIvVideoBg = (ImageView) findViewById(R.id.iv_video_bg);
        mTvVideoTime = (TextView) findViewById(R.id.tv_video_time);
        mIvVideoPlay = (ImageView) findViewById(R.id.iv_video_play);
        mTvVideoWatchNum = (TextView) findViewById(R.id.tv_video_watch_num);

        mLinUserInfo = (LinearLayout) findViewById(R.id.lin_user_info);
        mIvAnswer = (ImageView) findViewById(R.id.iv_answer_icon1);
        mTvAnswerName = (TextView) findViewById(R.id.tv_answer_name);
        mTvAnswerTips = (TextView) findViewById(R.id.tv_answer_tips);
        mTvAnswerMajor = (TextView) findViewById(R.id.tv_answer_major);
        mTvAnswerTime = (TextView) findViewById(R.id.tv_answer_time);
        mIvZan = (ImageView) findViewById(R.id.iv_zan);
        mTvZanNum = (TextView) findViewById(R.id.tv_zan_num);

        setListener();

    }

    /**
     * The avatar, the thumb icon and both media containers all route to onClick; the two media
     * containers share one case there.
     */
    private void setListener() {
        mIvZan.setOnClickListener(this);
        mIvAnswer.setOnClickListener(this);

        mRlVideoAnswer.setOnClickListener(this);
        mLinVoiceAnswer.setOnClickListener(this);
    }

    public void hideUserInfo() {
        if (mLinUserInfo != null) {
            mLinUserInfo.setVisibility(GONE);
        }
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    /**
     * Takes the question id and shows only the first answer in the list; a null or empty list
     * leaves the previous display untouched.
     */
    public void setData(QuestionAnswerEntity itemData) {
        if (itemData != null) {
            this.questionId = itemData.getQuestion_id();
            if (itemData.getAnswer() != null && itemData.getAnswer().size() > 0) {
                setData(itemData.getAnswer().get(0));
            }
        }
    }

    public void setData(AnswerEntity answer) {
        if (answer != null) {
            mAnswerData = answer;
            int duration = mAnswerData.getDuration();

            // Type 1 is voice and type 2 is video; any other type leaves both containers with
            // whatever visibility they had before.
            if (mAnswerData.getType() == 1) {
                mRlVideoAnswer.setVisibility(GONE);
                mLinVoiceAnswer.setVisibility(VISIBLE);
                mTvVoiceListenNum.setVisibility(View.VISIBLE);
                mTvAnswerTips.setVisibility(GONE);
                mTvVoiceTime.setText(DateUtils.secToTime(duration));
            } else if (mAnswerData.getType() == 2) {
                mRlVideoAnswer.setVisibility(VISIBLE);
                mLinVoiceAnswer.setVisibility(GONE);
                mTvVoiceListenNum.setVisibility(View.GONE);
                mTvAnswerTips.setVisibility(VISIBLE);
                mTvVideoTime.setText(DateUtils.secToTime(duration));
            }

            updateThumbUI();

            // Both counters are formatted from the same play_count. The highlight runs from index
            // 0 to length minus 3, so for a 10-character text the end passed is 7 and the last
            // three characters are left out.
            String hasPlayNumTips = String.format(getResources().getString(R.string.str_video_answer_watch_num), "" + mAnswerData.getPlay_count());
            int highLightColor = getResources().getColor(R.color.col_my_orange);
            mTvVideoWatchNum.setText(StringUtils.getHighLightText(hasPlayNumTips, highLightColor, 0, hasPlayNumTips.length() - 3));

            hasPlayNumTips = String.format(getResources().getString(R.string.str_voice_answer_num), "" + mAnswerData.getPlay_count());
            mTvVoiceListenNum.setText(StringUtils.getHighLightText(hasPlayNumTips, highLightColor, 0, hasPlayNumTips.length() - 3));

            // Loads the cover image with the default background shown both while loading and on
            // failure.
            x.image().bind(mIvVideoBg, answer.getCover_img_url(), new ImageOptions.Builder().setFailureDrawableId(R.drawable.img_default_bkg).setLoadingDrawableId(R.drawable.img_default_bkg).setImageScaleType(ImageView.ScaleType.FIT_CENTER).build());

            AskAnswerAlumni answerAlumni = mAnswerData.getAnswer_alumni();

            // Without answer_alumni the time, name, avatar and major views keep their earlier
            // content.
            if (answerAlumni != null) {
                // Scales created_at by 1000 as a long before handing it to DateUtils, so the
                // product is computed in 64 bits.
                mTvAnswerTime.setText(DateUtils.getDescription(mAnswerData.getCreated_at() * 1000L, null));
                mTvAnswerName.setText(answerAlumni.getUser_name());
                // Requests a square Qiniu thumbnail whose side is 82 scaled by the screen ratio,
                // shown as a circle.
                int size = (int) (82.0f * UIUtils.getParamRatio(1));
                String iconUrl = QiniuUtil.getQiniuThumbnail(answerAlumni.getUser_icon_url(), size, size);
                x.image().bind(mIvAnswer, iconUrl, new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_CENTER).setCircular(true).setLoadingDrawableId(R.drawable.usericon_default).setFailureDrawableId(R.drawable.usericon_default).build());

                String school = answerAlumni.getSchool();
                // School and major longer than five characters are cut to their first five
                // followed by "...", so a seven-character school keeps five characters plus the
                // ellipsis.
                if (!StringUtils.isEmpty(school) && school.length() > 5) {
                    school = school.substring(0, 5) + "...";
                }
                String major = answerAlumni.getSchool_major();
                if (!StringUtils.isEmpty(major) && major.length() > 5) {
                    major = major.substring(0, 5) + "...";
                }
                mTvAnswerMajor.setText(school + " | " + major);

            }

            // Hints are chosen in priority order: free, then purchased, then unpurchased preview.
            // If is_purchase is neither 0 nor 1, the hints keep their earlier text.
            if (mAnswerData.getIs_free() == 1) {
                mTvVoiceTips.setText(R.string.str_free_play_all);
                mTvAnswerTips.setText(R.string.str_free_play_all);
            } else if (mAnswerData.getIs_purchase() == 1) {
                mTvVoiceTips.setText(R.string.str_purchase_play_all);
                mTvAnswerTips.setText(R.string.str_purchase_play_all);
            } else if (mAnswerData.getIs_purchase() == 0) {
                LogUtils.d("media duration = " + duration);
                // With no positive duration, no preview hint is set.
                if (duration > 0) {
                    // Short media previews half, longer media previews thirty seconds
                    if (duration <= 60) {
                        mTvVoiceTips.setText(R.string.str_free_listen_half);
                        mTvAnswerTips.setText(R.string.str_free_play_half);
                    } else {
                        mTvVoiceTips.setText(R.string.str_free_listen_thirty);
                        mTvAnswerTips.setText(R.string.str_free_play_thirty);
                    }
                }

            }

        }
    }

    public void hideTime() {
        if (mTvAnswerTime != null) {
            mTvAnswerTime.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_answer_icon1:
                // An alumni id of 0 means there is no profile to open. If converting the user id
                // throws, AlumniHomeActivity still opens, with id 0.
                if (mAnswerData != null && mAnswerData.getAnswer_alumni() != null && mAnswerData.getAnswer_alumni().getAlumni_id() != 0) {
                    int u_id = 0;
                    try {
                        u_id = Integer.valueOf(mAnswerData.getAnswer_alumni().getUser_id());
                    } catch (Exception e) {
                    }
                    Bundle bdl = new Bundle();
                    bdl.putInt("id", u_id);
                    BaseActivity.JumpActivity(AlumniHomeActivity.class, bdl);
                }
                break;
            case R.id.iv_zan:
                // Needs a logged-in user. The requested state is the opposite of the current one,
                // so is_thumb 1 sends false and any other value sends true.
                if (AppUtils.isUserLoginWithDialog()) {
                    if (mAnswerData != null && mAnswerData.getAnswer_id() != 0) {
                        httpMarkAnswer(mAnswerData.getAnswer_id(), !(mAnswerData.getIs_thumb() == 1));
                    }
                }
                break;

            case R.id.lin_voice_answer:
            case R.id.rl_video_answer:
                if (mAnswerData != null) {

                    // A tap always passes false; true is passed only from showConutinePlayDialog
                    // after payment.
                    getPlayUrl(false);

                }
                break;
        }
    }

    /**
     * Fetches a fresh play URL for the current answer on every call. An empty URL shows a toast
     * and stops. Otherwise the player is launched with request code CODE_PLAY, and ifSkipPlay
     * reaches it only on the full-playback branch.
     */
    public void getPlayUrl(final boolean ifSkipPlay) {
        HttpUtils.get(Constant.API_ANSWER_V2 + "/" + mAnswerData.getAnswer_id() + "/play-url", "2.0", false, null, new HttpUtils.HttpCallback<AnswerProxy>() {
            @Override
            public void onOk(AnswerProxy result) {
                AnswerEntity entity = result.getData();
                if (StringUtils.isEmpty(entity.getPlay_url())) {
                    ToastUtil.showToastSafe("导师的回答正在处理中，请耐心等待");
                    return;
                }

                // Nothing is launched when the view's context is not an Activity.
                if (getContext() instanceof Activity) {
                    Activity act = (Activity) getContext();
                    // Registered before each launch so that the CODE_PLAY result, and any later
                    // payment result, reach this view's handler.
                    setOnActivityListener();
                    if (isPlayAll(mAnswerData)) {
                        // The boolean argument is true for voice answers (type 1). Preview
                        // launches use the overload without ifSkipPlay.
                        act.startActivityForResult(MediaPlayerActivity.getIntent(act, entity.getPlay_url(), mAnswerData.getType() == 1, ifSkipPlay), CODE_PLAY);
                    } else {
                        act.startActivityForResult(MediaPlayerActivity.getIntent(act, entity.getPlay_url(), mAnswerData.getType() == 1), CODE_PLAY);
                    }

                }
            }

        });
    }

    /**
     * Full playback is allowed when the answer is free, purchased, or when the logged-in user's
     * alumni id equals the answerer's. It reads mAnswerData rather than its argument and needs a
     * non-null answer_alumni.
     */
    private boolean isPlayAll(AnswerEntity entity) {
        return mAnswerData.getIs_free() == 1 || mAnswerData.getAnswer_alumni().getAlumni_id() == UserInfoEntity.getInstance().getAlumni_id() || mAnswerData.getIs_purchase() == 1;
    }

    /**
     * Offers to resume after payment. Confirming calls getPlayUrl(true), and since is_purchase is
     * already 1 by then, isPlayAll holds and the full-playback branch runs.
     */
    public void showConutinePlayDialog() {
        PlayPaidMediaDialog dialog = new PlayPaidMediaDialog(mContext);
        dialog.setMediaType(mAnswerData.getType());
        dialog.setOnDialogClickListener(new PlayPaidMediaDialog.OnDialogClickListener() {
            @Override
            public void onClickToPlay() {
                getPlayUrl(true);
            }
        });
        dialog.show();
    }

    private void setOnActivityListener() {
        // The listener is registered only when the view lives in a BaseActivity; otherwise
        // playback and payment results are never handled here.
        if (mContext instanceof BaseActivity){
            ((BaseActivity) mContext).setOnActivityResultListener(new BaseActivity.OnActivityResultListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    switch (requestCode) {
                        case CODE_PLAY:
                            // Result code 1 from the player, on an answer that cannot be played in
                            // full, opens the price dialog with answer_price.
                            if (resultCode == 1) {
                                if (!isPlayAll(mAnswerData)) {
                                    popPayDialog(mAnswerData.getAnswer_price());
                                }
                            }
                            break;
                        case WXYPayActivity.PAY_REQUEST_CODE:
                            // PAY_RESULT_OK marks the answer as purchased locally, before any
                            // reload. This lets isPlayAll pass and the continue-play dialog run at
                            // full length.
                            if (resultCode == WXYPayActivity.PAY_RESULT_OK) {
                                mAnswerData.setIs_purchase(1);
                                showConutinePlayDialog();
                            }
                            break;
                        default:

                            break;
                    }
                }
            });
        }

    }

    /**
     * First step of the purchase. It posts question_id and answer_id to the price endpoint, stores
     * data.answer_order_id and then calls getPayInfo. JSON build or parse exceptions are only
     * printed, so the flow ends there with no message to the user.
     */
    private void doPay(final int payType){
        try{
            String jsonStr = new JSONObject().put("question_id",questionId).put("answer_id",mAnswerData.getAnswer_id()).toString();

            HttpUtils.post(Constant.API_GET_ANSWER_PRICE_V2, "2.0", jsonStr, new HttpUtils.HttpCallback<BaseRespProxy>() {
                @Override
                public void onOk(BaseRespProxy result) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(result.getRespondStr()).getJSONObject("data");
                        mAnswerOrderId = obj.getInt("answer_order_id");
                        getPayInfo(payType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            },false);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Chains two dialogs: the price dialog, then a method picker whose left button maps to
     * BY_ALIPAY and right button to BY_WECHAT. Cancelling the price dialog does nothing.
     */
    private void popPayDialog(String price){
        PayForQuestionDialog payDialog = new PayForQuestionDialog(mContext);
        payDialog.setOnDialogClickListener(new PayForQuestionDialog.OnDialogClickListener() {
            @Override
            public void onClickToPay() {
                PaySelectDialog paySelectDialog = new PaySelectDialog(mContext);
                paySelectDialog.setOnDialogClickListener(new PaySelectDialog.OnDialogClickListener() {
                    @Override
                    public void leftClickListener() {
                        doPay(BY_ALIPAY);
                    }

                    @Override
                    public void rightClickListener() {
                        doPay(BY_WECHAT);
                    }
                });
                paySelectDialog.showPayDialog();
            }

            @Override
            public void onCancleDialog() {
            }
        });
        // Needs a non-null answer_alumni for the avatar URL.
        payDialog.showPayInfoDialog(mAnswerData.getAnswer_alumni().getUser_icon_url(), mAnswerData.getType(), price);
    }

    /**
     * Second step of the purchase: sends the stored order id and pay type. The response data is
     * passed as a raw string for Alipay and mapped to Wxpay with Gson for WeChat. Errors and
     * failures show a toast. A later PAY_REQUEST_CODE result is handled by the listener.
     */
    private void getPayInfo(final int payType) {
        HttpUtils.get(Constant.API_CREATE_ANSWER_ORDER_V2, "2.0",false, new String[][]{{"answer_order_id", mAnswerOrderId + ""},{"pay_type",payType+""}}, new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("支付失败");
            }

            @Override
            public void onFailed(BaseRespProxy result) {
                super.onFailed(result);
                ToastUtil.showToastSafe("支付失败：" + result.getMessage());
            }

            @Override
            public void onOk(BaseRespProxy result) {
                try {
                    JSONObject obj = new JSONObject(result.getRespondStr());
                    WXYPaymentInfo paymentInfo = new WXYPaymentInfo();
                    if(payType == BY_ALIPAY) {
                        paymentInfo.setAlipay(obj.getString("data"));
                        WXYPayFactory.getInstance().aliPay(paymentInfo);
                    }
                    else if(payType == BY_WECHAT) {
                        paymentInfo.setWxpay(new Gson().fromJson(obj.getString("data"), Wxpay.class));
                        WXYPayFactory.getInstance().WXPay(paymentInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 刷新点赞UI
     */
    private void updateThumbUI() {
        if (mAnswerData != null) {
            // Any is_thumb value other than 1 shows the unpraised icon.
            mIvZan.setImageResource(mAnswerData.getIs_thumb() == 1 ? R.drawable.icon_answer_praised : R.drawable.icon_answer_praise);
            mTvZanNum.setText("" + mAnswerData.getThumb_count());
        }
    }

    /**
     * ifMark only chooses the request. On success the local state is toggled from its current
     * value, so is_thumb 1 with count 5 becomes 0 with count 4, and the view is redrawn.
     */
    public void httpMarkAnswer(int answer_id, boolean ifMark) {

        HttpClient.httpDealAnswerZanV2(ifMark, answer_id, new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                if (mAnswerData.getIs_thumb() == 1) {
                    mAnswerData.setIs_thumb(0);
                    mAnswerData.setThumb_count(mAnswerData.getThumb_count() - 1);
                } else {
                    mAnswerData.setIs_thumb(1);
                    mAnswerData.setThumb_count(mAnswerData.getThumb_count() + 1);
                }
                updateThumbUI();
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("关注出错!");
            }

            @Override
            public void onFailed(BaseRespProxy result) {
                super.onFailed(result);
                ToastUtil.showToastSafe("关注失败!");
            }

        });

    }

}
