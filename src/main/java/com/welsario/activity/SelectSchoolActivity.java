/*
 * Lets the user pick a school from a list fetched from the server, either by browsing a grouped
 * expandable list with a side letter indexer or by substring search, or type a school name of
 * their own, and hands the choice back to the caller as activity result extras. The base-class
 * hooks initView, initListener and initAfterUI run in that order to inject views, attach listeners
 * and then start the fetch. The network callback stores the full list in mAllDataList and builds
 * the grouped adapter. Typing in the search field filters that list into mTmpDataList, which backs
 * the result list and swaps it in place of the grouped list. Every pick goes through selectSchool,
 * which sets RESULT_OK and finishes, while back sets RESULT_CANCELED.
 */
package com.welsario.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.base.BasePingyinAdapter;
import com.welsario.base.CommonAdapter;
import com.welsario.constant.Constant;
import com.welsario.httpentity.SchoolInfoProxy;
import com.welsario.httpentity.SchoolNameListProxy;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.FancyIndexer;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SelectSchoolActivity extends BaseActivity implements TextWatcher {
    /**
     * Result extra keys the caller reads; the id is -1 when the name was typed by hand rather than
     * picked from the server list.
     */
    public static final String KEY_SCHOOL_ID = "school_id";
    public static final String KEY_SCHOOL_NAME = "school_name";
    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.fi_click_bar)
    private FancyIndexer mFancyIndexer;
    @ViewInject(R.id.elv_phone_code_list)
    private ExpandableListView elvPhoneListView;
    @ViewInject(R.id.et_school_word)
    private EditText mEtSchoolWord;
    @ViewInject(R.id.list_search_result)
    private ListView mListSearch;
    @ViewInject(R.id.rl_search_et)
    private RelativeLayout mRlSearchEt;
    @ViewInject(R.id.et_input_school_name)
    private EditText mEtInputSchoolName;
    @ViewInject(R.id.btn_sure_school_name)
    private Button mBtnSureSchoolName;

    /**
     * Built only after the fetch succeeds, so it stays null until then and whenever the server
     * returns an error code.
     */
    private BasePingyinAdapter<SchoolInfoProxy.SchoolBaseInfo> mAdapter;
    private CommonAdapter<SchoolInfoProxy.SchoolBaseInfo> mResultAdapter;
    /**
     * Full server list, null until a successful fetch; search filtering is skipped while it is
     * null.
     */
    List<SchoolInfoProxy.SchoolBaseInfo> mAllDataList;
    /**
     * Current search matches, reused across keystrokes and passed to the result adapter, so a
     * clicked row's position indexes straight into this list.
     */
    List<SchoolInfoProxy.SchoolBaseInfo> mTmpDataList;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_select_school);
        // Injection must come after setContentView so the annotated fields resolve against this
        // layout; every later hook relies on them being non-null.
        x.view().inject(this);
        mTvTitle.setText(R.string.str_select_school);
        findViewById(R.id.iv_right).setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mRlSearchEt.setOnClickListener(this);
        mEtSchoolWord.addTextChangedListener(this);
        mEtInputSchoolName.addTextChangedListener(this);
        mBtnSureSchoolName.setOnClickListener(this);
        // Starts with no data; rows show only the Chinese name, even when the match came from the
        // English name.
        mResultAdapter = new CommonAdapter<SchoolInfoProxy.SchoolBaseInfo>(this, null, R.layout.item_phone_child_view) {
            @Override
            public void convertView(com.welsario.base.ViewHolder viewHolder, SchoolInfoProxy.SchoolBaseInfo itemData, int position) {
                TextView schoolZHName = (TextView) viewHolder.getView(R.id.tv_area_name);
                schoolZHName.setText(itemData.getSchool_name_zh());
            }
        };
        mListSearch.setAdapter(mResultAdapter);
        mListSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Works because the same mTmpDataList object was handed to updateDatas, so adapter
                // positions and list indexes line up.
                SchoolInfoProxy.SchoolBaseInfo schoolBaseInfo = mTmpDataList.get(position);
                selectSchool(schoolBaseInfo.getSchool_id(), schoolBaseInfo.getSchool_name_zh());
            }
        });
    }

    @Override
    protected void initAfterUI() {
        // Runs after views and listeners exist, so the callback can build the adapter and wire the
        // indexer straight away.
        getAllSchoolName();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.rl_search_et:
                // Tapping the search bar container opens the keyboard on the search field.
                UIUtils.openKeybord(mEtSchoolWord, this);
                break;
            case R.id.btn_sure_school_name:
                String schoolName = StringUtils.getTextStr(mEtInputSchoolName);
                // An empty manual name only shows a toast and keeps the screen open.
                if (StringUtils.isEmpty(schoolName)){
                    ToastUtil.showToastSafe(R.string.str_input_your_school_name);
                }else {
                    // -1 marks a name the user typed in rather than one from the server list.
                    selectSchool(-1, schoolName);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels explicitly so the caller gets no school extras.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Both edit fields share this watcher, so each change in either one recomputes both the search
     * results and the confirm button state.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // A non-empty query shows the filtered list; an empty one restores the grouped list.
        if (!StringUtils.isEmpty(StringUtils.getTextStr(mEtSchoolWord))) {
            // Query and names are both lower-cased, so the match ignores case, e.g. "abc" finds
            // "ABC College".
            String word = StringUtils.getTextStr(mEtSchoolWord).toLowerCase();
            if (mAllDataList != null && mAllDataList.size() >= 0 && mResultAdapter != null) {
                // The list is created once and then cleared, keeping the same object the result
                // adapter already holds.
                if (mTmpDataList == null) {
                    mTmpDataList = new ArrayList<>();
                } else {
                    mTmpDataList.clear();
                }
                for (SchoolInfoProxy.SchoolBaseInfo info : mAllDataList) {
                    // Matches when the query occurs anywhere in either the Chinese or the English
                    // name.
                    String zhName = info.getSchool_name_zh().toLowerCase();
                    String enName = info.getSchool_name_en().toLowerCase();
                    if (zhName.contains(word) || enName.contains(word)) {
                        mTmpDataList.add(info);
                    }
                }
                if (mTmpDataList != null || mTmpDataList.size() > 0) {
                    mResultAdapter.updateDatas(mTmpDataList);
                    mListSearch.setVisibility(View.VISIBLE);
                    elvPhoneListView.setVisibility(View.GONE);
                }
            }
        } else {
            // Clearing the query empties and hides the result list and shows the grouped list
            // again.
            mResultAdapter.updateDatas(null);
            mListSearch.setVisibility(View.GONE);
            elvPhoneListView.setVisibility(View.VISIBLE);
        }
        // The manual confirm button is grey and unclickable while its field is empty, and orange
        // and clickable otherwise.
        if (StringUtils.getTextStr(mEtInputSchoolName).length() <= 0){
            mBtnSureSchoolName.setBackgroundResource(R.drawable.act_general_btn_gray);
            mBtnSureSchoolName.setClickable(false);
        }else {
            mBtnSureSchoolName.setBackgroundResource(R.drawable.act_general_orange_coner);
            mBtnSureSchoolName.setClickable(true);
        }
    }

    //选中学校
    private void selectSchool(int school_id, String schoolName) {
        // Carries the id and name back to the caller under the public keys.
        Intent data = new Intent();
        data.putExtra(KEY_SCHOOL_ID, school_id);
        data.putExtra(KEY_SCHOOL_NAME, schoolName);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity without being handled by a child view hides the
        // keyboard.
        UIUtils.closeKeybord(mEtSchoolWord, this);
        return super.onTouchEvent(event);
    }

    //获取学校名称
    private void getAllSchoolName() {
        UserInfoEntity.getInstance().getToken();
        // GET with version "2.0" and no query parameters; onOk receives the parsed list response.
        HttpUtils.get(Constant.API_GET_SCHOOL_NAME_V2, "2.0", (String[][]) null, new HttpUtils.HttpCallback<SchoolNameListProxy>() {
            @Override
            public void onOk(SchoolNameListProxy result) {
                // A non-zero code shows the server message and leaves mAllDataList null, so search
                // does nothing.
                if (result.getCode() != 0) {
                    ToastUtil.showToastSafe(result.getMessage());
                } else {
                    mAllDataList = result.getData();
                    setSchoolData(mAllDataList);
                }
            }
        });
    }

    /**
     * Builds the grouped adapter over the Chinese names and wires the letter indexer to it.
     */
    private void setSchoolData(List<SchoolInfoProxy.SchoolBaseInfo> dataList){
        mAdapter = new BasePingyinAdapter<SchoolInfoProxy.SchoolBaseInfo>(elvPhoneListView, dataList, R.layout.item_pinyin_group_view, R.layout.item_phone_child_view) {
            @Override
            public String getItemName(SchoolInfoProxy.SchoolBaseInfo schoolBaseInfo) {
                return schoolBaseInfo.getSchool_name_zh();
            }

            @Override
            public ViewHolder getViewHolder(SchoolInfoProxy.SchoolBaseInfo schoolBaseInfo) {
                return new DataViewHolder(schoolBaseInfo);
            }

            @Override
            public void doWithGroupView(View view, String group) {
                TextView tv = (TextView) view.findViewById(R.id.tv_group_text);
                // A null group label is shown as empty text.
                tv.setText(group == null ? "" : group);
            }

            class DataViewHolder extends ViewHolder {

                private RelativeLayout mRlGroupText;
                private TextView tv_name;
                private View v_line;
                private TextView tv_content;

                public DataViewHolder(SchoolInfoProxy.SchoolBaseInfo goodMan) {
                    super(goodMan);
                }

                @Override
                public void getHolder(View view) {
                    mRlGroupText = (RelativeLayout) view.findViewById(R.id.rl_group_text);
                    tv_name = (TextView) view.findViewById(R.id.tv_area_name);
                    v_line = view.findViewById(R.id.v_line);
                    // The shared row layout also has a code field, which is hidden here.
                    tv_name.setText(item == null ? "" : ((SchoolInfoProxy.SchoolBaseInfo) item).getSchool_name_zh());
                    tv_content = (TextView) view.findViewById(R.id.tv_phone_code);
                    tv_content.setVisibility(View.GONE);
                    // The divider is hidden on a group's first child, so it only appears between
                    // rows.
                    if (getChildPosition() == 0) {
                        v_line.setVisibility(View.GONE);
                    } else {
                        v_line.setVisibility(View.VISIBLE);
                    }
                    // A row click selects this holder's own item, passing its server id and
                    // Chinese name.
                    mRlGroupText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectSchool(((SchoolInfoProxy.SchoolBaseInfo) DataViewHolder.this.item).getSchool_id(), ( (SchoolInfoProxy.SchoolBaseInfo) DataViewHolder.this.item).getSchool_name_zh());
                        }
                    });

                }

                @Override
                public void show() {
                    // Rebinds the name from the item already held by this holder.
                    tv_name.setText(((SchoolInfoProxy.SchoolBaseInfo) item).getSchool_name_zh());
                }
            }
        };

        // Called once the adapter exists, so the groups are expanded as soon as the list first
        // appears.
        mAdapter.expandGroup();

        mFancyIndexer.setOnTouchLetterChangedListener(new FancyIndexer.OnTouchLetterChangedListener() {
            @Override
            public void onTouchLetterChanged(String letter) {
                // Scans every group key and compares it with the touched letter, ignoring case; if
                // several keys match the last one is selected, and if none match nothing moves.
                int j = mAdapter.getKeyMapList().getTypes().size();
                for (int i = 0; i < j; i++) {
                    String key = (String) mAdapter.getKeyMapList().getTypes().get(i);
                    if (letter.toUpperCase().equals(key.toUpperCase())){
                        elvPhoneListView.setSelectedGroup(i);
                    }
                }
            }
        });
    }
}
