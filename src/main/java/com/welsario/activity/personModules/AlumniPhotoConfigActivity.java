/*
 * Shows the user's album photos in a swipeable gallery and lets them add a photo, delete the shown
 * photo or make it the cover. getAlbum loads the list into mPicDate, which backs the adapter and
 * is read by the handler and by every menu action. mDealHandler is the hub: the gallery posts
 * position changes into it, the photo dialog posts the picked image path into it, and that path
 * goes to the crop screen. The crop result comes back through onActivityResult and starts
 * uploadToServer. Delete and upload callbacks change mPicDate and push it back to the adapter, and
 * mPicPosition picks which photo the menu acts on.
 */
package com.welsario.activity.personModules;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsario.activity.CropImageActivity;
import com.welsario.adapter.AlumniAlbumAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.constant.Constant;
import com.welsario.httpentity.AlumniAlbumListProxy;
import com.welsario.httpentity.AlumniAlbumProxy;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.model.AlumniHomeEntity;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.QiniuUtil;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.UGallery;
import com.welsario.wxy.R;

import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AlumniPhotoConfigActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.ugallery_pic)
    private UGallery mGalleryPic;
    @ViewInject(R.id.lin_add_photo)
    private LinearLayout mLinAddPhoto;
    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.iv_right)
    private ImageView mIvMenu;

    /**
     * Index of the photo on screen, taken from gallery position messages; starts at 0, and
     * deletePic and setToCover act on the photo at this index.
     */
    private int mPicPosition;
    private boolean isChange;
    private AlumniAlbumAdapter mAdapter;
    /**
     * Null until the first album response arrives, which is why the handler and the menu actions
     * check it before use.
     */
    private List<AlumniHomeEntity.Album> mPicDate;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_alumni_photo);
        // Injection has to run after setContentView so the @ViewInject fields can find their
        // views; any field used before this point is still null.
        x.view().inject(this);
        mIvMenu.setImageResource(R.drawable.btn_photo_menu);
        findViewById(R.id.rl_top_bar).setBackgroundColor(getResources().getColor(R.color.transparent));
        findViewById(R.id.view_bottom_line).setVisibility(View.GONE);
        mIvBack.setImageResource(R.drawable.pic_back);
        mTvTitle.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void initListener() {
        mLinAddPhoto.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mIvMenu.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {
        UIUtils.setTextSize(mTvTitle, 36, 1);
        // The request is asynchronous, so the gallery stays empty and mPicDate stays null until
        // onOk runs.
        getAlbum();
    }

    private void getAlbum() {
        // Only onOk is overridden, so a failed request leaves mPicDate null and no adapter is set.
        HttpUtils.get(Constant.API_Album, "2.0", (String[][]) null, new HttpUtils.HttpCallback<AlumniAlbumListProxy>() {
            @Override
            public void onOk(AlumniAlbumListProxy result) {
                mPicDate = result.getData();
                mAdapter = new AlumniAlbumAdapter(AlumniPhotoConfigActivity.this, mPicDate);
                mGalleryPic.setAdapter(mAdapter);
                // Giving the handler to the gallery is what feeds position changes back into
                // mDealHandler, which keeps the title and mPicPosition current.
                mGalleryPic.setChangePointHandler(mDealHandler);
            }
        });
    }


    /**
     * The no-argument Handler binds to the thread that creates it, which is the main thread during
     * activity construction, so handleMessage can touch views directly.
     */
    private Handler mDealHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // gallery position changed
                case 4097:
                    if (msg.obj != null) {
                        // deletePic sends this message with no obj, so mPicPosition keeps its old
                        // value and only the title and add button are refreshed.
                        mPicPosition = (Integer) msg.obj;
                    }
                    if (mPicDate != null) {
                        // The numeric addition runs before the string join, so position 2 in a
                        // list of 5 shows "3/5".
                        mTvTitle.setText(mPicPosition + 1 + "/" + mPicDate.size());
                    }
                    // The add button hides once the album holds 8 or more photos; with exactly 7
                    // it stays visible.
                    if (mPicDate.size() > 7) {
                        mLinAddPhoto.setVisibility(View.GONE);
                    } else {
                        mLinAddPhoto.setVisibility(View.VISIBLE);
                    }
                    break;

                // photo selected, go crop it
                case 111:
                    if (msg.obj == null) {
                        LogUtils.e("获取到的图片为空");
                        break;
                    }
                    // The message object is used as a local image path and passed to the crop
                    // screen under "photo_path".
                    String mBgImgUrl = (String) msg.obj;
                    LogUtils.d("获取到的图片为" + mBgImgUrl);

                    Bundle bdl = new Bundle();
                    bdl.putString("photo_path", mBgImgUrl);
                    bdl.putDouble("aspect_radio", 0.44722222222222224);
                    // Request code 124 is the one onActivityResult matches to upload the cropped
                    // image.
                    JumpActivityForResult(CropImageActivity.class, 124, bdl);

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Every back press, including the back icon, reports RESULT_OK whether or not anything was
        // changed.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lin_add_photo:
                // The dialog is given mDealHandler so that the chosen image reaches it as message
                // 111.
                UIUtils.showSelectPhotoDialog(this, mDealHandler, "快去让你的主页变得更美吧");
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_right:
                showMenu();
                break;
        }
    }

    /**
     * The save option's listener is empty and does nothing; set-to-cover and delete both act on
     * the photo at mPicPosition.
     */
    public void showMenu() {
        UIUtils.popOptionMenu(mContext
                , UIUtils.getString(R.string.str_save)
                , UIUtils.getString(R.string.str_set_to_cover)
                , UIUtils.getString(R.string.str_delete)
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setToCover();
                    }
                }
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deletePic();
                    }
                });
    }

    private void deletePic() {
        // A null list, an index past the end or a null entry stops here with a log line and no
        // request.
        if (mPicDate == null || mPicDate.size() <= mPicPosition || mPicDate.get(mPicPosition) == null) {
            LogUtils.d("mPicDate = null || album == null");
        } else {
            final AlumniHomeEntity.Album album = mPicDate.get(mPicPosition);

            // The album id is appended directly to the API_Album path, and the delete is sent as
            // an HTTP DELETE.
            HttpUtils.delete(Constant.API_Album + album.getAlbum_id(), "2.0", (String[][]) null, new HttpUtils.HttpCallback<BaseRespProxy>() {
                @Override
                public void onOk(BaseRespProxy result) {
                    ToastUtil.showToastSafe("删除图片成功");
                    // Removal is by object, not by index, so the photo that was deleted is the one
                    // removed even if the gallery moved while the request ran.
                    mPicDate.remove(album);
                    mAdapter.updateDatas(mPicDate);
                    // An empty message refreshes the counter and add button for the new list size
                    // without moving mPicPosition.
                    mDealHandler.sendEmptyMessage(4097);
                }

            });
        }
    }


    private void uploadToServer(String url) {
        // An empty path uploads nothing and never shows the loading wheel.
        if (StringUtils.isEmpty(url)) {
            LogUtils.d("上传图片的url为空");
            return;
        }
        // The wheel is dismissed either when the file upload fails or after the album POST
        // succeeds.
        UIUtils.showWheelDialogSafe();
        QiniuUtil.uploadAlbum(url, new QiniuUtil.UploadCallback() {
            @Override
            public void onSucess(String url, long fileSize, String key) {
                try {
                    LogUtils.d("tupian url = " + url);
                    String jsonStr = new JSONObject()
                            .put("image_url", url)
                            .toString();
                    HttpUtils.post(Constant.API_Upload_Album, "2.0", jsonStr, new HttpUtils.HttpCallback<AlumniAlbumProxy>() {
                        @Override
                        public void onOk(AlumniAlbumProxy result) {
                            // The new entry goes to the end and the gallery selects the last
                            // index, e.g. 3 photos become 4 and index 3 is shown.
                            mPicDate.add(result.getData());
                            mAdapter.updateDatas(mPicDate);
                            if (mGalleryPic != null) {
                                mGalleryPic.setSelection(mPicDate.size() - 1);
                            }
                            UIUtils.dismissWheelDialogSafe();
                        }
                    }, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                UIUtils.dismissWheelDialogSafe();
                ToastUtil.showToastSafe("上传图片失败");
            }
        });
    }

    private void setToCover() {
        try {
            if (mPicDate == null) {
                LogUtils.d("mPicDate = null");
            } else {
                // An index past the end throws here and is caught by the outer catch, so no
                // request is sent.
                AlumniHomeEntity.Album album = mPicDate.get(mPicPosition);
                // A null entry or a photo already flagged as cover only gets a toast and no
                // request.
                if (album == null || album.getIs_cover() == 1) {
                    ToastUtil.showToastSafe("当前图片就是封面");
                } else {
                    int id = album.getAlbum_id();
                    String jsonStr = new JSONObject()
                            .put("is_cover", 1)
                            .toString();
                    LogUtils.d("Album_id = " + id);
                    HttpUtils.put(Constant.API_Album + id, "2.0", jsonStr, new HttpUtils.HttpCallback<AlumniAlbumListProxy>() {
                        @Override
                        public void onOk(AlumniAlbumListProxy result) {
                            ToastUtil.showToastSafe("设置封面成功");
                            // Only the new cover keeps the flag, so the former one can be set back.
                            for (AlumniHomeEntity.Album other : mPicDate) {
                                if (other != null) {
                                    // The comparison is by reference, so only the exact object
                                    // that was sent to the server gets the flag.
                                    other.setIs_cover(other == album ? 1 : 0);
                                }
                            }
                        }
                    });
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 124:
                if (resultCode == RESULT_OK) {
                    // The crop result is dropped when the album never loaded, because the upload
                    // callback appends to mPicDate.
                    if (mPicDate == null) {
                        break;
                    }
                    if (data != null) {
                        // The cropped image path is read back under the same "photo_path" key that
                        // was used to launch the crop screen.
                        uploadToServer(data.getStringExtra("photo_path"));
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

}
