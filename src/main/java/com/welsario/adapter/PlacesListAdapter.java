/*
 * Lists the user's saved meeting addresses in a RecyclerView. Each row shows the address text, a
 * checkbox marking the common address, and edit and delete buttons. Rows store their position as a
 * tag on each control, and the shared no-double-click listener and the checkbox listener read it
 * back. Those listeners open EditPlaceActivity, confirm and send a delete request, or send an edit
 * request that sets is_default to 1 or 0. A successful request calls onAddressChanged so the owner
 * can reload and pass the list back through setDatas.
 */
package com.welsario.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welsario.activity.EditPlaceActivity;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.interfaces.NoDoubleClickListener;
import com.welsario.model.Address;
import com.welsario.model.BaseDialog;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;

public class PlacesListAdapter extends RecyclerView.Adapter {


    /**
     * The is_default value that marks the common address; setData compares against it.
     */
    private int the_normal_num = 1;
    private Context context;
    private List<Address> datas;
    /**
     * One listener instance serves the edit and delete buttons of every row.
     */
    private OnNoDoubleClickListener onNoDoubleClickListener;
    private OnDoWithPlacesListener onDoWithPlacesListener;

    public PlacesListAdapter(Context context) {
        this.context = context;
        if (onNoDoubleClickListener == null) {
            onNoDoubleClickListener = new OnNoDoubleClickListener();
        }
    }

    /**
     * With the first constructor the list stays empty until setDatas is called, because
     * getItemCount returns 0 for a null list.
     */
    public PlacesListAdapter(Context context, List<Address> datas) {
        this.context = context;
        this.datas = datas;
        if (onNoDoubleClickListener == null) {
            onNoDoubleClickListener = new OnNoDoubleClickListener();
        }
    }

    /**
     * Only swaps the list; the caller has to call notifyDataSetChanged for the rows to refresh.
     */
    public void setDatas(List<Address> datas) {
        this.datas = datas;
    }

