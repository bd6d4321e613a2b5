/*
 * Turns the education-entry row layout into a work-experience editor. Each bind hides the
 * required-field stars and the major detail and arrow, relabels the four rows as industry,
 * organization, profession and work period, and sizes them through UIUtils. Each row writes its
 * edits straight back into its WorkingInfo: the industry row opens a list popup, the organization
 * and profession fields carry text watchers, and the period row opens a duration picker. The
 * listeners are installed before the current values are written into the views.
 */
package com.welsario.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.model.WorkingInfo;
import com.welsario.utils.UIUtils;
import com.welsario.view.ExtendEditText;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

public class AlumniWorkExpAdapter extends CommonAdapter<WorkingInfo> {
    public AlumniWorkExpAdapter(Context context, List<WorkingInfo> mDatas) {
        super(context, mDatas, R.layout.item_edu_info);
    }

    @Override
    public void convertView(ViewHolder viewHolder, final WorkingInfo itemDate, int position) {
        viewHolder.getView(R.id.tv_degree_star).setVisibility(View.GONE);
        viewHolder.getView(R.id.tv_school_star).setVisibility(View.GONE);
        viewHolder.getView(R.id.tv_major_star).setVisibility(View.GONE);
        viewHolder.getView(R.id.tv_time_star).setVisibility(View.GONE);
        // Only the first row gets a top padding of 26; later rows use 0, so the extra space
        // appears above the first entry only.
        int topPadding = 26;
        if (position > 0){
            topPadding = 0;
        }
        UIUtils.setViewPadding(viewHolder.getView(R.id.lin_bg),40,topPadding,40,0,1);
        TextView tvworkArea = (TextView) viewHolder.getView(R.id.tv_degree);
        UIUtils.setTextViewMargin(tvworkArea,25,0,40,0,40,1);
        tvworkArea.setText(R.string.str_industry_area);
        final TextView tvworkAreaDetail = (TextView) viewHolder.getView(R.id.tv_degree_details);
        UIUtils.setTextViewMargin(tvworkAreaDetail,25,50,0,0,0,1);
        UIUtils.setViewLayouParams(viewHolder.getView(R.id.iv_degree_arrow),14,26,1);
        TextView tvorganization = (TextView) viewHolder.getView(R.id.tv_school);
        UIUtils.setTextViewMargin(tvorganization,25,0,40,0,40,1);
        tvorganization.setText(R.string.str_work_organization);
        ExtendEditText etorganization = (ExtendEditText) viewHolder.getView(R.id.et_school_details);
        UIUtils.setTextViewMargin(etorganization,25,60,0,0,0,1);
        TextView tvprofession = (TextView) viewHolder.getView(R.id.tv_major);
        UIUtils.setTextViewMargin(tvprofession,25,0,40,0,40,1);
        tvprofession.setText(R.string.str_profession);
        viewHolder.getView(R.id.tv_major_detail).setVisibility(View.GONE);
        ExtendEditText etprofession = (ExtendEditText) viewHolder.getView(R.id.et_major_details);
        etprofession.setHint("");
        UIUtils.setTextViewMargin(etprofession,25,40,0,20,0,1);
        viewHolder.getView(R.id.iv_major_arrow).setVisibility(View.GONE);
        TextView tvWorkDuring = (TextView) viewHolder.getView(R.id.tv_time);
        UIUtils.setTextViewMargin(tvWorkDuring,25,0,40,0,40,1);
        tvWorkDuring.setText(R.string.str_work_during);
        final TextView tvTime = (TextView) viewHolder.getView(R.id.tv_time_details);
        // The work-period label is the default text, replaced below when an item is present.
        tvTime.setText(R.string.str_work_during);
        UIUtils.setTextViewMargin(tvTime,25,60,0,0,0,1);
        // All four listeners are attached before the setText calls below. TextView.setText
        // notifies attached watchers, so filling the two edit texts also stores their trimmed text
        // back into the item.
        initWorAreaListener(itemDate, viewHolder, tvworkAreaDetail);
        initOrganizationListener(itemDate, viewHolder, etorganization);
        initProfessionListner(itemDate, viewHolder, etprofession);
        initTime(itemDate, viewHolder, tvTime);
        if (itemDate != null){
            tvworkAreaDetail.setText(itemDate.getSector());
            etorganization.setText(itemDate.getCompany());
            etprofession.setText(itemDate.getPosition());
            tvTime.setText(itemDate.getDuration());
        }
    }

    /**
     * Tapping the time row opens the picker. Its handler acts only on message code 1093, whose obj
     * is the chosen period string, and updates both the label and the item's duration; other codes
     * are ignored.
     */
    private void initTime(final WorkingInfo itemDate, ViewHolder viewHolder, final TextView tvTime) {
        viewHolder.getView(R.id.lin_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.showDuringTimePiker(mContext, new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what){
                            case 1093:
                                String dateStr = (String) msg.obj;
                               tvTime.setText(dateStr);
                                itemDate.setDuration(dateStr);
                                break;

                        }
                    }
                });
            }
        });
    }

    private void initProfessionListner(final WorkingInfo itemDate, ViewHolder viewHolder, ExtendEditText etMajor) {
        // The edit text can be bound again for another item, so earlier watchers are cleared
        // first. Otherwise a watcher bound to a previous WorkingInfo would keep writing into it as
        // the user types here.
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
                // Stores the trimmed text, so typing "  Engineer " saves "Engineer".
                itemDate.setPosition(s.toString().trim());
            }
        });
    }

    private void initOrganizationListener(final WorkingInfo itemDate, ViewHolder viewHolder, ExtendEditText etSchool) {
        // Clearing first leaves only the watcher for the item this row now shows.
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
                itemDate.setCompany(s.toString().trim());
            }
        });
    }

    /**
     * The industry list is rebuilt on every tap and passed with the popup title. The handler casts
     * msg.obj to the selected string and writes it to both the label and the item's sector.
     */
    private void initWorAreaListener(final WorkingInfo itemDate, ViewHolder viewHolder,final TextView tvWorkArea) {
        viewHolder.getView(R.id.lin_degree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> data = new ArrayList<String>();
                data.add("IT/通信/电子/互联网");
                data.add("金融");
                data.add("房地产/建筑业");
                data.add("商业服务");
                data.add("贸易/批发/零售/租赁");
                data.add("文体教育/工艺美术");
                data.add("生产/加工/制造");
                data.add("交通/运输/物流/仓储");
                data.add("服务");
                data.add("文化/传媒/娱乐/体育");
                data.add("能源/矿产/环保");
                data.add("政府/非盈利机构");
                data.add("农/林/牧/渔");
                data.add("能源/矿产/环保");
                data.add("其他");
                UIUtils.popListSelectView(data, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        String selected = (String) msg.obj;
                        tvWorkArea.setText(selected);
                        itemDate.setSector(selected);
                    }
                },"行业/领域");
            }
        });
    }
}
