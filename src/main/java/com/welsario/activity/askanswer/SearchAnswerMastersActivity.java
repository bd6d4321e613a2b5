/*
 * Lets the user look up masters by typed text or by tapping a category tag, page through the
 * results, tick some of them and hand the ticked list back to the caller. initAfterUI loads the
 * tag groups into the tag list. A tag tap or the Enter key runs searchMasters, which requests page
 * 0. Each response updates pageCount and currentPage, merges the new rows into the masters adapter
 * and switches between the tag list, the results and the empty-result views. Scrolling to the end
 * asks for the next page of the same stored query, and the confirm button returns the selection
 * with result code 222.
 */
package com.welsario.activity.askanswer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welsario.adapter.SearchMasterOfTagsAdapter;
import com.welsario.adapter.SelectPayForMasterAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.httpentity.QuestionTagProxy;
import com.welsario.httpentity.SearchMastersEntityProxy;
import com.welsario.model.QuestionMastersEntity;
import com.welsario.model.QuestionTag;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogCollectionUtils;
import com.welsario.utils.LogUtils;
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

public class SearchAnswerMastersActivity extends BaseActivity implements SearchMasterOfTagsAdapter.OnSelectTagsListener,TextView.OnEditorActionListener,SelectPayForMasterAdapter.OnSelectMasterChangeListener,SelectPayForMasterAdapter.OnLoadMoreListener {

    @ViewInject(R.id.lin_top_bar)
    private LinearLayout lin_top_bar;//搜索的顶部布局

    @ViewInject(R.id.cet_search_input)
    private ClearEditText cet_search_input;//搜索框

    @ViewInject(R.id.tv_search)
    private TextView tv_search;//搜索按钮

    @ViewInject(R.id.lv_search_master_tags_list)
    private ListView lv_search_master_tags_list;//搜索的视图

    @ViewInject(R.id.rl_masters_list)
    private RecyclerView rl_masters_list;//返回的老师列表

    @ViewInject(R.id.ll_content)
    private LinearLayout ll_content;//返回的数据部分

    @ViewInject(R.id.iv_no_masters)
    private TextView iv_no_masters;//没找到老师

    @ViewInject(R.id.bt_sure)
    private Button bt_sure;//确定按钮

    @ViewInject(R.id.tv_no_search_result_text)
    private TextView tv_no_search_result_text;//没有搜索返回结果

    @ViewInject(R.id.srl_refresh_my_service_order) private SwipeRefreshLayout srl_refresh_my_service_order;

    /**
     * Set by setPageDatas from each response header, before the rows are merged; onLoadMore
     * compares them to decide whether another page exists.
     */
    private LinearLayoutManager linearLayoutManager;
    private SelectPayForMasterAdapter mastersAdapter;
    private SearchMasterOfTagsAdapter tagsAdapter;

