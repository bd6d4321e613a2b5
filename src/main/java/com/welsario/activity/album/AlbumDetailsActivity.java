/*
 * Shows one course album. The album id comes from the launching intent or from action parameters.
 * The album details are loaded over HTTP, and a paged request for the course list is chained after
 * them into a load-more RecyclerView adapter. The details response drives the header views, the
 * presenter block, the share-code reward text and whether the buy bar is shown. The fetched entity
 * is kept in the album field, which buy, try-watch, item clicks and sharing all read. Playback
 * goes through a network-type check and then a second request that resolves a play URL. onResume
 * refetches the details, which chains the course list, so the screen is rebuilt from the server
 * each time it returns to the foreground.
 */
package com.welsario.activity.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.media.UMImage;
import com.welsario.activity.VIPRuleWebActivity;
import com.welsario.activity.pay.PayOrderActivity;
import com.welsario.adapter.AlbumCoursesListAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseLoadMoreRecyclerAdapter;
import com.welsario.base.SyLinearLayoutManager;
import com.welsario.constant.Constant;
import com.welsario.httpentity.AlbumCourseProxy;
import com.welsario.httpentity.AlbumDetailsProxy;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.model.BaseDialog;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.FileUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.QiniuUtil;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.utils.UrlTools;
import com.welsario.wxy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Receives the adapter's load-more trigger and course-item clicks. Taps on header views arrive
 * through onClick, which initListener registers for each of them.
 */
public class AlbumDetailsActivity extends BaseActivity implements BaseLoadMoreRecyclerAdapter.OnLoadMoreListener, AlbumCoursesListAdapter.OnClickAlbumCourseListener {
    /**
     * Extra key used in the intent built by getIntent and also looked up in the action-parameter
     * map read by eventBundle.
     */
    private static final String KEY_ID = "id";
    /**
     * Fraction of the current price shown as the share-code reward; showAlbumInfo rounds the
     * product before it is displayed.
     */
    private static float share_code_persent = 0.15f;

