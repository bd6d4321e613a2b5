/*
 * Lets the user pick question tags. The full tag list, grouped by category, is fetched from the
 * server and shown in a list through TagsSelectAdapter. The tags chosen so far appear as removable
 * chips in a TagFlowLayout fed by a TagAdapter. selectedResult is the shared state: it starts from
 * the "result" extra of the launching intent, is rebuilt from the list adapter on each select or
 * remove callback, and shrinks when a chip's delete icon is tapped or its checkbox is unchecked.
 * After every change both adapters are refreshed from it, so the chips and the list agree. Tapping
 * the right title button returns the selection under the "tags" extra, unless the list adapter
 * reports more than three tags.
 */
package com.welsario.activity.askanswer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welsario.adapter.TagAdapter;
import com.welsario.adapter.TagsSelectAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.httpentity.QuestionTagProxy;
import com.welsario.model.QuestionTag;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.UIUtils;
import com.welsario.view.FlowLayout;
import com.welsario.view.TagFlowLayout;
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
 * Registered with its own list adapter as OnSelectTagsListener, so tag taps in the list come back
 * through onSelectTag and onRemoveTag.
 */
public class SelectTagsActivity extends BaseActivity implements TagsSelectAdapter.OnSelectTagsListener{

    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.iv_title_arrow)
    private ImageView mIvTitleArrow;

    @ViewInject(R.id.tfl_had_flowlayout)
    private TagFlowLayout tfl_had_flowlayout;

    @ViewInject(R.id.rl_tags_select_list)
    private ListView rl_tags_select_list;

    /**
     * Holds the categories and their tags. It is created in initAfterUI, so it is null before that
     * runs.
     */
    private TagsSelectAdapter adapter;
    /**
     * Chip adapter for tfl_had_flowlayout, built in initSlectedTagsView and given fresh data
     * through setTagsData after each change.
     */
    private TagAdapter hasSselectedAdapter;

    /**
     * The current selection, shared by both adapters. The reference is swapped for a new list by
     * the select and remove callbacks and by the intent extra.
     */
    private List<QuestionTag> selectedResult;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_select_tags);
        x.view().inject(this);

        mTvTitle.setText("选择标签");
        tv_right.setText("完成");

        UIUtils.setTextSize(mTvTitle, 40, 1);
        mIvTitleArrow.setVisibility(View.GONE);

        UIUtils.setViewLayouParams(mIvTitleArrow, 22, 12, 1);


        // Starts empty so that contains, remove and clear work without a null check when no extra
        // was passed.
        selectedResult = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();

        if(bundle != null) {
            // Unchecked cast, so the caller must put a List of QuestionTag under "result". The
            // list object itself becomes selectedResult and is not copied.
            List<QuestionTag> cacheDate = (List<QuestionTag>) bundle.getSerializable("result");
            if (cacheDate != null) {
                selectedResult.clear();
                selectedResult = cacheDate;
            }

        }

    }

    @Override
    protected void initListener() {

        mIvBack.setOnClickListener(this);
        tv_right.setOnClickListener(this);

        // Needs adapter to be non-null here, which holds only once initAfterUI has created it.
        adapter.setOnSelectTagsListener(this);

    }

    @Override
    protected void initAfterUI() {
        // Created with no data; the groups and child lists arrive later from httpGetQuestionTags.
        adapter = new TagsSelectAdapter(this,null,null);
        rl_tags_select_list.setAdapter(adapter);

        // Marks the tags passed in by the caller as already chosen before the list first draws.
        if(selectedResult != null && selectedResult.size() > 0){
            adapter.setHasSelected(selectedResult);
        }

        adapter.notifyDataSetChanged();

        // Chips are built before the request, so the initial selection shows without waiting on
        // the network.
        initSlectedTagsView();
        httpGetQuestionTags();

    }

    public void initSlectedTagsView() {
      // getSelectedData gives a snapshot array, so later changes to selectedResult reach the chips
      // only through setTagsData.
      hasSselectedAdapter = new TagAdapter<QuestionTag>(getSelectedData()) {
            @Override
            public View getView(FlowLayout parent, int position, QuestionTag questionTag) {
                View view = LayoutInflater.from(SelectTagsActivity.this).inflate(R.layout.item_edit_tag_view,null);
                final CheckBox tv_tag_name = (CheckBox) view.findViewById(R.id.tv_tag_name);
                tv_tag_name.setText(questionTag.getTag_name());

                ImageView iv_delete_tag = (ImageView) view.findViewById(R.id.iv_delete_tag);
                // The delete icon and the checkbox both carry the tag object, so onClick and the
                // check listener can find the tag to remove without a position.
                iv_delete_tag.setTag(questionTag);

                tv_tag_name.setTag(questionTag);

                // Taps on the delete icon reach this activity's onClick under the
                // R.id.iv_delete_tag case.
                iv_delete_tag.setOnClickListener(SelectTagsActivity.this);

                // The view was just inflated, so this applies the colour for the layout's default
                // checked state. The listener below keeps the colour in step afterwards.
                if (tv_tag_name.isChecked()) {
                    tv_tag_name.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tv_tag_name.setTextColor(getResources().getColor(R.color.black));
                }

                tv_tag_name.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        CheckBox cbTag = (CheckBox) buttonView;
                        QuestionTag cbTagStr = (QuestionTag) cbTag.getTag();

                        if (isChecked) {
                            tv_tag_name.setTextColor(getResources().getColor(R.color.white));

                        } else {
                            tv_tag_name.setTextColor(getResources().getColor(R.color.black));

                            // Unchecking a chip removes its tag, the same as its delete icon does;
                            // checking it only changes the colour.
                            deleteTag(cbTagStr);
                        }

                    }
                });

                return view;
            }
        };
        tfl_had_flowlayout.setAdapter(hasSselectedAdapter);
    }

    /**
     * Copies selectedResult into a new array. A null or empty selection yields a zero-length
     * array, so the chip adapter never gets null.
     */
    public QuestionTag[]  getSelectedData(){
        List<QuestionTag> selectedData = new ArrayList<>();

        if(selectedResult != null && ! selectedResult.isEmpty() ){
            for(QuestionTag s :selectedResult){
                selectedData.add(s);
            }
        }

        QuestionTag[] arrdate = new QuestionTag[selectedData.size()];
        return selectedData.toArray(arrdate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_right:
                // The limit is checked against the list adapter's own result, not selectedResult.
                // With four tags chosen the toast shows and the screen stays open; with three or
                // fewer the selection is returned.
                List<QuestionTag>  result = adapter.getResult();

                if(result != null && result.size() > 3 ){
                    Toast.makeText(this,"最多只能选择3个标签",Toast.LENGTH_SHORT).show();
                }else {
                    setDataForBack();
                }

                break;
            // Only the chip delete icons set this activity as their listener under this id, so the
            // view holds the tag to drop.
            case R.id.iv_delete_tag:
                ImageView tagV = (ImageView) v;
                QuestionTag clickTag = (QuestionTag) tagV.getTag();

                deleteTag(clickTag);

                break;
            default:
                break;
        }
    }

    /**
     * A null tag does nothing. A tag not in the selection still refreshes both adapters.
     * List.remove(Object) matches tags by QuestionTag.equals.
     */
    public void deleteTag(QuestionTag tag) {

        if (tag != null) {

            if (selectedResult.contains(tag)) {
                selectedResult.remove(tag);

            }

            // The chips are rebuilt from a fresh array first. The list adapter then gets the same
            // selection, so its checked rows match.
            hasSselectedAdapter.setTagsData(getSelectedData());
            hasSselectedAdapter.notifyDataChanged();

            adapter.setHasSelected(selectedResult);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSelectTag(QuestionTag tag) {

        // The copy from adapter.getResult() becomes the new selection and is a separate list from
        // the one the adapter returned.
        selectedResult.clear();
        selectedResult = copyList(adapter.getResult());


        hasSselectedAdapter.setTagsData(getSelectedData());
        hasSselectedAdapter.notifyDataChanged();

        adapter.setHasSelected(selectedResult);
        adapter.notifyDataSetChanged();

    }

    /**
     * Same rebuild as onSelectTag: the whole selection is read back from the adapter rather than
     * taken from the tag argument.
     */
    @Override
    public void onRemoveTag(QuestionTag tag) {

        selectedResult.clear();
        selectedResult = copyList(adapter.getResult());

        LogUtils.d("-------------------result.size:" + selectedResult.size());


        hasSselectedAdapter.setTagsData(getSelectedData());
        hasSselectedAdapter.notifyDataChanged();

        adapter.setHasSelected(selectedResult);
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies the selection into an ArrayList, which Bundle.putSerializable accepts. Returns it
     * under "tags" with result code 1 and closes through onBackPressed.
     */
    public void setDataForBack() {

        ArrayList<QuestionTag> data = ListToArray(selectedResult);

        Bundle bundle=new Bundle();

        bundle.putSerializable("tags", data);

        Intent intent=new Intent();
        intent.putExtras(bundle);

        setResult(1, intent);
        onBackPressed();

    }

    /**
     * Shallow copy into a new ArrayList holding the same tag objects; a null list throws
     * NullPointerException.
     */
    public ArrayList<QuestionTag> ListToArray(List<QuestionTag> data){
        ArrayList<QuestionTag> data2 = new ArrayList<>();
        for(QuestionTag s : data){
            data2.add(s);
        }
        return data2;
    }

    /**
     * Same shallow copy as ListToArray, typed as List; a null list throws NullPointerException.
     */
    public static List<QuestionTag> copyList(List<QuestionTag> list){
        List<QuestionTag> data = new ArrayList<>();

        for(QuestionTag s : list){
            data.add(s);
        }
        return data;
    }

    /**
     * On success the category names become the adapter's groups and each category's tags become
     * its child list, in the same order, so group i matches child list i.
     */
    public void httpGetQuestionTags() {
        HttpClient.httpGetQuestionTagsV2(new HttpUtils.HttpCallback<QuestionTagProxy>(){
            @Override
            public void onOk(QuestionTagProxy result) {

                QuestionTagProxy.QuestionTagEntity questionTagsData = result.getData();
                String[] catlog = questionTagsData.getCategory();

                // A null category array gives null groups, and getQuestionTagsList also returns
                // null in that case.
                List<String> category = catlog != null ? new ArrayList<>(Arrays.asList(catlog)) : null;

                // The tags are read from the raw response string rather than from the typed
                // entity, keyed by each category name.
                List<List<QuestionTag>> questionTags = getQuestionTagsList(catlog,result.getRespondStr());

                adapter.setGroupList(category);
                adapter.setChildsList(questionTags);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }

    /**
     * For each name, reads data.<name> as a JSON array and converts it with Gson into a list of
     * QuestionTag. Returns null for a null or empty name array. A JSONException stops the loop and
     * is only printed, so the result keeps the lists parsed before the failure. With names A, B
     * and C and no B key, for example, it holds only A's list.
     */
    public static List<List<QuestionTag>> getQuestionTagsList(String[] catlog,String jsonData){

        List<List<QuestionTag>> questionTags = null;
        if(catlog == null || catlog.length == 0)   return null;

        questionTags = new ArrayList<>();

        try {
            JSONObject jsonObj = new JSONObject(jsonData).getJSONObject("data");
            Gson gson = new Gson();

            for (String tatName: catlog) {

                JSONArray test = jsonObj.getJSONArray(tatName);

                List<QuestionTag> qTags= gson.fromJson(test.toString(), new TypeToken<List<QuestionTag>>() {}.getType());
                questionTags.add(qTags);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return questionTags;
    }
}