    private int pageCount = 0;
    private int currentPage = 0;
    /**
     * Last non-empty query that was actually sent; paging reuses it, so editing the box does not
     * change the query behind "load more".
     */
    private String currentSear = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_search_answer_master);
        x.view().inject(this);
        // Full width, with a height of 88 scaled by UIUtils.getParamRatio(1).
        UIUtils.setViewLayouParams(lin_top_bar,LinearLayout.LayoutParams.MATCH_PARENT,(int)(88* UIUtils.getParamRatio(1)),2);

        linearLayoutManager = new LinearLayoutManager(this);
        rl_masters_list.setLayoutManager(linearLayoutManager);
        // Created with no data; httpGetSearchTags fills its groups and children once the tag
        // request succeeds.
        tagsAdapter = new SearchMasterOfTagsAdapter(this,null,null);
        rl_masters_list.setItemAnimator(new DefaultItemAnimator()); // 设置增加或删除条目的动画
        mastersAdapter = new SelectPayForMasterAdapter(this, null);

        // Starts by assuming more pages; setPageDatas replaces this value after the first
        // response.
        mastersAdapter.setIsHasPages(true);
        lv_search_master_tags_list.setAdapter(tagsAdapter);
        rl_masters_list.setAdapter(mastersAdapter);
        srl_refresh_my_service_order.setProgressBackgroundColorSchemeResource(android.R.color.white);// 设置进度条背景颜色
        srl_refresh_my_service_order.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);// 设置下拉刷新时的颜色值,颜色值需要定义
        srl_refresh_my_service_order.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));// 设置刷新时动画的
        srl_refresh_my_service_order.setRefreshing(false);

    }

    @Override
    protected void initListener() {
        bt_sure.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        mastersAdapter.setOnSelectMasterChangeListener(this);
        mastersAdapter.setOnLoadMoreListener(this);
        tagsAdapter.setOnSelectTagsListener(this);
        cet_search_input.setOnEditorActionListener(this);
        // Pull-to-refresh only dismisses the spinner and does not reload the list.
        srl_refresh_my_service_order.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                srl_refresh_my_service_order.setRefreshing(false);
            }
        });
    }

    @Override
    protected void initAfterUI() {
        httpGetSearchTags();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The search text acts as a toggle. While results are showing (tag list hidden), it
        // returns to the tag list and empties the results. While the tag list is already visible,
        // it leaves the screen.
        switch(v.getId()){
            case R.id.tv_search:
                LogCollectionUtils.onEvent(this,LogCollectionUtils.EVT_CLICK,"selectTchList_cancle","");
                if(lv_search_master_tags_list.getVisibility()==View.GONE){
                    ll_content.setVisibility(View.VISIBLE);
                    iv_no_masters.setVisibility(View.GONE);
                    tv_no_search_result_text.setVisibility(View.GONE);
                    bt_sure.setVisibility(View.GONE);

                    lv_search_master_tags_list.setVisibility(View.VISIBLE);
                    rl_masters_list.setVisibility(View.GONE);
                    srl_refresh_my_service_order.setVisibility(View.GONE);
                    mastersAdapter.setMasterDatas(null);
                    mastersAdapter.notifyDataSetChanged();
                }else{
                    onBackPressed();
                }
                break;
            case R.id.bt_sure:
                LogCollectionUtils.onEvent(this,LogCollectionUtils.EVT_CLICK,"selectTchList_confirm","");
                setDataForBack();
                break;
        }
    }

    /**
     * The receiving screen reads the selection under "RESULT_MASTERS". It is copied into an
     * ArrayList first because Bundle.putSerializable needs a Serializable type, not the List
     * interface. If the adapter returns no selection, the extra is null.
     */
    public void setDataForBack(){

        ArrayList<QuestionMastersEntity> masters = getMasters2Array(mastersAdapter.getSelectResult());
        Intent intent = new Intent(this,PayForInviteMastersActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("RESULT_MASTERS",masters);
        intent.putExtras(bundle);
        setResult(222,intent);
        onBackPressed();
    }

    @Override
    public void onSelectTag(QuestionTag tag) {
        if(tag!=null){
            String tagName = tag.getTag_name();
            if(!TextUtils.isEmpty(tagName)){
                cet_search_input.setText(tagName);
                searchMasters();
            }
        }
    }

    /**
     * Shallow copy that keeps the order and logs each name; a null input gives null rather than an
     * empty list.
     */
    public ArrayList<QuestionMastersEntity> getMasters2Array(List<QuestionMastersEntity> masters1){
        ArrayList<QuestionMastersEntity> masters2 = new ArrayList<QuestionMastersEntity>();
        if(masters1==null){
            masters2 = null;
        }else{

            for(QuestionMastersEntity ma:masters1){
                LogUtils.d("------------------masters.name:"+ma.getUser_name());
                masters2.add(ma);
            }
        }

       return masters2;
    }

    @Override
    public void onRemoveTag(QuestionTag tag) {
        if(tag!=null) {
            String cet_text = cet_search_input.getText().toString().trim();
            String tagName = tag.getTag_name();
            if (!TextUtils.isEmpty(tagName)&&!TextUtils.isEmpty(cet_text)){
                if(cet_text.equals(tagName)){
                    cet_search_input.setText("");
                }
            }
        }
    }

    /**
     * Left empty; the confirm button state is handled in selectMasterChanged instead.
     */
    @Override
    public void selectMaster() {

    }

    @Override
    public void removeMaster() {

    }

    @Override
    public void selectMasterChanged() {

        List<QuestionMastersEntity> masters = mastersAdapter.getSelectResult();
        if(masters==null||masters.size()==0){
            bt_sure.setEnabled(false);
            bt_sure.setTextColor(getResources().getColor(R.color.text_gray));
        }else{
            bt_sure.setEnabled(true);
            bt_sure.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onLoadMore() {
        //实现上拉加载更多
        if (currentPage == pageCount) {
            ToastUtil.showToastSafe("后面没有了");
        } else {
            if(TextUtils.isEmpty(currentSear)){
                ToastUtil.showToastSafe("请输入搜索内容");
            }else {
                httpGetAskMasters(currentSear,currentPage+1);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Enter key is handled. Its ACTION_UP is consumed without work, so a single press
        // searches once, on ACTION_DOWN. Returning false for other actions leaves them to the
        // default handling.
        if(event!=null && event.getKeyCode()== KeyEvent.KEYCODE_ENTER) {
            if(event.getAction()!=KeyEvent.ACTION_DOWN){
                return true;
            }
            //处理事件
            mastersAdapter.setMasterDatas(null);
            searchMasters();
            hideSystemKeyBoard(this,v);
            return true;
        }
        return false;
    }

    public void hideSystemKeyBoard(Context mcontext, View v) {
        InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
        //隐藏软键盘
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        UIUtils.closeKeybord(cet_search_input,mContext);
        return super.onTouchEvent(event);
    }

    /**
     * Both branches hide the tag list. true shows the results and the confirm button; false shows
     * the two "no masters found" texts instead.
     */
    public void showSearchMasters(boolean flag){
        if(flag){
            ll_content.setVisibility(View.VISIBLE);
            bt_sure.setVisibility(View.VISIBLE);
            lv_search_master_tags_list.setVisibility(View.GONE);

            iv_no_masters.setVisibility(View.GONE);
            tv_no_search_result_text.setVisibility(View.GONE);
        }else{
            ll_content.setVisibility(View.GONE);
            bt_sure.setVisibility(View.GONE);
            lv_search_master_tags_list.setVisibility(View.GONE);

            iv_no_masters.setVisibility(View.VISIBLE);
            tv_no_search_result_text.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Trims the input, stores it as the current query, clears any earlier selection and asks for
     * page 0. Empty input only shows a toast.
     */
    public void searchMasters(){

        String searchText = cet_search_input.getText().toString().trim();
        if(!TextUtils.isEmpty(searchText)){
            currentSear = searchText;
            mastersAdapter.setHasSelected(null);
            httpGetAskMasters(currentSear,0);
        }else{
            ToastUtil.showToastSafe("请先输入搜索数据");
        }
    }

    public void httpGetAskMasters(String q,final int page) {

        HttpClient.httpSearchMastersV2(q,page,new HttpUtils.HttpCallback<SearchMastersEntityProxy>() {
            @Override
            public void onOk(SearchMastersEntityProxy result) {

                // The header value read with getTotalCount is used as the page count.
                int totalPage = HttpClient.getTotalCount(result.getHeader());
                int cPage = HttpClient.getCurrentPage(result.getHeader());
                setPageDatas(totalPage, cPage);
                List<QuestionMastersEntity> mastersData = result.getData();
                lv_search_master_tags_list.setVisibility(View.GONE);
                rl_masters_list.setVisibility(View.VISIBLE);
                srl_refresh_my_service_order.setVisibility(View.VISIBLE);
                // Page 0 or 1 means a fresh result set. The adapter is emptied first, so
                // getNewMastersData sees a null old list and returns just this page.
                if (page==0||page==1){
                    mastersAdapter.setMasterDatas(null);
                }
                mastersAdapter.setMasterDatas(getNewMastersData(mastersAdapter.getmMstersDatas(),mastersData));
                // The empty-result views appear only when the merged list is empty, not merely
                // when this page came back empty.
                if(mastersAdapter.getmMstersDatas()!=null&&mastersAdapter.getmMstersDatas().size()>0) {
                    showSearchMasters(true);
                }else{
                    showSearchMasters(false);
                }
                mastersAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {
                super.onError();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Also stops the spinner here so it cannot keep spinning after the request ends.
                srl_refresh_my_service_order.setRefreshing(false);
            }
        });
    }

    /**
     * 设置页面显示信息
     * @param totalPage
     * @param currentPage
     */
    public void setPageDatas(int totalPage, int currentPage) {
        // More pages are flagged only when the page count is positive and the current page differs
        // from it. For example, 5 and 2 gives true, 5 and 5 gives false, and 0 gives false.
        this.pageCount = totalPage;
        this.currentPage = currentPage;
        if (pageCount>0&&currentPage != pageCount) {
            mastersAdapter.setIsHasPages(true);// 后面是否还有数据
            mastersAdapter.notifyDataSetChanged();
        } else {
            mastersAdapter.setIsHasPages(false);// 后面是否还有数据
            mastersAdapter.notifyDataSetChanged();
        }

    }
    /**
     * The category names become the group list. The child lists are parsed from the raw response
     * text, because each category's tags sit under a key named after that category.
     */
    public void httpGetSearchTags(){

        HttpClient.httpSearchMastersTagsV2(new HttpUtils.HttpCallback<QuestionTagProxy>() {
            @Override
            public void onOk(QuestionTagProxy result) {
                QuestionTagProxy.QuestionTagEntity questionTagsData = result.getData();
                String[] catlog = questionTagsData.getCategory();
                List<String> category = catlog != null ? new ArrayList<String>(Arrays.asList(catlog)) : null;
                List<List<QuestionTag>> questionTags = getQuestionTagsList(catlog,result.getRespondStr());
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

    /**
     * The result is ordered like catlog, so child list i belongs to group i. It is null when there
     * are no categories. A missing category key throws a JSONException that ends the loop, which
     * returns only the lists parsed so far, so later groups can lack children.
     */
    public static List<List<QuestionTag>> getQuestionTagsList(String[] catlog,String jsonData){
        List<List<QuestionTag>> questionTags;
        if (catlog==null||catlog.length==0){
            questionTags = null;
        }else {
            questionTags = new ArrayList<List<QuestionTag>>();
            try {
                JSONObject jsonObj = new JSONObject(jsonData).getJSONObject("data");
                Gson gson = new Gson();
                for (String str : catlog) {
                    JSONArray test = jsonObj.getJSONArray(str);
                    List<QuestionTag> qTags = gson.fromJson(test.toString(),
                            new TypeToken<List<QuestionTag>>() {
                            }.getType());
                    questionTags.add(qTags);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return questionTags;
    }

    /**
     * Old rows are kept only when currentPage, already updated by setPageDatas, is above 1. For
     * example, 10 old and 10 new at page 2 gives 20 rows, while at page 1 only the 10 new remain.
     * A null new page returns the old list unchanged.
     */
    public List<QuestionMastersEntity> getNewMastersData(List<QuestionMastersEntity> oldMasters,List<QuestionMastersEntity> newMasters){

        if(oldMasters!=null){
            if(newMasters==null){
                return oldMasters;
            }else {
                List<QuestionMastersEntity> masters = new ArrayList<QuestionMastersEntity>();
                if (currentPage > 1) {
                    for (QuestionMastersEntity master : oldMasters) {
                        masters.add(master);
                    }
                }
                for (QuestionMastersEntity master : newMasters) {
                    masters.add(master);
                }
                return masters;
            }
        }else{
            return newMasters;
        }
    }
}
