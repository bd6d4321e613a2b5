/*
 * Renders a list of tag groups, each row showing a coloured bar, a group name and a flow of
 * checkable tags, and gathers the checked tags into one shared result list. getView inflates or
 * reuses a row, and its holder builds a fresh TagAdapter for that row's flow layout. Every tag
 * checkbox reports back to the outer adapter's onCheckedChanged, which adds or removes the tag
 * from result, refuses checks past SELECT_NUMBER while isLimit is set, and notifies the optional
 * listener. Calling setHasSelected before rows are drawn seeds result, so preset tags appear
 * checked.
 */
package com.welsario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welsario.model.QuestionTag;
import com.welsario.utils.LogUtils;
import com.welsario.view.FlowLayout;
import com.welsario.view.TagFlowLayout;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

public class TagsSelectAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

	private Context context;
	/**
	 * Maximum number of checked tags while isLimit is true; the same number appears in the refusal
	 * toast.
	 */
	public static final int SELECT_NUMBER = 4;
	private List<String> group;
	/**
	 * childs.get(i) holds the tags of group i, so this list must have at least as many entries as
	 * group has.
	 */
	private List<List<QuestionTag>> childs;
	/**
	 * Checked tags in the order they were checked, kept free of duplicates; getResult hands out
	 * this same list, so callers see later changes.
	 */
	private List<QuestionTag> result;
	/**
	 * Row i uses entry i % 5, so row 7 gets the third colour.
	 */
	private static final int[] TAG_LINE_COLORS = new int[]{R.color.tag_line_collor1,R.color.tag_line_collor2,R.color.tag_line_collor3,R.color.tag_line_collor4,R.color.tag_line_collor5};
	
	/**
	 * When false, onCheckedChanged accepts any number of checked tags.
	 */
	private boolean isLimit = true;
	
	public TagsSelectAdapter(Context context, List<String> group, List<List<QuestionTag>> childs) {
		this.context = context;
		this.group = group;
		this.childs = childs;
		result = new ArrayList<QuestionTag>();
	}

	public void setLimit(boolean isLimit){
		this.isLimit = isLimit;
	}
	/**
	 * Does not refresh the list; call notifyDataSetChanged afterwards for the rows to show the new
	 * data.
	 */
	public void setChildsList(List<List<QuestionTag>> childs){
		this.childs = childs;
	}
	public void setGroupList(List<String> group){
		this.group = group;
	}
	
	

	private OnSelectTagsListener onSelectTagsListener;
	public void setOnSelectTagsListener(OnSelectTagsListener onSelectTagsListener){
		this.onSelectTagsListener= onSelectTagsListener;
	}
	
	public List<QuestionTag> getResult() {
		return result;
	}

	private List<QuestionTag> hasSelectedResult;
	/**
	 * A non-empty list replaces result with its distinct entries, in order, using QuestionTag
	 * equality; null or an empty list leaves result as it was.
	 */
	public void setHasSelected(List<QuestionTag> selected) {
		hasSelectedResult = selected;
		if(selected != null && selected.size()!=0){
			result.clear();
			for(QuestionTag tag:selected){
			if(!result.contains(tag)){
				result.add(tag);
			}
			}
		}
		
	}

	@Override
	public int getCount() {
		return group == null ? 0 : group.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the group data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContentViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tags_select_view,parent,false);
			holder = new ContentViewHolder();
			convertView.setTag(holder);
			holder.bindView(convertView);
		} else {
			holder = (ContentViewHolder) convertView.getTag();
		}
		holder.bindDatas(position);
		return convertView;
	}

	public class ContentViewHolder {
		private View tv_line1;
		private TextView tv_group_name;
		private TagFlowLayout flowlayout;
		public void bindView(View v) {
			tv_line1 = v.findViewById(R.id.tv_line1);
			tv_group_name = (TextView) v.findViewById(R.id.tv_group_name);
			flowlayout = (TagFlowLayout) v.findViewById(R.id.flowlayout);
		}

		public void bindDatas(final int position) {
			int color_position = position%5;
			tv_line1.setBackgroundResource(TAG_LINE_COLORS[color_position]);
			final String groupName = group.get(position);
			tv_group_name.setText(groupName);
			List<QuestionTag> child = childs.get(position);
			// The row's tags are copied into an array because TagAdapter is built from one.
			final QuestionTag[] childData = new QuestionTag[child.size()];
			child.toArray(childData);
			TagAdapter<QuestionTag> adapter = new TagAdapter<QuestionTag>(childData) {

				@Override
				public View getView(FlowLayout parent, int position, QuestionTag o) {
					View tag_view = LayoutInflater.from(context)
							.inflate(R.layout.item_tags_view, null);
					CheckBox v_child = (CheckBox) tag_view.findViewById(R.id.tv_child_name);
					v_child.setText(o.getTag_name());
					v_child.setTag(o);
					// A tag starts checked only while the current result holds it; preset tags
					// are copied into result by setHasSelected.
					if( hasSelectedResult != null && hasSelectedResult.size()>0){
						if(hasSelectedResult.contains(o) && result != null && result.contains(o)){
							v_child.setChecked(true);
						}
					}
					// Each tag view is newly inflated and starts unchecked, so its checked state
					// comes only from result.
					if(result != null){
					if(result.contains(o)){
						v_child.setChecked(true);
					}}
					if(v_child.isChecked()){
						v_child.setTextColor(context.getResources().getColor(R.color.white));
					}else{
						v_child.setTextColor(context.getResources().getColor(R.color.black));
					}
					// The listener is attached after the initial setChecked calls, so restoring
					// the state does not run onCheckedChanged and change result.
					v_child.setOnCheckedChangeListener(TagsSelectAdapter.this);
					return tag_view;
				}
				 @Override
				public boolean setSelected(int position, QuestionTag s) {
					return s == null;
				}
			};
			flowlayout.setAdapter(adapter);
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		CheckBox cb = (CheckBox)buttonView;
		// The tag object was stored on the checkbox in getView.
		QuestionTag childText = (QuestionTag)cb.getTag();
		if(isChecked){
			int length = 0;
			if(result != null){
				length = result.size();
			}
			   // Example: with 4 tags already in result, checking a fifth shows the toast and
			   // unchecks it. That uncheck re-enters this method with isChecked false, sets black
			   // text and removes nothing, because the tag was never added.
			   if(isLimit && length >= SELECT_NUMBER){
				LogUtils.d("-----------------result.size:"+result.size());
				Toast.makeText(context, "最多只能选择"+SELECT_NUMBER+"个标签",Toast.LENGTH_SHORT).show();
				cb.setChecked(false);
			}else{
				cb.setTextColor(context.getResources().getColor(R.color.white));
				// An equal tag already in result is not added a second time and does not notify
				// the listener.
				if(!result.contains(childText)){
					result.add(childText);
					if(onSelectTagsListener != null){
						onSelectTagsListener.onSelectTag(childText);
					}
				}
			}
		}else{
			cb.setTextColor(context.getResources().getColor(R.color.black));
			// onRemoveTag fires only for a tag that was really in result, so a refused check
			// produces no remove event.
			if(result.contains(childText)){
				result.remove(childText);
				if(onSelectTagsListener != null){
					onSelectTagsListener.onRemoveTag(childText);
				}
			}
		}
		
	}
	
	public interface OnSelectTagsListener{
		void onSelectTag(QuestionTag tag);
		void onRemoveTag(QuestionTag tag);
	}

}
