/*
 * Fills a list of Account rows from the item_select_account_list layout, giving each row a title,
 * an icon and a selection mark. getView inflates or reuses a row; its ViewHolder then looks up the
 * row's child views, and setRecird1 fills them from the account at that position. The title and
 * icon depend on the account's type code: 10, 20 or any other. The mark shows only for the account
 * whose number equals the string passed to setCompareAccount. setDatas and setCompareAccount only
 * store their argument and call no notifyDataSetChanged, so a change appears only when the list
 * view next redraws its rows.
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

import com.welsario.model.Account;
import com.welsario.utils.StringUtils;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SelectAccountAdapter extends BaseAdapter {
    /**
     * Backing list. It stays null when the one-argument constructor is used, and getCount then
     * reports zero rows.
     */
    private List<Account> records;
    private Context context;
    /**
     * Account number to mark as selected. Null or empty hides the mark on every row.
     */
    private String compareAccount;

    public SelectAccountAdapter(Context context) {
        this.context = context;
    }

    public SelectAccountAdapter(Context context, List<Account> records) {
        this.context = context;
        this.records = records;
    }

    public void setDatas(List<Account> records) {
        this.records = records;
    }

    public void setCompareAccount(String account) {
        this.compareAccount = account;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view draws no rows.
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id shifts when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when the list view has none to recycle. A recycled row carries
        // its ViewHolder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_account_list, parent, false);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Children are looked up on every call, so the holder's fields always refer to the row
        // being filled, even after recycling.
        viewHolder.initView(convertView);
        viewHolder.setRecird1(records.get(position));
        return convertView;
    }

    private class ViewHolder {
        private ImageView iv_account_img;
        private TextView record_title;
        private ImageView iv_select_account;

        private ImageView iv_wechat_img;
        private TextView tv_wechat_name;

        public void initView(View view) {
            iv_account_img = (ImageView) view.findViewById(R.id.iv_account_img);
            record_title = (TextView) view.findViewById(R.id.tv_account_text);
            iv_select_account = (ImageView) view.findViewById(R.id.iv_select_account);
            iv_wechat_img = (ImageView) view.findViewById(R.id.iv_wechat_img);
            tv_wechat_name = (TextView) view.findViewById(R.id.tv_wechat_name);
        }

        /**
         * Starts from bank name plus account number, then lets the type replace that title.
         * Example: name "Bank" and number "12345678" give "Bank(12345678)" before any override.
         */
        public void setRecird1(Account account) {
            String account_name = account.getBank_name();
            String acc_num = account.getAccount();
            String account_title = (account_name == null ? "" : account_name) + (acc_num == null
                    ? "" : "(" + acc_num + ")");
            // The type-specific titles apply only when an account number is present. With a null
            // number, the default title keeps just the bank name.
            if (!TextUtils.isEmpty(acc_num)) {
                if (account.getType() == 10) {
                    String format = context.getString(R.string.str_account_idcard_match_text);
                    // Keeps the last four characters: "6222001234" becomes "Bank(1234)". A number
                    // shorter than four, such as "12", is shown whole.
                    String sun_text = acc_num.length() < 4 ? acc_num : acc_num.substring(acc_num.length() -
                            4, acc_num.length());
                    account_title = (account_name == null ? "" : account_name) + "(" + sun_text + ")";
                } else if (account.getType() == 20) {
                    String format = context.getString(R.string.str_account_alipay_match_text);
                    String sun_text = "";
                    // A number without '@' is passed to formatPhone, otherwise to formatEmail.
                    // Either result is wrapped in the fixed prefix and parentheses.
                    if (acc_num.lastIndexOf("@") < 0) {
                        sun_text = StringUtils.formatPhone(acc_num);
                    } else {
                        sun_text = StringUtils.formatEmail(acc_num);
                    }
                    account_title = "支付宝(" + sun_text + ")";
                } else {
                    // Any other type shows only the bank name, with no number.
                    account_title = account.getBank_name();
                }
            }

            record_title.setText(account_title);
            String logo = account.getBank_logo();
            // Types 20 and 10 show iv_account_img and hide the iv_wechat_img pair. Every other
            // type does the reverse, showing the user name beside a circular image loaded from the
            // same logo URL.
            if (account.getType() == 20) {
                iv_account_img.setVisibility(View.VISIBLE);
                iv_wechat_img.setVisibility(View.GONE);
                tv_wechat_name.setVisibility(View.GONE);
                iv_account_img.setImageResource(R.drawable.icon_alipay_logo);
            } else if (account.getType() == 10) { //银行卡
                iv_account_img.setVisibility(View.VISIBLE);
                iv_wechat_img.setVisibility(View.GONE);
                tv_wechat_name.setVisibility(View.GONE);
                // An empty logo skips the image load and shows icon_iccard at once. A load that
                // fails falls back to the same drawable.
                if (!TextUtils.isEmpty(logo)) {
                    ImageOptions imageOptions = new
                            ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                            .setFailureDrawableId(R.drawable.icon_iccard).setLoadingDrawableId(R.drawable
                                    .icon_iccard)
                            .build();
                    x.image().bind(iv_account_img, logo, imageOptions);
                } else {
                    iv_account_img.setImageResource(R.drawable.icon_iccard);
                }
            } else {
                iv_account_img.setVisibility(View.GONE);
                iv_wechat_img.setVisibility(View.VISIBLE);
                tv_wechat_name.setVisibility(View.VISIBLE);
                tv_wechat_name.setText(account.getAccount_user_name());

                ImageOptions imageOptions = new
                        ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_CENTER).setCircular(true)
                        .setFailureDrawableId(R.drawable.usericon_default)
                        .setLoadingDrawableId(R.drawable.usericon_default)
                        .build();
                x.image().bind(iv_wechat_img, logo, imageOptions);
            }
            // The mark's visibility is set on every path, because a recycled row still carries the
            // visibility from the record it showed before.
            if (!TextUtils.isEmpty(compareAccount)) {
                if (compareAccount.equals(acc_num)) {
                    iv_select_account.setVisibility(View.VISIBLE);
                } else {
                    iv_select_account.setVisibility(View.GONE);
                }
            } else {
                iv_select_account.setVisibility(View.GONE);
            }

        }
    }
}
