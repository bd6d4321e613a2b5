/*
 * Lists payment-receiving accounts, each with a name, a circular logo and a delete button. The
 * delete button's tag holds its row position. A tap opens a confirmation dialog, and confirming
 * sends a delete request with the user's token and that record's account id. On success the first
 * record with that id is removed from the shared list, the view refreshes and the optional
 * listener is told. The records list is held by reference, so callers passing it through setDatas
 * see the same removals.
 */
package com.welsario.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.httpentity.DeleteAccountProxy;
import com.welsario.model.Account;
import com.welsario.model.BaseDialog;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 用户管理的我的收款账户adapter
 *
 */
public class WechatAccountListAdapter extends BaseAdapter {
    private Context context;
    private List<Account> records;
    /**
     * Optional; it is called only when set, after a successful delete.
     */
    private OnDeleteItemOnsucess onDeleteItemOnsucess;
    public WechatAccountListAdapter(Context context) {
        this.context = context;
    }

    public WechatAccountListAdapter(Context context, List<Account> records) {
        this.context = context;
        this.records = records;
    }
    /**
     * Swaps the list without refreshing; callers must call notifyDataSetChanged.
     */
    public void setDatas(List<Account> records) {
        this.records = records;
    }
    public List<Account> getDatas() {
        return records;
    }
    public void setOnDeleteItemOnsucess(OnDeleteItemOnsucess onDeleteItemOnsucess) {
        this.onDeleteItemOnsucess = onDeleteItemOnsucess;
    }
    @Override
    public int getCount() {
        // A null list shows zero rows.
        return records == null ? 0 : records.size();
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

        ViewHolder holder = null;
        // A new row is inflated only when there is nothing to recycle, and its holder is kept in
        // the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_wechat_account_view, parent, false);

            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Views are looked up and the delete listener is attached again on every bind, not only at
        // inflation.
        holder.initView(convertView);
        holder.setRecird1(records.get(position), position);
        return convertView;
    }

    private class ViewHolder {

        private ImageView account_logo;
        private TextView account_title;
        private TextView tv_wechat_delete;

        public void initView(View v) {
            account_logo = (ImageView) v.findViewById(R.id.iv_wechat_icon);
            account_title = (TextView) v.findViewById(R.id.tv_wechat_name);
            tv_wechat_delete = (TextView) v.findViewById(R.id.tv_wechat_delete);
            tv_wechat_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the tag set in setRecird1, so a recycled row deletes
                    // the record it currently shows.
                    int position = (int) tv_wechat_delete.getTag();
                    toDeleteAccount(position);
                }
            });
        }

        public void setRecird1(Account account, int position) {
            tv_wechat_delete.setTag(position);
            String title = account.getBank_name();
            // The bank name is shown first, and showWechatData replaces it with the account user
            // name when that is non-empty.
            account_title.setText(TextUtils.isEmpty(title) ? "" : title);
            showWechatData(account.getAccount_user_name(), account.getBank_logo());
        }

        public void showWechatData(String user_name, String user_icon) {
            if (!TextUtils.isEmpty(user_name)) {
                account_title.setText(user_name);
            }
            // xUtils loads the logo as a circle, with the default user icon shown while loading
            // and on failure.
            x.image().bind(account_logo, user_icon,
                    new ImageOptions.Builder().setCircular(true)
                            .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                            .setFailureDrawableId(R.drawable.usericon_default)
                            .setLoadingDrawableId(R.drawable.usericon_default)
                            .build());
        }

    }

    /**
     * 确定删除此收款账户
     * @param position
     */
    public void toDeleteAccount(final int position){
        UIUtils.showDefaultDialog(new BaseDialog.Builder()
                .setTitleStr("删除收款账户")
                .setMsgStr("您确定删除此收款账户")
                .setBtn1Str("取消")
                .setBtn1Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIUtils.closeDialogSafe();
                    }
                })
                .setBtn2Str("删除")
                .setBtn2Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIUtils.closeDialogSafe();
                        // The record is looked up at confirmation time, so its id matches the list
                        // as it stands then.
                        httpDeleteAccount(records.get(position).getBank_account_id(),position);
                    }
                })
        .build());
    }

    /**
     * 删除此收款账户 的结果监听器
     */
    public interface OnDeleteItemOnsucess{
        void onSucess();
    }

    /**
     * 发起删除收款账户的请求
     * @param acc_id
     * @param position
     */
    public void httpDeleteAccount(final int acc_id, final int position){
        String token = UserInfoEntity.getInstance().getToken();
        HttpClient.httptDeleteAccount(token, acc_id, new HttpUtils.HttpCallback<DeleteAccountProxy>() {
            @Override
            public void onOk(DeleteAccountProxy result) {
                ToastUtil.showToastSafe("成功删除账户");
                // Removal goes by account id, not by the stored position, and stops at the first
                // match.
                for (int i = 0; i < records.size(); i++) {
                    if (records.get(i).getBank_account_id() == acc_id) {
                        records.remove(i);
                        break;
                    }
                }
                notifyDataSetChanged();
                if (onDeleteItemOnsucess!=null){
                    onDeleteItemOnsucess.onSucess();
                }
            }

            @Override
            public void onError() {
                super.onError();
                // Only transport errors show a toast here; no other failure path is overridden.
                ToastUtil.showToastSafe("删除账户失败");
            }
        });
    }
}
