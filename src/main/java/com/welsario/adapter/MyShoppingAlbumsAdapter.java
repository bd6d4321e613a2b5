/*
 * Binds each RecyclerView item to a row whose only data is an int stored as the tag of its
 * container view. The adapter supplies just a content layout and ShoppingAlbumHolder; header and
 * footer return -1 and null holders. The holder finds its views and wires a click handler in
 * bindView, while bindData updates the tag. The handler therefore reads the value of whichever
 * item the holder last bound.
 */
package com.welsario.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsario.activity.album.VideoCourseActivity;
import com.welsario.base.BaseRecyclerAdapter;
import com.welsario.base.MyRecyclerViewHolder;
import com.welsario.utils.ToastUtil;
import com.welsario.wxy.R;

import java.util.Collection;

public class MyShoppingAlbumsAdapter extends BaseRecyclerAdapter {
    public MyShoppingAlbumsAdapter(Context context, Collection datas) {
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
        return R.layout.item_shopping_album_view;
    }

    @Override
    public MyRecyclerViewHolder getHeaderViewHolder(View headerView) {
        return null;
    }

    @Override
    public MyRecyclerViewHolder getViewHolder(View contentView) {
        return new ShoppingAlbumHolder(contentView);
    }

    @Override
    public MyRecyclerViewHolder getFooterViewHolder(View footerView) {
        return null;
    }

    public class ShoppingAlbumHolder extends MyRecyclerViewHolder {

        private LinearLayout ll_contanier;
        private TextView tv_title;
        private TextView tv_resume;
        private TextView tv_update_time;

        public ShoppingAlbumHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindView(View itemView) {
            super.bindView(itemView);
            ll_contanier = (LinearLayout) itemView.findViewById(R.id.ll_contanier);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_resume = (TextView) itemView.findViewById(R.id.tv_resume);
            tv_update_time = (TextView)itemView.findViewById(R.id.tv_update_time);

            ll_contanier.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the int set by bindData and shows it in a toast. It then opens the
                    // video course screen with the context cast to Activity, without passing the
                    // value on.
                    int tag = (int) ll_contanier.getTag();
                    ToastUtil.showToastSafe("详情：" + tag);

                    context.startActivity(VideoCourseActivity.getIntent((Activity) context));
                }
            });
        }

        @Override
        public void bindData(int data) {
            super.bindData(data);
            // Storing the value on every bind keeps the tag matched to the current item, so a
            // recycled holder's click reads the new value.
            ll_contanier.setTag(data);


        }
    }
}
