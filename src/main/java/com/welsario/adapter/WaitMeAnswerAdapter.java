/*
 * Drives a sectioned list that always has two sections, filled from a list of lists in which the
 * outer index is the section. Headers and item rows are each inflated once, their holders are
 * cached in the view tag, and they are rebound for every position. An item row shows either the
 * question or a placeholder, depending on isEmpty. Tapping the row or its answer button opens the
 * question detail screen with the id of the entity stored in the row's tag. The header of section
 * 0 is shrunk to 1 by 1, and the header of section 1 is given full width.
 */
package com.welsario.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsario.activity.askanswer.QuestionDetailActivity;
import com.welsario.base.BaseActivity;
import com.welsario.model.QuestionAnswerEntity;
import com.welsario.utils.LogUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.QuestionView;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.image.ImageOptions;

public class WaitMeAnswerAdapter extends SectionedBaseAdapter {

    private List<List<QuestionAnswerEntity>> childDatas;
    /**
     * Circular image options built in the constructor; initImgOp can rebuild them with other
     * placeholder drawables.
     */
    protected ImageOptions mImgOp;
    private Context context;
    private int defaultLoadDrawRes = R.drawable.img_unormal_grey;
    private int defaultFailDrawRes = R.drawable.img_unormal_grey;

    public WaitMeAnswerAdapter(Context context) {
        this.context = context;
        initImgOp(defaultLoadDrawRes, defaultFailDrawRes);
    }


    public void initImgOp(int loadingRes, int failedRes) {
        mImgOp = new ImageOptions.Builder()
                .setCircular(true)
                .setLoadingDrawableId(loadingRes)
                .setFailureDrawableId(failedRes)
                .build();
    }

    /**
     * Keeps the caller's list reference and redraws; entry 0 fills section 0 and entry 1 fills
     * section 1.
     */
    public void setDatas(List<List<QuestionAnswerEntity>> childs) {
        childDatas = childs;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int section, int position) {
        // Returns null and 0 for every position, so rows get their data from childDatas directly.
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public int getSectionCount() {
        // Fixed at two sections; a section with no data gets a count of 0 from getCountForSection.
        return 2;
    }

    @Override
    public int getCountForSection(int section) {
        int count = 0;

        // Example: when childDatas holds only one list, section 1 gets count 0 here instead of an
        // index error.
        if (childDatas != null && childDatas.size() > section) {
            List<QuestionAnswerEntity> c_datas = childDatas.get(section);

            if (c_datas != null) {
                count = c_datas.size();
            }
        }

        return count;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wait_me_answer, parent, false);
            holder = new ChildViewHolder(convertView);
            holder.bindView();
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        holder.bindData(section, position);
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wait_me_answer_section, parent, false);
            holder = new GroupViewHolder();
            holder.bindView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.bindDatas(section);
        return convertView;
    }

    private class GroupViewHolder {

        private TextView tv_switch_next;
        private TextView tv_guest_i_like;
        private View mRootView;

        public void bindView(View v) {
            mRootView = v;
            tv_switch_next = (TextView) v.findViewById(R.id.tv_switch_next);
            tv_guest_i_like = (TextView) v.findViewById(R.id.tv_guest_i_like);
            // The switch button shows only a toast.
            tv_switch_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showToastSafe("点击了换一批");
                }
            });
        }

        public void bindDatas(final int position) {
            // Section 0's header is given 1 by 1. Section 1 gets -1 and -2, the values of
            // MATCH_PARENT and WRAP_CONTENT.
            if (position == 0) {
                UIUtils.setViewLayouParams(mRootView, 1, 1, 2);
            } else if (position == 1) {
                UIUtils.setViewLayouParams(mRootView, -1, -2, 2);
            }
        }
    }


    private class ChildViewHolder {

        private TextView tv_has_answer_num;
        private TextView tv_has_focus_num;

        private TextView tv_ignore;
        private TextView tv_i_answer;
        private QuestionView view_question;
        private View view_bottom;
        private LinearLayout lin_no_data;
        private LinearLayout lin_has_data;

        public ChildViewHolder(View itemView) {
            mRootView = itemView;
        }

        private View mRootView;

        /**
         * Any exception from findViewById is printed and returns null. The cast to the caller's
         * type is unchecked.
         */
        private <T extends View> T getView(int viewId) {
            View view = null;
            try {
                view = mRootView.findViewById(viewId);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return (T) view;
        }

        public void bindView() {
            view_question = (QuestionView) getView(R.id.view_question);
            tv_has_answer_num = (TextView) getView(R.id.tv_has_answer_num);
            tv_has_focus_num = (TextView) getView(R.id.tv_has_focus_num);

            tv_ignore = (TextView) getView(R.id.tv_ignore);
            tv_i_answer = (TextView) getView(R.id.tv_i_answer);
            view_bottom = getView(R.id.view_bottom);

            lin_no_data = (LinearLayout) getView(R.id.lin_no_data);
            lin_has_data = (LinearLayout) getView(R.id.lin_has_data);
            // A single listener serves all three clickable views and branches on the view id.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.lin_has_data:
                        case R.id.tv_i_answer:
                            // The entity comes from lin_has_data's tag, which bindData clears for
                            // empty entries. Tapping "answer" on a placeholder row therefore opens
                            // nothing.
                            if (lin_has_data != null && lin_has_data.getTag() != null) {
                                QuestionAnswerEntity entity = (QuestionAnswerEntity) lin_has_data.getTag();

                                Bundle bdl = new Bundle();
                                bdl.putInt("id", entity.getQuestion_id());
                                BaseActivity.JumpActivity(QuestionDetailActivity.class, bdl);
                            }

                            break;
                        case R.id.tv_ignore:
                            if (tv_ignore != null && tv_ignore.getTag() != null) {
                                QuestionAnswerEntity tag = (QuestionAnswerEntity) tv_ignore.getTag();
                            }
                            break;
                    }
                }
            };
            tv_ignore.setOnClickListener(listener);
            tv_i_answer.setOnClickListener(listener);

            lin_has_data.setOnClickListener(listener);
        }

        public void bindData(int group_position, int child_position) {
            // Only the section index is checked; child_position is expected to be in range because
            // the list asks for at most getCountForSection items.
            if (group_position >= childDatas.size()) {
                LogUtils.d("下标越界了");
            } else {
                QuestionAnswerEntity qEntity = childDatas.get(group_position).get(child_position);
                // An empty entry clears the row tag and shows the no-data layout in place of the
                // question.
                if (qEntity.isEmpty()) {
                    lin_has_data.setTag(null);
                    lin_has_data.setVisibility(View.GONE);
                    lin_no_data.setVisibility(View.VISIBLE);
                } else {
                    lin_has_data.setTag(qEntity);
                    lin_has_data.setVisibility(View.VISIBLE);
                    lin_no_data.setVisibility(View.GONE);
                    view_question.setData(qEntity);
                }


                // Both buttons carry the entity even when it is empty.
                tv_i_answer.setTag(qEntity);
                tv_ignore.setTag(qEntity);
                // The bottom divider is hidden under the last item of each section. In a section
                // of 3, child 2 hides it and children 0 and 1 show it.
                if (child_position == childDatas.get(group_position).size() - 1) {

                    view_bottom.setVisibility(View.GONE);
                } else {
                    view_bottom.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
