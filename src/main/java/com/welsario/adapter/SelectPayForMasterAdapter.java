/*
 * Shows a RecyclerView of masters that the user can tick, keeps the ticked ones in the result
 * list, and can append a footer row that asks for more data. Layout resource ids serve as view
 * types: getItemViewType returns the footer layout for the position just past the last master, and
 * onCreateViewHolder inflates that id and wraps it in LoadMoreVH or MyViewHolder. Binding a
 * MyViewHolder fills the row and stores its master in each clickable view's tag. Row, tag-area and
 * tag clicks all toggle one checkbox, whose change handler updates result and notifies
 * OnSelectMasterChangeListener. Binding the footer calls OnLoadMoreListener, so scrolling to the
 * end requests more data.
 */
package com.welsario.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.welsario.model.QuestionMastersEntity;
import com.welsario.model.QuestionTag;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.LogCollectionUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.view.CusMasterCardDialog;
import com.welsario.view.FlowLayout;
import com.welsario.view.TagFlowLayout;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SelectPayForMasterAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * When true, getItemCount adds one footer row after a non-empty list.
     */
    private boolean ifHasPages = false;
    private List<QuestionMastersEntity> masters;
    /**
     * Masters the user has ticked. A row's checkbox is ticked on bind when its master is in this
     * list, and getSelectResult hands out this same list.
     */
    private List<QuestionMastersEntity> result = new ArrayList<>();
    private OnSelectMasterChangeListener onSelectMasterChangeListener;
    private OnLoadMoreListener onLoadMoreListener;
    private int defaultLoadDrawRes = R.drawable.img_unormal_grey;
    private int defaultFailDrawRes = R.drawable.img_unormal_grey;
    /**
     * Circular avatar options shared by every row. Built in the constructor with the grey
     * placeholders and replaced by each initImgOp call.
     */
    protected ImageOptions mImgOp;

    public SelectPayForMasterAdapter(Context context, List<QuestionMastersEntity> mbaEntity) {
        this.context = context;
        this.masters = mbaEntity;
        initImgOp(defaultLoadDrawRes, defaultFailDrawRes);
    }

    public void setIsHasPages(boolean flag) {
        this.ifHasPages = flag;
    }

    public void setMasterDatas(List<QuestionMastersEntity> mbaEntity) {
        this.masters = mbaEntity;
    }

    public List<QuestionMastersEntity> getmMstersDatas() {
        return masters;
    }

    public List<QuestionMastersEntity> getSelectResult() {
        return result;
    }

    /**
     * 《顾问》更新已选的列表
     */
    public void setHasSelected(List<QuestionMastersEntity> hasSelecteds) {
        // The old list is emptied before it is replaced, so a null argument leaves an empty
        // selection. A non-null list is kept by reference, so later ticks add to and remove from
        // the caller's list.
        result.clear();
        if (hasSelecteds != null) {
            result = hasSelecteds;
        }
    }

    public void setOnSelectMasterChangeListener(OnSelectMasterChangeListener onSelectMasterChangeListener) {
        this.onSelectMasterChangeListener = onSelectMasterChangeListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * bindData reads mImgOp at bind time, so a later call affects only rows bound afterwards.
     */
    public void initImgOp(int defaultLoadDrawRes, int defaultFailDrawRes) { // 创建ImageOptions
        mImgOp = new ImageOptions.Builder().setCircular(true)
                .setLoadingDrawableId(defaultLoadDrawRes).setFailureDrawableId(defaultFailDrawRes).build();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(viewType, parent, false);
        // viewType is itself a layout id, so the inflated layout decides which holder class wraps
        // it.
        return viewType == R.layout.list_footer_view_refresh ? new LoadMoreVH(view) : new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).bindData(position);
        } else if (holder instanceof LoadMoreVH && onLoadMoreListener != null) {
            // The footer is bound as it scrolls into view, so reaching the end of the list
            // triggers loading the next page.
            onLoadMoreListener.onLoadMore();
        }

    }


    @Override
    public int getItemCount() {

        // Example: with pages on and 5 masters, the count is 6 and position 5 is the footer. With
        // pages on and no masters, it is 0, so no lone footer appears. Without pages, a null list
        // also gives 0.
        int count = 0;
        if (ifHasPages) {
            if (masters != null && masters.size() != 0) {
                count = masters.size() + 1;
            }
        } else {
            if (masters != null) {
                count = masters.size();
            }
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Position masters.size() is reached only when the footer row is counted, so without pages
        // every position gets the master layout.
        return position == masters.size() ? R.layout.list_footer_view_refresh : R.layout.item_select_answer_master_view;
    }


    public class LoadMoreVH extends RecyclerView.ViewHolder {
        public LoadMoreVH(View itemView) {
            super(itemView);
        }
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

        private RelativeLayout rl_master_content;
        private ImageView iv_master_protocol;
        private TextView tv_master_name;
        private TextView tv_resume;
        private TextView tv_show_ask_money;
        private CheckBox cb_pay_select;
        private TagFlowLayout flowlayout;
        private TableRow tr_tags_info;
        private View v_middle_line;

        public MyViewHolder(View itemView) {
            super(itemView);
            rl_master_content = (RelativeLayout) itemView.findViewById(R.id.rl_master_content);
            iv_master_protocol = (ImageView) itemView.findViewById(R.id.iv_master_protocol);
            tv_master_name = (TextView) itemView.findViewById(R.id.tv_master_name);
            tv_resume = (TextView) itemView.findViewById(R.id.tv_resume);
            tv_show_ask_money = (TextView) itemView.findViewById(R.id.tv_show_ask_money);
            cb_pay_select = (CheckBox) itemView.findViewById(R.id.cb_pay_select);
            flowlayout = (TagFlowLayout) itemView.findViewById(R.id.flowlayout);
            tr_tags_info = (TableRow) itemView.findViewById(R.id.tr_tags_info);
            v_middle_line = itemView.findViewById(R.id.v_middle_line);

            // A row click flips the checkbox, which runs onCheckedChanged. The logged key records
            // whether the row was ticked before the click.
            rl_master_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isSelect = cb_pay_select.isChecked();
                    cb_pay_select.setChecked(!isSelect);
                    String key = isSelect ? "recmdTc_reselect" : "recmdTc_select";
                    LogCollectionUtils.onEvent(context, LogCollectionUtils.EVT_CLICK, key, "");
                }
            });
            // The tag area toggles the checkbox the same way as the row, so a tap anywhere in the
            // row changes the selection.
            flowlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isSelect = cb_pay_select.isChecked();
                    cb_pay_select.setChecked(!isSelect);
                    String key = isSelect ? "recmdTc_reselect" : "recmdTc_select";
                    LogCollectionUtils.onEvent(context, LogCollectionUtils.EVT_CLICK, key, "");
                }
            });
            iv_master_protocol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The master is read from the view tag set in bindData. This listener is
                    // created once per holder, and the holder is reused for different positions.
                    QuestionMastersEntity master = (QuestionMastersEntity) iv_master_protocol.getTag();
                    showMasterCard(master);
                }
            });
            // One listener serves the checkbox. It finds its master through the checkbox's tag
            // rather than a captured position.
            cb_pay_select.setOnCheckedChangeListener(this);
        }

        public void bindData(final int position) {
            final QuestionMastersEntity master = masters.get(position);
            String user_img = master.getUser_icon_url();
            x.image().bind(iv_master_protocol, user_img, mImgOp);
            rl_master_content.setTag(master);
            // Tags are renewed on every bind, so the click and check handlers act on this
            // position's master rather than on one shown earlier.
            cb_pay_select.setTag(master);
            flowlayout.setTag(master);
            iv_master_protocol.setTag(master);
            String userName = master.getUser_name();
            if (!TextUtils.isEmpty(userName)) {
                tv_master_name.setText(userName);
            }

            String resume = master.getQuestion_instro();
            if (!TextUtils.isEmpty(resume)) {
                tv_resume.setText(resume);
            }
            tv_show_ask_money.setText(master.getQuestion_price());

            // The checkbox state is restored from result, so ticks survive scrolling and view
            // recycling.
            if (result != null && result.contains(master)) {
                cb_pay_select.setChecked(true);
            } else {
                cb_pay_select.setChecked(false);
            }

            List<QuestionTag> child = master.getQuestion_tag();

            // With tags, the divider is visible. Without tags, it turns INVISIBLE and keeps its
            // space. The tags row is hidden in both cases.
            if (child != null && child.size() != 0) {
                v_middle_line.setVisibility(View.VISIBLE);
                tr_tags_info.setVisibility(View.GONE);
            } else {
                v_middle_line.setVisibility(View.INVISIBLE);
                tr_tags_info.setVisibility(View.GONE);
            }

            // show at most three tags followed by "..."; copy so the model's list stays unchanged
            if (child != null && child.size() > 3) {
                child = new ArrayList<>(child.subList(0, 3));
                QuestionTag qt = new QuestionTag();
                qt.setTag_name("...");
                child.add(qt);
            }


            if (child != null) {
                LogUtils.d("--------------------tags.size:" + (child != null ? child.size() : 0));
                // The list is copied into an array for TagAdapter. Example: 5 tags give an array
                // of 4, the first three plus the "..." tag.
                QuestionTag[] childData = new
                        QuestionTag[child != null?child.size():0];
                child.toArray(childData);
                TagAdapter<QuestionTag> adapter = new TagAdapter<QuestionTag>(childData) {

                    @Override
                    public View getView(FlowLayout parent, int position, final QuestionTag o) {
                        View tag_view = LayoutInflater.from(context).inflate(R.layout.item_tags_view_small,
                                null);
                        final CheckBox v_child = (CheckBox) tag_view.findViewById(R.id.tv_child_name);
                        v_child.setText(o.getTag_name());
                        v_child.setTag(o);
                        v_child.setChecked(false);
                        // A tag never stays checked: a check is undone at once and passed on as a
                        // toggle of the master checkbox. The undo re-enters this listener with
                        // false and returns early.
                        v_child.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (!isChecked) {
                                    return;
                                }
                                v_child.setChecked(false);
                                boolean isSelect = cb_pay_select.isChecked();
                                cb_pay_select.setChecked(!isSelect);
                            }
                        });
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
            CheckBox cb = (CheckBox) buttonView;
            QuestionMastersEntity master = (QuestionMastersEntity) cb.getTag();
            // Rejects a tick when the current user is an alumni whose id equals the master's: the
            // box is unticked and a toast is shown, so a user cannot invite themself.
            if (AppUtils.isAlumni() && UserInfoEntity.getInstance().getAlumni_id() == master.getAlumni_id()) {
                cb.setChecked(false);
                ToastUtil.showToastSafe("不能邀请自己回答！");
                return;
            }

            // The contains checks keep result free of duplicates. selectMaster or removeMaster
            // fires even when the list did not change, and selectMasterChanged follows either one.
            if (isChecked) {
                if (result != null && !result.contains(master)) {
                    result.add(master);
                }
                if (onSelectMasterChangeListener != null) {
                    onSelectMasterChangeListener.selectMaster();
                }
            } else {
                if (result != null && result.contains(master)) {
                    result.remove(master);
                }
                if (onSelectMasterChangeListener != null) {
                    onSelectMasterChangeListener.removeMaster();
                }
            }
            if (onSelectMasterChangeListener != null) {
                onSelectMasterChangeListener.selectMasterChanged();
            }
        }

        /**
         * 弹出顾问名片
         */
        private void showMasterCard(QuestionMastersEntity master) {
            // A null tag, which is the case before the first bind, opens nothing.
            if (master != null) {
                CusMasterCardDialog dialod = new CusMasterCardDialog(context);
                dialod.setAlumniId(master.getAlumni_id());
                dialod.showDialog();
            }
        }
    }

    /**
     * Called from onCheckedChanged: selectMaster after a tick, removeMaster after an untick, and
     * selectMasterChanged after either.
     */
    public interface OnSelectMasterChangeListener {
        void selectMaster();

        void removeMaster();

        void selectMasterChanged();
    }

    /**
     * Called each time the footer row is bound.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
