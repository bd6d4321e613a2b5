/*
 * Binds parent-school course items into a load-more RecyclerView. The base adapter gets the footer
 * and item layouts here and builds rows through getViewHolder; no header layout or header holder
 * is supplied. Each MyViewHolder looks up its views once. bindData then fills them from datas at
 * the position and stores the item as a tag on the outer layout, which the click listener reads
 * back to run the item's action through UrlTools.
 */
package com.welsario.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.base.BaseLoadMoreRecyclerAdapter;
import com.welsario.base.MyRecyclerViewHolder;
import com.welsario.model.ParentSchoolBean;
import com.welsario.utils.StringUtils;
import com.welsario.utils.UrlTools;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ParentSchoolAdapter extends BaseLoadMoreRecyclerAdapter<List<ParentSchoolBean>> {

    /****************
     * 构造方法
     ****************/
    public ParentSchoolAdapter(Context context, List<ParentSchoolBean> datas) {
        super(context, datas);
    }


    /****************
     * 必须重写的方法
     ****************/
    @Override
    public int getHeaderView() {
        // 0 stands where the other getters return layout IDs, and pairs with the null header
        // holder below.
        return 0;
    }

    @Override
    public int getLoadMoreView() {
        return R.layout.list_footer_view_refresh;
    }

    @Override
    public int getContentView() {
        return R.layout.item_parent_school;
    }

    @Override
    public MyRecyclerViewHolder getHeaderViewHolder(View view) {
        return null;
    }

    @Override
    public MyRecyclerViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);
    }

    /**
     * 注意要用MyRecyclerViewHolder不要用系统的RecyclerView.ViewHolder
     */
    class MyViewHolder extends MyRecyclerViewHolder {

        private final RelativeLayout rl_out;
        private final ImageView iv_course;
        private final TextView tv_is_list;
        private final TextView tv_course_title;
        private final TextView tv_speaker_name;
        private final TextView tv_course_price;

        public MyViewHolder(View itemView) {
            super(itemView);

            rl_out = (RelativeLayout) itemView.findViewById(R.id.rl_out);
            iv_course = (ImageView) itemView.findViewById(R.id.iv_course);
            tv_is_list = (TextView) itemView.findViewById(R.id.tv_is_list);
            tv_course_title = (TextView) itemView.findViewById(R.id.tv_course_title);
            tv_speaker_name = (TextView) itemView.findViewById(R.id.tv_speaker_name);
            tv_course_price = (TextView) itemView.findViewById(R.id.tv_course_price);


            //外层的点击事件
            rl_out.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // The tag is the item stored by the latest bindData, so a click acts on
                        // what the row currently shows. A missing item does nothing, and any
                        // exception from the cast or the action is caught and dropped.
                        ParentSchoolBean parentSchoolBean = (ParentSchoolBean) rl_out.getTag();
                        if (parentSchoolBean != null) {
                            UrlTools.processAction(parentSchoolBean.getAction());
                        }
                    } catch (Exception e) {
                    }

                }
            });


        }

        @Override
        public void bindData(int position) {
            super.bindData(position);

            // datas comes from the base adapter; when it is null the row is left unfilled.
            if (datas == null) {
                return;
            }
            ParentSchoolBean itemData = datas.get(position);
            // The tag is set before the null check, so a null item also clears the tag and the
            // click then does nothing.
            rl_out.setTag(itemData);


            if (itemData != null) {
                //背景图片
                x.image().bind(iv_course, itemData.getBanner(), initImgOp());

                // Only type 10 shows the tv_is_list label.
                if (itemData.getType() == 10) {
                    tv_is_list.setVisibility(View.VISIBLE);
                } else {
                    tv_is_list.setVisibility(View.GONE);

                }

                //课程名
                tv_course_title.setText(itemData.getTitle());

                //讲课人 + 职衔
                String speakerStr = itemData.getUser_name();

                // The brief is added after a bar when it is not empty: name A with brief B gives
                // "A | B", and an empty brief leaves just "A".
                if (!StringUtils.isEmpty(itemData.getBrief())) {
                    speakerStr = speakerStr + " | " + itemData.getBrief();
                }
                tv_speaker_name.setText(speakerStr);

                //费用
                tv_course_price.setText("￥" + itemData.getPrice());

            }


        }
    }

    /**
     * Builds new options on every call. They stretch the banner to fill the view and show the grey
     * placeholder while loading and when loading fails.
     */
    public ImageOptions initImgOp() {
        ImageOptions mImgOp = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.drawable.img_unormal_grey)
                .setFailureDrawableId(R.drawable.img_unormal_grey).build();
        return mImgOp;
    }

}
