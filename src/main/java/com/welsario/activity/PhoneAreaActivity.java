/*
 * Lets the user pick a country or region code and hands it back to the activity that started this
 * one. initAfterUI requests the code list through HttpClient, and a non-empty reply goes to
 * setViewDatas. That method builds a PhoneSortAdapter over the expandable list and links the
 * letter indexer to the list's groups. A tapped entry with a code is returned under PHONE_CODE
 * with result code 1, and the screen then closes.
 */
package com.welsario.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.adapter.PhoneSortAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.httpentity.CountryCodeListProxy;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.view.FancyIndexer;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择国家或者地区
 */
public class PhoneAreaActivity extends BaseActivity implements PhoneSortAdapter.OnClickItemListener{

	@ViewInject(R.id.elv_phone_code_list)
	private ExpandableListView elvPhoneListView;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.iv_back)
	private ImageView mIvBack;
	@ViewInject(R.id.fi_click_bar)
	private FancyIndexer mFancyIndexer;

	private PhoneSortAdapter adapter;
	/**
	 * Extra key for the chosen code; PhoneBindActivity reads it back in onActivityResult.
	 */
	public static final String PHONE_CODE = "phone_code";
	public static final String BUNDLE_KEY = "CLASS_NAME";


	public final String[] NAMES = { "A", "aa", "a", "aaa", "aaaaaa", "aba", "宋江",
			"卢俊义", "吴用", "公孙胜", "关胜", "林冲", "秦明", "呼延灼", "花荣", "柴进", "李应",
			"朱仝", "鲁智深", "武松", "董平", "张清", "杨志", "徐宁", "索超", "戴宗", "刘唐", "李逵",
			"史进", "穆弘", "雷横", "李俊", "阮小二", "张横", "阮小五", " 张顺", "阮小七", "杨雄", "石秀",
			"解珍", " 解宝", "燕青", "朱武", "黄信", "孙立", "宣赞", "郝思文", "韩滔", "彭玘", "单廷珪",
			"魏定国", "萧让", "裴宣", "欧鹏", "邓飞", " 燕顺", "杨林", "凌振", "蒋敬", "吕方", "郭 盛",
			"安道全", "皇甫端", "王英", "扈三娘", "鲍旭", "樊瑞", "孔明", "孔亮", "项充", "李衮", "金大坚",
			"马麟", "童威", "童猛", "孟康", "侯健", "陈达", "杨春", "郑天寿", "陶宗旺", "宋清", "乐和", "龚旺",
			"丁得孙", "穆春", "曹正", "宋万", "杜迁", "薛永", "施恩", "周通", "李忠", "杜兴", "汤隆", "邹渊",
			"邹润", "朱富", "朱贵", "蔡福", "蔡庆", "李立", "李云", "焦挺", "石勇", "孙新", "顾大嫂", "张青",
			"孙二娘", " 王定六", "郁保四", "白胜", "时迁", "段景柱", "#123", "?1233d" };

	@Override
	protected void initView() {
		setContentView(R.layout.activity_phone_area);
		// Fills the @ViewInject fields from the layout set on the line above, so this call has to
		// come after setContentView.
		x.view().inject(this);
		mTvTitle.setText("选择国家或地区");
		findViewById(R.id.iv_right).setVisibility(View.GONE);
		// Removes the list's default expand/collapse arrow.
		elvPhoneListView.setGroupIndicator(null);
	}

	@Override
	protected void initListener() {
		mIvBack.setOnClickListener(this);
	}

	@Override
	protected void initAfterUI() {
		UserInfoEntity.getInstance().getToken();
		HttpClient.httptGetCountryCode(new HttpUtils.HttpCallback<CountryCodeListProxy>() {

			@Override
			public void onOk(CountryCodeListProxy result) {
				List<CountryCodeListProxy.CountryCodeEntity> list = result.getData();
				// A null or empty list only shows a toast, so no adapter is set and the letter
				// indexer never gets a listener.
				if(list != null && list.size() > 0){
					setViewDatas(list);
				}else{
					ToastUtil.showToastSafe("未获取到国家");
				}
			}

			@Override
			public void onError() {
				super.onError();
			}
		});
	}

	public void backForResult(String phone_code) {
		LogUtils.d("-----------------phone_code1:" + phone_code);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString(PHONE_CODE, phone_code);
		intent.putExtras(bundle);
		// Result code 1 with the code in the extras; the caller's onActivityResult only checks for
		// non-null data.
		setResult(1, intent);
		onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				onBackPressed();
				break;
			default:
				break;
		}
	}

	public void setViewDatas(List<CountryCodeListProxy.CountryCodeEntity> countryCodes) {

		adapter = new PhoneSortAdapter(elvPhoneListView, countryCodes, R.layout.item_pinyin_group_view, R.layout.item_phone_child_view);
		adapter.setOnClickItemListener(this);
		// Runs after the item listener is set, once the adapter has the data.
		adapter.expandGroup();

		mFancyIndexer.setOnTouchLetterChangedListener(new FancyIndexer.OnTouchLetterChangedListener() {
			@Override
			public void onTouchLetterChanged(final String letter) {
				// The loop does not break, so when several group types match the letter, the last
				// one is selected. The match ignores case, so touching "a" selects a group typed
				// "A", and a letter with no group changes nothing.
				final int count = adapter.getKeyMapList().getTypes().size();
				for (int i = 0; i < count; i++) {
					String keyType = adapter.getKeyMapList().getTypes().get(i);
					if (letter.toUpperCase().equals(keyType.toUpperCase())) {
						elvPhoneListView.setSelectedGroup(i);
					}
				}
			}
		});
	}

	@Override
	public void onClickItem(CountryCodeListProxy.CountryCodeEntity entity) {
		// A null entity or an empty code is ignored and the screen stays open.
		if(entity != null){
			String code = entity.getCode();
			if(!TextUtils.isEmpty(code)){
				backForResult(code);
			}
		}
	}
}
