/*
 * Drives the list of the user's questions: convertView lays out one MyAskRespondEntity per row,
 * and the row flags from the server decide which tags, status and delete, edit and pay buttons
 * appear. The three buttons share one listener that captures the row's item and routes to
 * deleteQuestion, doEdit or doPay. Deleting and paying go through HttpUtils and HttpClient and, on
 * success, call the QuestionHomeFragment given to setFragment so it reloads the list. Edit and pay
 * run only when the context is a BaseActivity, because they start screens for a result on it.
 */
package com.welsario.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.activity.askanswer.SubmitQuestionActivity;
import com.welsario.activity.pay.PayOrderActivity;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.constant.Constant;
import com.welsario.fragment.askanswer.QuestionHomeFragment;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.QuestionEntityProxy;
import com.welsario.model.BaseDialog;
import com.welsario.model.MyAskRespondEntity;
import com.welsario.model.QuestionAnswerEntity;
import com.welsario.model.QuestionMastersEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.DateUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.HorizontalListView;
import com.welsario.wxy.R;
import com.welsario.wxy.WXYPayActivity;

import java.util.List;

public class MyQuestionAdapter extends CommonAdapter<MyAskRespondEntity> {

    /**
     * Optional; while it is null, a successful delete still shows its toast but nothing reloads
     * the list.
     */
    private QuestionHomeFragment fragment;

    public void setFragment(QuestionHomeFragment fragment) {
        this.fragment = fragment;
    }

    public MyQuestionAdapter(Context context, List<MyAskRespondEntity> mDatas) {
        super(context, mDatas, R.layout.item_my_quetion);
    }

