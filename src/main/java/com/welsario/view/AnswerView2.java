/*
 * Shows one answer in a list or detail screen, either as a voice clip (type 1) or a video (type
 * 2), with its author, time, play count and thumb state, and reacts to taps on its parts. A tap to
 * play first fetches a play URL from the server through getPlayUrl. Voice then goes to the
 * AnswerAudioPlayer singleton, and video opens MediaPlayerActivity for a result. The static
 * sAnswerPayData holds the answer most recently fetched for playback, across all instances. When
 * playback of an answer that isn't fully playable ends, doPay opens PayOrderActivity, and the
 * result comes back through the BaseActivity listener registered by setOnActivityListener. While
 * voice plays, mHandler and timeRunnable tick once a second to show the remaining time, and
 * setQuestionStr, setOpenReport and setOpenRecord must be called before setData, which reads them.
 */
package com.welsario.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsario.activity.HomePageActivity;
import com.welsario.activity.askanswer.MediaPlayerActivity;
import com.welsario.activity.askanswer.QuestionDetailActivity;
import com.welsario.activity.pay.PayOrderActivity;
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
import com.welsario.utils.LogCollectionUtils;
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

public class AnswerView2 extends LinearLayout implements View.OnClickListener {
	/**
	 * Values for the pay_type parameter that getPayInfo sends; the same values choose how the
	 * response's "data" is parsed.
	 */
	public static final int BY_ALIPAY = 1;
	public static final int BY_WECHAT = 2;

	/**
	 * Play states kept on AnswerEntity.play_status; showAnimationView switches the wave animation
	 * and tip text on them.
	 */
	public static final int STATUS_NONE = 0;
	public static final int STATUS_PLAYING = 1;
	public static final int STATUS_PAUSE = 2;

	public static final int STATUS_NO_ZAN = 0;
	public static final int STATUS_ZAN = 1;

	/**
	 * Length of the current answer in seconds, as passed to DateUtils.secToTime; stopAudio resets
	 * it from the answer after a stop.
	 */
	private int duration;

	/**
	 * Static, so every AnswerView2 sees the same answer: getPlayUrl sets it when a fetch succeeds,
	 * and doPay, voiceComplete and the activity result code read it.
	 */
	private static AnswerEntity sAnswerPayData;
	private AnswerEntity mAnswerData;

	private String mQuestionStr = "";
	private int mAnswerOrderId;  //创建回答订单返回id
	/**
	 * Both flags are read only inside setData, so changing them afterwards has no effect until
	 * setData runs again.
	 */
	private boolean mOpenReport = false, mOpenRecord;
	private Context mContext;
	private LinearLayout mLinVoiceAnswer, mLinVoiceBg, mLinUserInfo;
	private RelativeLayout mRlVideoAnswer, mRlAlumniInfo;
	private TextView mTvVoiceRecord, mTvVoiceTips, mTvVoiceTime, mTvVoiceListenNum, mTvVideoWatchNum, mTvVideoRecord,
			mTvAnswerTime, mTvAnswerTips, mTvAnswerName, mTvAnswerMajor, mTvVideoTime,
			mTvZanNum;
	private ImageView mIvAudioWave, mIvVoiceReport, mIvAnswer, mIvVoiceAnswer, mIvVideoBg, mIvVideoPlay,
			mIvVideoReport, mIvZan;
	private int questionId;
	private OnPayListener onPayListener;

	public void setOnPayListener(OnPayListener onPayListener) {
		this.onPayListener = onPayListener;
	}

	/**
	 * Returns the shared static sAnswerPayData, not this view's mAnswerData, so it may belong to
	 * another instance.
	 */
	public AnswerEntity getmAnswerData() {
		return sAnswerPayData;
	}

	private AnimationDrawable mPlayAnimation;

	/**
	 * Request code for MediaPlayerActivity; the listener from setOnActivityListener matches it to
	 * decide whether to start payment.
	 */
	private final int CODE_PLAY = 2211;
	public AnswerView2(Context context) {
		this(context,null);
	}
	
