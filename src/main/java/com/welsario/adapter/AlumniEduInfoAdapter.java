/*
 * Binds editable education rows, each with degree, school, major category, major and duration, and
 * writes every edit straight back into the bound EducationInfo. convertView sizes the views
 * through UIUtils, installs the listeners through the four init methods, and then loads the item's
 * values. Because the text watchers are attached before setText runs, loading also passes through
 * them and writes the same values back. The degree, major-category and duration pickers report
 * their choice through Handler messages whose obj holds the picked String.
 */
package com.welsario.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.model.EducationInfo;
import com.welsario.utils.StringUtils;
import com.welsario.utils.UIUtils;
import com.welsario.view.ExtendEditText;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

public class AlumniEduInfoAdapter extends CommonAdapter<EducationInfo> {

	public AlumniEduInfoAdapter(Context mContext, List<EducationInfo> mDatas) {
		super(mContext, mDatas, R.layout.item_edu_info);
	}

	@Override
	public void convertView(ViewHolder viewHolder, final EducationInfo itemDate, int position) {
		// Only the first row gets top padding (26); every later row gets 0.
		int top = 0 ;
		if(position > 0){
			top = 0 ;
		}else {
			top = 26 ;
		}
		//设置空开
		UIUtils.setViewPadding(viewHolder.getView(R.id.lin_bg), 40, top , 40, 0, 1);
		
		UIUtils.setTextViewMargin((TextView) viewHolder.getView(R.id.tv_degree), 25, 0, 40, 0, 40, 1);
		final TextView tvdegreeDetail = (TextView) viewHolder.getView(R.id.tv_degree_details) ;
		UIUtils.setTextViewMargin(tvdegreeDetail, 25, 90, 0, 0, 0, 1);
		UIUtils.setViewLayouParams(viewHolder.getView(R.id.iv_degree_arrow), 14, 26, 1);
		UIUtils.setTextViewMargin((TextView) viewHolder.getView(R.id.tv_school),25,0,40,0,40,1);
		final ExtendEditText etSchool = (ExtendEditText) viewHolder.getView(R.id.et_school_details);
		UIUtils.setTextViewMargin(etSchool,25,40,0,0,0,1);
		UIUtils.setTextSize((TextView) viewHolder.getView(R.id.tv_major), 25, 1);
		final TextView tvmajorFor = (TextView) viewHolder.getView(R.id.tv_major_detail) ;
		UIUtils.setTextViewMargin(tvmajorFor,25,90,0,20,0,1);
		final ExtendEditText etMajor = (ExtendEditText) viewHolder.getView(R.id.et_major_details) ;
		UIUtils.setTextViewLayouParams(etMajor, 1333, 105, 25, 1);
		UIUtils.setViewLayouParams(viewHolder.getView(R.id.iv_major_arrow), 14, 26, 1);
		UIUtils.setTextViewMargin((TextView) viewHolder.getView(R.id.tv_time), 25, 0, 40, 0, 40, 1);
		final TextView tvTime = (TextView) viewHolder.getView(R.id.tv_time_details) ;
		UIUtils.setTextViewMargin(tvTime,25,40, 0, 0, 0, 1);
		// Listeners are installed before the data is loaded below, so the setText calls on
		// etSchool and etMajor already go through the fresh watchers bound to this row's item.
		initDegreeListener(itemDate, viewHolder,tvdegreeDetail);
		
		initSchoolListener(itemDate, viewHolder, etSchool);
		
		initMajorListner(itemDate, viewHolder,tvmajorFor,etMajor);
		initTime(itemDate, viewHolder,tvTime);
		//加载数据
		if(itemDate != null){
			tvdegreeDetail.setText(itemDate.getQualification());
			tvmajorFor.setText(itemDate.getMajor_classify());
			etMajor.setText(itemDate.getMajor());
			etSchool.setText(itemDate.getSchool());
			tvTime.setText(itemDate.getDuration()) ;
		}
	}

