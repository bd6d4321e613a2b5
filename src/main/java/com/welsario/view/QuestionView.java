/*
 * Shows one question as a compound view: the constructor inflates view_question into this
 * LinearLayout and caches its children, and setData fills them from a QuestionEntity and builds a
 * fresh tag adapter. Optional hide methods collapse the user header, the time or the tag row.
 * showLittleContent clamps long content to three lines ending in an ellipsis and reveals the
 * expand toggle. onClick reads the toggle's label to decide whether to expand or collapse. Tapping
 * the avatar opens an enlarged view of the stored user's icon, and setTextColor reaches the tags
 * only after setData has created the adapter.
 */
package com.welsario.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.model.CommentEntity;
import com.welsario.model.QuestionEntity;
import com.welsario.model.QuestionTag;
import com.welsario.utils.DateUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.QiniuUtil;
import com.welsario.utils.StringUtils;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 问题控件
 *
 */
public class QuestionView extends LinearLayout implements View.OnClickListener {
    /**
     * Header group that hideUserInfo collapses as one unit.
     */
    private LinearLayout mLinUserInfo;

    private ImageView mIvQuestionIcon;//用户头像

    private TextView mTvQuestionTime;//问题时间

    private TextView mTvName;//用户名字

    private TextView mTvAddrName;//用户地址

    /**
     * Shown only when the user's address is non-empty, so no separator hangs beside a blank
     * address.
     */
    private View mLine1;//左边的线

    private TextView mTvGrade;//学生等级

    private View mLine2;//中间的线

    private TextView mTvContent;//问题内容

    private TextView mTvExpansionMore;//展开更多

    private HorizontalListView mListTags;
    /**
     * Null until the first setData call, so callers that colour tags must bind data first.
     */
    private QuestionTagAdapter mTagAdapter;
    /**
     * Kept after binding so showBigPic can read the user's icon URL when the avatar is tapped.
     */
    private QuestionEntity mQuestionData;//问题信息

    /**
     * Used both to test whether content overflows and as the line count when collapsed.
     */
    private final int UNEXPANSION_LINE = 3;//未展开的行数

    public QuestionView(Context context) {
        this(context, null);
    }

    public QuestionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating with this as root attaches the layout's views as children, so the findViewById
     * calls below resolve. The view itself is the listener for both the toggle and the avatar, and
     * onClick tells them apart by id.
     */
    public QuestionView(Context context, AttributeSet atts, int defStyle) {
        super(context, atts, defStyle);

        LayoutInflater.from(context).inflate(R.layout.view_question, this);
        this.mLinUserInfo = (LinearLayout) this.findViewById(R.id.lin_user_info);
        this.mIvQuestionIcon = (ImageView) this.findViewById(R.id.iv_question_icon);
        this.mTvQuestionTime = (TextView) this.findViewById(R.id.tv_question_time);
        this.mTvName = (TextView) this.findViewById(R.id.tv_name);
        this.mTvAddrName = (TextView) this.findViewById(R.id.tv_addr_name);
        this.mLine1 = this.findViewById(R.id.view_line1);
        this.mTvGrade = (TextView) this.findViewById(R.id.tv_grade);
        this.mLine2 = this.findViewById(R.id.view_line2);
        this.mTvContent = (TextView) this.findViewById(R.id.tv_question_content);
        this.mTvExpansionMore = (TextView) this.findViewById(R.id.tv_expansion_more);
        this.mListTags = (HorizontalListView) this.findViewById(R.id.list_tags);

        this.mTvExpansionMore.setOnClickListener(this);
        this.mIvQuestionIcon.setOnClickListener(this);
    }

    /**
     * 隐藏用户信息
     */
    public void hideUserInfo() {
        if (mLinUserInfo != null) {
            mLinUserInfo.setVisibility(GONE);
        }
    }

    /**
     * 隐藏标签
     */
    public void hideQuestionTgas() {
        if (mListTags != null) {
            mListTags.setVisibility(GONE);
        }
    }


    /**
     * 设置文字颜色
     *
     * @param textColor
     */
    public void setTextColor(int textColor) {
        this.mTvContent.setTextColor(textColor);

        // The stored colour applies only to tag rows that convertView renders after this call.
        if (mTagAdapter != null) {
            mTagAdapter.setTagColor(textColor);
        }
    }

    /**
     * 设置内容大小
     *
     * @param size
     */
    public void setContentTextSize(int size) {
        if (this.mTvContent != null) {
            UIUtils.setTextSize(this.mTvContent, size, 1);
        }
    }

    /**
     * 显示字数较少的情况
     */
    public void showLittleContent() {
        // Acts only while the toggle is hidden, and collapses only when StringUtils.isEllipsis
        // reports true for the content at three lines.
        if (mTvExpansionMore.getVisibility() == GONE) {
            if (StringUtils.isEllipsis(this.mTvContent, UNEXPANSION_LINE)) {
                unExpansion();
            }
        }
    }

