/*
 * Shows an image from a URL in a full-width dialog that closes when the image is tapped. The image
 * view is built in onCreate, which runs during show, so showPicDialog calls show before binding
 * the image through xUtils. The same placeholder drawable appears while loading and on failure.
 * The window is then centred, widened to the display width and fully dimmed behind.
 */
package com.welsario.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ShowBIgPicDialog extends Dialog
{
	private ImageView mPicView;
	private Context mContext;

	public ShowBIgPicDialog(Context context)
	{
		super(context, R.style.ActionSheetDialogStyle);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The view is built in code; adjustViewBounds with wrap_content height lets its height
		// follow the image's aspect ratio at full width.
		mPicView = new ImageView(mContext);
		UIUtils.setViewLayouParams(mPicView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1);
		mPicView.setAdjustViewBounds(true);
		setContentView(mPicView);
		mPicView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// cancel rather than dismiss, so a cancel listener, if one is set, is notified as
				// well.
				cancel();
			}
		});
	}

	public void showPicDialog(String url)
	{
		show();
		// mPicView is null only if onCreate has not run, which the show call above normally
		// ensures.
		if(mPicView!=null){
		x.image().bind(mPicView, url, new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_CENTER).setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
				.setFailureDrawableId(R.drawable.img_default_bkg).
				setLoadingDrawableId(R.drawable.img_default_bkg)
				.build());
		}
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Display d = dialogWindow.getWindowManager().getDefaultDisplay();
		lp.width = d.getWidth();
		lp.y = 0;
		lp.dimAmount = 1f;
		dialogWindow.setAttributes(lp);
	}
}
