/*
 * Crops the image at the given path to the largest centred region with the requested
 * height-to-width ratio and shows it as a preview. On confirm it writes the crop as a JPEG in the
 * cache directory and returns the new path as a result extra. initAfterUI decodes and crops once.
 * The cropped bitmap stays in a field until the title-bar button saves it, and is recycled in
 * onDestroy.
 */
package com.welsario.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.utils.FileUtils;
import com.welsario.utils.ImageUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.wxy.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片裁剪：把 photo_path 指定的图片按 aspect_radio（高/宽）裁出居中的最大区域，
 * 确定后保存为新的 jpg，以 RESULT_OK 返回，新路径放在结果的 photo_path 中
 */
public class CropImageActivity extends BaseActivity {
    public static final String KEY_PHOTO_PATH = "photo_path";
    public static final String KEY_ASPECT_RADIO = "aspect_radio";

    private View mIvBack;
    private TextView mTvTitle;
    private TextView mTvRight;
    private ImageView mIvCropPreview;

    private Bitmap mCropBitmap;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_crop_image);
        mIvBack = findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        mIvCropPreview = (ImageView) findViewById(R.id.iv_crop_preview);
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {
        mTvTitle.setText("裁剪图片");
        String path = getIntent().getStringExtra(KEY_PHOTO_PATH);
        // A missing ratio defaults to 1.0, which gives a square. A ratio of zero or below is also
        // replaced by 1.0 before cropping, because cropCenter divides by it.
        double aspect = getIntent().getDoubleExtra(KEY_ASPECT_RADIO, 1.0);
        Bitmap source = StringUtils.isEmpty(path) ? null : ImageUtils.decodeFile(path);
        if (source == null) {
            ToastUtil.showToastSafe("图片读取失败");
            finish();
            return;
        }
        mCropBitmap = cropCenter(source, aspect <= 0 ? 1.0 : aspect);
        // Bitmap.createBitmap can return the source itself when the region covers the whole image.
        // The source is therefore recycled only when a separate bitmap was made.
        if (mCropBitmap != source) {
            ImageUtils.recyleBitmap(source);
        }
        mIvCropPreview.setImageBitmap(mCropBitmap);
    }

    /**
     * 居中裁出 高/宽 = aspect 的最大区域
     */
    private static Bitmap cropCenter(Bitmap source, double aspect) {
        // Starts from the full width and derives the height. If that height is taller than the
        // image, it uses the full height and derives the width instead. Example: a 1000x800 image
        // at ratio 1.0 gives a height of 1000, which is over 800, so the crop is 800x800 at x=100,
        // y=0. At ratio 0.5 the crop is 1000x500 at x=0, y=150.
        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        int cropHeight = (int) Math.round(width * aspect);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) Math.round(height / aspect);
        }
        // Clamping keeps the region inside the image and at least 1 pixel on each side, even when
        // rounding or a very small ratio would give 0 or pass an edge.
        cropWidth = Math.max(1, Math.min(cropWidth, width));
        cropHeight = Math.max(1, Math.min(cropHeight, height));
        int x = (width - cropWidth) / 2;
        int y = (height - cropHeight) / 2;
        return Bitmap.createBitmap(source, x, y, cropWidth, cropHeight);
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                String path = saveCropImage();
                if (path == null) {
                    ToastUtil.showToastSafe("图片保存失败");
                    return;
                }
                Intent data = new Intent();
                data.putExtra(KEY_PHOTO_PATH, path);
                setResult(RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
    }

    private String saveCropImage() {
        if (mCropBitmap == null) {
            return null;
        }
        // The timestamp gives each save its own file name, so earlier crops are not overwritten.
        // Quality is 90.
        File file = new File(FileUtils.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            mCropBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            // Any write failure returns null, and the caller then toasts and stays on screen. The
            // stream is closed in finally on both paths.
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared after recycling so no later code reaches the recycled bitmap.
        ImageUtils.recyleBitmap(mCropBitmap);
        mCropBitmap = null;
    }
}
