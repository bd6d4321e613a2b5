/*
 * Lists the user's payout accounts and lets each one be deleted. getView reuses one ViewHolder per
 * row, and setRecird1 stores the row position in the delete view's tag. Tapping delete reads that
 * tag, toDeleteAccount shows a confirm dialog, and confirming calls httpDeleteAccount with the
 * account id and the stored token. On success the matching account is removed from records, the
 * list refreshes and the optional OnDeleteItemOnsucess listener is told; on error a toast is
 * shown. setDatas keeps the caller's list itself, so removals also change that list.
 */
package com.welsario.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.httpentity.DeleteAccountProxy;
import com.welsario.model.Account;
import com.welsario.model.BaseDialog;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 安全账户列表适配器
 */
public class AccountListAdapter extends BaseAdapter {
	private Context context;
	private List<Account> records;

	public AccountListAdapter(Context context) {
		this.context = context;
	}

	public AccountListAdapter(Context context, List<Account> records) {
		this.context = context;
		this.records = records;
	}

	public void setDatas(List<Account> records) {
		this.records = records;
	}

	public List<Account> getDatas() {
		return records;
	}

	/**
	 * Optional; httpDeleteAccount checks it for null before calling it.
	 */
	private OnDeleteItemOnsucess onDeleteItemOnsucess;

	public void setOnDeleteItemOnsucess(OnDeleteItemOnsucess onDeleteItemOnsucess) {
		this.onDeleteItemOnsucess = onDeleteItemOnsucess;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, which means the list asks for no rows, so getItem and
		// getView, which index records directly, are not reached until data is set.
		return (null == records) ? 0 : records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_account_list, parent, false);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// initView runs on every bind, not only on inflation, so the views are looked up again and
		// the delete view gets a new click listener each time.
		holder.initView(convertView);
		holder.setRecird1(records.get(position), position);
		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_check_status;
		private ImageView account_logo;
		private TextView account_title;
		private TextView account_delete;
		private TextView account_number;
		private TextView account_sub_title;
		private RelativeLayout lin_account_content;