    @Override
    public void convertView(ViewHolder viewHolder, final MyAskRespondEntity itemData, int position) {
        if (itemData != null) {

            TextView tv_question = (TextView) viewHolder.getView(R.id.tv_question);
            LinearLayout lin_tags = (LinearLayout) viewHolder.getView(R.id.lin_tags);
            TextView tv_is_free = (TextView) viewHolder.getView(R.id.tv_is_free);
            TextView tv_is_private = (TextView) viewHolder.getView(R.id.tv_is_private);
            TextView tv_status = (TextView) viewHolder.getView(R.id.tv_status);
            LinearLayout lin_failed_reason = (LinearLayout) viewHolder.getView(R.id.lin_failed_reason);
            TextView tv_failed_reason = (TextView) viewHolder.getView(R.id.tv_failed_reason);
            TextView tv_has_select_num = (TextView) viewHolder.getView(R.id.tv_has_select_num);
            HorizontalListView hlist_icons = (HorizontalListView) viewHolder.getView(R.id.hlist_icons);
            TextView tv_create_time = (TextView) viewHolder.getView(R.id.tv_create_time);
            TextView tv_delete = (TextView) viewHolder.getView(R.id.tv_delete);
            TextView tv_edit = (TextView) viewHolder.getView(R.id.tv_edit);
            TextView tv_to_pay = (TextView) viewHolder.getView(R.id.tv_to_pay);
            ImageView iv_failed_tamp = (ImageView) viewHolder.getView(R.id.iv_failed_tamp);
            LinearLayout linNoData = (LinearLayout) viewHolder.getView(R.id.lin_no_data);
            RelativeLayout rlHasData = (RelativeLayout) viewHolder.getView(R.id.rl_has_data);
            // An item with is_no_data 1 is a placeholder row: the real content is hidden and an
            // empty-state block is sized to fill the screen. The rest of the binding still runs on
            // the hidden views.
            if (itemData.getIs_no_data() == 1) {
                //无数据
                rlHasData.setVisibility(View.GONE);
                linNoData.setVisibility(View.VISIBLE);
                // Screen height minus the status bar and the px411 dimension, so the empty-state
                // block covers the space left below the fixed parts of the screen.
                int height = UIUtils.getScreenHeight() - BaseApplication.getStatusBarHeight() - AppUtils.getDimenFromId(R.dimen.px411);
                UIUtils.setViewLayouParams(linNoData, ViewGroup.LayoutParams.MATCH_PARENT, height, 2);
            } else {
                //有数据
                rlHasData.setVisibility(View.VISIBLE);
                linNoData.setVisibility(View.GONE);
            }

            tv_question.setText(itemData.getContent());

            // Set visible on every bind because rows are recycled.
            lin_tags.setVisibility(View.VISIBLE);

            if (itemData.getIs_private() == 1) {
                tv_is_private.setVisibility(View.VISIBLE);
            } else {
                tv_is_private.setVisibility(View.GONE);
            }

            // Types other than 1 and 2 leave tv_is_free with whatever text the recycled row last
            // had.
            if (itemData.getType() == 1) {
                tv_is_free.setText(R.string.str_select_submit_question_title_pay);
            } else if (itemData.getType() == 2) {
                tv_is_free.setText(R.string.str_select_submit_question_style_pay);
            }

            List<QuestionMastersEntity> iconList = itemData.getInvite_alumni();
            if (iconList != null && iconList.size() > 0) {
                hlist_icons.setVisibility(View.VISIBLE);

                // Starts with the invited count and appends the answer count only when at least
                // one answer exists.
                String inviteStr = String.format(getString(R.string.str_i_has_selected_alumni_num), iconList.size());
                if (itemData.getAnswer_count() > 0) {
                    inviteStr += String.format(getString(R.string.str_i_has_answer_alumni_num), itemData.getAnswer_count());
                }

                tv_has_select_num.setTextColor(getColor(R.color.col_text_black));
                // Highlights the span between the last '(' and the last ')' in the combined
                // string, so when the answer-count text is appended, its bracket is the one
                // colored orange rather than the invited count's.
                tv_has_select_num.setText(StringUtils.getHighLightText(inviteStr, getColor(R.color.col_my_orange),
                        inviteStr.lastIndexOf("("), inviteStr.lastIndexOf(")")));

                hlist_icons.setAdapter(new WaitAnswerAdapter.IconListAdapter(mContext, iconList));
                UIUtils.setListViewHeightBasedOnChildren(hlist_icons);
            } else {
                // Without invited alumni the line falls back to the answer count, or to the
                // no-answer text when the count is zero.
                tv_has_select_num.setTextColor(getColor(R.color.col_text_gray));
                if (itemData.getAnswer_count() > 0) {
                    tv_has_select_num.setText(String.format(getString(R.string.str_i_has_answer_alumni_num), itemData.getAnswer_count()));
                } else {
                    tv_has_select_num.setText(R.string.str_has_no_master_answer);
                }
                hlist_icons.setVisibility(View.GONE);
            }

            // Status code 10 takes the failed branch; any other code shows the server's status
            // name as text.
            if (itemData.getOrder_status_code() != 10) {
                // 未失败
                tv_status.setVisibility(View.VISIBLE);
                iv_failed_tamp.setVisibility(View.GONE);
                tv_status.setText(itemData.getOrder_status_name());
            } else {
                // 失败的
                hlist_icons.setVisibility(View.GONE);
                tv_has_select_num.setTextColor(getColor(R.color.col_text_gray));
                tv_status.setVisibility(View.GONE);
                iv_failed_tamp.setVisibility(View.VISIBLE);
                tv_status.setText("");
            }

            tv_create_time.setText(DateUtils.getDescription(itemData.getCreated_at() * 1000L, null));

            // 动态显示
            if (itemData.getIs_deletable() == 1) {
                tv_delete.setVisibility(View.VISIBLE);
            } else {
                tv_delete.setVisibility(View.GONE);
            }

            if (itemData.getIs_payable() == 1) {
                tv_to_pay.setVisibility(View.VISIBLE);
            } else {
                tv_to_pay.setVisibility(View.GONE);
            }

            if (itemData.getIs_editable() == 1) {
                tv_edit.setVisibility(View.VISIBLE);
            } else {
                tv_edit.setVisibility(View.GONE);
            }

            // Attached on every bind, replacing a recycled row's listeners so they act on this
            // row's item.
            setOnClickListener(itemData, tv_delete, tv_edit, tv_to_pay);
        }
    }

