/*
 * Builds one row per group name, and each row holds a TagFlowLayout of that group's tags shown as
 * checkboxes. group and childs are parallel lists read by the same row position. Only one tag is
 * selected across all groups, and it is held in selectTag. Every checkbox reports back to
 * onCheckedChanged, which updates selectTag, rebuilds every row through notifyDataSetChanged, and
 * forwards the change to OnSelectTagsListener. The list setters only swap references, so the
 * caller has to trigger a refresh itself.
 */
package com.welsario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.model.QuestionTag;
import com.welsario.utils.LogCollectionUtils;
import com.welsario.view.FlowLayout;
import com.welsario.view.TagFlowLayout;
import com.welsario.wxy.R;

import java.util.List;

/**
 * @ClassName: SearchMasterOfTagsAdapter
 * @Description: 请求回来的标签adapter
 */
public class SearchMasterOfTagsAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

    /**
     * Five separator colours that bindDatas cycles through by row position.
     */
    private final static int[] TAG_LINE_COLORS = new int[]{
            R.color.tag_line_collor1, R.color.tag_line_collor2,
            R.color.tag_line_collor3, R.color.tag_line_collor4, R.color.tag_line_collor5};
    private boolean isHasFire = false;
    private Context context;
    private List<String> group;
    private List<List<QuestionTag>> childs;
    /**
     * The single tag selected across all groups, or null when none is selected. Each tag view
     * compares itself to this with equals.
     */
    private QuestionTag selectTag;
    private OnSelectTagsListener onSelectTagsListener;

    public SearchMasterOfTagsAdapter(Context context, List<String> group, List<List<QuestionTag>> childs) {
        this.context = context;
        this.group = group;
        this.childs = childs;
    }

    /**
     * Only the reference is replaced here. Rows change only after notifyDataSetChanged is called.
     */
    public void setChildsList(List<List<QuestionTag>> childs) {
        this.childs = childs;
    }

    public void setGroupList(List<String> group) {
        this.group = group;
    }


    public void setOnSelectTagsListener(OnSelectTagsListener onSelectTagsListener) {
        this.onSelectTagsListener = onSelectTagsListener;
    }

    public interface OnSelectTagsListener {
        /**
         * 选择标签监听
         */
        void onSelectTag(QuestionTag tag);

        /**
         * 移除标签监听
         */
        void onRemoveTag(QuestionTag tag);
    }

    @Override
    public int getCount() {
        // The row count comes from group alone. childs is read at the same positions, so it needs
        // at least as many entries.
        return group == null ? 0 : group.size();

    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than any group data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContentViewHolder holder = null;
        // Usual view recycling: the holder is created once per inflated row and kept in the view's
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tags_select_view, parent, false);
            holder = new ContentViewHolder();
            convertView.setTag(holder);
            holder.bindView(convertView);
        } else {
            holder = (ContentViewHolder) convertView.getTag();
        }
        // Rebinding always runs, because a recycled row may still show another group's data.
        holder.bindDatas(position);
        return convertView;
    }

    public class ContentViewHolder {
        private View tv_line1;//小分割线
        private TextView tv_group_name;//父组group的名称(如：学校、系列、其他)
        private ImageView iv_the_first_fire;//父组第一条为普通标签的时候的火苗图片
        private TagFlowLayout flowlayout;

        public void bindView(View itemView) {
            tv_line1 = (View) itemView.findViewById(R.id.tv_line1);
            iv_the_first_fire = (ImageView) itemView.findViewById(R.id.iv_the_first_fire);
            tv_group_name = (TextView) itemView.findViewById(R.id.tv_group_name);
            flowlayout = (TagFlowLayout) itemView.findViewById(R.id.flowlayout);
        }

        public void bindDatas(int position) {
            //起始页为系列或系列以后的其它
            if (position == 0) {
                iv_the_first_fire.setVisibility(View.GONE);
                tv_line1.setVisibility(View.VISIBLE);
                tv_line1.setBackgroundResource(TAG_LINE_COLORS[0]);
            } else {
                iv_the_first_fire.setVisibility(View.GONE);
                tv_line1.setVisibility(View.VISIBLE);
                // The separator colour cycles every five rows. For example, row 7 gives 7 % 5 = 2,
                // which is tag_line_collor3. Row 0 would give index 0, the same as the first
                // branch.
                int color_position = position % 5;
                tv_line1.setBackgroundResource(TAG_LINE_COLORS[color_position]);
            }
            String groupName = group.get(position);
            tv_group_name.setText(groupName);

            List<QuestionTag> child = childs.get(position);
            // The group's tags are copied into an array because TagAdapter is constructed from an
            // array.
            QuestionTag[] childData = new QuestionTag[child.size()];
            child.toArray(childData);
            TagAdapter<QuestionTag> adapter = new TagAdapter<QuestionTag>(childData) {
                @Override
                public View getView(FlowLayout parent, int position, QuestionTag o) {
                    // A fresh tag view is inflated on every call, so its check state depends only
                    // on the comparison below.
                    View tag_view = LayoutInflater.from(context).inflate(R.layout.item_tags_view, null);
                    CheckBox v_child = (CheckBox) tag_view.findViewById(R.id.tv_child_name);
                    v_child.setText(o.getTag_name());
                    v_child.setTag(o);
                    //依赖于SearchMasterOfTagsAdapter的二级标签是否选中来设置ui显示 , 这里有坑，如果不这么写则当这个父级group节点的任意一个child选中,则本group其他所有的child全都选中
                    if (selectTag != null && selectTag.equals(o)) {
                        v_child.setChecked(true);
                    }
                    // The text colour follows the checked state: white when checked, black
                    // otherwise.
                    if (v_child.isChecked()) {
                        v_child.setTextColor(context.getResources().getColor(R.color.white));
                    } else {
                        v_child.setTextColor(context.getResources().getColor(R.color.black));
                    }

                    // The listener is attached after setChecked. That way the programmatic check
                    // does not fire onCheckedChanged, which would refresh the list again while it
                    // is being built.
                    v_child.setOnCheckedChangeListener(SearchMasterOfTagsAdapter.this);
                    return tag_view;
                }

                @Override
                public boolean setSelected(int position, QuestionTag s) {
                    // Returns true only for a null tag.
                    return s == null;
                }
            };
            flowlayout.setAdapter(adapter);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final CheckBox cb = (CheckBox) buttonView;
        // This is the QuestionTag that getView stored on the checkbox with setTag.
        final QuestionTag childText = (QuestionTag) cb.getTag();
        // A click event is logged for every change, whether the box was checked or unchecked.
        LogCollectionUtils.onEvent(context, LogCollectionUtils.EVT_CLICK, "searchTeach_tag", "");
        if (isChecked) {
            // The new tag replaces any earlier selection. The refresh then rebuilds every group,
            // so only views equal to this tag come back checked.
            selectTag = childText;
            notifyDataSetChanged();
            if (onSelectTagsListener != null) {
                onSelectTagsListener.onSelectTag(childText);
            }
        } else {
            // Unchecking any box clears the selection completely, whichever tag was held before.
            selectTag = null;
            notifyDataSetChanged();
            if (onSelectTagsListener != null) {
                onSelectTagsListener.onRemoveTag(childText);
            }
        }
    }
}
