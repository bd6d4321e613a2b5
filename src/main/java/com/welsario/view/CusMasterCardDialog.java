/*
 * Shows a centered, dimmed card for one mentor whose details are fetched from the server by id.
 * The caller sets the id with setAlumniId and then calls showDialog. That shows the window, which
 * runs onCreate to bind the views and the tag adapter, and then starts the request. The success
 * callback stores the entity in master, and setDatas fills in the avatar, name, school line,
 * price, intro, tags and counts. The button closes the card and opens the mentor's home page from
 * the same stored entity, so it does nothing until a response has arrived.
 */
package com.welsario.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.activity.personModules.AlumniHomeActivity;
import com.welsario.adapter.TagAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.httpentity.MasterCardProxy;
import com.welsario.httpentity.SearchResultRespProxy;
import com.welsario.model.MasterCardEntity;
import com.welsario.model.QuestionTag;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CusMasterCardDialog extends Dialog implements View.OnClickListener {
	private TagAdapter adapter;

	private TextView tv_master_name;
	private TextView tv_master_mark;

	private TextView tv_no_tags;

	private ImageView iv_user_protocol;

	private TextView tv_listenered_number;
	private TextView tv_ask_money_number;
	private TextView tv_answer_number;

	private TextView tv_master_resume;

	private Button bt_to_master_home;

	private TagFlowLayout tags_flowlayout;

	/**
	 * Sent with the card request. It stays 0 until setAlumniId is called, and any value of 0 or
	 * less skips the request, so the layout keeps its default text.
	 */
	private int alumni_id;

	/**
	 * Entity from the last successful response; null before that. setDatas and toMasterHome both
	 * check it.
	 */
	private MasterCardEntity master;
	protected ImageOptions mImgOp;
	private int defaultLoadDrawRes = R.drawable.img_unormal_grey;// 默认加载图
	private int defaultFailDrawRes = R.drawable.img_unormal_grey;// 加载失败图

	public CusMasterCardDialog(Context context) {
		super(context, R.style.Custom_Progress);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_custome_master_card);

		tv_master_name = (TextView) this.findViewById(R.id.tv_master_name);
		iv_user_protocol = (ImageView) this
				.findViewById(R.id.iv_user_protocol);
		tv_master_mark = (TextView) this.findViewById(R.id.tv_master_mark);
		tv_listenered_number = (TextView) this
				.findViewById(R.id.tv_listenered_number);
		tv_ask_money_number = (TextView) this
				.findViewById(R.id.tv_ask_money_number);

		tv_answer_number = (TextView) this.findViewById(R.id.tv_answer_number);
		tv_master_resume = (TextView) this.findViewById(R.id.tv_master_resume);
		tags_flowlayout = (TagFlowLayout) this
				.findViewById(R.id.tags_flowlayout);
		tv_no_tags = (TextView) this.findViewById(R.id.tv_no_tags);
		bt_to_master_home = (Button) this.findViewById(R.id.bt_to_master_home);

		bt_to_master_home.setOnClickListener(this);

		List<QuestionTag> tags = null;
		// The adapter starts with a null list; the real tags arrive later through setTagsData in
		// setDatas.
		adapter = new TagAdapter<QuestionTag>(tags) {

			// Inflates one check box per tag and stores the tag object on it as the view tag.
			@Override
			public View getView(FlowLayout parent, int position, QuestionTag o) {
				View tag_view = LayoutInflater
						.from(CusMasterCardDialog.this.getContext())
						.inflate(R.layout.item_tags_view,
								null);
				final CheckBox v_child = (CheckBox) tag_view
						.findViewById(R.id.tv_child_name);

				// Only a tag named exactly "..." has its check box hidden; its inflated row still
				// takes a place in the flow layout.
				if (o.getTag_name().equals("...")) {
					v_child.setVisibility(View.GONE);
				} else {
					v_child.setVisibility(View.VISIBLE);
				}
				v_child.setText(o.getTag_name());
				v_child.setTag(o);
				v_child.setTextColor(CusMasterCardDialog.this.getContext().getResources().getColor(
						R.color.black));
				// Any check is undone at once, so tapping a tag can never leave it checked.
				v_child.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (v_child.isChecked()) {
							v_child.setChecked(false);
						}
					}
				});

				return tag_view;
			}

			// Only a null item counts as preselected, so every real tag starts unselected.
			@Override
			public boolean setSelected(int position, QuestionTag s) {
				return s == null ? true : false;
			}

		};
		tags_flowlayout.setAdapter(adapter);

		// Runs after the views are bound; setDatas reads mImgOp when it loads the avatar, and this
		// call replaces any options set before the first show.
		this.initImgOp(defaultLoadDrawRes, defaultFailDrawRes);
	}

	/**
	 * Must be called before showDialog, because the request reads the id there.
	 */
	public void setAlumniId(int alumni_id) {
		this.alumni_id = alumni_id;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_to_master_home:
			// dismiss does not clear master, so toMasterHome can still read the loaded entity
			// after the card closes.
			this.dismiss();
			toMasterHome();
			break;

		}
	}

	public void showDialog() {
		// The first show runs onCreate, so the views exist before the asynchronous response
		// reaches setDatas; the window gravity and dim are set after that.
		this.show();
		httpGetMasterCardInfo();
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 0 leaves the content behind the card undimmed and 1 makes it fully dark; 0.8 dims it
		// heavily.
		lp.dimAmount = 0.8f;
		dialogWindow.setAttributes(lp);
	}

	// 加载图片相关
	public void initImgOp(int loadingRes, int failedRes) {
		// The circular option crops the avatar to a circle; the two drawables are shown while it
		// loads and when loading fails.
		mImgOp = new ImageOptions.Builder().setCircular(true)// 圆形
				.setLoadingDrawableId(loadingRes).setFailureDrawableId(failedRes)
				.build();
	}

	private void setDatas() {
		// A missing entity or alumni part shows an error toast and leaves the views as they were.
		if (master == null) {
			ToastUtil.showToastSafe("导师信息有误,请刷新重试");
			return;
		} else {
			MasterCardEntity.MasterCardAlumni alumni = master.getAlumni();
			if (alumni == null) {
				ToastUtil.showToastSafe("导师信息有误,请刷新重试");
				return;
			} else {
				// 导师头像url
				String master_protocol = alumni.getUser().getUser_icon_url();
				// xUtils loads the avatar URL into the image view with the circular options.
				x.image().bind(this.iv_user_protocol, master_protocol, mImgOp);
				// 导师名字
				String master_name = alumni.getUser().getNick_name();
				if (!TextUtils.isEmpty(master_name)) {
					this.tv_master_name.setText(master_name);
				}

				// 导师备注
				SearchResultRespProxy.School school = master.getSchool();

				String school_str = "";
				// Without a school, school_str stays empty, so the remark line starts with the
				// degree.
				if (school == null) {

				} else {
					school_str = school.getSchool_name_zh();
				}

				String degree = alumni.getSchool_degree();
				String zhuanye = alumni.getSchool_major();
				// For example, ("", "MSc", "CS") gives "MSc | CS", and ("A", "", "B") gives "A |
				// B".
				String remark = showResumeMessage(school_str, degree, zhuanye);
				// When school, degree and major are all empty, the layout's default remark is
				// kept.
				if (!TextUtils.isEmpty(remark)) {
					this.tv_master_mark.setText(remark);
				}

				// 语音问答费用标准
				String price = alumni.getQuestion_price();
				if (!TextUtils.isEmpty(price)) {
					this.tv_ask_money_number.setText(price);
				}

				// 导师简介
				String resume = alumni.getQuestion_instro();
				if (!TextUtils.isEmpty(resume)) {
					this.tv_master_resume.setText(resume);
				}else{
					this.tv_master_resume.setText("暂时没有一句话介绍哦");
				}
				List<QuestionTag> tags = alumni.getQuestion_tag();
				// An empty tag list swaps the flow layout for the "no tags" text; otherwise the
				// adapter gets the list and notifyDataChanged re-lays out the tags.
				if (StringUtils.isListEmpty(tags)) {
					this.tv_no_tags.setVisibility(View.VISIBLE);
					this.tags_flowlayout.setVisibility(View.GONE);
				} else {
					this.tv_no_tags.setVisibility(View.GONE);
					this.tags_flowlayout.setVisibility(View.VISIBLE);
					adapter.setTagsData(tags);
					adapter.notifyDataChanged();
				}
				// 收听数量和回答数量
				String listen_count = master.getPlay_count() + "";
				String answer_count = master.getAnswer_count() + "";
				this.tv_listenered_number.setText(listen_count);
				this.tv_answer_number.setText(answer_count);
			}
		}
	}

	/**
	 * Joins the non-empty arguments in order with " | ", skipping empty or null ones, so no
	 * separator leads, trails or doubles; if every argument is empty the result is "".
	 */
	private String showResumeMessage(String... params) {
		int i = 0;
		String remark = "";
		for (String str : params) {
			if (i == 0) {
				remark += TextUtils.isEmpty(str) ? "" : str;
			} else {
				if (TextUtils.isEmpty(remark)) {
					remark += TextUtils.isEmpty(str) ? "" : str;
				} else {
					remark += (TextUtils.isEmpty(str) ? "" : " | " + str);
				}
			}
			i++;
		}
		return remark;
	}

	private void toMasterHome() {
		if (master != null) {
			// u_id stays 0 if getAlumni is null or the user id cannot be parsed, since the catch
			// takes any exception, and the home page then opens with id 0.
			int u_id = 0;
			try {
				u_id = Integer.valueOf(master.getAlumni().getUser_id());
			} catch (Exception e) {
			}
			Bundle bdl = new Bundle();
			bdl.putInt("id", u_id);
			// AlumniHomeActivity receives the user id under the bundle key "id".
			BaseActivity.JumpActivity(AlumniHomeActivity.class, bdl);
		}
	}

	// 请求导师详情
	private void httpGetMasterCardInfo() {
		// Failure only defers to the base callback, so the card stays shown with the layout's
		// default content.
		if (alumni_id > 0) {
			HttpClient.httpGetAlmuniCardInfo(String.valueOf(alumni_id),
					new HttpUtils.HttpCallback<MasterCardProxy>() {
						@Override
						public void onOk(MasterCardProxy result) {
							master = result.getData();
							setDatas();

						}
						@Override
						public void onFailed(MasterCardProxy result) {
							super.onFailed(result);
						}

					});
		}
	}

}