    /**
     * One listener serves all three buttons and picks the action by the clicked view's id; any
     * other id does nothing.
     */
    private void setOnClickListener(final MyAskRespondEntity itemData, TextView tv_delete, TextView tv_edit, TextView tv_to_pay) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_to_pay:
                        // 付费
                        doPay(itemData);
                        break;
                    case R.id.tv_delete:
                        // 删除
                        if (itemData.getType() == 2) {
                            UIUtils.showDefaultDialog(new BaseDialog.Builder()
                                    .setMsgStr("你确认要删除此提问吗？删除后，您邀请导师支付的款项将于三日内退还")
                                    .setBtn1Str(getString(R.string.str_tost_sure))
                                    .setBtn1Listener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            deleteQuestion(itemData);
                                            UIUtils.closeDialogSafe();
                                        }
                                    })
                                    .setBtn2Str(getString(R.string.str_cancel_value))
                                    .setBtn2Listener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            UIUtils.closeDialogSafe();
                                        }
                                    }).build());
                        } else {
                            deleteQuestion(itemData);
                        }
                        break;
                    case R.id.tv_edit:
                        // 编辑
                        doEdit(itemData);
                        break;
                }
            }
        };
        tv_delete.setOnClickListener(listener);
        tv_edit.setOnClickListener(listener);
        tv_to_pay.setOnClickListener(listener);
    }

    /**
     * Opens the question editor filled from the item, started for a result with request code 6655;
     * nothing happens unless the context is a BaseActivity.
     */
    private void doEdit(MyAskRespondEntity itemData) {
        if (itemData != null && mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).startActivityForResult(SubmitQuestionActivity.getIntent((Activity) mContext, itemData), 6655);
        }
    }

    private void doPay(final MyAskRespondEntity itemData) {
        // The invited list must be non-null because its size and names are read later inside the
        // network callback.
        if (itemData != null && itemData.getInvite_alumni() != null && mContext instanceof BaseActivity) {
            // 提问支付

            ((BaseActivity) mContext).setOnActivityResultListener(new BaseActivity.OnActivityResultListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    switch (requestCode) {
                        case 8855:
                            // Only PAY_RESULT_OK for request 8855 refreshes the list. The listener
                            // is registered before the payment screen is started.
                            if (resultCode == WXYPayActivity.PAY_RESULT_OK && fragment != null) {
                                fragment.onRefresh();
                            }
                            break;
                    }
                }
            });

            // Prices come from the fetched question details, not from the list item. Only onOk is
            // overridden here, so a failed request opens no payment screen.
            HttpClient.httpGetQuestionDetailsV2(itemData.getQuestion_id(), new HttpUtils.HttpCallback<QuestionEntityProxy>() {
                @Override
                public void onOk(QuestionEntityProxy result) {
                    QuestionAnswerEntity data = result.getData();
                    // A null data field opens nothing. Otherwise the item's content, invite count,
                    // comma-joined names and id go to the payment screen, together with the
                    // fetched total turned into a string, the real pay price and the bonus. The
                    // screen is started with request code 8855, which the listener above waits
                    // for.
                    if (data != null) {
                        ((BaseActivity) mContext).startActivityForResult(PayOrderActivity.getIntent(
                                (Activity) mContext,
                                itemData.getContent(),
                                itemData.getInvite_alumni().size(),
                                getInviteAlumniNames(itemData.getInvite_alumni()),
                                itemData.getQuestion_id(),
                                data.getTotal_amount() + "",
                                data.getReal_pay_price(),
                                data.getBonus()), 8855);
                    }
                }
            });
        }
    }

    /**
     * Joins the invitees' user names with commas and no trailing comma: names a, b, c give
     * "a,b,c", and a single name gives just that name. A null or empty list returns null rather
     * than an empty string.
     */
    public static String getInviteAlumniNames(List<QuestionMastersEntity> invite_alumni) {
        String invite_alumni_names = null;
        if (invite_alumni != null && invite_alumni.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < invite_alumni.size(); i++) {
                sb.append(invite_alumni.get(i).getUser_name());
                // Adds a separator after every name except the last.
                if (i < invite_alumni.size() - 1) {
                    sb.append(",");
                }
            }
            invite_alumni_names = sb.toString();
        }
        return invite_alumni_names;
    }

    private void deleteQuestion(MyAskRespondEntity itemData) {
        if (itemData == null) {
            LogUtils.d("null == itemData");
            return;
        }
        // The path is the question endpoint plus "/" and the question id, sent with version "2.0"
        // and no parameters.
        HttpUtils.delete(Constant.API_QUESTION_V2 + "/" + itemData.getQuestion_id(), "2.0", (String[][]) null, new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                // On success the user sees a toast, and the fragment, if set, reloads the list so
                // the deleted row goes away.
                ToastUtil.showToastSafe("删除成功");
                if (fragment != null) {
                    fragment.onRefresh();
                }
            }

            @Override
            public void onError() {
                // The base callback's own handling runs before the failure toast.
                super.onError();
                ToastUtil.showToastSafe("删除失败");
            }

            @Override
            public void onFailed(BaseRespProxy result) {
                super.onFailed(result);
                // onFailed adds the server's message after the failure text.
                ToastUtil.showToastSafe("删除失败:" + result.getMessage());
            }
        });

    }


}