    /**
     * 重置到默认状态
     */
    private void unExpansion() {
        // Collapsed state: the toggle shows the str_expansion label, which onClick matches to
        // expand on the next tap.
        this.mTvExpansionMore.setVisibility(VISIBLE);
        this.mTvExpansionMore.setText(R.string.str_expansion);
        this.mTvContent.setSingleLine(false);
        this.mTvContent.setLines(UNEXPANSION_LINE);
        this.mTvContent.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * 点击显示全部
     */
    public void showAllContent() {
        // Hides the toggle and clears single-line mode; the other line settings on the content
        // view are left as they are.
        this.mTvExpansionMore.setVisibility(GONE);
        this.mTvContent.setSingleLine(false);
    }

    /**
     * 设置问题信息
     *
     * @param itemData
     */
    public void setData(QuestionEntity itemData) {
        // A null item is ignored, so the views keep whatever the previous binding showed.
        if (itemData != null) {
            this.mQuestionData = itemData;
            this.mTvContent.setText(itemData.getContent());
            // Name, address, time and avatar are only rewritten when a user is present; otherwise
            // they keep their earlier values.
            if (itemData.getUser() != null) {
                CommentEntity.User user = itemData.getUser();
                this.mTvName.setText(user.getNick_name());
                this.mTvAddrName.setText(user.getAddress());
                if (!StringUtils.isEmpty(user.getAddress())) {
                    this.mLine1.setVisibility(VISIBLE);
                } else {
                    this.mLine1.setVisibility(GONE);
                }

                // created_at is in seconds. Multiplying by 1000L gives milliseconds in long
                // arithmetic, so a value like 1,500,000,000 does not overflow int.
                this.mTvQuestionTime.setText(DateUtils.getDescription(itemData.getCreated_at() * 1000L, null));

                // The 52-unit avatar is scaled by the ratio and truncated; for example, a ratio of
                // 1.5 requests a 78×78 thumbnail.
                int size = (int) (52 * UIUtils.getParamRatio(1));
                String iconUrl = QiniuUtil.getQiniuThumbnail(user.getUser_icon_url(), size, size);
                x.image().bind(this.mIvQuestionIcon, iconUrl,
                        new ImageOptions.Builder()
                                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                                .setCircular(true)
                                .setLoadingDrawableId(R.drawable.usericon_default)
                                .setFailureDrawableId(R.drawable.usericon_default)
                                .build());
            }

            List<QuestionTag> tags = itemData.getTags();
            // A new adapter is built on every bind, so a colour set earlier through setTextColor
            // is not carried over.
            mTagAdapter = new QuestionTagAdapter(getContext(), tags);
            LogUtils.d("tags size = " + mTagAdapter.getCount());
            this.mListTags.setAdapter(mTagAdapter);
            // Runs after setAdapter so the height is measured from the new tags.
            UIUtils.setListViewHeightBasedOnChildren(mListTags);
        }

    }

    /**
     * 隐藏时间
     */
    public void hideTime() {
        if (mTvQuestionTime != null) {
            mTvQuestionTime.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_expansion_more://展开更多
                // The toggle's state lives only in its label text. str_expansion means the view is
                // collapsed, so the label flips and content expands; str_unexpansion collapses
                // again; any other label does nothing.
                if (this.getResources().getString(R.string.str_expansion).equals(StringUtils.getTextStr(this.mTvExpansionMore))) {
                    this.mTvExpansionMore.setText(R.string.str_unexpansion);
                    this.mTvContent.setSingleLine(false);
                } else if (this.getResources().getString(R.string.str_unexpansion).equals(StringUtils.getTextStr(this.mTvExpansionMore))) {   //收起
                    unExpansion();
                }
                break;
            case R.id.iv_question_icon://大图
                this.showBigPic();
                break;
            default:
                break;
        }
    }


    /**
     * 展示大图
     */
    private void showBigPic() {
        // Needs stored data, a user and a non-empty icon URL. The dialog gets the full URL rather
        // than the thumbnail used in the header.
        if (mQuestionData != null && mQuestionData.getUser() != null
                && !StringUtils.isEmpty(mQuestionData.getUser().getUser_icon_url())) {
            ShowBIgPicDialog dialog = new ShowBIgPicDialog(this.getContext());
            dialog.showPicDialog(mQuestionData.getUser().getUser_icon_url());
        }
    }


    /**
     * Renders each tag as a rounded text chip in the horizontal list.
     */
    private class QuestionTagAdapter extends CommonAdapter<QuestionTag> {
        /**
         * Zero means no custom colour and falls back to col_text_gray, so passing 0 also selects
         * the grey default.
         */
        private int tagsColor = 0;

        public QuestionTagAdapter(Context context, List<QuestionTag> mDatas) {
            super(context, mDatas, R.layout.item_single_text);
        }

        public void setTagColor(int color) {
            tagsColor = color;
        }

        @Override
        public void convertView(ViewHolder viewHolder, QuestionTag itemData, int position) {
            if (itemData != null) {
                TextView tagName = viewHolder.getView(R.id.text);
                tagName.setBackgroundResource(R.drawable.btn_corner_gray_orange);
                if (tagsColor != 0) {
                    tagName.setTextColor(tagsColor);
                } else {
                    tagName.setTextColor(getColor(R.color.col_text_gray));
                }

                //设置不同DPI适配
                UIUtils.setTextSize(tagName, 24, 1);
                UIUtils.setViewPadding(tagName, 20, 3, 20, 3, 1);
                String tagStr = itemData.getTag_name();
                if (StringUtils.isEmpty(tagStr)) {
                    tagStr = "";
                }
                tagName.setText(tagStr);
                LinearLayout linBg = viewHolder.getView(R.id.lin_bg);
                linBg.setBackgroundResource(R.color.transparent);

                // The last chip gets 35 units of right padding instead of 10, which leaves
                // trailing space after the final tag.
                if (position == getCount() - 1) {
                    UIUtils.setViewPadding(linBg, 0, 0, 35, 0, 1);
                } else {
                    UIUtils.setViewPadding(linBg, 0, 0, 10, 0, 1);
                }
            }
        }
    }
}
