/*
 * Shows album rows in a RecyclerView through BaseRecyclerAdapter, with -1 header and footer
 * layouts and null holders for those slots. Each ShoppingAlbumHolder finds its views and wires its
 * click listeners once in bindView. bindData only stores the row position as the container's tag,
 * and the listeners read that tag when clicked, so a reused holder reports the position it was
 * last bound to. Clicking the container or the remark row toasts the position and opens
 * AlbumDetailsActivity; the submit-question row only shows a toast.
 */
package com.welsario.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.welsario.activity.album.AlbumDetailsActivity;
import com.welsario.base.BaseRecyclerAdapter;
import com.welsario.base.MyRecyclerViewHolder;
import com.welsario.utils.ToastUtil;
import com.welsario.wxy.R;

import java.util.Collection;

public class MastersAlbumsAdapter extends BaseRecyclerAdapter {
    public MastersAlbumsAdapter(Context context, Collection datas) {
        super(context, datas);
    }

    @Override
    public int getHeaderView() {
        return -1;
    }

    @Override
    public int getFooterView() {
        return -1;
    }

    @Override
    public int getContentView() {
        return R.layout.item_master_albums_view;
    }

    @Override
    public MyRecyclerViewHolder getHeaderViewHolder(View view) {
        return null;
    }

    @Override
    public MyRecyclerViewHolder getViewHolder(View view) {
        return new ShoppingAlbumHolder(view);
    }

    @Override
    public MyRecyclerViewHolder getFooterViewHolder(View view) {
        return null;
    }

    public class ShoppingAlbumHolder extends MyRecyclerViewHolder {
        private LinearLayout ll_contanier;
        private TextView tv_title;
        private TextView tv_resume;
        private TextView tv_update_time;
        private TableRow tr_remark;
        private TextView tv_buy_number;
        private TextView tv_question_number;
        private TextView tv_update_question_time;
        private TableRow tr_to_submit_question;

        public ShoppingAlbumHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindView(View itemView) {
            super.bindView(itemView);
            ll_contanier = (LinearLayout) itemView.findViewById(R.id.ll_contanier);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_resume = (TextView) itemView.findViewById(R.id.tv_resume);
            tv_update_time = (TextView) itemView.findViewById(R.id.tv_update_time);
            tr_remark = (TableRow) itemView.findViewById(R.id.tr_remark);
            tv_buy_number = (TextView) itemView.findViewById(R.id.tv_buy_number);
            tv_question_number = (TextView) itemView.findViewById(R.id.tv_question_number);
            tv_update_question_time = (TextView) itemView.findViewById(R.id.tv_update_question_time);
            tr_to_submit_question = (TableRow) itemView.findViewById(R.id.tr_to_submit_question);

            ll_contanier.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unboxes the Integer that bindData stored, so the click depends on bindData
                    // having run first. The context must be an Activity for the cast below. The
                    // position appears only in the toast; getIntent always receives 0.
                    int tag = (int) ll_contanier.getTag();
                    ToastUtil.showToastSafe("详情：" + tag);
                    context.startActivity(AlbumDetailsActivity.getIntent(((Activity) context),0));
                }
            });

            tr_remark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the container's tag because only the container stores the position;
                    // its own row has no tag.
                    int tag = (int) ll_contanier.getTag();
                    ToastUtil.showToastSafe("详情：" + tag);
                    context.startActivity(AlbumDetailsActivity.getIntent(((Activity) context),0));
                }
            });

            tr_to_submit_question.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showToastSafe("去答疑");
                }
            });
        }

        @Override
        public void bindData(int position) {
            super.bindData(position);
            // Runs on every bind after bindView, so the tag always holds the position this holder
            // currently shows.
            ll_contanier.setTag(position);
        }
    }
}
