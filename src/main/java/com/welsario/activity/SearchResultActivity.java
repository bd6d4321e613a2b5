/*
 * Takes a search type and word from SearchPageActivity, posts them to the V2 search endpoint and
 * lists the results, or shows an empty-data view when none come back. The searchV2 callback
 * flattens the alumni, school, service and news groups into mSearchResultV2, which item clicks
 * read by position to open an alumni, school or service page or run a news action. Under TYPE_ALL
 * each group is cut to three rows flagged as having more. Back returns to the search page with the
 * word rather than closing.
 */
package com.welsario.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welsario.activity.personModules.AlumniHomeActivity;
import com.welsario.activity.serviceModules.ServiceDetailActivity;
import com.welsario.adapter.SearchResultAdapter;
import com.welsario.adapter.SearchResultAdapterV2;
import com.welsario.base.BaseActivity;
import com.welsario.constant.Constant;
import com.welsario.httpentity.SearchResultRespProxy;
import com.welsario.httpentity.SearchResultV2RespProxy;
import com.welsario.model.SearchResultEntity;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogCollectionUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UrlTools;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 1.先跳转到搜索主页面，然后跳转到搜索结果列表
 * @param 	search_type 搜索的类型  0：全部    1:校友   2 ：服务   3：学校   4:   资讯
 * @param  search_content  搜索内容
 */