    public void setOnDoWithPlacesListener(OnDoWithPlacesListener onDoWithPlacesListener) {
        this.onDoWithPlacesListener = onDoWithPlacesListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the root's layout_width and
        // layout_height from XML inside the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_place_edit_view, parent, false);
        return new CustomeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CustomeViewHolder) holder).setData(position);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Asks for confirmation first. Cancelling unchecks the given button; confirming only closes
     * the dialog and redraws every row, so each row shows its stored state again.
     */
    public void showSelectDialog(final RadioButton rb, final int position) {
        UIUtils.showDefaultDialog(new BaseDialog.Builder().setMsgStr("确认设置此地址为常用约见地址?")
                .setBtn1Str("取消").setBtn2Str("确定")
                .setBtn1Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIUtils.closeDialogSafe();
                        rb.setChecked(false);
                    }
                }).setBtn2Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIUtils.closeDialogSafe();
                        notifyDataSetChanged();
                    }
                }).build());
    }

    /**
     * The delete request is sent only after the second button confirms; the first button just
     * closes the dialog.
     */
    public void showDeleteDialog(final Address addr) {
        UIUtils.showDefaultDialog(new BaseDialog.Builder().setTitleStr("提示").setMsgStr("您确定要删除").setIfMsgCenter(true)
                .setBtn1Str("放弃").setBtn2Str("确定")
                .setBtn1Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIUtils.closeDialogSafe();
                    }
                }).setBtn2Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIUtils.closeDialogSafe();
                        httpDeleteAddress(addr);
                    }
                }).build());
    }

    /**
     * Sends the address ID and text with the new is_default flag. The list itself is not changed
     * here: it waits for onAddressChanged to trigger a reload, and a failure only shows a toast.
     */
    public void httpEditAddress(Address addr, int is_default) {
        HttpClient.httpEditAddress(addr.getAddress_id(), addr.getAddress(), is_default, new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                ToastUtil.showToastSafe("修改地址成功");
                if (onDoWithPlacesListener != null) {
                    onDoWithPlacesListener.onAddressChanged();
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("设置失败");
            }
        });
    }

    /**
     * Deletes by address ID. As with editing, the rows change only after the owner reloads in
     * onAddressChanged.
     */
    public void httpDeleteAddress(Address addr) {
        HttpClient.httpDeleteAddress(addr.getAddress_id(), new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                ToastUtil.showToastSafe("删除地址成功");
                if (onDoWithPlacesListener != null) {
                    onDoWithPlacesListener.onAddressChanged();
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("设置失败");
            }
        });

    }

    public interface OnDoWithPlacesListener {
        void onRemoveItem(List<Address> datas);

        void onAddressChanged();
    }

    /**
     * Handles edit and delete taps. The view tag is the Integer position that setData stored, and
     * the cast unboxes it.
     */
    private class OnNoDoubleClickListener extends NoDoubleClickListener {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.tv_place_edit://编辑
                    int posi = (int) v.getTag();
                    Address addr = datas.get(posi);
                    Intent intent = new Intent(context, EditPlaceActivity.class);
                    Bundle b = new Bundle();
                    // EditPlaceActivity receives the address as a Serializable extra under
                    // ADDRESS, with ACTION_FLAG set to 2.
                    b.putInt("ACTION_FLAG", 2);
                    b.putSerializable("ADDRESS", addr);
                    intent.putExtras(b);
                    context.startActivity(intent);
                    break;
                case R.id.tv_place_delete://删除
                    int position = (int) v.getTag();
                    // Delete goes through the confirmation dialog rather than straight to the
                    // request.
                    showDeleteDialog(datas.get(position));
                    break;
            }
        }
    }

    /**
     * Holds one row's views. Listeners are attached once here, and setData refreshes the tags and
     * content on each bind.
     */
    private class CustomeViewHolder extends RecyclerView.ViewHolder {

        private final TextView tv_place_content;
        private final CheckBox cb_radio_checked;
        private final TextView tv_place_edit;
        private final TextView tv_place_delete;

        public CustomeViewHolder(View itemView) {
            super(itemView);
            tv_place_content = (TextView) itemView.findViewById(R.id.tv_place_content);
            cb_radio_checked = (CheckBox) itemView.findViewById(R.id.cb_radio_checked);
            tv_place_edit = (TextView) itemView.findViewById(R.id.tv_place_edit);
            tv_place_delete = (TextView) itemView.findViewById(R.id.tv_place_delete);
            if (onNoDoubleClickListener == null) {
                onNoDoubleClickListener = new OnNoDoubleClickListener();
            }
            tv_place_edit.setOnClickListener(onNoDoubleClickListener);
            tv_place_delete.setOnClickListener(onNoDoubleClickListener);
            cb_radio_checked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox has already toggled by the time onClick runs, so isChecked
                    // gives the requested state: checking sends 1 and unchecking sends 0.
                    int position = (int) v.getTag();
                    if (cb_radio_checked.isChecked()) {
                        httpEditAddress(datas.get(position), 1);
                    } else {
                        httpEditAddress(datas.get(position), 0);
                    }
                    // Keep showing the stored state; the reload after onAddressChanged shows the new one.
                    cb_radio_checked.setChecked(!cb_radio_checked.isChecked());
                }
            });
        }

        public void setData(int position) {
            LogUtils.d("-----------------position:" + position);
            // Positions are stored again on every bind because holders are reused for other rows,
            // and the listeners look up datas by this tag.
            cb_radio_checked.setTag(position);
            tv_place_edit.setTag(position);
            tv_place_delete.setTag(position);
            Address addr = datas.get(position);
            String add_text = addr.getAddress();
            // An empty address clears the text view.
            if (!TextUtils.isEmpty(add_text)) {
                tv_place_content.setText(add_text);
            } else {
                tv_place_content.setText("");
            }
            // An is_default of 1 checks the box and shows the common-address label. Any other
            // value unchecks it and offers to make it the common address.
            int is_default = addr.getIs_default();
            //如果是常用地址
            if (is_default == the_normal_num) {
                //设置地址选中
                cb_radio_checked.setChecked(true);
                cb_radio_checked.setText("常用约见地址");
            } else {
                cb_radio_checked.setText("设为常用约见地址");
                cb_radio_checked.setChecked(false);
            }
        }
    }


}