		public void initView(View v) {
			lin_account_content = (RelativeLayout) v.findViewById(R.id.lin_account_content);

			account_logo = (ImageView) v.findViewById(R.id.iv_account_logo);
			account_title = (TextView) v.findViewById(R.id.tv_account_title);
			account_sub_title=(TextView)v.findViewById(R.id.tv_account_sub_title);
			account_number = (TextView) v.findViewById(R.id.tv_account_number);
			account_delete = (TextView) v.findViewById(R.id.tv_account_delete);
			iv_check_status = (ImageView) v.findViewById(R.id.iv_check_status);
			account_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read from the tag at click time, so a recycled row deletes
					// the account it currently shows.
					int position = (Integer) account_delete.getTag();
					toDeleteAccount(position);
				}
			});
		}

		public void setRecird1(Account account, int position) {
			account_delete.setTag(position);
			String title = account.getBank_name();
			if (!TextUtils.isEmpty(title)) {
				account_title.setText(title);
			} else {
				account_title.setText("");
			}

			int check_status = account.getStatus();
			// Status 10 and status 20 each get their own badge drawable; any other status hides
			// the badge.
			if(check_status == 10){
				iv_check_status.setVisibility(View.VISIBLE);
				iv_check_status.setImageResource(R.drawable.img_account_check_success);
			}else if(check_status == 20){
				iv_check_status.setVisibility(View.VISIBLE);
				iv_check_status.setImageResource(R.drawable.img_account_check_fail);
			}else{
				iv_check_status.setVisibility(View.GONE);
			}

			//类型
			int type = account.getType();
			// Type 10 gets the gray background and the savings-card label; every other type gets
			// the other background and the secure-account label.
			if(type == 10){
				lin_account_content.setBackgroundResource(R.drawable.bg_radio_gray);
				account_sub_title.setText("储蓄卡");
			}else{
				lin_account_content.setBackgroundResource(R.drawable.bg_alipay);
				account_sub_title.setText("安全账号");
			}
			String acc_num = account.getAccount();
			if (!TextUtils.isEmpty(acc_num)) {
				if(account.getType() == 10){
					String num_match_text =context.getString(R.string.str_account_idcard_match_text);

					String sun_text = acc_num;
					// Numbers shorter than four characters are shown whole; otherwise only the
					// last four fill the format string, e.g. "12345678" becomes "5678".
					if(acc_num.length() < 4 ){

					}else{
						sun_text = acc_num.substring(acc_num.length() - 4, acc_num.length());
					}

					account_number.setText(String.format(num_match_text, sun_text));
				}else{
					String sun_text = "";
					// Accounts that are not type 10 are formatted as a phone number when the value
					// has no '@' and as an email otherwise.
					if(acc_num.lastIndexOf("@") < 0){//手机号
						sun_text = StringUtils.formatPhone(acc_num);
					}else{//邮箱
						sun_text =StringUtils.formatEmail(acc_num);
					}
					account_number.setText(sun_text);
				}
			} else {
				account_number.setText("");
			}
			String logo = account.getBank_logo();
			setBankBackGround(account_logo,logo,account.getType());
		}
	}

	/**
	 * 根据类型给出卡标志
	 *
	 * @param v
	 * @param path
	 */
	public void setBankBackGround(ImageView v, String path, int type) {
		// Type 20 uses a fixed local logo sized 67 by 67; other types load the path into a 113 by
		// 32 view, with the card icon as both the loading and the failure image.
		if (type == 20) {
			UIUtils.setViewLayouParams(v, 67, 67, 1);
			v.setImageResource(R.drawable.icon_alipay_logo);
		} else {
			UIUtils.setViewLayouParams(v, 113, 32, 1);
			ImageOptions options = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP).setFailureDrawableId(R.drawable.icon_iccard).setLoadingDrawableId(R.drawable.icon_iccard).build();
			if (!TextUtils.isEmpty(path)) {
				x.image().bind(v, path, options);
			} else {
				// A null or empty path is still passed to bind, as an empty string with the same
				// options.
				x.image().bind(v, "", options);
			}
		}

	}

	/**
	 * 删除收款账户
	 */
	public void httpDeleteAccount(final int acc_id, final int position) {
		String token = UserInfoEntity.getInstance().getToken();
		HttpClient.httptDeleteAccount(token, acc_id, new HttpUtils.HttpCallback<DeleteAccountProxy>() {
			@Override
			public void onOk(DeleteAccountProxy result) {
				ToastUtil.showToastSafe("成功删除账户");
				// Removes the row holding the deleted account id, then refreshes before
				// telling the listener.
				for (int i = 0; i < records.size(); i++) {
					// Matching is by bank account id rather than by position, so the row removed
					// is the deleted account even if the list shifted while the request ran; only
					// the first match is removed.
					if (records.get(i).getBank_account_id() == acc_id) {
						records.remove(i);
						break;
					}
				}
				notifyDataSetChanged();

				if (null != onDeleteItemOnsucess) {
					onDeleteItemOnsucess.onSucess();
				}
			}

			@Override
			public void onError() {
				super.onError();
				ToastUtil.showToastSafe("删除账户失败");
			}
		});
	}

	public void toDeleteAccount(final int position) {
		UIUtils.showDefaultDialog(new BaseDialog.Builder().setTitleStr("删除收款账户")
				.setMsgStr("您确定删除此收款账户")
				.setBtn1Str("取消").setBtn1Listener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UIUtils.closeDialogSafe();
					}
				})
				.setBtn2Str("删除").setBtn2Listener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UIUtils.closeDialogSafe();
						// The id is read from records when the user confirms, using the position
						// captured when the dialog was opened.
						httpDeleteAccount(records.get(position).getBank_account_id(), position);
					}
				})
				.build());
	}

	public interface OnDeleteItemOnsucess {
		public void onSucess();
	}
}
