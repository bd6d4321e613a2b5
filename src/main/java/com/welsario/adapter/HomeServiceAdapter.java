/*
 * Binds home-page service entries in one of two row styles that share the item_home_server_b
 * layout. Style A shows a circular tutor avatar and style B a wide background image, and each
 * hides the other style's container. The active style is a single adapter-wide flag set by
 * setShowViewType, so all rows use the same style. Both styles build the same tutor description
 * and finish with showService_data, which writes the tutor's service and answer counts into one
 * formatted text.
 */
package com.welsario.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.fragment.HomePageFragment;
import com.welsario.httpentity.HomeServicesProxy;
import com.welsario.model.TypeEntity;
import com.welsario.utils.QiniuUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 首页升学服务列表适配器
 */
public class HomeServiceAdapter extends CommonAdapter<HomeServicesProxy.HomeService> {

    public static int FLAG_VIEW_TYPE_A = 0;
    public static int FLAG_VIEW_TYPE_B = 1;
    /**
     * Defaults to style A, so rows render with avatars until setShowViewType picks style B.
     */
    private int flag = FLAG_VIEW_TYPE_A;
    /**
     * Holds the constructor's context; showService_data reads string resources through it.
     */
    private Context mContext;
    private ImageOptions circleImgOp;
    private ImageOptions bgImgOp;

    private List<TypeEntity> mServiceTylist;

