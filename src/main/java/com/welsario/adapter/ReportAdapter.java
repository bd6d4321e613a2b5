/*
 * Shows a single-choice list of report reasons in a RecyclerView with no header or footer. The
 * adapter itself holds the selected category id and its name, and both default to the first item
 * whenever a non-empty list arrives through the constructor or setDatas. Tapping a different row
 * updates both values, redraws every row and notifies the optional listener. Callers read the
 * final choice through getSelectCateGoryId and getReason.
 */
package com.welsario.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.base.BaseRecyclerAdapter;
import com.welsario.base.MyRecyclerViewHolder;
import com.welsario.httpentity.ReportsProxy;
import com.welsario.wxy.R;

import java.util.List;

public class ReportAdapter extends BaseRecyclerAdapter<List<ReportsProxy.ReportItem>> {
    /**
     * Stays 0, with a null reason, until a non-empty list arrives. Null or empty data keeps
     * whatever selection was there before.
     */
    private int report_category_id=0;
    private String reason;
    private OnCheckChangedListener onCheckChangedListener;

    public ReportAdapter(Context context, List<ReportsProxy.ReportItem> datas) {
        super(context, datas);
        if(datas!=null&&datas.size()>0){
            report_category_id=datas.get(0).getReport_category_id();
            reason=datas.get(0).getName();
        }
    }

    @Override
    public void setDatas(List<ReportsProxy.ReportItem> datas) {
        super.setDatas(datas);
        // Each new non-empty list resets the selection to its first item, discarding any earlier
        // tap.
        if(datas!=null&&datas.size()>0){
            report_category_id=datas.get(0).getReport_category_id();
            reason=datas.get(0).getName();
        }
    }

    public void setOnCheckChangedListener(OnCheckChangedListener onCheckChangedListener){
        this.onCheckChangedListener=onCheckChangedListener;
    }


    public  interface  OnCheckChangedListener{
        void onChanged(int categoryId);
    }

    @Override
    public int getHeaderView() {
        // -1 for both the header and the footer layouts, matching the header and footer holder
        // factories that return null.
        return -1;
    }

    @Override
    public int getFooterView() {
        return -1;
    }

    @Override
    public int getContentView() {
        return R.layout.item_report_view;
    }

    @Override
    public MyRecyclerViewHolder getHeaderViewHolder(View view) {
        return null;
    }

    @Override
    public MyRecyclerViewHolder getViewHolder(View view) {
        return  new ReportHolder(view);
    }

    @Override
    public MyRecyclerViewHolder getFooterViewHolder(View view) {
        return null;
    }
    public class ReportHolder extends MyRecyclerViewHolder{
        private RelativeLayout rl_report_item_content;
        private TextView tv_report_text;
        private ImageView iv_show_select;
        public ReportHolder(View itemView) {
            super(itemView);
            rl_report_item_content=(RelativeLayout) itemView.findViewById(R.id.rl_report_item_content);
            tv_report_text=(TextView)itemView.findViewById(R.id.tv_report_text);
            iv_show_select=(ImageView)itemView.findViewById(R.id.iv_show_select);
           // Set once per holder. The item is read from the view tag that bindData refreshes, so a
           // tap always acts on the item currently bound.
           rl_report_item_content.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  ReportsProxy.ReportItem itemdata= (ReportsProxy.ReportItem)rl_report_item_content.getTag();
                   if(itemdata!=null){
                     int ca_id= itemdata.getReport_category_id();
                       // Tapping the row that is already selected does nothing, so the listener
                       // fires only on a real change.
                       if(report_category_id!=ca_id){
                           report_category_id=ca_id;
                           reason=itemdata.getName();
                           // A full refresh is needed because the previously selected row must
                           // also hide its check mark.
                           notifyDataSetChanged();
                           if(onCheckChangedListener!=null){
                               onCheckChangedListener.onChanged(ca_id);
                           }
                       }
                   }
               }
           });
        }

        @Override
        public void bindData(int position) {
            super.bindData(position);
          ReportsProxy.ReportItem itemdata=   datas.get(position);
            rl_report_item_content.setTag(itemdata);
            if(itemdata!=null){
                String reportStr=itemdata.getName();
                // An empty name leaves the text unchanged, so a recycled holder can keep showing
                // the previous item's text.
                if(!TextUtils.isEmpty(reportStr)){
                    tv_report_text.setText(reportStr);
                }
                // Selection is matched by category id, so two items sharing an id would both show
                // as selected.
                if(report_category_id==itemdata.getReport_category_id()){
                    iv_show_select.setVisibility(View.VISIBLE);
                }else {
                    iv_show_select.setVisibility(View.GONE);
                }
            }
        }
    }

    public int getSelectCateGoryId(){
        return report_category_id;
    }
    public String getReason(){
       return reason;
    }
}