    /**
     * Builds the launch intent with the album id stored under KEY_ID. eventBundle reads it back,
     * and an id of 0 there makes it fall back to the action parameters.
     */
    public static Intent getIntent(Activity act, int albumId) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ID, albumId);
        return new Intent(act, AlbumDetailsActivity.class).putExtras(bundle);
    }

    @ViewInject(R.id.tv_album_title)
    private TextView tv_album_title;

    @ViewInject(R.id.tv_try_watch)
    private TextView tv_try_watch;

    @ViewInject(R.id.tv_now_price)
    private TextView tv_now_price;

    @ViewInject(R.id.tv_old_price)
    private TextView tv_old_price;

    @ViewInject(R.id.tv_pay_people)
    private TextView tv_pay_people;

    @ViewInject(R.id.tv_album_update_info)
    private TextView tv_album_update_info;

    @ViewInject(R.id.swipe_refresh)
    private SwipeRefreshLayout swipe_refresh;

    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    @ViewInject(R.id.tv_resume)
    private TextView tv_resume;

    @ViewInject(R.id.iv_master_image)
    private ImageView iv_master_image;

    @ViewInject(R.id.iv_album_cover)
    private ImageView iv_album_cover;

    @ViewInject(R.id.tv_album_info)
    private TextView tv_album_info;

    @ViewInject(R.id.rcl_course_list)
    private RecyclerView rcl_course_list;

    @ViewInject(R.id.rl_album_master)
    private RelativeLayout rl_album_master;

    @ViewInject(R.id.iv_back)
    private ImageView mIvback;

    @ViewInject(R.id.iv_right)
    private ImageView iv_right;

    @ViewInject(R.id.rl_try_watch)
    private LinearLayout rl_try_watch;

    @ViewInject(R.id.tv_buy_album)
    private TextView tv_buy_album;

    @ViewInject(R.id.rl_guide)
    private RelativeLayout rl_guide;

    @ViewInject(R.id.tv_to_be_VIP)
    private TextView tv_to_be_VIP;

    @ViewInject(R.id.rl_album_code_content)
    private RelativeLayout rl_album_code_content;

    @ViewInject(R.id.tv_album_code)
    private TextView tv_album_code;

    @ViewInject(R.id.tv_album_code_info1)
    private TextView tv_album_code_info1;

    @ViewInject(R.id.tv_album_code_info2)
    private TextView tv_album_code_info2;

    @ViewInject(R.id.ll_master_info)
    private LinearLayout ll_master_info;

    /**
     * Page count and last loaded page, both read from the course response header by setPageDatas.
     * onLoadMore stops requesting once the two are equal.
     */
    private int pageCount = 0;
    private int currentPage = 0;
    /**
     * Album id used for the details request, the adapter and the play-URL request; 0 means it has
     * not been resolved yet.
     */
    private int albumId;
    /**
     * Presenter of the last loaded album, kept so a tap on the presenter row can run its action. A
     * null presenter hides the presenter block.
     */
    private AlbumDetailsProxy.AlbumDetailEntity.Presenter presenter;

    /**
     * Resolves albumId. The intent extra wins, and the action parameters are tried only when that
     * extra is 0. A missing key leaves idStr empty, so Integer.valueOf throws
     * NumberFormatException and the activity finishes; any non-numeric value ends the same way.
     */
    @Override
    public void eventBundle(Bundle bundle) {
        super.eventBundle(bundle);
        if (bundle != null)
            albumId = bundle.getInt(KEY_ID);

        if (albumId == 0) {
            String idStr = "";
            try {
                if (this.getActionParams().containsKey(KEY_ID))
                    idStr = this.getActionParams().get(KEY_ID);
                else if (this.getActionParams().containsKey(KEY_ID))
                    idStr = this.getActionParams().get(KEY_ID);
                albumId = Integer.valueOf(idStr);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_album_detail);
        x.view().inject(this);

        ((TextView) findViewById(R.id.tv_title)).setText("校友大课");
        iv_right.setImageResource(R.drawable.pic_share);

        rcl_course_list.setLayoutManager(new SyLinearLayoutManager(this));
        rcl_course_list.setItemAnimator(new DefaultItemAnimator());
        rcl_course_list.setFocusable(false);
        adapter = new AlbumCoursesListAdapter(this, null);
        rcl_course_list.setAdapter(adapter);

        swipe_refresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe_refresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // Pushes the refresh spinner down by 24dp converted to pixels for the current density,
        // e.g. 72px on a 3x screen.
        swipe_refresh.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        // 是否有过指引标记
        if (!AppUtils.getSPBoolean(this, "hasGuideFirstAlbumShare")) {
            // The flag is stored the moment the guide appears, so the overlay shows at most once
            // while the preference is kept. The share button stays hidden until the guide is
            // tapped away in onClick.
            AppUtils.setSPBoolean(this, "hasGuideFirstAlbumShare", true);
            rl_guide.setVisibility(View.VISIBLE);
            iv_right.setVisibility(View.INVISIBLE);
        } else {
            rl_guide.setVisibility(View.GONE);
            iv_right.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Routes every header tap to onClick and connects the adapter's load-more and course-click
     * callbacks to this activity.
     */
    @Override
    protected void initListener() {
        mIvback.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        rl_album_master.setOnClickListener(this);
        rl_try_watch.setOnClickListener(this);
        tv_buy_album.setOnClickListener(this);
        rl_guide.setOnClickListener(this);
        tv_to_be_VIP.setOnClickListener(this);

        adapter.setOnLoadMoreListener(this);
        adapter.setOnClickAlbumCourseListener(this);

        // Pull-to-refresh reloads the details, and the details callback then reloads page 1 of the
        // courses.
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipe_refresh.setRefreshing(true);
                httpGetAlbumDetails(albumId);
            }
        });
    }

    /**
     * Strikes through the original price and shows the join-VIP button only to users who are not
     * VIP.
     */
    @Override
    protected void initAfterUI() {
        tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        if (AppUtils.isVip())
            tv_to_be_VIP.setVisibility(View.GONE);
        else
            tv_to_be_VIP.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on every return to the foreground. It refetches the details and course list and
     * rechecks VIP status, so the VIP button tracks changes made on other screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        httpGetAlbumDetails(albumId);

        if (AppUtils.isVip())
            tv_to_be_VIP.setVisibility(View.GONE);
        else
            tv_to_be_VIP.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the header from the details entity; a null album leaves every view as it was.
     */
    private void showAlbumInfo(AlbumDetailsProxy.AlbumDetailEntity album) {

        if (album != null) {
            int is_purchase = album.getIs_purchase();
            // is_purchase 1 means the album is bought, so the bottom buy/try bar is hidden. Any
            // other value shows the bar with buy styling.
            if (is_purchase == 1) {
                findViewById(R.id.tr_bottom_content).setVisibility(View.GONE);
            } else {
                findViewById(R.id.tr_bottom_content).setVisibility(View.VISIBLE);
                tv_buy_album.setBackgroundColor(getResources().getColor(R.color.col_my_orange));
                tv_buy_album.setTextColor(getResources().getColor(R.color.white));
                tv_buy_album.setText("立即购买");
                tv_try_watch.setText("试看");
            }

            // 设置图片
            x.image().bind(iv_album_cover, album.getBanner(), new ImageOptions.Builder()
                    .setFailureDrawableId(R.drawable.banner_default)
                    .setLoadingDrawableId(R.drawable.banner_default)
                    .setImageScaleType(ImageView.ScaleType.FIT_XY)
                    .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                    .build());

            String album_keynote = album.getKeynote();
            String album_title = album.getTitle();
            // Keynote and title are joined by a newline only when a title exists. Keynote "A" with
            // a null title gives "A"; a null keynote with title "B" gives a newline followed by
            // "B".
            String title_str = (album_keynote == null ? "" : album_keynote) + (album_title == null ? "" : "\n" + album_title);
            tv_album_title.setText(title_str);

            String price = album.getPrice();
            String price_old = album.getOriginal_price();
            // Parsed original price. A null or non-numeric value leaves it at 0, which hides the
            // struck-through text exactly as an explicit "0" does.
            float price_old_str = 0;
            try {
                price_old_str = Float.valueOf(price_old);
            } catch (Exception e) {}
            if (!TextUtils.isEmpty(price)) {
                tv_now_price.setText(price);
            } else {
                tv_now_price.setText("");
            }
            if (!TextUtils.isEmpty(price_old) && price_old_str != 0) {
                tv_old_price.setText("原价" + price_old + "元");
            } else {
                tv_old_price.setText("");
            }

            int purchase_count = album.getPurchase_count();
            tv_pay_people.setText(purchase_count + "人购买");

            int total_episode = album.getTotal_episode();
            int current_episode = album.getCurrent_episode();
            String format_str = this.getResources().getString(R.string.str_course_update_info);
            // The format string receives the total episode count first and the current episode
            // second, both as strings.
            tv_album_update_info.setText(String.format(format_str, total_episode + "", current_episode + ""));

            String description = album.getDescription();
            if (!TextUtils.isEmpty(description)) {
                tv_album_info.setText(description);
            }


            // The presenter block is visible only when a presenter exists and at least one of its
            // icon URL, name or brief is non-empty.
            presenter = album.getPresenter();
            if (presenter == null)
                ll_master_info.setVisibility(View.GONE);
            else
                ll_master_info.setVisibility(View.VISIBLE);

            if (presenter != null) {
                String master_image = presenter.getUser_icon_url();
                // 设置图片
                x.image().bind(iv_master_image, master_image, new ImageOptions.Builder()
                        .setFailureDrawableId(R.drawable.usericon_default)
                        .setLoadingDrawableId(R.drawable.usericon_default)
                        .setImageScaleType(ImageView.ScaleType.FIT_XY)
                        .setCircular(true)
                        .build());

                String master_name = presenter.getUser_name();
                if (!TextUtils.isEmpty(master_name)) {
                    tv_name.setText(master_name);
                }

                String brief = presenter.getBrief();
                if (!TextUtils.isEmpty(brief)) {
                    tv_resume.setText(brief);
                }
                if (TextUtils.isEmpty(master_image) &&
                        TextUtils.isEmpty(master_name) &&
                        TextUtils.isEmpty(brief)) {
                    ll_master_info.setVisibility(View.GONE);
                }
            }

            // The share-code panel appears only when the album has a code. The reward figure
            // computed below comes from the current price.
            String share_code = album.getShare_code();
            if (StringUtils.isEmpty(share_code)) {
                rl_album_code_content.setVisibility(View.GONE);
            } else {
                rl_album_code_content.setVisibility(View.VISIBLE);
                tv_album_code.setText(share_code);

                String info1 = this.getResources().getString(R.string.str_course_info1);
                String info2 = this.getResources().getString(R.string.str_course_info2);

                float price1 = 0;
                // Reward is price times 0.15. It is rounded down to a multiple of 10 when it is at
                // least 10, otherwise truncated. For "199": 199 × 0.15 = 29.85, and (int)29.85 /
                // 10 * 10 = 20; for "50": 7.5 becomes 7. The cast applies before the integer
                // division. A price that fails to parse keeps 0.
                try {
                    price1 = Float.valueOf(price);
                    price1 = price1 * share_code_persent;
                    if (price1 >= 10)
                        price1 = (int) price1 / 10 * 10;
                    else
                        price1 = (int) price1;
                } catch (Exception e) {}

                // A reward of 0 hides both hint lines, but their texts are still formatted and set
                // below.
                if(price1 <= 0)
                {
                    tv_album_code_info1.setVisibility(View.GONE);
                    tv_album_code_info2.setVisibility(View.GONE);
                }
                else
                {
                    tv_album_code_info1.setVisibility(View.VISIBLE);
                    tv_album_code_info2.setVisibility(View.VISIBLE);
                }

                info1 = String.format(info1, (int) price1 + "");
                info2 = String.format(info2, (int) price1 + "");

                tv_album_code_info1.setText(info1);
                tv_album_code_info2.setText(info2);
            }
        }
    }

    /**
     * Load-more adapter holding the course pages merged so far.
     */
    private AlbumCoursesListAdapter adapter;

    /**
     * Fires at the end of the list. When the last loaded page equals the page count it only shows
     * a toast; otherwise it requests the next page using the album's course id.
     */
    @Override
    public void onLoadMore() {
        if (currentPage == pageCount)
            ToastUtil.showToastSafe("后面没有了");
        else
            httpGetAlbumCourses(album.getCourse_id(), currentPage + 1);
    }

    /**
     * Try-watch and buy both require loaded album details. Buy additionally requires an
     * unpurchased album and a positive login check before the order screen opens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_try_watch:
                if (album == null) {
                    ToastUtil.showToastSafe("课程数据异常，请刷新重试。");
                    return;
                }
                PlayFirstVideo(true);
                break;
            case R.id.tv_buy_album:
                if (album == null) {
                    ToastUtil.showToastSafe("课程数据异常，请刷新重试。");
                    return;
                }

                if (album.getIs_purchase() != 1 && AppUtils.isUserLoginWithDialog()) {
                    toButAlbum();
                }
                break;
            case R.id.tv_to_be_VIP:
                // 加入VIP
                Bundle bdl = new Bundle();
                // The VIP page URL is built with the user's uuid and passed under the
                // urltools.action key.
                bdl.putString("urltools.action", Constant.getVIPRule(AppUtils.getUUid()));
                JumpActivity(VIPRuleWebActivity.class, bdl);
                break;
            case R.id.rl_album_master:
                if (presenter != null) {
                    String action = presenter.getAction();
                    UrlTools.processAction(action);
                }
                break;
            case R.id.rl_guide:
                rl_guide.setVisibility(View.GONE);
                iv_right.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_back:
                this.onBackPressed();
                break;
            case R.id.iv_right:
                doShare();
                break;
        }
    }

    /**
     * Opens the order screen for this album, and a price that fails to parse becomes 0. The string
     * price is made from the float, so "199" reaches PayOrderActivity as "199.0" alongside 199.0f.
     */
    private void toButAlbum() {
        if (album == null)
            ToastUtil.showToastSafe("支付数据出错，请刷新重试。");
        else {

            float price = 0;
            try {
                price = Float.valueOf(album.getPrice());
            } catch (Exception e) {}

            PayOrderActivity.jumpToCourse(album.getKeynote(), "" + price, price, album.getCourse_id(), album.getTotal_episode(), album.getCurrent_episode());
        }
    }

    /**
     * Fetches the album details. On success it stores them in album, renders the header and chains
     * page 1 of the courses. On failure it shows the server message if there is one, otherwise a
     * generic toast.
     */
    private void httpGetAlbumDetails(int album_id) {
        HttpClient.httpGetAlbumDetails(album_id, new HttpUtils.HttpCallback<AlbumDetailsProxy>() {

            @Override
            public void onOk(AlbumDetailsProxy result) {
                album = result.getData();
                if (album != null) {
                    showAlbumInfo(album);
                    // The spinner is set on again here because the course request follows; each
                    // request's onFinish turns it off.
                    AlbumDetailsActivity.this.swipe_refresh.setRefreshing(true);
                    AlbumDetailsActivity.this.httpGetAlbumCourses(album.getCourse_id(), 1);
                }
            }

            @Override
            public void onFailed(AlbumDetailsProxy result) {
                super.onFailed(result);
                if (result != null && !TextUtils.isEmpty(result.getMessage()))
                    ToastUtil.showToastSafe(result.getMessage());
                else
                    ToastUtil.showToastSafe("查询课程信息失败!");
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("查询课程信息出错!");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                AlbumDetailsActivity.this.swipe_refresh.setRefreshing(false);
            }
        });
    }

    /**
     * Requests one page of courses. For page 1 or lower the adapter data is reset first, so a
     * refresh replaces the list instead of appending to the courses already shown. Later pages are
     * appended through getNewCourses, and the paging state from the response header then updates
     * the adapter.
     */
    private void httpGetAlbumCourses(int album_id, final int page) {
        HttpClient.httpGetAlbumCourses(album_id, page, new HttpUtils.HttpCallback<AlbumCourseProxy>() {
            @Override
            public void onOk(AlbumCourseProxy result) {
                if (page <= 1)
                    adapter.setDatas(null);

                List<AlbumCourseProxy.AlbumCourseEntity> courses = result.getData();
                adapter.setAlbumId(albumId);
                adapter.setDatas(getNewCourses((List<AlbumCourseProxy.AlbumCourseEntity>) adapter.getDatas(), courses));

                int totalPage = HttpClient.getTotalCount(result.getHeader());
                int cPage = HttpClient.getCurrentPage(result.getHeader());
                setPageDatas(totalPage, cPage);
            }

            @Override
            public void onFailed(AlbumCourseProxy result) {
                super.onFailed(result);
                if (result != null && !TextUtils.isEmpty(result.getMessage()))
                    ToastUtil.showToastSafe(result.getMessage());
                else
                    ToastUtil.showToastSafe("查询课程信息失败!");
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("查询课程信息出错!");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                AlbumDetailsActivity.this.swipe_refresh.setRefreshing(false);
            }
        });
    }

    /**
     * On Wi-Fi the URL is fetched right away, while on mobile data a dialog asks first. Any
     * network type that is neither "wifi" nor "mobile" does nothing.
     */
    private void httpGetCourseAddress(final int album_id, final int course_id) {
        String networkType = AppUtils.getNetworkType(this);
        if (networkType.equals("wifi")) {
            getPlayUrl(album_id, course_id);
        } else if (networkType.equals("mobile")) {
            UIUtils.showDefaultDialog(
                    new BaseDialog.Builder()
                            .setTitleStr("温馨提示")
                            .setMsgStr("检测到您处于移动网络环境，继续播放将消耗流量，继续播放吗？")
                            .setBtn1Str("继续")
                            .setBtn2Str("退出")
                            .setBtn1Listener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getPlayUrl(album_id, course_id);
                                    UIUtils.closeDialogSafe();
                                }
                            })
                            .setBtn2Listener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UIUtils.closeDialogSafe();
                                }
                            })
                            .build());
        }
    }

    /**
     * Reads data.url from the raw response JSON and hands it to UrlTools.processAction. If the
     * field is missing, JSONException is caught and a toast is shown instead.
     */
    private void getPlayUrl(int album_id, int course_id) {
        HttpClient.httpGetAlbumCourseUrl(album_id, course_id, new HttpUtils.HttpCallback<BaseRespProxy>() {

            @Override
            public void onOk(BaseRespProxy result) {
                try {
                    String url = new JSONObject(result.getRespondStr()).getJSONObject("data").getString("url");
                    UrlTools.processAction(url);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToastSafe("查询视频信息出错");
                }
            }

            @Override
            public void onFailed(BaseRespProxy result) {
                super.onFailed(result);
                if (result != null && !TextUtils.isEmpty(result.getMessage()))
                    ToastUtil.showToastSafe(result.getMessage());
                else
                    ToastUtil.showToastSafe("查询视频信息失败!");
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("查询视频信息出错");
            }
        });
    }

    /**
     * Last loaded album details, null until the first successful details response. Buy, try-watch,
     * share and item clicks all depend on it.
     */
    private AlbumDetailsProxy.AlbumDetailEntity album;

    /**
     * Stores the paging state and tells the adapter whether more pages exist. A page count of 3
     * with page 1 gives true, page 3 gives false, and a count of 0 gives false whatever the page.
     * The adapter is refreshed in both cases.
     */
    public void setPageDatas(int totalPage, int currentPage) {
        this.pageCount = totalPage;
        this.currentPage = currentPage;

        if (this.pageCount > 0 && currentPage != this.pageCount) {
            adapter.setIsHasPages(true);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setIsHasPages(false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Merges course pages. A null old list returns the new one as is, and a null new list returns
     * the old one. Otherwise it builds a fresh list with the old entries followed by the new ones,
     * e.g. 10 + 10 courses gives 20 in that order.
     */
    public List<AlbumCourseProxy.AlbumCourseEntity> getNewCourses(List<AlbumCourseProxy.AlbumCourseEntity> oldCourses, List<AlbumCourseProxy.AlbumCourseEntity> newCourses) {
        if (oldCourses != null) {
            if (newCourses == null) {
                newCourses = oldCourses;
            } else {
                List<AlbumCourseProxy.AlbumCourseEntity> courses = new ArrayList<>();
                for (AlbumCourseProxy.AlbumCourseEntity c :
                        oldCourses) {
                    courses.add(c);
                }

                for (AlbumCourseProxy.AlbumCourseEntity master :
                        newCourses) {
                    courses.add(master);
                }

                newCourses = courses;
            }
        }

        return newCourses;
    }

    /**
     * Called only with true in this activity. It requests the address of the first non-null course
     * flagged free and returns; if no course is free, it shows a toast.
     */
    private void PlayFirstVideo(boolean is_try_watch) {
        if (adapter.getDatas() == null) {
            ToastUtil.showToastSafe("是看数据异常");
            return;
        }
        // 是试看，否则直接播放
        if (is_try_watch) {
            for (AlbumCourseProxy.AlbumCourseEntity course :
                    adapter.getDatas()) {
                if (course == null)
                    continue;

                if (course.getIs_free() == AlbumCourseProxy.AlbumCourseEntity.FREE_FLAG) {
                    httpGetCourseAddress(this.albumId, course.getCourse_video_id());
                    return;
                }
            }
            ToastUtil.showToastSafe("sorry 没有试看视频");
        } else {
            // 这里直接播放
            if (adapter.getDatas() != null) {
                UrlTools.processAction(adapter.getDatas().get(0).getBrief());
            } else {
                ToastUtil.showToastSafe("sorry,没有可播放视频");
            }
        }

    }

    /**
     * A free course, or any course once the album is bought, is played if both ids are positive.
     * Otherwise, after a positive login check, the user is told to buy and sent to the order
     * screen.
     */
    @Override
    public void onClickCourseItem(AlbumCourseProxy.AlbumCourseEntity course) {
        if (course != null) {
            if (course.getIs_free() == AlbumCourseProxy.AlbumCourseEntity.FREE_FLAG || album.getIs_purchase() == 1) {
                if (albumId > 0 && course.getCourse_video_id() > 0) {
                    httpGetCourseAddress(this.albumId, course.getCourse_video_id());
                } else {
                    ToastUtil.showToastSafe("课程信息异常，请刷新重试");
                }
            } else {
                if (AppUtils.isUserLoginWithDialog()) {
                    ToastUtil.showToastSafe("请先购买课程。");
                    toButAlbum();
                }
            }
        }
    }

    /**
     * Sharing needs only the album details to be loaded.
     */
    private boolean checkShare() {
        return album != null;
    }

    /**
     * The share image is a center-cut thumbnail of the banner, using the cover view's height for
     * both sides. It falls back to the logo file when either the thumbnail path or the banner is
     * empty. The target link carries the course id and the user uuid, with the uuid left empty
     * when there is no user.
     */
    private void doShare() {
        if (!checkShare())
            ToastUtil.showToastSafe("分享数据错误，请稍后重试...");
        else {
            String picPath = QiniuUtil.getQiniuCenterCutThumbnail(album.getBanner(), iv_album_cover.getHeight(), iv_album_cover.getHeight());
            UMImage mImage;
            if (StringUtils.isEmpty(picPath) || StringUtils.isEmpty(album.getBanner()))
                mImage = new UMImage(this, new File(FileUtils.getLogoUrl()));
            else
                mImage = new UMImage(this, picPath);

            String uid = "";
            if (UserInfoEntity.getInstance() != null && UserInfoEntity.getInstance().getUuid() != null) {
                uid = UserInfoEntity.getInstance().getUuid();
            }

            AppUtils.callShare(mImage, album.getTitle(), album.getDescription(),
                    Constant.API_ALBUM_SHARE_TARGET_URL + "id=" + album.getCourse_id() + "&uuid=" + uid,
                    null, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Only a message whose what is -1 produces the success toast; every other
                    // result is ignored.
                    switch (msg.what) {
                        case -1:
                            ToastUtil.showToastSafe("分享成功");
                            break;
                    }
                }
            });
        }
    }
}