    public HomeServiceAdapter(Context context, List<HomeServicesProxy.HomeService> mDatas) {
        super(context, mDatas, R.layout.item_home_server_b);
        mContext = context;
        // Avatar options for style A: circular and center-cropped, with the default user icon
        // while loading and on failure.
        circleImgOp = new ImageOptions.Builder()
                .setCircular(true)
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.usericon_default).setFailureDrawableId(R.drawable.usericon_default)
                .build();
        float height_ratio = UIUtils.getParamRatio(1);
        // Background options for style B: fitted inside the view and rounded by 10, with a grey
        // placeholder while loading and on failure.
        bgImgOp = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setLoadingDrawableId(R.drawable.img_unormal_grey).setFailureDrawableId(R.drawable.img_unormal_grey)
                .setRadius(10)
                .build();
        mServiceTylist = HomePageFragment.getHomeType(context);
    }

    public void setShowViewType(int view_type) {
        // Taking the value mod 2 maps any non-negative input to 0 or 1, so 3 becomes 1 (style B)
        // and 4 becomes 0 (style A). A negative odd input yields -1, which matches neither style,
        // so convertView then fills nothing. No list refresh happens here, so existing rows keep
        // their style until rebound.
        flag = view_type % 2;
    }

    public int getViewType() {
        return flag;
    }

    @Override
    public void convertView(ViewHolder viewHolder, final HomeServicesProxy.HomeService itemData, int position) {
        // Each bind picks its style from the current flag, so a flag change shows up row by row as
        // rows are rebound.
        if (flag == FLAG_VIEW_TYPE_A) {
            showViewA(viewHolder, itemData, position);
        } else if (flag == FLAG_VIEW_TYPE_B) {

            showViewB(viewHolder, itemData, position);
        }
    }

    /**
     * 炫酷的显示样式
     *
     * @param viewHolder
     * @param itemData
     * @param position
     */
    private void showViewB(ViewHolder viewHolder, final HomeServicesProxy.HomeService itemData, int position) {
        // Both containers get their visibility on every bind, so a row previously bound in style A
        // has its A container hidden.
        viewHolder.getView(R.id.ll_view_a).setVisibility(View.GONE);
        viewHolder.getView(R.id.ll_view_b).setVisibility(View.VISIBLE);
        ImageView iv_bg = viewHolder.getView(R.id.iv_bg);

        TextView tv_service_name_b = viewHolder.getView(R.id.tv_service_name_b);
        TextView tv_master_desc_b = viewHolder.getView(R.id.tv_master_desc_b);
        TextView tv_service_number_b = viewHolder.getView(R.id.tv_service_number_b);

        String thumb = "";
        //背景图
        thumb = QiniuUtil.getQiniuThumbnail(itemData.getAlumni().getBkg_img_url(), 1080, 0);
        x.image().bind(iv_bg, thumb, bgImgOp);

        //服务名
        String service_name = itemData.getService_title();
        if (service_name == null)
            service_name = "";
        tv_service_name_b.setText(service_name);

        //大师简要信息
        //xxx  school | major
        String master_name = itemData.getAlumni().getNick_name();
        if (TextUtils.isEmpty(master_name)) {
            master_name = "";
        } else {
            master_name += "  ";
        }
        String school_str = itemData.getAlumni().getSchool();
        if (TextUtils.isEmpty(school_str)) {
            school_str = "";
        }

        String school_major = itemData.getAlumni().getSchool_major();
        if (TextUtils.isEmpty(school_major)) {
            school_major = "";
        } else {
            school_major = " | " + school_major;
        }
        String desc_str = master_name + school_str + school_major;
        if (desc_str == null)
            desc_str = "";
        tv_master_desc_b.setText(desc_str);

        showService_data(itemData, tv_service_number_b);
    }

    /**
     * 显示item样式A，最原始的样子
     *
     * @param viewHolder
     * @param itemData
     * @param position
     */
    private void showViewA(ViewHolder viewHolder, final HomeServicesProxy.HomeService itemData, int position) {
        // A null item leaves both style containers as they were and sets nothing.
        if (itemData != null) {
            viewHolder.getView(R.id.ll_view_a).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.ll_view_b).setVisibility(View.GONE);

            // 头像
            ImageView ivIcon = viewHolder.getView(R.id.iv_user_icon);

            // 服务名称
            TextView tv_service_name_a = viewHolder.getView(R.id.tv_service_name_a);

            // 导师相关信息
            TextView tv_master_desc_a = viewHolder.getView(R.id.tv_master_desc_a);

            // 咨询服务队列
            TextView tv_service_number_a = viewHolder.getView(R.id.tv_service_number_a);

            // The avatar URL is turned into a 400 by 400 center-cut thumbnail URL before binding
            // with the circular options.
            String thumb = QiniuUtil.getQiniuCenterCutThumbnail(itemData.getAlumni().getUser_icon_url(), 400, 400);
            x.image().bind(ivIcon, thumb, circleImgOp);

            //服务名
            String service_name = itemData.getService_title();
            if (service_name == null)
                service_name = "";
            tv_service_name_a.setText(service_name);

            //大师简要信息
            //xxx  school | major
            String master_name = itemData.getAlumni().getNick_name();
            if (TextUtils.isEmpty(master_name)) {
                master_name = "";
            } else {
                master_name += "  ";
            }
            String school_str = itemData.getAlumni().getSchool();
            if (TextUtils.isEmpty(school_str)) {
                school_str = "";
            }

            String school_major = itemData.getAlumni().getSchool_major();
            if (TextUtils.isEmpty(school_major)) {
                school_major = "";
            } else {
                school_major = " | " + school_major;
            }
            String desc_str = master_name + school_str + school_major;
            if (desc_str == null)
                desc_str = "";
            tv_master_desc_a.setText(desc_str);

            showService_data(itemData, tv_service_number_a);
        }
    }

    /**
     * 显示服务数据
     */
    private void showService_data(HomeServicesProxy.HomeService itemData, TextView tv) {
        int service_count = 0;//产品数量
        int answer_count = 0;//解答问题数量
        // Any exception while reading the counts, such as getAlumni() returning null, leaves both
        // at 0, so the text still renders with zeros.
        try {
            service_count = itemData.getAlumni().getService_count();
            answer_count = itemData.getAlumni().getAnswer_count();
        } catch (Exception e) {
            // 取不到时显示为0
        }

        //产品数量
        String service_data = mContext.getResources().getString(R.string.str_master_service_data);
        // Both counts are converted to strings first, so the resource is formatted with two string
        // arguments; 3 services and 7 answers pass "3" and "7".
        service_data = String.format(service_data, service_count + "", answer_count + "");
        tv.setText(service_data);
    }
}