	private void initTime(final EducationInfo itemDate, ViewHolder viewHolder, final TextView tvTime) {
		viewHolder.getView(R.id.lin_time).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Handler is created inside onClick, so it runs on the UI thread's looper.
				// Messages with any other what value are ignored.
				UIUtils.showDuringTimePiker(mContext,new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						// the picker reports the chosen duration with this code
						case 1093:
							String dateStr = (String) msg.obj;
							tvTime.setText(dateStr);
							itemDate.setDuration(dateStr);
							break;

						default:
							break;
						}
					}
				});
			}
		});
	}

	/**
	 * The major field starts with input type TYPE_NULL and a click listener that opens the
	 * category list, so the user must choose a category before typing a major. After a choice, the
	 * field becomes plain text input with no click listener. Each rebind resets it to the locked
	 * state.
	 */
	private void initMajorListner(final EducationInfo itemDate, ViewHolder viewHolder,final TextView tvmajorFor,final ExtendEditText etMajor) {
		//专业
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.lin_major:
				case R.id.et_major_details:
					// The row and the locked edit field share one listener, so tapping either
					// opens the same list.
					popSelectedList();
					break;

				default:
					break;
				}
			}

			private void popSelectedList() {
				// A fixed list of twelve categories, rebuilt on every tap.
				List<String> data = new ArrayList<String>() ;
				data.add("工程");data.add("计算机科学");data.add("商科");data.add("理科");
				data.add("心理学");data.add("传媒");data.add("艺术设计");data.add("人文社科");
				data.add("生命科学");data.add("医学护理");data.add("农业科学");data.add("其他");
				UIUtils.popListSelectView(data, new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						String selected = (String) msg.obj ;
						tvmajorFor.setText(selected);
						itemDate.setMajor_classify(selected);
						etMajor.setInputType(EditorInfo.TYPE_CLASS_TEXT);
						// Clearing the click listener stops later taps on the field from reopening
						// the category list once typing is allowed.
						etMajor.setOnClickListener(null);
						etMajor.setCursorVisible(true);
						etMajor.setClickable(true);
					}
					
				}	     		     		     		     		    ,"专业") ;
			}
		};
		viewHolder.getView(R.id.lin_major).setOnClickListener(clickListener);
		etMajor.setInputType(InputType.TYPE_NULL);
		etMajor.setOnClickListener(clickListener);
		// A recycled row keeps its views, so a watcher left from an earlier binding would keep
		// writing into that earlier item. Clearing first leaves only this row's watcher.
		etMajor.clearTextChangedListeners();
		etMajor.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {			
			}
			@Override
			public void afterTextChanged(Editable s) {
				String majorStr = s.toString().trim() ;
				// Blank or whitespace-only text is skipped, so clearing the field keeps the
				// previous major in the item.
				if(!StringUtils.isEmpty(majorStr)){
					itemDate.setMajor(majorStr);
				}
			}
		});
	}

	private void initSchoolListener(final EducationInfo itemDate, ViewHolder viewHolder, ExtendEditText etSchool) {
		etSchool.clearTextChangedListeners();
		etSchool.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {			
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Unlike the major, the school is always stored trimmed, even when the result is
				// empty.
				itemDate.setSchool(s.toString().trim());
			}
		});
	}

	private void initDegreeListener(final EducationInfo itemDate, ViewHolder viewHolder,final TextView tvdegreeDetail) {
		viewHolder.getView(R.id.lin_degree).setOnClickListener(new View.OnClickListener() {
			private  List<String> data ;
			@Override
			public void onClick(View v) {
				// Three degree options, rebuilt on each tap. The choice updates both the label and
				// the item.
				data = new ArrayList<String>() ;
				data.add("本科");data.add("硕士");data.add("博士");
				UIUtils.popListSelectView(data, new Handler(){
			     		@Override
			     		public void handleMessage(Message msg) {
			     			super.handleMessage(msg);
			     			String selected = (String) msg.obj ;
		     				tvdegreeDetail.setText(selected);
		     				itemDate.setQualification(selected);
			     		}
			     		
			     	}	     		     		     		     		    ,"学历") ;
			}
		});
	}

}
