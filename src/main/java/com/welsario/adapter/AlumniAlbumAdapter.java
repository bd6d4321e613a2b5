/*
 * Binds album pictures into the shared banner item layout, hiding its text block and play marker
 * so each row shows just one full-width image loaded through xUtils with a default placeholder.
 */
package com.welsario.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.model.AlumniHomeEntity;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.x;

public class AlumniAlbumAdapter extends CommonAdapter<AlumniHomeEntity.Album> {

    public AlumniAlbumAdapter(Context context,
                              List<AlumniHomeEntity.Album> mDatas) {
        this(context, mDatas, false);
    }

    public AlumniAlbumAdapter(Context context,
                              List<AlumniHomeEntity.Album> mDatas, boolean isShowAll) {
        super(context, mDatas, R.layout.item_banner);
        // Passes img_alumni_default for both drawable arguments of initImgOp, so the same
        // placeholder image appears in both of those states.
        initImgOp(R.drawable.img_alumni_default, R.drawable.img_alumni_default);
    }

    @Override
    public void convertView(ViewHolder viewHolder, AlumniHomeEntity.Album itemDate, int position) {
        // A null item leaves the recycled row untouched, so it may still show the previous
        // picture.
        if(itemDate != null){
            ImageView pic = viewHolder.getView(R.id.iv_single_pic);
            viewHolder.getView(R.id.lin_content).setVisibility(View.GONE);
            viewHolder.getView(R.id.tv_to_play_media).setVisibility(View.GONE);
            // Fills the width and fixes the height at 335 through UIUtils, with the same trailing
            // 1 argument used by the other adapters here.
            UIUtils.setViewLayouParams(pic, ViewGroup.LayoutParams.MATCH_PARENT, 335, 1);
            x.image().bind(pic, itemDate.getImage_url(), mImgOp);
        }
    }

}