	public AnswerView2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Inflates view_answer into this layout, caches its child views, stops the wave drawable so it
	 * is idle until playback starts, then wires the click handlers. The layout's iv_audio_wave
	 * must hold an AnimationDrawable, or the cast fails.
	 */
	public AnswerView2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.view_answer, this);

		mLinVoiceAnswer = (LinearLayout) findViewById(R.id.lin_voice_answer);
		mIvAudioWave = (ImageView) findViewById(R.id.iv_audio_wave);
		mTvVoiceRecord = (TextView) findViewById(R.id.tv_record_voice);
		mIvVoiceReport = (ImageView) findViewById(R.id.iv_report_voice);
		mPlayAnimation = (AnimationDrawable) mIvAudioWave.getDrawable();
		mPlayAnimation.stop();

		mTvVoiceTips = (TextView) findViewById(R.id.tv_voice_tips);
		mTvVoiceTime = (TextView) findViewById(R.id.tv_voice_time);
		mIvVoiceAnswer = (ImageView) findViewById(R.id.iv_answer_icon2);
		mTvVoiceListenNum = (TextView) findViewById(R.id.tv_voice_listen_num);
		mLinVoiceBg = (LinearLayout) findViewById(R.id.lin_voice_bg);

		mRlVideoAnswer = (RelativeLayout) findViewById(R.id.rl_video_answer);
		mIvVideoBg = (ImageView) findViewById(R.id.iv_video_bg);
		mTvVideoTime = (TextView) findViewById(R.id.tv_video_time);
		mIvVideoPlay = (ImageView) findViewById(R.id.iv_video_play);
		mTvVideoWatchNum = (TextView) findViewById(R.id.tv_video_watch_num);
		mTvVideoRecord = (TextView) findViewById(R.id.tv_record_video);
		mIvVideoReport = (ImageView) findViewById(R.id.iv_report_video);

		mLinUserInfo = (LinearLayout) findViewById(R.id.lin_user_info);
		mRlAlumniInfo = (RelativeLayout) findViewById(R.id.rl_alumni_info);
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
	 * Every view registered here is routed through onClick's switch on the view id.
	 */
	private void setListener() {
		mIvZan.setOnClickListener(this);
		mIvAnswer.setOnClickListener(this);
		mIvVoiceAnswer.setOnClickListener(this);
		mRlAlumniInfo.setOnClickListener(this);
		mRlVideoAnswer.setOnClickListener(this);
		mLinVoiceAnswer.setOnClickListener(this);
		mTvVideoRecord.setOnClickListener(this);
		mIvVideoReport.setOnClickListener(this);
		mTvVoiceRecord.setOnClickListener(this);
		mIvVoiceReport.setOnClickListener(this);
	}

	public void hideUserInfo() {
		if (null != mLinUserInfo) {
			mLinUserInfo.setVisibility(GONE);
		}
	}

	/**
	 * Uses INVISIBLE rather than GONE so the hidden author block still keeps its space in the
	 * layout.
	 */
	public void hideOnlyUserInfo() {
		if (null != mRlAlumniInfo) {
			mRlAlumniInfo.setVisibility(View.INVISIBLE);
		}
		if (null != mIvAnswer) {
			mIvAnswer.setVisibility(View.INVISIBLE);
		}
	}


	public void hideDate() {
		if (null != mRlAlumniInfo) {
			mRlAlumniInfo.setVisibility(View.INVISIBLE);
		}
		if (null != mIvAnswer) {
			mTvAnswerTime.setVisibility(View.INVISIBLE);
		}

	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public void setQuestionStr(String questionStr) {
		mQuestionStr = questionStr;
	}

	public void setOpenReport(boolean openReport) {
		mOpenReport = openReport;
	}

	public void setOpenRecord(boolean mOpenRecord) {
		this.mOpenRecord = mOpenRecord;
	}

	/**
	 * Copies the question text and id for later payment use and shows only the first answer in the
	 * list; an empty or null answer list leaves the views unchanged.
	 */
	public void setData(QuestionAnswerEntity itemData) {
		if (null != itemData) {
			mQuestionStr = itemData.getContent();
			questionId = itemData.getQuestion_id();
			if (null != itemData.getAnswer() && itemData.getAnswer().size() > 0) {
				setData(itemData.getAnswer().get(0));
			}

		}
	}

	/**
	 * Marks the answer as read or not through AppUtils.checkAnswer, which chooses the voice
	 * background. It then shows the voice or video block by type, with other type values leaving
	 * both as they were. After that it applies the report and record flags, fills counts, cover,
	 * author and tip text, and restores the animation for the stored play status.
	 */
	public void setData(AnswerEntity answer) {
		if (null != answer) {
			answer.setIs_read(AppUtils.checkAnswer(answer));

			mAnswerData = answer;
			duration = mAnswerData.getDuration();
			mLinVoiceBg.setBackgroundResource(mAnswerData.is_read() ? R.drawable.bg_answer_voice_heard : R.drawable.bg_answer_voice);

			if (mAnswerData.getType() == 1) {
				mRlVideoAnswer.setVisibility(GONE);
				mLinVoiceAnswer.setVisibility(VISIBLE);

				mIvAnswer.setVisibility(GONE);

				mTvVoiceListenNum.setVisibility(VISIBLE);
				mTvAnswerTips.setVisibility(GONE);
				mTvVoiceTime.setText(DateUtils.secToTime(duration));
			} else if (mAnswerData.getType() == 2) {
				mRlVideoAnswer.setVisibility(VISIBLE);
				mLinVoiceAnswer.setVisibility(GONE);

				mIvAnswer.setVisibility(VISIBLE);

				mTvVoiceListenNum.setVisibility(GONE);
				mTvAnswerTips.setVisibility(GONE);
				mTvVideoTime.setText(DateUtils.secToTime(duration));
			}

			if (mOpenReport) {
				mIvVideoReport.setVisibility(VISIBLE);
				mIvVoiceReport.setVisibility(VISIBLE);
			} else {
				mIvVideoReport.setVisibility(GONE);
				mIvVoiceReport.setVisibility(GONE);
			}

			if (mOpenRecord) {
				mTvVideoRecord.setVisibility(VISIBLE);
				mTvVoiceRecord.setVisibility(VISIBLE);
			} else {
				mTvVideoRecord.setVisibility(GONE);
				mTvVoiceRecord.setVisibility(GONE);
			}

			updateThumbUI();
			// Both count labels are filled so whichever block is visible is current; onClick later
			// raises only the visible one.
			mTvVideoWatchNum.setText(String.format(getResources().getString(R.string.str_answer_played_num), mAnswerData.getPlay_count() + ""));
			mTvVoiceListenNum.setText(String.format(getResources().getString(R.string.str_answer_played_num), mAnswerData.getPlay_count() + ""));

			ImageOptions iop = new ImageOptions.Builder()
					.setFailureDrawableId(R.drawable.img_default_unnormal)
					.setLoadingDrawableId(R.drawable.img_default_unnormal)
					.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
					.setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
					.build();
			x.image().bind(mIvVideoBg, mAnswerData.getCover_img_url(), iop);

			AskAnswerAlumni answerAlumni = mAnswerData.getAnswer_alumni();
			if (null != answerAlumni) {
				mTvAnswerName.setText(!StringUtils.isEmpty(answerAlumni.getUser_name()) ? answerAlumni.getUser_name() : answerAlumni.getNick_name());
				// The 1000L factor forces long arithmetic before the value goes to
				// DateUtils.getDescription.
				mTvAnswerTime.setText(DateUtils.getDescription(mAnswerData.getCreated_at()*1000L, null));
				// Avatar size in pixels scales 82 by the UI ratio; for example, a ratio of 1.5
				// gives 123, and that size is requested from QiniuUtil for both avatar views.
				int whPix = (int) (82 * UIUtils.getParamRatio(1));
				String url = QiniuUtil.getQiniuThumbnail(answerAlumni.getUser_icon_url(), whPix,
						whPix);
				iop = new ImageOptions.Builder()
						.setImageScaleType(ImageView.ScaleType.FIT_CENTER)
						.setCircular(true)
						.setLoadingDrawableId(R.drawable.usericon_default)
						.setFailureDrawableId(R.drawable.usericon_default)
						.build();
				x.image().bind(mIvAnswer, url, iop);

				x.image().bind(mIvVoiceAnswer, url, iop);
				// Joins school and degree with " | " only when both are present: "A" and "B" give
				// "A | B", only "B" gives "B", and neither gives an empty label.
				String str = "";
				if (!StringUtils.isEmpty(answerAlumni.getSchool())) {
					str += answerAlumni.getSchool();
				}
				if (!StringUtils.isEmpty(answerAlumni.getSchool_degree())) {
					if (!StringUtils.isEmpty(answerAlumni.getSchool())) {
						str += " | ";
					}
					str += answerAlumni.getSchool_degree();
				}
				mTvAnswerMajor.setText(str);
			}

			// Tip text order: free wins over purchased; for an answer not bought, the text depends
			// on length. For example, 45 seconds picks the half tips and 90 picks the thirty tips.
			// A duration of 0 or less leaves the text as it was.
			if (mAnswerData.getIs_free() == 1) {
				mTvVoiceTips.setText(R.string.str_free_play_all);  //免费上传的
				mTvAnswerTips.setText(R.string.str_free_play_all);
			} else if (mAnswerData.getIs_purchase() == 1) {
				mTvVoiceTips.setText(R.string.str_purchase_play_all);
				mTvAnswerTips.setText(R.string.str_purchase_play_all);
			} else if (mAnswerData.getIs_purchase() == 0) { //未被购买
				LogUtils.d("media duration = " + duration);
				if (duration > 0) {
					if (duration <= 60) {
						mTvVoiceTips.setText(R.string.str_free_listen_half);
						mTvAnswerTips.setText(R.string.str_free_play_half);
					} else {
						mTvVoiceTips.setText(R.string.str_free_listen_thirty);
						mTvAnswerTips.setText(R.string.str_free_play_thirty);
					}
				}
			}
			// The drawable is read again and stopped so the wave is idle before showAnimationView
			// applies this answer's stored status.
			mPlayAnimation = (AnimationDrawable) mIvAudioWave.getDrawable();
			mPlayAnimation.stop();
			showAnimationView(mAnswerData.getPlay_status());
		}
	}

	public void hideTime() {
		if (null != mTvAnswerTime) {
			mTvAnswerTime.setVisibility(GONE);
		}
	}

	/**
	 * An id of 0 opens no dialog.
	 */
	private void showMasterCard(int alumniId) {
		if (0 != alumniId) {
			CusMasterCardDialog dialod = new CusMasterCardDialog(mContext);
			dialod.setAlumniId(alumniId);
			dialod.showDialog();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Voice tap: records events, raises the local play count at once, then either fetches
			// a URL when none is cached, or resumes the player when the answer is paused or
			// playing. With a URL but STATUS_NONE nothing plays; stopAudio clears the URL so the
			// next tap fetches again.
			case R.id.lin_voice_answer:
				if (null != mAnswerData) {
					if (getContext().getClass().getName() == HomePageActivity.class.getName()) {
						LogCollectionUtils.onEvent(getContext(), LogCollectionUtils.EVT_ID, "asHome_vedio", mAnswerData.getAnswer_id() + "");
					}
					AppUtils.zhugeCollect("旁听-内容", new String[][]{{"question", mQuestionStr}, {"answer_alumni_name", alumniName(mAnswerData)}});
					mAnswerData.setPlay_count(mAnswerData.getPlay_count() + 1);
					mTvVoiceListenNum.setText(String.format(getResources().getString(R.string.str_answer_played_num), mAnswerData.getPlay_count() + ""));
					if (StringUtils.isEmpty(mAnswerData.getPlay_url())) {
						if (AppUtils.isUserLoginWithDialog() && null != mAnswerData) {
							getPlayUrl(false, mAnswerData);
						}
					} else if (mAnswerData.getPlay_status() == STATUS_PAUSE || mAnswerData.getPlay_status() == STATUS_PLAYING) {
						//各种未返回结果时，防止点击开始处理
						AnswerAudioPlayer.getInstence().startPlay(this);
					}
				}
				break;
			case R.id.iv_answer_icon1:
			case R.id.iv_answer_icon2:
			case R.id.rl_alumni_info:
				if (null != mAnswerData && null != mAnswerData.getAnswer_alumni() && 0 != mAnswerData.getAnswer_alumni().getAlumni_id()) {
					showMasterCard(mAnswerData.getAnswer_alumni().getAlumni_id());
				}
				break;
			// Pauses any audio before handing the answer id and type to
			// QuestionDetailActivity.doAnswer.
			case R.id.tv_record_voice:
			case R.id.tv_record_video:
				AnswerAudioPlayer.getInstence().doPause();
				if (null != mAnswerData) {
					QuestionDetailActivity.doAnswer(mAnswerData.getAnswer_id(), mAnswerData.getType(), null);
				}
				break;
			case R.id.iv_report_video:
			case R.id.iv_report_voice:
				AnswerAudioPlayer.getInstence().doPause();
				if (null != mAnswerData) {
					UIUtils.popReportMenu(mContext, mAnswerData.getAnswer_id());
				}
				break;
			// Video tap always refetches the URL, unlike voice, because video plays in a separate
			// activity that is given the URL each time.
			case R.id.rl_video_answer:
				if (null != mAnswerData) {
					if (getContext().getClass() == HomePageActivity.class) {
						LogCollectionUtils.onEvent(getContext(), LogCollectionUtils.EVT_ID, "asHome_audio", mAnswerData.getAnswer_id() + "");
					}
					AppUtils.zhugeCollect("旁听-内容", new String[][]{{"question", mQuestionStr}, {"answer_alumni_name", alumniName(mAnswerData)}});
					mAnswerData.setPlay_count(mAnswerData.getPlay_count() + 1);
					mTvVideoWatchNum.setText(String.format(getResources().getString(R.string.str_answer_played_num), mAnswerData.getPlay_count() + ""));
					if (AppUtils.isUserLoginWithDialog() && null != mAnswerData) {
						getPlayUrl(false, mAnswerData);
					}
				}
				break;
			// Asks the server for the opposite of the current thumb state: is_thumb 1 sends false,
			// anything else sends true.
			case R.id.iv_zan:
				if (AppUtils.isUserLoginWithDialog() && null != mAnswerData && 0 != mAnswerData.getAnswer_id()) {
					if (getContext().getClass().getName() == HomePageActivity.class.getName()) {
						LogCollectionUtils.onEvent(getContext(), LogCollectionUtils.EVT_ID, "asHome_follow", mAnswerData.getAnswer_id() + "");
					}
					LogCollectionUtils.onEvent(mContext, LogCollectionUtils.EVT_CLICK, "follow_answer_alumni", "");
					httpMarkAnswer(mAnswerData.getAnswer_id(), mAnswerData.getIs_thumb() == 1 ? false : true);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Requests the play URL for the given answer. An empty URL shows a toast and stops there.
	 * Otherwise the URL is stored on the answer, which becomes sAnswerPayData, gets marked read,
	 * and is played by type. ifSkipPlay is passed on only when isPlayAll holds, so the player
	 * receives it only for answers the user may hear in full.
	 */
	public void getPlayUrl(final boolean ifSkipPlay, final AnswerEntity answerData) {
		HttpUtils.get(Constant.API_ANSWER_V2 + "/" + answerData.getAnswer_id() + "/play-url", "2.0", false,
				(String[][]) null, new HttpUtils.HttpCallback<AnswerProxy>() {
					@Override
					public void onOk(AnswerProxy result) {
						AnswerEntity entity = result.getData();
						if (StringUtils.isEmpty(entity.getPlay_url())) {
							ToastUtil.showToastSafe("导师的回答正在处理中，请耐心等待");
						} else {
							answerData.setPlay_url(entity.getPlay_url());
							// The question text and id are stamped only when a different answer is
							// adopted; doPay later requires that text to be non-empty.
							if (sAnswerPayData != answerData) {
								sAnswerPayData = answerData;
								sAnswerPayData.setAnswer_question_content(mQuestionStr);
								sAnswerPayData.setAnswer_question_id(questionId);
							}
							AppUtils.setAnswerRead(sAnswerPayData);
							mLinVoiceBg.setBackgroundResource(R.drawable.bg_answer_voice_heard);
							// Registered before playback so the MediaPlayerActivity result for
							// CODE_PLAY reaches this view's listener.
							setOnActivityListener();
							if (sAnswerPayData.getType() == 1) {
								// For voice, the AMR URL replaces the play URL when the server
								// supplies one.
								if (!StringUtils.isEmpty(entity.getAmr_audio_url())) {
									sAnswerPayData.setPlay_url(entity.getAmr_audio_url());
								}
								LogCollectionUtils.onEvent(mContext, LogCollectionUtils.EVT_CLICK, "plavAudio_alumni", "");
								if (isPlayAll(sAnswerPayData)) {
									LogUtils.d("當前鏈接是全鏈接");
									AnswerAudioPlayer.getInstence().startPlay(AnswerView2.this,ifSkipPlay);
								} else {
									LogUtils.d("當前鏈接不是全鏈接");
									AnswerAudioPlayer.getInstence().startPlay(AnswerView2.this);
								}
							} else if (sAnswerPayData.getType() == 2) {
								// Video needs an Activity context to start MediaPlayerActivity for
								// a result; any other context plays nothing. In this branch the
								// type is 2, so the boolean built from getType() == 1 is false.
								if (getContext() instanceof Activity)
								{
									LogCollectionUtils.onEvent(mContext, LogCollectionUtils.EVT_CLICK, "playVideo_alumni", "");
									Activity act  = (Activity) getContext();
									if (isPlayAll(sAnswerPayData)) {
										act.startActivityForResult(MediaPlayerActivity.getIntent(act,entity.getPlay_url(),sAnswerPayData.getType() == 1,ifSkipPlay),CODE_PLAY);
									} else {
										act.startActivityForResult(MediaPlayerActivity.getIntent(act,entity.getPlay_url(),sAnswerPayData.getType() == 1),CODE_PLAY);
									}

								}
							}
						}
					}
				});
	}

	/**
	 * The answering alumnus's name, or "" for an answer without one.
	 */
	private static String alumniName(AnswerEntity entity) {
		return null != entity.getAnswer_alumni() ? entity.getAnswer_alumni().getUser_name() : "";
	}

	/**
	 * 是否支付結束
	 */
	private boolean isPlayAll(AnswerEntity entity) {
		// True when the answer is free, was written by the signed-in user (alumni ids match), or
		// has been purchased; it also returns true with no author only if free or purchased.
		return entity.getIs_free() == 1 || (entity.getAnswer_alumni() != null && entity.getAnswer_alumni().getAlumni_id() == UserInfoEntity.getInstance().getAlumni_id()) ||
				entity.getIs_purchase() == 1;
	}

	/**
	 * True only for a purchased, non-free answer whose author exists and is not the signed-in
	 * user.
	 */
	public boolean isShowBuy(AnswerEntity entity) {
		return entity.getAnswer_alumni() != null && UserInfoEntity.getInstance().getAlumni_id() != entity.getAnswer_alumni().getAlumni_id()
				&& entity.getIs_free() != 1 && entity.getIs_purchase() == 1;
	}

	/**
	 * Offers to play the current answer again; choosing play refetches with ifSkipPlay true.
	 */
	public void showConutinePlayDialog() {
		PlayPaidMediaDialog dialog = new PlayPaidMediaDialog(mContext);
		dialog.setMediaType(mAnswerData.getType());
		dialog.setOnDialogClickListener(new PlayPaidMediaDialog.OnDialogClickListener() {
			@Override
			public void onClickToPlay() {
				getPlayUrl(true, mAnswerData);
			}
		});
		// Non-cancelable blocks outside taps and default dismissal, while the key listener still
		// cancels on the first Back press and ignores repeats from a held key.
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					dialog.cancel();
					return true;
				} else {
					return false; //默认返回 false
				}
			}
		});
		dialog.show();
	}

	/**
	 * Hooks this view into the hosting BaseActivity's result callback; contexts that are not a
	 * BaseActivity get no callback, so payment never starts from a video result there.
	 */
	private void setOnActivityListener() {
		if (mContext instanceof BaseActivity)
			((BaseActivity) mContext).setOnActivityResultListener(new BaseActivity.OnActivityResultListener() {
				@Override
				public void onActivityResult(int requestCode, int resultCode, Intent data) {
					LogUtils.d("answerview-----------------------resultCode:" + resultCode);
					LogUtils.d("answerview------------------requestCode:" + requestCode);
					switch (requestCode) {
						case CODE_PLAY:
							// Result code 1 from the player starts payment only when the shared
							// answer is not already fully playable.
							if ((resultCode == 1) && (sAnswerPayData != null && !isPlayAll(sAnswerPayData))) {
								doPay();
							}
							break;
						// Request code used by doPay for PayOrderActivity. PAY_RESULT_OK counts as
						// paid, and every other result counts as failed.
						case WXYPayActivity.PAY_REQUEST_CODE:
							if (resultCode == WXYPayActivity.PAY_RESULT_OK) {
								//支付成功
								sAnswerPayData.setIs_purchase(1);
								//成功后调用获取链接的地址 改成已支付成功
								getPlayUrl(true, sAnswerPayData);
								if (onPayListener != null) {
									onPayListener.onSuccess();
								}

							} else {
								//支付失败

								if (onPayListener != null) {
									onPayListener.onFailed();
								}
							}
							break;
					}
				}
			});
	}

	/**
	 * Opens PayOrderActivity for a result with the shared answer's question text, author name,
	 * price and ids. It does nothing unless the context is an Activity and the stored question
	 * text is non-empty. The listener is registered again first so the PAY_REQUEST_CODE result is
	 * handled here.
	 */
	private void doPay() {
		if (mContext != null && mContext instanceof Activity && sAnswerPayData != null &&
				!StringUtils.isEmpty(sAnswerPayData.getAnswer_question_content())) {
			setOnActivityListener();
			((Activity) mContext).startActivityForResult(PayOrderActivity.getIntent((Activity) mContext, sAnswerPayData.getAnswer_question_content(),
					alumniName(sAnswerPayData),
					sAnswerPayData.getAnswer_price(),
					sAnswerPayData.getAnswer_question_id(),
					sAnswerPayData.getAnswer_id()), WXYPayActivity.PAY_REQUEST_CODE);
		}
	}

	/**
	 * Shows the payment-info dialog with the current author's icon, the answer type and the given
	 * amount; the pay button opens PaySelectDialog. It needs mAnswerData and its author to be
	 * non-null.
	 */
	private void popPayDialog(String money) {
		PayForQuestionDialog payDialog = new PayForQuestionDialog(mContext);
		payDialog.setOnDialogClickListener(new PayForQuestionDialog.OnDialogClickListener() {
			@Override
			public void onClickToPay() {
				PaySelectDialog paySelectDialog = new PaySelectDialog(mContext);
				paySelectDialog.setOnDialogClickListener(new PaySelectDialog.OnDialogClickListener() {
					@Override
					public void leftClickListener() {
					}

					@Override
					public void rightClickListener() {

					}
				});
				paySelectDialog.showPayDialog();
			}

			@Override
			public void onCancleDialog() {

			}
		});
		payDialog.showPayInfoDialog(mAnswerData.getAnswer_alumni().getUser_icon_url(), mAnswerData.getType(), money);

	}

	/**
	 * Requests order data for mAnswerOrderId with the chosen pay type. The response's "data" is
	 * passed as a string for BY_ALIPAY, or parsed into Wxpay for BY_WECHAT, before calling
	 * WXYPayFactory. Any other payType builds nothing, and JSON errors are printed. Server
	 * failures and request errors show a toast.
	 */
	private void getPayInfo(final int payType) {
		HttpUtils.get(Constant.API_CREATE_ANSWER_ORDER_V2, "2.0",
				false,
				new String[][]{{"answer_order_id", mAnswerOrderId + ""}, {"pay_type", payType + ""}},
				new HttpUtils.HttpCallback<BaseRespProxy>() {
					@Override
					public void onOk(BaseRespProxy result) {
						try {
							JSONObject obj = new JSONObject(result.getRespondStr());
							WXYPaymentInfo paymentInfo = new WXYPaymentInfo();
							if (payType == BY_ALIPAY) {
								paymentInfo.setAlipay(obj.getString("data"));
								WXYPayFactory.getInstance().aliPay(paymentInfo);
							} else if (payType == BY_WECHAT) {
								paymentInfo.setWxpay(new Gson().fromJson(obj.getString("data"), Wxpay.class));
								WXYPayFactory.getInstance().WXPay(paymentInfo);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(BaseRespProxy result) {
						super.onFailed(result);
						ToastUtil.showToastSafe("支付失败：" + result.getMessage());
					}

					@Override
					public void onError() {
						super.onError();
						ToastUtil.showToastSafe("支付失败");
					}
				});
	}

	/**
	 * The thumb icon and count mirror mAnswerData's is_thumb and thumb_count; a null answer leaves
	 * them untouched.
	 */
	private void updateThumbUI() {
		if (null != mAnswerData) {
			mIvZan.setImageResource(mAnswerData.getIs_thumb() == 1 ? R.drawable.icon_answer_praised : R.drawable.icon_answer_praise);
			mTvZanNum.setText(mAnswerData.getThumb_count() + "");
		}
	}

	/**
	 * On success the local state is flipped from the current flag, not from ifMark. For example,
	 * is_thumb 1 with count 5 becomes 0 with 4; then the UI is redrawn.
	 */
	public void httpMarkAnswer(final int answer_id, final boolean ifMark) {
		HttpClient.httpDealAnswerZanV2(ifMark, answer_id, new HttpUtils.HttpCallback<BaseRespProxy>() {
			@Override
			public void onOk(BaseRespProxy result) {
				if (mAnswerData.getIs_thumb() == 1)  //如果是取消收藏，需要将boolean值改变一下
				{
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

	/**
	 * Called when voice playback finishes; answers that are not fully playable go to payment, and
	 * sAnswerPayData must be set by then.
	 */
	public void voiceComplete() {
		//判断语音是否被购买
		if (!isPlayAll(sAnswerPayData)) {
			LogUtils.d("isPlayAll == false");
			doPay();
		} else {
			LogUtils.d("isPlayAll == true");
		}
	}

	/**
	 * STATUS_NONE stops the wave and restores the same tip rules as setData; STATUS_PLAYING starts
	 * the wave and the one-second tick; STATUS_PAUSE stops the wave. Other values change nothing.
	 */
	private void showAnimationView(int mAudioStatus) {
		int status = mAudioStatus;
		switch (status) {
			case STATUS_NONE:
				stopAudioAnimation();
				if (mAnswerData.getIs_free() == 1) {
					mTvVoiceTips.setText(R.string.str_free_play_all);  //免费上传的
				} else if (mAnswerData.getIs_purchase() == 1) {
					mTvVoiceTips.setText(R.string.str_purchase_play_all);
				} else if (mAnswerData.getIs_purchase() == 0) { //未被购买
					int ansDuration = mAnswerData.getDuration();
					LogUtils.d("media duration = " + ansDuration);
					if (ansDuration > 0) {
						if (ansDuration <= 60) {
							mTvVoiceTips.setText(R.string.str_free_listen_half);
						} else {
							mTvVoiceTips.setText(R.string.str_free_listen_thirty);
						}
					}
				}
				break;
			case STATUS_PLAYING:
				if (null != mPlayAnimation) {
					mPlayAnimation.start();
				}
				mTvVoiceTips.setText("开始播放");
				mHandler.post(timeRunnable);
				break;
			case STATUS_PAUSE:
				stopAudioAnimation();
				mTvVoiceTips.setText("暂停播放");
				break;
			default:
				break;
		}

	}

	/**
	 * Skips work when no answer is bound. The reset runs through UIUtils.runInMainThread because
	 * it touches views. It returns the answer to STATUS_NONE, clears its URL so the next tap
	 * refetches, stops the tick and shows the full length again.
	 */
	public void stopAudio() {
		if(mAnswerData == null || mTvVoiceTime == null)
			return;
		UIUtils.runInMainThread(new Runnable() {
			@Override
			public void run() {
				mAnswerData.setPlay_status(STATUS_NONE);
				mAnswerData.setPlay_url("");
				mHandler.removeCallbacks(timeRunnable);
				duration = mAnswerData.getDuration();
				mTvVoiceTime.setText(DateUtils.secToTime(duration));

				showAnimationView(mAnswerData.getPlay_status());
			}
		});


	}

	/**
	 * Stops the tick so the remaining time stays frozen while paused.
	 */
	public void pauseAudio() {
		if (null != mAnswerData) {
			mAnswerData.setPlay_status(STATUS_PAUSE);
			if (null != mTvVoiceTips) {
				showAnimationView(mAnswerData.getPlay_status());
				try {
					mHandler.removeCallbacks(timeRunnable);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void startPlay() {
		if (null != mAnswerData) {
			mAnswerData.setPlay_status(STATUS_PLAYING);
			if (null != mTvVoiceTips) {
				showAnimationView(mAnswerData.getPlay_status());
			}
		}
	}

	private void stopAudioAnimation() {
		if (null != mPlayAnimation) {
			mPlayAnimation.stop();
		}
	}

	public TextView getTvVoiceTime() {
		return mTvVoiceTime;
	}

	/**
	 * Message 11 refreshes the remaining time. The tick stops itself when this view is no longer
	 * the one bound to the player, the answer is gone, or it is not playing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 11:
					// refreshes the remaining play time
					if (null == AnswerAudioPlayer.getInstence()
							|| AnswerView2.this != AnswerAudioPlayer.getInstence().getmAnswerView()
							|| null == mAnswerData
							|| mAnswerData.getPlay_status() != STATUS_PLAYING) {
						LogUtils.e("null == answerPlayer || AnswerView2.this != mAnswerView || null == mAnswerData || mAnswerData.getPlay_status() != STATUS_PLAYING");
						mHandler.removeCallbacks(timeRunnable);
						return;
					}
					try {
						// The player singleton is itself a MediaPlayer. Remaining seconds equal
						// the duration minus whole elapsed seconds: for example, 90 minus 30500 ms
						// / 1000 gives 60, shown by secToTime. A negative value ends the tick.
						MediaPlayer mediaPlayer = AnswerAudioPlayer.getInstence();
						int nMilTime = mediaPlayer.getCurrentPosition();
						int temDuration = mAnswerData.getDuration() - nMilTime / 1000;
						if (temDuration >= 0) {
							mTvVoiceTime.setText(DateUtils.secToTime(temDuration));
						} else {
							try {
								mHandler.removeCallbacks(timeRunnable);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Each run sends message 11 and reschedules itself after 1000 ms, so the chain runs until
	 * removeCallbacks is called with this runnable.
	 */
	private Runnable timeRunnable = new Runnable() {

		@Override
		public void run() {
			mHandler.sendEmptyMessage(11);
			mHandler.postDelayed(timeRunnable, 1000);
		}
	};

	public void playError() {
        ToastUtil.showToastSafe("导师的回答正在处理中，请耐心等待");

	}

	/**
	 * onSuccess fires after PayOrderActivity returns PAY_RESULT_OK; onFailed fires for any other
	 * result code.
	 */
	public interface OnPayListener {
		void onSuccess();

		void onFailed();
	}
}
