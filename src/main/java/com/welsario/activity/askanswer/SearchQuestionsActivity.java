/*
 * Shows a list of question tags grouped by category and lets the user search questions with paged
 * results. After the UI is built, the tag categories are fetched and loaded into the tag adapter.
 * Picking a tag, pressing Enter or loading more sends a search request. Its callback records the
 * paging state from the response header, merges the returned page into the result adapter and
 * switches between the results list and the no-result views. The query and paging fields are
 * shared: each successful response writes them, and load-more and the merge step read them.
 */
package com.welsario.activity.askanswer;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welsario.adapter.SearchMasterOfTagsAdapter;
import com.welsario.adapter.SearchQuestionPOIResultAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.httpentity.QuestionListsProxy;
import com.welsario.httpentity.QuestionTagProxy;
import com.welsario.model.QuestionListEntity;
import com.welsario.model.QuestionTag;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.ClearEditText;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The activity is its own listener for tag selection, load-more requests and editor actions on the
 * search input.
 */
public class SearchQuestionsActivity extends BaseActivity implements SearchMasterOfTagsAdapter.OnSelectTagsListener,
        SearchQuestionPOIResultAdapter.OnLoadMoreListener, TextView.OnEditorActionListener {
    @ViewInject(R.id.cet_search_input)
    private ClearEditText cet_search_input;
    @ViewInject(R.id.lin_top_bar)
    private LinearLayout lin_top_bar;
    @ViewInject(R.id.tv_no_search_result)
    private TextView tv_no_search_result;// 无结果-搜索图标
    @ViewInject(R.id.tv_no_search_result_text)
    private TextView tv_no_search_result_text;// 无结果-监听文字
    @ViewInject(R.id.lv_questions_tags)
    private ListView lv_questions_tags;// tags列表
    @ViewInject(R.id.v_line)
    private View v_line;// 分割线
    @ViewInject(R.id.rl_poi_search_result_list)
    private RecyclerView rl_poi_search_result_list;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;
    @ViewInject(R.id.srl_refresh_my_service_order)
    private SwipeRefreshLayout srl_refresh_my_service_order;

    /**
     * Both values are overwritten by setPageDatas from each successful response; before any search
     * pageCount is 0 and currentPage is 1.
     */
    private int pageCount = 0;
    private int currentPage = 1;
    /**
     * Holds the last non-empty trimmed query, so load-more keeps paging that query even if the
     * input text has since changed.
     */
    private String currentSear = "";

    private SearchMasterOfTagsAdapter tagsAdapter;
    private SearchQuestionPOIResultAdapter questionAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_search_questions_view);
        x.view().inject(this);
        // Width -1 is MATCH_PARENT; the height is 88 scaled by the screen ratio from UIUtils.
        UIUtils.setViewLayouParams(lin_top_bar, -1, (int) (88.0f * UIUtils.getParamRatio(1)), 2);

        // Starts with no data and the paging flag off until a response reports further pages.
        questionAdapter = new SearchQuestionPOIResultAdapter(this, null);
        questionAdapter.setIsHasPages(false);
        rl_poi_search_result_list.setLayoutManager(new LinearLayoutManager(this));
        rl_poi_search_result_list.setItemAnimator(new DefaultItemAnimator());
        rl_poi_search_result_list.setAdapter(questionAdapter);

        tagsAdapter = new SearchMasterOfTagsAdapter(this, null, null);
        lv_questions_tags.setAdapter(tagsAdapter);

        srl_refresh_my_service_order.setProgressBackgroundColorSchemeResource(android.R.color.white);
        srl_refresh_my_service_order.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        srl_refresh_my_service_order.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
    }

    @Override
    protected void initListener() {
        tv_search.setOnClickListener(this);
        tagsAdapter.setOnSelectTagsListener(this);
        questionAdapter.setOnLoadMoreListener(this);
        cet_search_input.setOnEditorActionListener(this);
        srl_refresh_my_service_order.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only stops the spinner at once; it does not repeat the search.
                srl_refresh_my_service_order.setRefreshing(false); 
            }
        });
    }

    @Override
    protected void initAfterUI() {
        // Tags are requested once, after initView has created the tag adapter that the callback
        // fills.
        httpGetSearchTags();
    }

    /**
     * Passing true shows the no-result icon and text and hides the results; false shows the
     * results list and divider. Both branches keep the tag list hidden.
     */
    public void showSearchQuestions(boolean isShow) {
        if (isShow) {
            tv_no_search_result.setVisibility(View.VISIBLE);
            tv_no_search_result_text.setVisibility(View.VISIBLE);
            lv_questions_tags.setVisibility(View.GONE);
            v_line.setVisibility(View.GONE);
            rl_poi_search_result_list.setVisibility(View.GONE);
        } else {
            tv_no_search_result.setVisibility(View.GONE);
            tv_no_search_result_text.setVisibility(View.GONE);
            lv_questions_tags.setVisibility(View.GONE);
            v_line.setVisibility(View.VISIBLE);
            rl_poi_search_result_list.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.tv_search:
                // A hidden tag list means results or the no-result view are on screen, so the
                // button returns to the tag list instead of leaving.
                if (lv_questions_tags.getVisibility() == View.GONE) {
                    tv_no_search_result.setVisibility(View.GONE);
                    tv_no_search_result_text.setVisibility(View.GONE);
                    lv_questions_tags.setVisibility(View.VISIBLE);
                    rl_poi_search_result_list.setVisibility(View.GONE);
                    // Clearing the data means the next merge in getNewQuestionsData starts from
                    // null rather than appending to stale results.
                    questionAdapter.setDatas(null);
                    questionAdapter.notifyDataSetChanged();
                } else {
                    onBackPressed();
                }
                break;
        }
    }

    @Override
    public void onSelectTag(QuestionTag tag) {
        if (tag != null) {
            String tagName = tag.getTag_name();
            if (!TextUtils.isEmpty(tagName)) {
                // The tag name is written into the input because searchQuestions reads the query
                // from there.
                cet_search_input.setText(tagName);
                searchQuestions();
            }
        }
    }

    private void searchQuestions() {
        String text = cet_search_input.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            currentSear = text;
            // a new search always starts at the first page
            httpSearchQuestions(currentSear, 1);
        } else {
            ToastUtil.showToastSafe("请先输入搜索数据");
        }
    }

    @Override
    public void onRemoveTag(QuestionTag tag) {
    }

    @Override
    public void onLoadMore() {
        // When the last response's current page equals its total, no request is sent; for example,
        // with total 3 and current 3 only a toast appears, while current 2 requests page 3.
        if (currentPage == pageCount) {
            ToastUtil.showToastSafe("后面没有了");
        } else if (TextUtils.isEmpty(currentSear)) {
            ToastUtil.showToastSafe("请输入搜索内容");
        } else {
            httpSearchQuestions(currentSear, currentPage + 1);
        }
    }

    /**
     * Only an Enter key event is handled, and only its key-down searches; its key-up is consumed
     * too. Editor actions that arrive with a null event return false and fall through to the
     * default handling. The adapter is cleared before the new search starts.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            questionAdapter.setDatas(null);
            searchQuestions();
            hideSystemKeyBoard(SearchQuestionsActivity.this, v);
            return true;
        }
        return false;
    }


    public void hideSystemKeyBoard(Context mcontext, View v) {
        InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the window token of the edit view that raised the action.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏键盘
    }

    public void httpGetSearchTags() {
        HttpClient.httpSearchMastersTagsV2(new HttpUtils.HttpCallback<QuestionTagProxy>() {
            @Override
            public void onOk(QuestionTagProxy result) {
                QuestionTagProxy.QuestionTagEntity questionTagsData = result.getData();
                // Each category name is also a key under "data" in the raw response, whose array
                // holds that group's tags.
                String[] catlog = questionTagsData.getCategory();
                // The array is copied into a mutable list; a null array stays null and the adapter
                // gets a null group list.
                List<String> category = catlog != null ? new ArrayList<String>(Arrays.asList(catlog)) : null;
                List<List<QuestionTag>> questionTags = getQuestionTagsList(catlog ,result.getRespondStr());
                tagsAdapter.setGroupList(category);
                tagsAdapter.setChildsList(questionTags);
                tagsAdapter.notifyDataSetChanged();

            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }

    public void httpSearchQuestions(final String q, int page) {
        HttpClient.httpSearchQuestionsV2(q, page, new HttpUtils.HttpCallback<QuestionListsProxy>() {
            @Override
            public void onOk(QuestionListsProxy result) {
                // The total page count and the current page are read from the response header, not
                // from the body.
                int totalPage = HttpClient.getTotalCount(result.getHeader());
                int cPage = HttpClient.getCurrentPage(result.getHeader());
                // Must run before the merge below, because getNewQuestionsData reads currentPage
                // to choose between appending and replacing.
                setPageDatas(totalPage, cPage);
                List<QuestionListEntity> questions = result.getData();
                lv_questions_tags.setVisibility(View.GONE);
                srl_refresh_my_service_order.setVisibility(View.VISIBLE);
                // The adapter receives the query that produced this response, not the current
                // input text.
                questionAdapter.setMachText(q);
                questionAdapter.setDatas(getNewQuestionsData(questionAdapter.getQuestionsDatas(),questions));
                // The visible state depends only on this response's list, not on the merged list.
                if (questions != null && questions.size() > 0) {
                    showSearchQuestions(false);
                } else {
                    showSearchQuestions(true);
                }
                questionAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {
                super.onError();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the refresh spinner once the request finishes.
                srl_refresh_my_service_order.setRefreshing(false);
            }
        });
    }

    /**
     * The paging flag is on only when pages exist and this is not the last one. For example, total
     * 3 with current 1 turns it on, while total 3 with current 3, or total 0, turns it off.
     */
    public void setPageDatas(int totalPage ,int currentPage) {
        pageCount = totalPage;
        this.currentPage= currentPage;
        if (pageCount > 0 && currentPage != pageCount) {
            questionAdapter.setIsHasPages(true);
            questionAdapter.notifyDataSetChanged();
        } else {
            questionAdapter.setIsHasPages(false);
            questionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns null for a null or empty category array. Otherwise the group lists follow the
     * category order, so each child list lines up with its group in the adapter.
     */
    public List<List<QuestionTag>> getQuestionTagsList(String[] catlog ,String jsonData) {
        List<List<QuestionTag>> questionTags = null;
        if (catlog != null && catlog.length != 0) {
            questionTags = new ArrayList<>();
            try {
                // A JSONException, such as a missing category key, ends the loop and leaves only
                // the groups parsed before it. With categories a and b and no key b, the result
                // holds one list.
                JSONObject jsonObj = new JSONObject(jsonData).getJSONObject("data");
                Gson gson = new Gson();
                for (String str :catlog) {
                    JSONArray test = jsonObj.getJSONArray(str);
                    // Gson needs the TypeToken to build a typed List<QuestionTag> from the array's
                    // JSON text.
                    List<QuestionTag> qTags =  gson.fromJson (test.toString(), new TypeToken<List<QuestionTag>>() {}.getType());
                    questionTags.add(qTags);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return questionTags;
    }

    /**
     * When there are no old results, the new list is returned unchanged, and when no new list
     * arrives, the old one is kept.
     */
    public List<QuestionListEntity> getNewQuestionsData(List<QuestionListEntity> oldQuestions ,List<QuestionListEntity> newQuestions) {
        if (oldQuestions != null) {
            if (newQuestions == null) {
                newQuestions = oldQuestions;
            } else {
                List<QuestionListEntity> questions =  new ArrayList<>();
                // On page 1 only the new items are used; from page 2 on, the old items come first.
                // With 10 old and 10 new items this gives 20 on page 2 but 10 on page 1.
                if (currentPage > 1) {
                    for (QuestionListEntity master : oldQuestions) {
                        questions.add(master);
                    }
                }
                for (QuestionListEntity master :newQuestions) {
                    questions.add(master);
                }
                newQuestions = questions;
            }

        }
        return newQuestions;
    }

}
