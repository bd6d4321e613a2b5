/*
 * Lists question search results as a RecyclerView and highlights the search text in each title.
 * When paging is enabled, an extra footer row is added, and binding it calls onLoadMore. The view
 * type is the layout resource id itself: getItemViewType marks the position equal to
 * questions.size() as the footer, and onCreateViewHolder inflates whichever id it receives.
 * Clicking a question row opens QuestionDetailActivity with that question's id. The setters do not
 * refresh the list.
 */
package com.welsario.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsario.activity.askanswer.QuestionDetailActivity;
import com.welsario.model.QuestionListEntity;
import com.welsario.utils.StringUtils;
import com.welsario.wxy.R;

import java.util.List;

public class SearchQuestionPOIResultAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<QuestionListEntity> questions;
    /**
     * The text that bindData highlights inside each title.
     */
    private String machText;
    private boolean ifHasPages = false;
    private OnLoadMoreListener onLoadMoreListener;

    public SearchQuestionPOIResultAdapter(Context context, List<QuestionListEntity> questions) {
        this.context = context;
        this.questions = questions;
    }

    public void setDatas(List<QuestionListEntity> questions) {
        this.questions = questions;
    }

    public List<QuestionListEntity> getQuestionsDatas() {
        return questions;
    }

    public void setMachText(String matchText) {
        this.machText = matchText;
    }

    public void setIsHasPages(boolean ifHasPages) {
        this.ifHasPages = ifHasPages;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a layout id, so it is inflated directly and also decides which holder class
        // is used.
        View view = LayoutInflater.from(context).inflate(viewType, parent, false);
        return viewType == R.layout.list_footer_view_refresh ? new LoadMoreVH(view) : new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Each time the footer is bound, it asks the listener for the next page. The spinning
        // footer row sits below the list while that page loads.
        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).bindData(position);
        } else if (holder instanceof LoadMoreVH) {
            //旋转菊花
            if (onLoadMoreListener != null) {
                onLoadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    public int getItemCount() {
        // For example, 10 questions with paging give 11 rows, and without paging give 10. An empty
        // or null list gives 0 rows either way, so no footer appears.
        int size = 0;
        if (ifHasPages) {
            if (questions == null || questions.size() == 0) {
                size = 0;
            } else {
                size = questions.size() + 1;
            }
        } else {
            size = questions == null ? 0 : questions.size();
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer position equals questions.size(). getItemCount only reaches it when paging
        // adds the extra slot.
        return position == questions.size() ? R.layout.list_footer_view_refresh : R.layout.item_poi_questions_result_view;
    }

    public class LoadMoreVH extends RecyclerView.ViewHolder {

        public LoadMoreVH(View itemView) {
            super(itemView);
        }
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_content;
        private TextView tv_question_title;

        public MyViewHolder(View itemView) {
            super(itemView);
            ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
            tv_question_title = (TextView) itemView.findViewById(R.id.tv_question_title);
            ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The question is read from the tag that bindData sets. This lets the
                    // listener, created once per holder, follow whatever row the holder currently
                    // shows.
                    QuestionListEntity question = (QuestionListEntity) ll_content.getTag();
                    // A missing tag sends id 0.
                    int question_id = question != null ? question.getQuestion_id() : 0;
                    Intent intent = new Intent(context, QuestionDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", question_id);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }

        public void bindData(int position) {
            //问题
            QuestionListEntity question = questions.get(position);
            // Storing the entity on the row is what the click listener relies on.
            ll_content.setTag(question);
            String q_content = question.getContent();
            // The title is cleared when the content is empty. Matches of machText are
            // highlighted in orange.
            if (!TextUtils.isEmpty(q_content)) {
                //标题
                tv_question_title.setText(StringUtils.getHighLightAndBindText(q_content, machText, context.getResources().getColor(R.color.col_my_orange)));
            } else {
                tv_question_title.setText("");
            }
        }
    }

    /**
     * The owner implements this to fetch and append the next page when the footer appears.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

}