public class SearchResultActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	@ViewInject(R.id.iv_back)
	private ImageView mIvBack;
	
	@ViewInject(R.id.list_search_result)
	private ListView mListSearchResult;
	
	@ViewInject(R.id.lin_null_data)
	private LinearLayout mLinNullData;
	
	private SearchResultAdapter mSearchAdapter;
	private List<SearchResultRespProxy.SearchEntity> mSearchResult;
	
	private SearchResultAdapterV2 mSearchAdapterV2;
	/**
	 * Flattened V2 rows that onItemClick indexes by list position; null until the first successful
	 * response, so earlier clicks fall into the catch and do nothing.
	 */
	private List<SearchResultEntity> mSearchResultV2;
	private int mSearchType;
	
	public static final String KEY_SEARCH_TYPE = "search_type";
	public static final String KEY_SEARCH_CONTENT = "search_content";
	
	/**
	 * Type codes sent as t and matched, as strings, against each row's type in onItemClick;
	 * TYPE_ALL also makes AddData cap every group at three rows.
	 */
	public static final int TYPE_ALL = 0;
	public static final int TYPE_ALUMNI = 1;
	public static final int TYPE_SERVICE = 2;
	public static final int TYPE_SCHOOL = 3;
	public static final int TYPE_NEWS = 4;
	
	/**
	 * The searched word, sent in the request and handed back to SearchPageActivity on back press.
	 */
	private String mSearcontent = "";
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_search_result);
		x.view().inject(this);
		((TextView)findViewById(R.id.tv_title)).setText(R.string.str_search_result);
		findViewById(R.id.iv_right).setVisibility(View.GONE);
	}

	@Override
	protected void initListener() {
		mIvBack.setOnClickListener(this);
		mListSearchResult.setOnItemClickListener(this);
	}

	@Override
	protected void initAfterUI() {
		Intent i = getIntent();
		if(i != null){
			// A missing type extra defaults to TYPE_ALL.
			mSearchType = i.getIntExtra(KEY_SEARCH_TYPE, 0);
			mSearcontent = i.getStringExtra(KEY_SEARCH_CONTENT);
			searchV2(mSearchType);
		}
	}
	
	public void searchV2(final int type) {
		// quote escapes and wraps the word so quotes or backslashes in it cannot break the JSON;
		// for example the word java with type 2 gives {"q": "java","t":2,"lang":0}.
		String requestStr = "{\"q\": " + JSONObject.quote(mSearcontent) + ",\"t\":"
				+ type + ",\"lang\":0}";
		HttpUtils.post(Constant.API_GetSearchResultV2, requestStr,
				true,
				new HttpUtils.HttpCallback<SearchResultV2RespProxy>() {

					@Override
					public void onFailed(SearchResultV2RespProxy result) {
						super.onFailed(result);
						// A failure without a result body shows no message.
						if (result != null) {
							ToastUtil.showToastSafe(result.getMsg());
						}
					}

					@Override
					public void onOk(SearchResultV2RespProxy result) {
						// A non-zero code is a server-side error: its message is shown and the
						// current list stays as it was.
						if (result.getCode() != 0) {
							ToastUtil.showToastSafe(result.getMsg());
						} else {
							// A fresh list per response, so rows from an earlier request never mix
							// in.
							mSearchResultV2 = new ArrayList<>();
							SearchResultV2RespProxy.SearchResultV2 data = result.getData();
							
							// Call order fixes display order: alumni, then school, service and
							// news.
							AddData(mSearchResultV2,data.getAlumni(),type);
							AddData(mSearchResultV2,data.getSchool(),type);
							AddData(mSearchResultV2,data.getService(),type);
							AddData(mSearchResultV2,data.getNews(),type);
							
							mSearchAdapterV2 = new SearchResultAdapterV2(
									mContext, mSearchResultV2,mSearcontent,type != 0);
							mListSearchResult.setDivider(null);
							mListSearchResult.setAdapter(mSearchAdapterV2);

							// Zero rows across all four groups switches to the empty-data view.
							if (mSearchResultV2 != null && mSearchResultV2.size() > 0) {
								mListSearchResult.setVisibility(View.VISIBLE);
								mLinNullData.setVisibility(View.GONE);
							} else {

								mListSearchResult.setVisibility(View.GONE);
								mLinNullData.setVisibility(View.VISIBLE);
							}

						}
					}
					
					// Copies a group's rows into dataList as new entities carrying a hasMore flag;
					// a null or empty group adds nothing. Under TYPE_ALL a group of 5 copies its
					// first 3 rows with hasMore 1, while a group of exactly 3, or any size under
					// another type, is copied whole with hasMore 0.
					private void AddData(List<SearchResultEntity> dataList, List<SearchResultEntity> beforeData, int tpye) {
						if (beforeData != null && beforeData.size() > 0) {
							if(dataList ==null){
								dataList = new ArrayList<>();
							}
							int hasMore = 0;
							int size = beforeData.size();
							
							if(tpye == 0 && size > 3){
								hasMore = 1;
								size = 3;
							}
							
							for (int i = 0; i < size; i++) {
								SearchResultEntity entity = beforeData.get(i);

								dataList.add(new SearchResultEntity(entity
										.getTab_id(), entity.getType(), entity
										.getName_title(), entity.getUrl(),
										entity.getContent(), entity
												.getExtra_data(),hasMore));
							}

						}

					}

				});
	}
	
	private void search(String keyword,final int type){
		String requestStr = "{\"q\": " + JSONObject.quote(keyword) + ",\"t\":" + type + "}";
		
		HttpUtils.post(Constant.API_GetSearchResult, requestStr, true, new HttpUtils.HttpCallback<SearchResultRespProxy>(){

			@Override
			public void onOk(SearchResultRespProxy result) {
				if(result.getCode()==0){
					SearchResultRespProxy.SearchResult data = result.getData();
					int size = data.getAlumni().size();
					mSearchResult = new ArrayList<SearchResultRespProxy.SearchEntity>();
					for(int i = 0;i < size; i++){
						mSearchResult.add(new SearchResultRespProxy.SearchEntity(data.getAlumni().get(i).getAlumni_id(),data.getAlumni().get(i).getUser_icon_url()
								, data.getAlumni().get(i).getNick_name(), data.getAlumni().get(i).getSchool()+" "+
										data.getAlumni().get(i).getSchool_major()+" "+data.getAlumni().get(i).getSchool_degree(), 1));
					}
					
					size = data.getSchool().size();
					for(int i = 0;i < size; i++){
						mSearchResult.add(new SearchResultRespProxy.SearchEntity(data.getSchool().get(i).getSchool_id(),data.getSchool().get(i).getLogo_img_url()
								, data.getSchool().get(i).getSchool_name_zh(), data.getSchool().get(i).getSchool_name_en(), 3));
					}
					
					size = data.getService().size();
					for(int i = 0;i < size; i++){
						mSearchResult.add(new SearchResultRespProxy.SearchEntity(data.getService().get(i).getService_id(),data.getService().get(i).getAlumni().getUser_icon_url()
								, data.getService().get(i).getService_title(), data.getService().get(i).getAlumni().getNick_name(), 2));
					}
					
					size = data.getNews().size();
					for(int i = 0;i < size; i++){
						mSearchResult.add(new SearchResultRespProxy.SearchEntity( data.getNews().get(i).getNews_id(),data.getNews().get(i).getImg_url()
								,data.getNews().get(i).getNews_title(),"", data.getNews().get(i).getNews_url(), 4));
					}
					
					 mSearchAdapter = new SearchResultAdapter(mContext, mSearchResult);
					 mListSearchResult.setAdapter(mSearchAdapter);
					 
					 if(mSearchResult!=null&&mSearchResult.size()>0){
						 mListSearchResult.setVisibility(View.VISIBLE);
						 mLinNullData.setVisibility(View.GONE);
					 }else{
						 mListSearchResult.setVisibility(View.GONE);
						 mLinNullData.setVisibility(View.VISIBLE);
					 }
				}
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Goes through the overridden onBackPressed, so the back arrow also returns to the
			// search page with the word.
			onBackPressed();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		try {
			// Row types are strings, 1 alumni, 2 service, 3 school, 4 news, matching the TYPE_
			// constants; other values do nothing. A tab_id that is not a number makes
			// Integer.valueOf throw, and the catch turns that click into a no-op.
			switch (mSearchResultV2.get(position).getType()) {
			case "1":
				Bundle bdl = new Bundle();
				bdl.putInt("id", Integer.valueOf(mSearchResultV2.get(position).getTab_id()));
				JumpActivity(AlumniHomeActivity.class, bdl);
				break;
			case "4":
				// News rows open no page here; their extra_data is handed to UrlTools as an
				// action.
				UrlTools.processAction(mSearchResultV2.get(position).getExtra_data());
				break;
			case "3":
				bdl = new Bundle();
				bdl.putInt("id", Integer.valueOf(mSearchResultV2.get(position).getTab_id()));
				JumpActivity(SchoolDetailActivity.class, bdl);
				break;
			case "2":
				// Service clicks are logged with the tab id before the detail page opens.
				LogCollectionUtils.onEvent(this, LogCollectionUtils.EVT_ID, "service_detail", mSearchResultV2.get(position).getTab_id());
				bdl = new Bundle();
				bdl.putInt("id", Integer.valueOf(mSearchResultV2.get(position).getTab_id()));
				JumpActivity(ServiceDetailActivity.class, bdl);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// Back does not just finish: it reopens the search page with the current word, which that
		// page puts back in the box, showing its category row again.
		Bundle bdl = new Bundle();
		bdl.putString(SearchPageActivity.KEY_SEARCH_WORD, mSearcontent);
		JumpActivity(SearchPageActivity.class, bdl, true);
	}
}
