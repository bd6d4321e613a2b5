/*
 * Shows a school's focus feed as two tabs, services and news, sharing one ListView. initAfterUI
 * resolves the school id, finishing the activity when none is found. It then posts two requests to
 * the same focus endpoint that differ only in list_type (1 for services, 2 for news) and in
 * last_update_time read from shared preferences. showTagetView records the selected tab, swaps the
 * list's adapter and toggles the empty placeholder. The service response calls it for the current
 * tab and the news response does not. Item taps open a web page for a news URL or the alumni home
 * page for a service entry.
 */
package com.welsario.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsario.activity.personModules.AlumniHomeActivity;
import com.welsario.adapter.AlumniPushServiceAdapter;
import com.welsario.adapter.NewsListAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.constant.Constant;
import com.welsario.httpentity.NewsListProxy;
import com.welsario.httpentity.ServiceDetailListRespProxy;
import com.welsario.httpentity.ServiceDetailRespProxy;
import com.welsario.model.BaseRequestDataEntity;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.UIUtils;
import com.welsario.view.SelectBlockView;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewsServiceListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @ViewInject(R.id.blk_service)
    private SelectBlockView mBlkService;
    @ViewInject(R.id.blk_news)
    private SelectBlockView mBlkNews;

    @ViewInject(R.id.list_info)
    private ListView mListInfo;
    @ViewInject(R.id.lin_null_data)
    private LinearLayout mLinNullData;

    private AlumniPushServiceAdapter mServiceAdapter;
    private NewsListAdapter mNewsAdapter;

    /**
     * Reassigned to the service response list, which onItemClick indexes by position.
     */
    private List<ServiceDetailRespProxy.ServiceDetail> mServiceData;//校友服务
    private List<NewsListProxy.NewsEntity> mNewsData;

    private int mSchoolId;
    /**
     * TYPE_SERVICE and TYPE_NEWS select which adapter the list shows; mCurrntType starts on the
     * service tab.
     */
    private final int TYPE_SERVICE = 1;
    private final int TYPE_NEWS = 2;
    private int mCurrntType = TYPE_SERVICE;

    /**
     * Preference keys whose stored long values are sent as last_update_time; this class only reads
     * them.
     */
    private final String SP_SERVICE_LAST_TIME = "service_last_time";
    private final String SP_NEWS_LAST_TIME = "news_last_time";

    public static final String KEY_SCHOOL_ID = "school_id";
    /**
     * Intent extra whose string becomes the top-bar title in initAfterUI.
     */
    public static final String KEY_TITLE = "title";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_focus_service_news);
        x.view().inject(this);
        findViewById(R.id.iv_right).setVisibility(View.GONE);
        UIUtils.setViewLayouParams(findViewById(R.id.lin_block), ViewGroup.LayoutParams.MATCH_PARENT, 88, 1);
        UIUtils.setTextSize(mBlkNews.getBlockText(), 26.0F, 1);
        mBlkNews.setBottomLineFill();
        mBlkNews.setText(R.string.str_lastly_news);

        UIUtils.setTextSize(mBlkService.getBlockText(), 26.0F, 1);
        mBlkService.setBottomLineFill();
        mBlkService.setText(R.string.str_lastly_service);
        // Service tab starts highlighted, matching the initial mCurrntType.
        mBlkService.setIsSelected(true);
        mBlkNews.setIsSelected(false);
        UIUtils.setViewMargin(mListInfo, 0, 20, 0, 0, 1);
        // Divider height is the 20-unit design value scaled by UIUtils.getParamRatio(1), matching
        // the 20-unit top margin set just before.
        mListInfo.setDividerHeight((int) (20 * UIUtils.getParamRatio(1)));
    }


    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mBlkNews.setOnClickListener(this);
        mBlkService.setOnClickListener(this);
        mListInfo.setOnItemClickListener(this);
    }

    @Override
    protected void initAfterUI() {
        // getSchoolId has already called finish when this returns false, so setup simply stops.
        if (!getSchoolId()) {
            return;
        }
        mServiceData = new ArrayList<>();
        // Five blank service entries fill the adapter until the service response replaces them.
        for (int i = 0; i < 5; i++) {
            ServiceDetailRespProxy.ServiceDetail entity = new ServiceDetailRespProxy.ServiceDetail();
            mServiceData.add(entity);
        }
        mServiceAdapter = new AlumniPushServiceAdapter(this, mServiceData);
        mServiceAdapter.setIconLeftMargin(46);
        mNewsData = new ArrayList<>();
        mNewsAdapter = new NewsListAdapter(this, mNewsData);

        Intent i = getIntent();
        if (i != null) {
            mTvTitle.setText(i.getStringExtra(KEY_TITLE));
        }

        long lastRequstTime = AppUtils.getSPLong(this, SP_SERVICE_LAST_TIME);

        // One request object serves both calls; it is serialized to JSON before each post, so
        // changing list_type and last_update_time afterwards does not alter the first request
        // body.
        FocusRequest requestEntity = new FocusRequest();
        requestEntity.setLang(0);
        requestEntity.setSchool_id(mSchoolId);
        requestEntity.setToken(UserInfoEntity.getInstance().getToken());
        requestEntity.setLast_update_time(lastRequstTime);
        requestEntity.setList_type(1);
        String requestStr = new Gson().toJson(requestEntity);
        HttpUtils.post(Constant.API_GetFocusDatas, requestStr, true, new HttpUtils.HttpCallback<ServiceDetailListRespProxy>() {
            @Override
            public void onOk(ServiceDetailListRespProxy result) {
                if (result.getCode() == 0) {
                    // The adapter receives the same list that mServiceData now holds, keeping taps
                    // and rows aligned.
                    mServiceData = result.getData();
                    mServiceAdapter.updateDatas(mServiceData);
                    // The list has no adapter until this call or a tab click, so it stays blank
                    // until one of them happens.
                    showTagetView(mCurrntType);
                }
            }
        });

        lastRequstTime = AppUtils.getSPLong(this, SP_NEWS_LAST_TIME);
        requestEntity.setLast_update_time(lastRequstTime);
        requestEntity.setList_type(2);
        requestStr = new Gson().toJson(requestEntity);
        HttpUtils.post(Constant.API_GetFocusDatas, requestStr, true, new HttpUtils.HttpCallback<NewsListProxy>() {
            @Override
            public void onOk(NewsListProxy result) {
                if (result.getCode() == 0) {
                    // Not followed by showTagetView, so the empty placeholder is not re-evaluated
                    // for the news tab here.
                    mNewsData = result.getData();
                    mNewsAdapter.updateDatas(mNewsData);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.blk_service:
                showTagetView(TYPE_SERVICE);
                break;
            case R.id.blk_news:
                showTagetView(TYPE_NEWS);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Reads the "id" int extra first and falls back to the "id" entry of getActionParams when it
     * is 0. It returns false after calling finish when there is no map or the id is still 0, e.g.
     * params {"id":"abc"} makes parseInt throw, leaving 0, so the screen closes.
     */
    private boolean getSchoolId() {
        mSchoolId = getIntent().getIntExtra("id", 0);

        if (mSchoolId == 0) {
            Map<String, String> params = getActionParams();
            if (params == null) {
                finish();
                return false;
            }
            try {
                mSchoolId = Integer.parseInt(params.get("id"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mSchoolId == 0) {
                finish();
                return false;
            }
        }
        return true;
    }

    private void showTagetView(int type) {
        mCurrntType = type;
        switch (mCurrntType) {
            case TYPE_SERVICE:
                mBlkService.setIsSelected(true);
                mBlkNews.setIsSelected(false);
                mListInfo.setAdapter(mServiceAdapter);
                break;
            case TYPE_NEWS:
                mBlkNews.setIsSelected(true);
                mBlkService.setIsSelected(false);
                mListInfo.setAdapter(mNewsAdapter);
                break;
        }
        // Placeholder and list are mutually exclusive: zero rows show the placeholder and hide the
        // list, otherwise the reverse.
        if (mListInfo.getAdapter().getCount() <= 0) {
            mLinNullData.setVisibility(View.VISIBLE);
            mListInfo.setVisibility(View.GONE);
        } else {
            mLinNullData.setVisibility(View.GONE);
            mListInfo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mCurrntType == TYPE_NEWS) {
            Bundle bdl = new Bundle();
            // The news URL is passed to WebViewActivity2 under the "urltools.action" key.
            bdl.putString("urltools.action", mNewsData.get(position).getNews_url());
            JumpActivity(WebViewActivity2.class, bdl);
        } else if (mCurrntType == TYPE_SERVICE) {
            int u_id = 0;
            try {
                // A missing alumni or a non-numeric user_id leaves u_id at 0, and the alumni page
                // still opens with id 0.
                u_id = Integer.valueOf(mServiceData.get(position).getAlumni().getUser_id());
            } catch (Exception e) {
                // 用户ID无效时保持为0
            }
            Bundle bdl = new Bundle();
            bdl.putInt("id", u_id);
            JumpActivity(AlumniHomeActivity.class, bdl);
        }
    }

    /**
     * Request body for the focus endpoint, serialized by Gson so its field names become the JSON
     * keys, alongside what BaseRequestDataEntity contributes, such as the lang set in initAfterUI.
     */
    class FocusRequest extends BaseRequestDataEntity {
        private String token;
        private int school_id;
        /**
         * 1 requests the service list and 2 the news list, as set in initAfterUI.
         */
        private int list_type;
        private long last_update_time;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public int getSchool_id() {
            return school_id;
        }

        public void setSchool_id(int school_id) {
            this.school_id = school_id;
        }

        public int getList_type() {
            return list_type;
        }

        public void setList_type(int list_type) {
            this.list_type = list_type;
        }

        public long getLast_update_time() {
            return last_update_time;
        }

        public void setLast_update_time(long last_update_time) {
            this.last_update_time = last_update_time;
        }
    }
}
