/*
 * Shows a paged list of services, filtered by service category, school id and a "hot" or "new"
 * ordering, with a grid of categories that slides open from the title. The launch intent gives the
 * starting category and school id. Those ids are read first, then the category list is fetched.
 * The categories pick the title and description image, and only then is page 0 of the services
 * requested. update2 either replaces or appends the adapter's list. setPageDatas keeps the paging
 * state from the response headers, and onLoadMore reads it to ask for the next page. Opening and
 * closing the category grid is driven by two animations, and the grid is only hidden when the
 * closing animation ends.
 */
package com.welsario.activity.serviceModules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.adapter.ServiceListDatasAdapterLoadMore;
import com.welsario.adapter.TypeListSingleTextAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseLoadMoreRecyclerAdapter;
import com.welsario.httpentity.ServiceCategory;
import com.welsario.httpentity.ServiceCategoryProxy;
import com.welsario.httpentity.ServiceOfTypeProxy;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.utils.UrlTools;
import com.welsario.view.SelectBlockView;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as the adapter's load-more listener, so scrolling to the end of the list reaches
 * onLoadMore.
 */
public class ServiceListActivity extends BaseActivity implements BaseLoadMoreRecyclerAdapter.OnLoadMoreListener {

    /**
     * Used as the key for the category extra, for the action parameters read in getServiceId, and
     * for the parameter parsed from each category's action URL in the grid click handler.
     */
    public static final String KEY_SERVICE_TYPE_ID = "id";
    public static final String KEY_SERVICE_TYPES = "service_types";
    public static final String KEY_SCHOOL_ID = "school_id";
    /**
     * Values held in select_type: SELECT_TYPE_TUIJIAN goes with the ordering string "hot" and
     * SELECT_TYPE_ZUIXIN with "new".
     */
    public static final int SELECT_TYPE_TUIJIAN = 1;
    public static final int SELECT_TYPE_ZUIXIN = 2;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;
    @ViewInject(R.id.iv_title_arrow)
    private ImageView mIvTitleArrow;
    @ViewInject(R.id.iv_right)
    private ImageView mIvSearch;
    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.rl_select_area)
    private RelativeLayout mRlSelectErea;
    @ViewInject(R.id.lin_block)
    private LinearLayout mLinBlock;
    @ViewInject(R.id.grid_type_list)
    private GridView mGridTypeList;
    //RecyclerView
    @ViewInject(R.id.list_all_server)
    private RecyclerView list_all_server;

    //标签信息
    @ViewInject(R.id.iv_title_info)
    private ImageView iv_title_info;

    @ViewInject(R.id.abv_to_tuijian)
    private SelectBlockView abv_to_tuijian;
    @ViewInject(R.id.sbv_new)
    private SelectBlockView sbv_new;
    @ViewInject(R.id.lin_null_data)
    private LinearLayout mLinNullData;


    /**
     * setSelectPosition is called on it with a category id such as serviceTypeId, not with a grid
     * index.
     */
    private TypeListSingleTextAdapter mAllTypeAdapter;
    private ServiceListDatasAdapterLoadMore mAdapter;

    private Animation mAnimIn;
    private Animation mAnimOut;
    private List<SelectBlockView> mListBlock;
    /**
     * Starts as SELECT_TYPE_TUIJIAN, which matches initAfterUI highlighting abv_to_tuijian.
     */
    private int select_type = SELECT_TYPE_TUIJIAN;

    /**
     * 0 stands for all services, while -1 marks the blank padding cells added to the category
     * grid.
     */
    private int serviceTypeId = 0;// 默认为全部分类
    private int mSchoolId = 0; // 学校的id
    /**
     * Ordering string sent with every request, either "hot" or "new".
     */
    private String list = "";
    /**
     * pageCount and currentPage come from the response headers through setPageDatas, and
     * onLoadMore compares them.
     */
    private int pageCount = 0;
    private int currentPage = 0;
    /**
     * Holds only the most recent page from the server; the full list shown on screen is kept by
     * mAdapter.
     */
    private List<ServiceOfTypeProxy.ServiceOfType> mServiceDataV2;
    /**
     * Points to the same list object that gets padded in getAllServiceType, so it also holds the
     * blank cells.
     */
    private List<ServiceCategory> serviceCategories;


    //服务描述图片id
    private static int[] descriptionId = {R.drawable.img_cid1_abroad,R.drawable.img_cid2_apply,R.drawable.img_cid3_interview,R.drawable.img_cid4_foreign,R.drawable.img_cid5_psychology,R.drawable.img_cid6_profession,R.drawable.img_cid7_innovate};


    /**
     * Packs both ints into the extras that getServiceId reads back. For example, getIntent(act, 3,
     * 12) opens the list on category 3 for school 12.
     */
    public static Intent getIntent(Activity act, int serviceTypeId, int school_id) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SERVICE_TYPE_ID, serviceTypeId);
        bundle.putInt(KEY_SCHOOL_ID, school_id);
        Intent intent = new Intent(act, ServiceListActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_server_list);
        // Every @ViewInject field stays null until this call, so each view access below depends on
        // running it after setContentView.
        x.view().inject(this);
        // title
        mIvSearch.setVisibility(View.GONE);
        mTvTitle.setText(R.string.str_all_server);
        UIUtils.setTextSize(mTvTitle, 36, 1);
        mIvTitleArrow.setVisibility(View.VISIBLE);
        UIUtils.setViewLayouParams(mIvTitleArrow, 22, 12, 1);
        list_all_server.setLayoutManager(new LinearLayoutManager(this));
        list_all_server.setItemAnimator(new DefaultItemAnimator());
        UIUtils.setTextSize(abv_to_tuijian.getBlockText(), 28, 1);
        abv_to_tuijian.setLineAsLongText();
        UIUtils.setTextSize(sbv_new.getBlockText(), 28, 1);
        sbv_new.setLineAsLongText();
        // Builds mImgOp with the grey placeholder for both loading and failure.
        initImgOp(defaultLoadDrawRes, defaultFailDrawRes);

    }

    @Override
    public void eventBundle(Bundle bundle) {
        super.eventBundle(bundle);
        // Sets serviceTypeId and mSchoolId, which getAllServiceType and update2 then read.
        getServiceId();
    }

    @Override
    protected void initListener() {
        // mIvSearch is hidden, and its id has no case in onClick, so a click on it has no effect.
        mIvSearch.setOnClickListener(this);
        mTvTitle.setOnClickListener(this);
        mIvTitleArrow.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mRlSelectErea.setOnClickListener(this);
        abv_to_tuijian.setOnClickListener(this);
        sbv_new.setOnClickListener(this);
        mGridTypeList.setOnItemClickListener(mTypeOnitemClick);
        // mAdapter is only created in initAfterUI, so this line needs that method to have run
        // first.
        mAdapter.setOnLoadMoreListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent's extras are not read here, because getServiceId is not called and
        // getIntent() still returns the old intent; the categories are fetched again and the list
        // reloads with the current serviceTypeId.
        getAllServiceType();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.abv_to_tuijian:
                // Only a change of tab reloads the list. Tapping the tab that is already selected
                // does nothing.
                if (select_type != SELECT_TYPE_TUIJIAN) {
                    select_type = SELECT_TYPE_TUIJIAN;
                    list = "hot";
                    blockClick(abv_to_tuijian);
                    // Asking for page 0 takes the replace branch in update2, so the old ordering's
                    // items are dropped.
                    update2(serviceTypeId, mSchoolId, list, 0);
                }
                break;
            case R.id.sbv_new:
                if (select_type != SELECT_TYPE_ZUIXIN) {
                    select_type = SELECT_TYPE_ZUIXIN;
                    list = "new";
                    blockClick(sbv_new);
                    update2(serviceTypeId, mSchoolId, list, 0);
                }
                break;
            case R.id.rl_select_area:
            case R.id.tv_title:
            case R.id.iv_title_arrow:
                switchSelectView();
                break;
        }
    }

    protected ImageOptions mImgOp;
    private int defaultLoadDrawRes = R.drawable.img_unormal_grey;
    private int defaultFailDrawRes = R.drawable.img_unormal_grey;

    /**
     * Options are non-circular and scale with FIT_XY; getImageOptions builds them lazily if they
     * were never set.
     */
    public void initImgOp(int loadingRes, int failedRes) {
        mImgOp = new ImageOptions.Builder()
                .setCircular(false)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(loadingRes)
                .setFailureDrawableId(failedRes)
                .build();
    }

    public ImageOptions getImageOptions() {
        if (mImgOp == null) {
            initImgOp(defaultLoadDrawRes, defaultFailDrawRes);
        }
        return mImgOp;
    }

    private void switchSelectView() {
        // VISIBLE starts the closing animation, whose end listener sets GONE. GONE starts the
        // opening animation. INVISIBLE matches neither branch and is left as it is.
        if (mRlSelectErea.getVisibility() == View.VISIBLE) {
            showTypeOutAnimation();
        } else if (mRlSelectErea.getVisibility() == View.GONE) {
            showTypeInAnimation();
        }
    }

    @Override
    protected void initAfterUI() {
        // Must come before any switchSelectView call, since both animation fields are null until
        // it runs.
        initAnimation();

        // block
        abv_to_tuijian.setText("推荐校友");
        sbv_new.setText("最新校友");

        // The list has to exist before blockClick, which does nothing while mListBlock is null.
        mListBlock = new ArrayList<SelectBlockView>();
        mListBlock.add(abv_to_tuijian);
        mListBlock.add(sbv_new);
        blockClick(abv_to_tuijian);
        if (select_type == SELECT_TYPE_TUIJIAN) {
            list = "hot";
        } else {
            list = "new";
        }

        // mServiceDataV2 is normally still null here; the data arrives later through setDatas in
        // update2.
        mAdapter = new ServiceListDatasAdapterLoadMore(this, mServiceDataV2);
        mAdapter.setIsHasHeader(false);
        list_all_server.setAdapter(mAdapter);
        mAdapter.setIconLeftMargin(46);

        //Type
        mAllTypeAdapter = new TypeListSingleTextAdapter(this, null);
        mGridTypeList.setAdapter(mAllTypeAdapter);
        mAllTypeAdapter.setSelectPosition(serviceTypeId);

        // The first service request is made only from this callback chain, so the list stays empty
        // until the categories have loaded.
        getAllServiceType();

    }


    /**
     * Intent extras come first. Only a category id of 0 or less falls back to the "id" action
     * parameter. For example, extras {id:0} with params {"id":"5"} give 5.
     */
    private void getServiceId() {
        Intent i = getIntent();

        serviceTypeId = i.getIntExtra(KEY_SERVICE_TYPE_ID, 0);
        mSchoolId = i.getIntExtra(KEY_SCHOOL_ID, 0);

        // 如果serviceTypeId有正常数值，就直接使用，反之，就去请求参数获取
        if (serviceTypeId > 0) {
            return;
        } else {
            Map<String, String> params = getActionParams();
            if (params != null) {
                try {
                    // A missing or non-numeric "id" makes parseInt throw; the exception is caught
                    // and serviceTypeId stays at its intent value.
                    serviceTypeId = Integer.parseInt(params.get(KEY_SERVICE_TYPE_ID));
                    LogUtils.d("------------get from last:" + serviceTypeId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * list and page are final because the anonymous callback reads them when the response arrives.
     */
    private void update2(int serviceId, int schoolId, final String list, final int page) {

        HttpClient.httpSGetServiceByType(serviceId, list, schoolId, page, new HttpUtils.HttpCallback<ServiceOfTypeProxy>() {
            @Override
            public void onOk(ServiceOfTypeProxy result) {
                String jsonData = result.getRespondStr();
                LogUtils.d("-----------jsonData:" + jsonData);
                mServiceDataV2 = result.getData();
                // Pages 0 and 1 replace the list, and later pages append. For example, onLoadMore
                // with currentPage 1 asks for page 2, and its items are added after the ones
                // already shown.
                if (page > 1) {
                    mAdapter.setDatas(getNewServiceDatas((List<ServiceOfTypeProxy.ServiceOfType>) mAdapter.getDatas(), mServiceDataV2));
                } else {
                    mAdapter.setDatas(mServiceDataV2);
                }
                // The two header values are passed on as the total page count and the current page
                // number.
                int totalPage = HttpClient.getTotalCount(result.getHeader());
                int cPage = HttpClient.getCurrentPage(result.getHeader());
                setPageDatas(totalPage, cPage);

                // The empty-data view replaces the list when the adapter holds null or zero items.
                if (mAdapter.getDatas() != null && ((List<ServiceOfTypeProxy.ServiceOfType>) mAdapter.getDatas()).size() > 0) {
                    mLinNullData.setVisibility(View.GONE);
                    list_all_server.setVisibility(View.VISIBLE);
                } else {
                    mLinNullData.setVisibility(View.VISIBLE);
                    list_all_server.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {
                // A request error leaves the current list and paging state as they were.
                super.onError();
            }
        });
    }


    /**
     * The tapped category's action URL is parsed for its "id" parameter. An id of -1 changes
     * nothing, any other id that differs from the current one reloads the list, and any tap with a
     * non-empty action closes the grid.
     */
    private AdapterView.OnItemClickListener mTypeOnitemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String acStr = ((ServiceCategory) mAllTypeAdapter.getItem(position)).getAction();
            // With an empty action nothing happens at all, and the grid stays open.
            if (!TextUtils.isEmpty(acStr)) {
                Map<String, String> params = UrlTools.getUrlParamMap(acStr);
                String caIdStr = params.get(KEY_SERVICE_TYPE_ID);
                int ca_id = 0;
                if (!TextUtils.isEmpty(caIdStr)) {
                    try {
                        // If parsing fails, ca_id stays 0, which is treated as the all-services
                        // category.
                        ca_id = Integer.valueOf(caIdStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (-1 == ca_id) {
                    // skip
                } else {
                    // The change test uses the id from the action URL, but the new serviceTypeId
                    // is read from the category's own id field.
                    if (serviceTypeId != ca_id) {
                        serviceTypeId = ((ServiceCategory) mAllTypeAdapter.getItem(position)).getService_category_id();
                        mAllTypeAdapter.setSelectPosition(serviceTypeId);//选中后变色
                        ServiceCategory sc = (ServiceCategory) mAllTypeAdapter.getItem(position);
                        mTvTitle.setText(sc.getName());
                        if (sc != null) {
                            uploadTypeInfo(sc);// 显示类型说明图片
                        }
                        // Clears the old category's items before the page-0 request for the new
                        // category is made.
                        mAdapter.setDatas(null);
                        update2(serviceTypeId, mSchoolId, list, 0);
                    }
                }
                switchSelectView();
            }
        }
    };


    private void showTypeInAnimation() {
        mRlSelectErea.setVisibility(View.VISIBLE);
        // The arrow turns 180 degrees while the grid is open, and onAnimationEnd turns it back to
        // 0.
        mIvTitleArrow.setRotation(180);
        mGridTypeList.startAnimation(mAnimIn);
    }

    private void showTypeOutAnimation() {
        // Only starts the animation; the area is hidden by mAnimListener when the animation ends.
        mGridTypeList.startAnimation(mAnimOut);
    }

    private void initAnimation() {
        mAnimIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.showpic_in);
        mAnimOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.showpic_out);
        // Only the closing animation has a listener; the opening one needs no end step.
        mAnimOut.setAnimationListener(mAnimListener);
    }

    private Animation.AnimationListener mAnimListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Clears both animations and then sets GONE, so that switchSelectView's next call
            // finds GONE and opens the grid again.
            if (animation == mAnimOut) {
                mGridTypeList.clearAnimation();
                mRlSelectErea.clearAnimation();
                mRlSelectErea.setVisibility(View.GONE);
                mIvTitleArrow.setRotation(0);
            }
        }
    };

    /**
     * Selects only the given block and deselects the others. Null entries are skipped.
     */
    private void blockClick(SelectBlockView blockview) {
        if (mListBlock != null) {
            for (int i = 0; i < mListBlock.size(); i++) {
                if (mListBlock.get(i) != null) {
                    if (mListBlock.get(i) == blockview) {
                        mListBlock.get(i).setIsSelected(true);
                    } else {
                        mListBlock.get(i).setIsSelected(false);
                    }
                }
            }
        }
    }

    /**
     * Requests the categories and fills the grid. It then matches serviceTypeId against them to
     * set the title and image, and finally loads page 0 of the services.
     */
    private void getAllServiceType() {
        HttpClient.httpGetServiceCategoryV2(new HttpUtils.HttpCallback<ServiceCategoryProxy>() {
            @Override
            public void onOk(ServiceCategoryProxy result) {
                List<ServiceCategory> serviceCatagory = result.getData();
                LogUtils.d("---------------categorys.size:" + serviceCatagory.size());
                serviceCategories = serviceCatagory;
                // Pads the grid to a multiple of four. For example, 10 categories give ocupy 2, so
                // 2 blank cells with id -1 are added, making 12. 8 categories give ocupy 0 and no
                // padding.
                int ocupy = serviceCategories.size() % 4;
                // 用空白项补齐到4的整数倍
                for (int i = 0; ocupy != 0 && i < 4 - ocupy; ++i) {
                    ServiceCategory aService = new ServiceCategory();
                    aService.setService_category_id(-1);
                    aService.setName("");
                    serviceCatagory.add(aService);
                }
                mAllTypeAdapter.updateDatas(serviceCatagory);
                mAllTypeAdapter.notifyDataSetChanged();

                // 设置当前标签为传递过来的Id对应的名字
                int position = 0;
                boolean flag = false;// 当所有分类中没有包含当前Id对应的分类时，设置标题为全部服务：0
                // Walks the padded list, since serviceCategories and serviceCatagory are the same
                // object. The loop stops at the first category whose id equals serviceTypeId.
                for (position = 0; position < serviceCategories.size(); ++position) {
                    int ca_id = serviceCategories.get(position).getService_category_id();
                    LogUtils.d("------------------------serviceTypeId:" + serviceTypeId + "||" + ca_id);
                    if (serviceTypeId != ca_id) {
                        // continue
                    } else {// 确定了传递过来的id在当前分类中包含
                        flag = true;
                        ServiceCategory sc = serviceCategories.get(position);
                        mTvTitle.setText(sc.getName());
                        mAllTypeAdapter.setSelectPosition(serviceTypeId);//选中后变色
                        mAllTypeAdapter.notifyDataSetChanged();
                        if (sc != null) {
                            uploadTypeInfo(sc);
                        }
                        LogUtils.d("-------------------显示标签：" + serviceTypeId + "name:" + serviceCategories.get(position).getName());
                        break;
                    }
                }
                // If no category matched, the screen falls back to id 0, the "全部服务" title and the
                // all-categories image.
                if (!flag) {
                    mTvTitle.setText("全部服务");
                    serviceTypeId = 0;
                    iv_title_info.setImageResource(R.drawable.img_cid0_all);
                }

                // Runs after the title is set, so each category fetch ends by reloading page 0.
                update2(serviceTypeId, mSchoolId, list, 0);
            }

            @Override
            public void onFailed(ServiceCategoryProxy result) {
                super.onFailed(result);
                ToastUtil.showToastSafe("服务分类标签获取失败");
                if (result != null) {
                    ToastUtil.showToastSafe(result.getMessage());
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("服务分类标签获取出错");
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Without a next page this only shows a toast. For example, pageCount 3 and currentPage 1
        // requests page 2, while 3 and 3 shows the toast.
        if (currentPage == pageCount) {
            ToastUtil.showToastSafe("后面没有了");
        } else {
            update2(serviceTypeId, mSchoolId, list, (currentPage + 1));
        }
    }

    /**
     * The parameter hides the currentPage field, which is why the field is written through this.
     * The adapter is told there are more pages only when pageCount is positive and currentPage
     * differs from it.
     */
    public void setPageDatas(int totalPage, int currentPage) {
        pageCount = totalPage;
        this.currentPage = currentPage;
        if (pageCount <= 0) {
            // no pages
            mAdapter.setIsHasPages(false);
            mAdapter.notifyDataSetChanged();
        } else {
            if (currentPage == pageCount) {
                mAdapter.setIsHasPages(false);
                mAdapter.notifyDataSetChanged();
            } else {// 还有分页
                mAdapter.setIsHasPages(true);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * If the old list is null, newServices is returned as it is. If only newServices is null, the
     * old list is returned. Otherwise a new list is built with the old items followed by the new
     * ones. Duplicates are kept.
     */
    public List<ServiceOfTypeProxy.ServiceOfType> getNewServiceDatas(List<ServiceOfTypeProxy.ServiceOfType> oldServices, List<ServiceOfTypeProxy.ServiceOfType> newServices) {
        if (oldServices == null) {
            // skip
        } else {
            if (newServices == null) {
                newServices = oldServices;// keep old
            } else {
                List<ServiceOfTypeProxy.ServiceOfType> incomes = new ArrayList<ServiceOfTypeProxy.ServiceOfType>();
                for (ServiceOfTypeProxy.ServiceOfType master : oldServices) {
                    incomes.add(master);
                }
                for (ServiceOfTypeProxy.ServiceOfType master : newServices) {
                    incomes.add(master);
                }
                newServices = incomes;
            }
        }
        return newServices;
    }

    /**
     * 设置标签图标，并加载服务类标签说明图片
     */
    public void uploadTypeInfo(ServiceCategory serviceCategory) {
        String imageUrl = serviceCategory.getDescription();
        // Shows the local drawable right away, then loads the remote description image with that
        // same drawable as its loading and failure placeholder.
        setBkById(serviceCategory.getService_category_id());

        x.image().bind(iv_title_info, imageUrl, new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                .setLoadingDrawableId(getBkById(serviceCategory.getService_category_id()))
                .setFailureDrawableId(getBkById(serviceCategory.getService_category_id()))

                .build());
    }


    /**
     * Ids 1 to 7 map to descriptionId[id - 1] and id 9 maps to the same drawable as id 5. Any
     * other id, such as 0 or 8, gives the all-categories image.
     */
    private int getBkById(int id) {
        switch (id) {
            case 1:
                return descriptionId[0];
            case 2:
                return descriptionId[1];
            case 3:
                return descriptionId[2];
            case 4:
                return descriptionId[3];
            case 5:
                return descriptionId[4];
            case 6:
                return descriptionId[5];
            case 7:
                return descriptionId[6];
            case 9:
                return descriptionId[4];

            default:
                return R.drawable.img_cid0_all;

        }

    }


    /**
     * Uses the same mapping as getBkById but sets the image directly. Only id 7 also makes the
     * view VISIBLE.
     */
    public void setBkById(int id) {
        switch (id) {
            case 1:
                iv_title_info.setImageResource(descriptionId[0]);
                break;
            case 2:
                iv_title_info.setImageResource(descriptionId[1]);
                break;
            case 3:
                iv_title_info.setImageResource(descriptionId[2]);
                break;
            case 4:
                iv_title_info.setImageResource(descriptionId[3]);
                break;
            case 5:
                iv_title_info.setImageResource(descriptionId[4]);

                break;
            case 6:
                iv_title_info.setImageResource(descriptionId[5]);

                break;
            case 7:
                iv_title_info.setVisibility(View.VISIBLE);
                iv_title_info.setImageResource(descriptionId[6]);
                break;
            case 9:
                iv_title_info.setImageResource(descriptionId[4]);
                break;
            default:
                iv_title_info.setImageResource(R.drawable.img_cid0_all);

        }

    }


}
