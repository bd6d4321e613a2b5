/*
 * Shows alumni in a RecyclerView through BaseRecyclerAdapter as circular avatars with name and
 * major, with no header or footer. MastersOfSchoolHolder finds its views and sets one click
 * listener in bindView. bindData stores the position as the container's tag and fills the views
 * from the entry at that index in datas. A click reads the tag back, fetches the entry again and
 * opens AlumniHomeActivity with the entry's user id under "id".
 */
package com.welsario.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsario.activity.personModules.AlumniHomeActivity;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseRecyclerAdapter;
import com.welsario.base.MyRecyclerViewHolder;
import com.welsario.model.AlumniHomeEntity;
import com.welsario.utils.LogUtils;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MastersOfSchoolAdapter extends BaseRecyclerAdapter<List<AlumniHomeEntity.AlumniHome>> {

    public MastersOfSchoolAdapter(Context context, List<AlumniHomeEntity.AlumniHome> datas) {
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
        return R.layout.item_master_of_school;
    }

    @Override
    public MyRecyclerViewHolder getHeaderViewHolder(View view) {
        return null;
    }

    @Override
    public MyRecyclerViewHolder getFooterViewHolder(View view) {
        return null;
    }

    @Override
    public MyRecyclerViewHolder getViewHolder(View view) {
        return new MastersOfSchoolHolder(view);
    }

    private class MastersOfSchoolHolder extends MyRecyclerViewHolder {
        private LinearLayout ll_alumni_content;
        private ImageView iv_master_protocol;
        private TextView tv_master_name;
        private TextView tv_master_major;


        public MastersOfSchoolHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindView(View itemView) {
            super.bindView(itemView);
            ll_alumni_content = (LinearLayout) itemView.findViewById(R.id.ll_alumni_content);
            iv_master_protocol = (ImageView) itemView.findViewById(R.id.iv_master_protocol);
            tv_master_name = (TextView) itemView.findViewById(R.id.tv_master_name);
            tv_master_major = (TextView) itemView.findViewById(R.id.tv_master_major);

            ll_alumni_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is an Integer set in bindData. The list is read again at click time,
                    // so the click acts on whatever entry sits at that index now.
                    int position = (int) ll_alumni_content.getTag();
                    AlumniHomeEntity.AlumniHome alumni = datas.get(position);
                    // A null entry ignores the click, so no screen opens.
                    if (alumni != null) {
                        LogUtils.d("--------------跳转");
                        Bundle bdl = new Bundle();
                        bdl.putInt("id",alumni.getUser_id());
                        BaseActivity.JumpActivity(AlumniHomeActivity.class, bdl);
                    }
                }
            });
        }


        @Override
        public void bindData(int position) {
            super.bindData(position);
            ll_alumni_content.setTag(position);
            // A null entry leaves the views as the previous item left them. A non-null entry must
            // have a user, since getUser is dereferenced for both the name and the icon.
            AlumniHomeEntity.AlumniHome alumni = datas.get(position);
            if (alumni != null) {
                String name = alumni.getUser().getNick_name();
                // An empty name or major clears the view's current text.
                tv_master_name.setText(TextUtils.isEmpty(name) ? "" : name);
                String school_major = alumni.getSchool_major();
                tv_master_major.setText(TextUtils.isEmpty(school_major) ? "" : school_major);
                String img_url = alumni.getUser().getUser_icon_url();
                // xUtils loads the icon asynchronously and crops it to a circle. The default user
                // icon shows while loading and stays if loading fails.
                x.image().bind(iv_master_protocol, img_url, new ImageOptions.Builder()
                        .setCircular(true)
                        .setFailureDrawableId(R.drawable.usericon_default)
                        .setLoadingDrawableId(R.drawable.usericon_default)
                        .build());
            }
        }
    }

}
