/*
 * Collects a search word and category, keeps a recent-search list, and opens SearchResultActivity
 * with the chosen type and word. The history is a list of TypeEntity, with the word in type_name
 * and the category in type_id, stored as JSON in shared preferences under SEARCH_HISTORY.
 * initAfterUI reads it into mHistoryList and the grid, dosearch puts new words at the front and
 * saves, and the clear button empties both list and store. Grid clicks replay an entry by indexing
 * mHistoryList with the clicked position. A text watcher shows the per-category row only while the
 * trimmed text is non-empty.
 */
package com.welsario.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welsario.base.BaseActivity;
import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.model.TypeEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SearchPageActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	@ViewInject(R.id.iv_back)
	private ImageView mIvBack;
	@ViewInject(R.id.tv_search)
	private TextView mTvSearch;
	@ViewInject(R.id.iv_close)
	private ImageView mIvClose;
	@ViewInject(R.id.et_search)
	private EditText mEtSearCh;
	@ViewInject(R.id.rl_search_et)
	private RelativeLayout mRlSearch;
	@ViewInject(R.id.grid_recently)
	private GridView mGridRecently;
	@ViewInject(R.id.rl_clear_history)
	private RelativeLayout mRlCearHistory;
	@ViewInject(R.id.lin_beigin)
	private LinearLayout mLinBegin;
	@ViewInject(R.id.lin_up_search)
	private LinearLayout mLinUpSearch;
	
	@ViewInject(R.id.tv_search_service)
	private TextView mTvSearchService;
	@ViewInject(R.id.tv_search_news)
	private TextView mTvSearchNews;
	@ViewInject(R.id.tv_search_school)
	private TextView mTvSearchSchool;
	@ViewInject(R.id.tv_search_alumni)
	private TextView mTvSearchAlumni;
	@ViewInject(R.id.tv_want_search)
	private TextView mTvWantSearch;
	
	private ServiceTypeAdapter mHistoryAdapter;
	/**
	 * Recent searches, newest first; may stay null when parsing yields nothing or throws, since
	 * the parse error is only logged.
	 */
	private List<TypeEntity> mHistoryList;
	
	/**
	 * Intent extra with a word to pre-fill the box; SearchResultActivity sends it back when the
	 * user presses back.
	 */
	public static final String KEY_SEARCH_WORD = "search_word";
	public final String SEARCH_HISTORY = "search_history";
	@Override
	protected void initView() {
		setContentView(R.layout.activity_search_page);
		x.view().inject(this);
		
		// Width -1 is the match-parent value; height is 88 design units scaled by the ratio, plus
		// 25dp converted to pixels.
		UIUtils.setViewLayouParams(findViewById(R.id.lin_top_search), -1, (int) (88*UIUtils.getParamRatio(1)+UIUtils.dip2px(25)), 2);
		
		//近期搜索
		UIUtils.setTextViewMargin((TextView) findViewById(R.id.tv_recently_search), 26, 40, 30, 0, 15, 1);
		UIUtils.setViewPadding(mGridRecently, 40, 0, 40, 0, 1);
		//设置剩余列的间距
		mGridRecently.setVerticalSpacing((int) (19*UIUtils.getParamRatio(1)));
		// Both gaps use the same scaled 19 units so rows and columns are spaced alike.
		mGridRecently.setHorizontalSpacing((int) (19*UIUtils.getParamRatio(1)));
		
		UIUtils.setViewPadding(mLinUpSearch, 40, 0, 40, 0, 1);
	}

	@Override
	protected void initListener() {
		mIvBack.setOnClickListener(this);
		mTvSearch.setOnClickListener(this);
		mIvClose.setOnClickListener(this);
		mRlCearHistory.setOnClickListener(this);
		mTvSearchService.setOnClickListener(this);
		mTvSearchNews.setOnClickListener(this);
		mTvSearchSchool.setOnClickListener(this);
		mTvSearchAlumni.setOnClickListener(this);
		mGridRecently.setOnItemClickListener(this);
	}

	@Override
	protected void initAfterUI() {
		String history = AppUtils.getSPString(mContext, SEARCH_HISTORY);
		try {
			Gson gson = new Gson();
			// On a parse failure the exception is only printed and mHistoryList keeps its previous
			// value, null on first load.
			mHistoryList = gson.fromJson(history, new TypeToken<List<TypeEntity>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mHistoryAdapter = new ServiceTypeAdapter(mContext, mHistoryList);
		mGridRecently.setAdapter(mHistoryAdapter);
		
		//判断是否有历史记录
		if(mHistoryList!=null&&mHistoryList.size()>0){
			mRlCearHistory.setVisibility(View.VISIBLE);
		}else{
			mRlCearHistory.setVisibility(View.GONE);
		}
		//监听搜索的内容变化
		mEtSearCh.addTextChangedListener(watch);
		
		String searchWord = "";
		// Without the extra, or with an empty one, the box starts empty.
		if(getIntent()!=null&&!StringUtils.isEmpty(getIntent().getStringExtra(KEY_SEARCH_WORD))){
			searchWord = getIntent().getStringExtra(KEY_SEARCH_WORD);
		}
		mEtSearCh.setText(searchWord);
		
		mEtSearCh.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				// Only the key-down of a non-null Enter key event starts a search; its key-up is
				// consumed too. An action that arrives with a null event is not consumed.
				if(event!=null&&event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
					if(event.getAction()==KeyEvent.ACTION_DOWN){
						UIUtils.closeKeybord(mEtSearCh, mContext);
						dosearch(SearchResultActivity.TYPE_ALL, StringUtils.getTextStr(mEtSearCh));
					}
					result = true;
				}
				return result;
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes mHistoryList directly, so the grid must be showing that same list; the
		// entry's stored category and word are searched again.
		TypeEntity entity =  mHistoryList.get(position);
		dosearch(entity.getType_id(), entity.getType_name());
		
	}
	private TextWatcher watch = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Trimmed, so text of only spaces hides the category row just like empty text.
			String words = s.toString().trim();
			
			//判断是否为空
			if(StringUtils.isEmpty(words)){
				mLinUpSearch.setVisibility(View.GONE);
			}else{
				mLinUpSearch.setVisibility(View.VISIBLE);
				
				// Each category label comes from its own format string with the word substituted
				// in.
				String textStr = String.format(AppUtils.getStringFromResID(R.string.str_search_relate_service), words);
				mTvSearchService.setText(textStr);
				
				textStr = String.format(AppUtils.getStringFromResID(R.string.str_search_relate_news), words);
				mTvSearchNews.setText(textStr);
				
				textStr = String.format(AppUtils.getStringFromResID(R.string.str_search_relate_school), words);
				mTvSearchSchool.setText(textStr);
				
				textStr = String.format(AppUtils.getStringFromResID(R.string.str_search_relate_alumni), words);
				mTvSearchAlumni.setText(textStr);
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.iv_back:
		case R.id.tv_cancel:
			finish();
			// Fade animations replace the default exit transition, applied right after finish.
			this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.iv_close:
			// Emptying the box fires the watcher, which hides the category row.
			mEtSearCh.setText("");
			break;
		case R.id.tv_search:
			dosearch(SearchResultActivity.TYPE_ALL, StringUtils.getTextStr(mEtSearCh));
			break;
		case R.id.tv_search_service:
			dosearch(SearchResultActivity.TYPE_SERVICE, StringUtils.getTextStr(mEtSearCh));
			break;
		case R.id.tv_search_news:
			dosearch(SearchResultActivity.TYPE_NEWS, StringUtils.getTextStr(mEtSearCh));
			break;
		case R.id.tv_search_school:
			dosearch(SearchResultActivity.TYPE_SCHOOL, StringUtils.getTextStr(mEtSearCh));
			break;
		case R.id.tv_search_alumni:
			dosearch(SearchResultActivity.TYPE_ALUMNI, StringUtils.getTextStr(mEtSearCh));
			break;
		case R.id.rl_clear_history:
			if(mHistoryList!=null){
				// The list is cleared in place and handed to the adapter so the grid empties at
				// once; the stored preference is reset whether or not a list was loaded.
				mHistoryList.clear();
				mHistoryAdapter.updateDatas(mHistoryList);
			}
			AppUtils.setSPString(mContext, SEARCH_HISTORY, "");
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Empty words do nothing: no history change and no navigation. A word already in history is
	 * neither re-added nor moved and keeps its stored category, but the search still runs with the
	 * type given now.
	 */
	private void dosearch(int type, String words){
		
		if(!StringUtils.isEmpty(words)){
			if(mHistoryList==null){
				mHistoryList = new ArrayList<TypeEntity>();
			}
			if(!hasThisWord(words)){
				TypeEntity entity = new TypeEntity();
				entity.setType_name(words);
				entity.setType_id(type);
				
				mHistoryList.add(0, entity);
				// Caps history at 14: with 14 entries, adding makes 15, which meets the limit, so
				// the oldest entry at the end is dropped, leaving 14.
				if(mHistoryList.size()>=15){
					mHistoryList.remove(mHistoryList.size()-1);
				}
				//保存历史搜索
				AppUtils.setSPString(mContext, SEARCH_HISTORY, new Gson().toJson(mHistoryList));
				
			}
			Bundle bdl = new Bundle();
			bdl.putInt(SearchResultActivity.KEY_SEARCH_TYPE, type);
			bdl.putString(SearchResultActivity.KEY_SEARCH_CONTENT, words);
			JumpActivity(SearchResultActivity.class, bdl, true);
		}
		
	}
	
	/**
	 * Exact, case-sensitive match of the word against each entry's type_name; false for a null or
	 * empty list or an empty word.
	 */
	private boolean hasThisWord(String words){
		if(mHistoryList!=null&&mHistoryList.size()>0){
			for (int i = 0; i < mHistoryList.size(); i++) {
				if(!StringUtils.isEmpty(words)&&words.equals(mHistoryList.get(i).getType_name())){
					return true;
				} 
			}
		}
		
		
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumes reach the activity, so tapping blank space hides the
		// keyboard.
		UIUtils.closeKeybord(mEtSearCh, mContext);
		return super.onTouchEvent(event);
	}
	
	
	/**
	 * Grid cell adapter for history entries: each cell shows the word on one line, cut with an
	 * ellipsis at the end.
	 */
	class ServiceTypeAdapter extends CommonAdapter<TypeEntity>{

		public ServiceTypeAdapter(Context context, List<TypeEntity> mDatas) {
			super(context, mDatas, R.layout.item_single_text);
		}

		@Override
		public void convertView(ViewHolder viewHolder, TypeEntity itemData,
				int position) {
			if(itemData!=null){
				LinearLayout linBg = (LinearLayout) viewHolder.getView(R.id.lin_bg);
				// Padding and text size are in design units, scaled like the rest of the layout.
				UIUtils.setViewPadding(linBg, 10, 16, 10, 16, 1);
				linBg.setBackgroundResource(R.drawable.act_general_btn_whtite_little_corner);
				
				TextView mTvType = (TextView) viewHolder.getView(R.id.text);
				UIUtils.setTextSize(mTvType, 26, 1);
				mTvType.setEllipsize(TextUtils.TruncateAt.END);
				
				mTvType.setText(itemData.getType_name());
				mTvType.setSingleLine();
			}
			
		}
		
	}
}
