/*
 * Lets the user pick several question tags, grouped by category, and returns the choice through
 * shared application data. initAfterUI copies the tags stored in BaseApplication under the
 * AskAnswerSettingActivity key into a working list, then fetches the categories and tags from the
 * server and marks the copied tags as selected. The adapter's select and remove callbacks edit
 * only that working list. The Complete button writes the list back under the same key and sets
 * RESULT_OK, but only when the list is non-empty.
 */
package com.welsario.activity.askanswer;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welsario.adapter.TagsSelectAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.httpentity.QuestionTagProxy;
import com.welsario.model.QuestionTag;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SelectExpertiseAreasActivity extends BaseActivity implements TagsSelectAdapter.OnSelectTagsListener {

    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.tv_right)
    private TextView mTvComplete;
    @ViewInject(R.id.list_tags)
    private ListView mListTags;

    private TagsSelectAdapter tagsAdapter;
    /**
     * A working copy that is never null after initAfterUI; it holds each tag at most once because
     * onSelectTag checks contains first.
     */
    private List<QuestionTag> mQuestionTags;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_expertise_area);
        x.view().inject(this);
        mTvTitle.setText(R.string.str_choose_your_expertise_mult);
        mTvComplete.setText(R.string.str_complete_value);
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mTvComplete.setOnClickListener(this);
        tagsAdapter.setOnSelectTagsListener(this);
    }

    @Override
    protected void initAfterUI() {
        // The shared list is copied element by element into a new list, so edits made here do not
        // reach the shared data until Complete stores the copy.
        List<QuestionTag> tmpTags = (List<QuestionTag>) BaseApplication.getInstance().digShareData(AskAnswerSettingActivity.class);
        mQuestionTags = new ArrayList<>();
        if(tmpTags != null && tmpTags.size() > 0){
            for (QuestionTag tag : tmpTags){
                mQuestionTags.add(tag);
            }
        }
        tagsAdapter = new TagsSelectAdapter(this, null, null);
        tagsAdapter.setLimit(false);
        mListTags.setAdapter(tagsAdapter);
        httpGetQuestionTags();
    }


    @Override
    public void onClick(View v) {
        if (v == mIvBack) {
            onBackPressed();
        } else if(v == mTvComplete){
            // With nothing selected, the shared data is left untouched and no result is set, so
            // the caller gets the default RESULT_CANCELED.
            if (mQuestionTags != null && mQuestionTags.size() > 0) {
                BaseApplication.getInstance().setShareData(AskAnswerSettingActivity.class, mQuestionTags);
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    @Override
    public void onSelectTag(QuestionTag tag) {
        // contains and remove rely on QuestionTag's equals, so duplicates are detected by that
        // comparison.
        if(mQuestionTags != null && !mQuestionTags.contains(tag)) {
            mQuestionTags.add(tag);
        }
    }

    @Override
    public void onRemoveTag(QuestionTag tag) {
        if(mQuestionTags != null && mQuestionTags.contains(tag)) {
            mQuestionTags.remove(tag);
        }
    }

    public void httpGetQuestionTags(){
        HttpClient.httpGetQuestionTagsV2(new HttpUtils.HttpCallback<QuestionTagProxy>() {
            @Override
            public void onOk(QuestionTagProxy result) {
                QuestionTagProxy.QuestionTagEntity questionTagsData = result.getData();
                String[] catlog = questionTagsData.getCategory();
                // Category is null when the server sends none; the same array is also passed to
                // the tag parser.
                List<String> category = catlog != null ? new ArrayList<>(Arrays.asList(catlog)) : null;
                // The raw response string is parsed by SelectTagsActivity's helper into one tag
                // list per category.
                List<List<QuestionTag>> questionTags = SelectTagsActivity.getQuestionTagsList(catlog, result.getRespondStr());
                tagsAdapter.setGroupList(category);
                tagsAdapter.setChildsList(questionTags);
                // Re-marks the tags carried over from the shared data, so earlier choices show as
                // selected once the server data arrives.
                if(mQuestionTags != null && mQuestionTags.size() > 0) {
                    tagsAdapter.setHasSelected(mQuestionTags);
                }
                tagsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {
                super.onError();
            }


        });
    }
}
