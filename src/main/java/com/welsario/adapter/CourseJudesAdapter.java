/*
 * Shows a paged list of comments, each with its author, its text and a thumb count, plus an icon
 * that a logged-in user can toggle. Row state lives in view tags: iv_focus holds the thumb flag,
 * tv_focus_number the count, tv_name the comment id and tv_address the bound position. A tap on
 * the icon picks httpFocusThumb or httpFocusUNThumb from the flag. On success, the callback
 * updates the row's views only if tv_address still holds the same position, and always updates the
 * entity in datas, so a later rebind shows the new count. Failures show the server's message or a
 * fixed toast.
 */
package com.welsario.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.base.BaseLoadMoreRecyclerAdapter;
import com.welsario.base.MyRecyclerViewHolder;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.MicroCourseCommentProxy;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CourseJudesAdapter extends BaseLoadMoreRecyclerAdapter<List<MicroCourseCommentProxy.MicroCourseCommentEntity>> {
    /**
     * Icon for a comment that is not thumbed; drawable_focused marks a thumbed one.
     */
    private static int drawable_focus = R.drawable.icon_answer_praise;
    private static int drawable_focused = R.drawable.icon_answer_praised;
    protected ImageOptions mImgOp;
    private int defaultLoadDrawRes = R.drawable.img_unormal_grey;
    private int defaultFailDrawRes = R.drawable.img_unormal_grey;
    private int micro_video_id = 0;

    public CourseJudesAdapter(Context context, List<MicroCourseCommentProxy.MicroCourseCommentEntity> datas) {
        super(context, datas);
        initImgOp(defaultLoadDrawRes, defaultFailDrawRes);
    }

    public void setMicroVideoId(int micro_video_id) {
        this.micro_video_id = micro_video_id;
    }

    @Override
    public int getHeaderView() {
        return -1;
    }

    @Override
    public int getLoadMoreView() {
        return R.layout.list_footer_view_refresh;
    }

    @Override
    public int getContentView() {
        return R.layout.item_course_judge_view;
    }

    @Override
    public MyRecyclerViewHolder getHeaderViewHolder(View view) {
        return null;
    }

    @Override
    public MyRecyclerViewHolder getViewHolder(View view) {
        return new CourseJudgeContentHolder(view);
    }

    /**
     * Avatars load as circles, with loadingRes shown while loading and failedRes on failure; the
     * constructor passes the same grey image for both.
     */
    public void initImgOp(int loadingRes, int failedRes) {
        this.mImgOp = new ImageOptions.Builder().setCircular(true).setLoadingDrawableId(loadingRes).setFailureDrawableId(failedRes).build();
    }


    /**
     * Sends a thumb request for comment_id. Example: on success a row showing 5 shows 6, iv gets
     * tag 1, and the entity's count goes from 5 to 6.
     */
    private void httpFocusThumb(final int position, int comment_id, final ImageView iv, final TextView tv, final TextView tvPosition) {
        HttpClient.httpMicroCourseCommentThumb(comment_id, new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {

                // The views change only while the holder still shows this row (tvPosition keeps
                // the bound position); scrolling may have rebound it to another row meanwhile.
                if ((int) tvPosition.getTag() == position) {
                    iv.setImageResource(drawable_focused);
                    int po = (int) tv.getTag();
                    po++;
                    tv.setText("" + po);
                    iv.setTag(1);
                    tv.setTag(po);
                }

                // The model is updated even when the row has scrolled away, so its next bind reads
                // is_thumb 1 and the higher count.
                MicroCourseCommentProxy.MicroCourseCommentEntity micro = datas.get(position);
                if (micro != null) {
                    micro.setIs_thumb(1);
                    micro.setThumb_count(micro.getThumb_count() + 1);
                }
            }

            @Override
            public void onFailed(BaseRespProxy result) {
                super.onFailed(result);
                if (!TextUtils.isEmpty(result.getMessage())) {
                    ToastUtil.showToastSafe(result.getMessage());
                } else {
                    ToastUtil.showToastSafe("点赞失败");
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("点赞出错");
            }
        });
    }


    /**
     * Mirror of httpFocusThumb. On success the count drops by one, e.g. 6 to 5, and the flag
     * becomes 0 in both the tags and the entity.
     */
    private void httpFocusUNThumb(final int position, int comment_id, final ImageView iv, final TextView tv, final TextView tvPosition) {
        HttpClient.httpMicroCourseCommentUNThumb(comment_id, new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                if ((int) tvPosition.getTag() == position) {
                    iv.setImageResource(drawable_focus);
                    int po = (int) tv.getTag();
                    po--;
                    tv.setText("" + po);
                    iv.setTag(0);
                    tv.setTag(po);
                }
                MicroCourseCommentProxy.MicroCourseCommentEntity micro = datas.get(position);
                if (micro != null) {
                    micro.setIs_thumb(0);
                    micro.setThumb_count(micro.getThumb_count() - 1);
                }
            }

            @Override
            public void onFailed(BaseRespProxy result) {
                super.onFailed(result);
                if (!TextUtils.isEmpty(result.getMessage())) {
                    ToastUtil.showToastSafe(result.getMessage());
                } else {
                    ToastUtil.showToastSafe("取消点赞失败");
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("取消点赞出错");
            }
        });
    }


    private class CourseJudgeContentHolder extends MyRecyclerViewHolder {

        private ImageView iv_user_icon;

        private TextView tv_name;

        private TextView tv_address;

        private ImageView iv_focus;

        private TextView tv_focus_number;

        private TextView tv_focus_details;

        public CourseJudgeContentHolder(View itemView) {
            super(itemView);
        }

        @Override
        public int getHolderType() {
            return super.getHolderType();
        }

        @Override
        public void bindView(View itemView) {
            super.bindView(itemView);

            iv_user_icon = (ImageView) itemView.findViewById(R.id.iv_user_icon);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            iv_focus = (ImageView) itemView.findViewById(R.id.iv_focus);
            tv_focus_number = (TextView) itemView.findViewById(R.id.tv_focus_number);
            tv_focus_details = (TextView) itemView.findViewById(R.id.tv_focus_details);

            iv_focus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is sent unless isUserLoginWithDialog returns true.
                    if (AppUtils.isUserLoginWithDialog()) {
                        // All three values come from tags set in bindData, so they match the row
                        // this holder shows at the time of the tap.
                        int is_focus = (int) iv_focus.getTag();
                        int comment_id = (int) tv_name.getTag();
                        int position = (int) tv_address.getTag();

                        // A flag of 1 means already thumbed, so the tap removes the thumb; any
                        // other value adds one.
                        if (is_focus == 1) {
                            httpFocusUNThumb(position, comment_id, iv_focus, tv_focus_number, tv_address);
                        } else {
                            httpFocusThumb(position, comment_id, iv_focus, tv_focus_number, tv_address);
                        }
                    }
                }
            });

        }


        @Override
        public void bindData(int position) {
            super.bindData(position);
            // The position tag is written before the null check, so the callbacks can compare
            // against it even for a null entity.
            tv_address.setTag(position);

            MicroCourseCommentProxy.MicroCourseCommentEntity micro = datas.get(position);

            if (micro != null) {
                int cpmment_id = micro.getComment_id();
                tv_name.setTag(cpmment_id);

                String comment = micro.getContent();
                if (!TextUtils.isEmpty(comment)) {
                    tv_focus_details.setText(comment);
                }

                // The count is also kept as a tag, because the callbacks work out the new number
                // from the tag, not from the text.
                int number = micro.getThumb_count();

                tv_focus_number.setText(number + "");
                tv_focus_number.setTag(number);

                int is_fo = micro.getIs_thumb();
                iv_focus.setTag(is_fo);
                if (is_fo == 1) {
                    iv_focus.setImageResource(drawable_focused);
                } else {
                    iv_focus.setImageResource(drawable_focus);
                }


                MicroCourseCommentProxy.CommentUser user = micro.getUser();
                if (user != null) {
                    String name = user.getNick_name();
                    tv_name.setText(TextUtils.isEmpty(name) ? "" : name);

                    String address = user.getAddress();
                    if (!TextUtils.isEmpty(address)) {
                        tv_address.setText(" | " + address);
                    } else {
                        tv_address.setText("");
                    }

                    String user_icon = user.getUser_icon_url();
                    // The xUtils image loader binds the avatar URL with the circular options from
                    // initImgOp.
                    x.image().bind(iv_user_icon, user_icon, mImgOp);

                } else {
                    // Without a user, the name and address are cleared and the default avatar is
                    // shown.
                    tv_name.setText("");
                    tv_address.setText("");
                    iv_user_icon.setImageResource(R.drawable.usericon_default);
                }

            }


        }
    }
}
