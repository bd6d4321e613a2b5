/*
 * Binds one row per ServiceListRespProxy.Service in a service management list. The title row opens
 * the detail screen, the middle shows the offered ways and the lowest price, and the bottom bar
 * shows buttons chosen by the item's status. Buttons either open a modify screen with the service
 * id in a Bundle under "id", or post a JSON body through HttpUtils. A post answered with code 0
 * shows a toast and, when the adapter's context is a ServiceManagerActivity, asks it to reload
 * from the web, so rows are rebuilt with the new status. Because rows are recycled, convertView
 * resets the shared bottom views before the status switch.
 */
package com.welsario.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.activity.ModifyScheduleActivity;
import com.welsario.activity.ModifyServiceActivity;
import com.welsario.activity.serviceModules.ServiceDetailActivity;
import com.welsario.activity.serviceModules.ServiceManagerActivity;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.constant.Constant;
import com.welsario.fragment.HomePageFragment;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.ServiceListRespProxy;
import com.welsario.model.BaseDialog;
import com.welsario.model.Service;
import com.welsario.model.TypeEntity;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogCollectionUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;

public class ListServiceAdapter extends CommonAdapter<ServiceListRespProxy.Service>
{
    
    private List<TypeEntity> mServiceTypeList=null;
    
    public ListServiceAdapter(Context context, List<ServiceListRespProxy.Service> mDatas)
    {
        // Every row inflates item_service_manager; CommonAdapter keeps the context and data list
        // passed here, and mContext used below comes from it.
        super(context, mDatas, R.layout.item_service_manager);
        // Filled once per adapter from HomePageFragment.getHomeType, using the same context the
        // adapter was built with.
        mServiceTypeList=HomePageFragment.getHomeType(context);
    }
    
    @Override
    public void convertView(ViewHolder viewHolder, final ServiceListRespProxy.Service itemData, int position)
    {
        // A null item binds nothing, so a recycled row keeps whatever the previous item set.
        if (itemData!=null)
        {
            //设置头部
            UIUtils.setViewPadding(viewHolder.getView(R.id.lin_title), 40, 20, 40, 20, 1);
            final TextView title=viewHolder.getView(R.id.tv_service_title);
            title.setText(itemData.getService_title());
            UIUtils.setTextViewMargin(title, 32, 0, 0, 15, 0, 1);
            
            UIUtils.setViewLayouParams(viewHolder.getView(R.id.iv_arrow), 17, 30, 1);
            
            //设置中间内容部分
            UIUtils.setViewMargin(viewHolder.getView(R.id.rl_content), 40, 40, 30, 40, 1);
            final TextView tvTypes=viewHolder.getView(R.id.tv_service_types);
            UIUtils.setTextSize(tvTypes, 26, 1);
            // The whole title row is clickable, not just the text. The click is logged under
            // manage_to_service_detail with the id as a string, then ServiceDetailActivity opens
            // with the id under "id".
            viewHolder.getView(R.id.lin_title).setOnClickListener(new OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    Bundle bdl=new Bundle();
                    bdl.putInt("id", itemData.getService_id());
                    LogCollectionUtils.onEvent(mContext, LogCollectionUtils.EVT_ID, "manage_to_service_detail", itemData.getService_id()+"");
                    BaseActivity.JumpActivity(ServiceDetailActivity.class, bdl);
                }
            });
            
            // Joins one label per price entry with "-": type ids 1 and 2 give the meeting label, a
            // dash, then the video chat label. Any other id adds no label but still adds its dash,
            // so ids [1, 3] give the meeting label followed by a dash.
            StringBuffer sb=new StringBuffer();
            List<Service.ServicePrice> service_price=itemData.getService_price();
            // A null price list skips the loop, leaving the label empty inside the str_service_way
            // format.
            for (int i=0;service_price != null && i<service_price.size();i++)
            {
                if (service_price.get(i).getService_type_id() == 1)
                {
                    sb.append(getString(R.string.str_meeting_way));
                } else if (service_price.get(i).getService_type_id() == 2)
                {
                    sb.append(getString(R.string.str_video_chat));
                }
                if (i<service_price.size()-1)
                {
                    sb.append("-");
                }
            }
            tvTypes.setText(String.format(getString(R.string.str_service_way), sb.toString()));
            
            final TextView tvPrice=viewHolder.getView(R.id.tv_price);
            UIUtils.setTextSize(tvPrice, 26, 1);
            UIUtils.setTextViewMargin((TextView) viewHolder.getView(R.id.tv_qi), 26, 10, 8, 0, 0, 1);
            
            // With no price entry the price text is cleared. The bottom bar and the buttons below
            // are still bound for this item.
            List<Service.ServicePrice> prices=itemData.getService_price();
            if (prices == null || prices.size() == 0)
            {
                tvPrice.setText("");
            }
            else
            {
            // The first entry seeds the minimum outside the try; each entry whose getPrice throws
            // is skipped. For example, prices 300, 150, 200 go 300, then 150, then stay 150, and
            // the view shows "150".
            int min=prices.get(0).getPrice();
            for (Service.ServicePrice p : prices)
            {
                try
                {
                    int pr=p.getPrice();
                    if (pr < min)
                    {
                        min=pr;
                    }
                } catch (Exception e)
                {
                }
            }
            tvPrice.setText(min + "");
            }
            
            //设置底部状态部分
            UIUtils.setViewLayouParams(viewHolder.getView(R.id.lin_service_operation_item), LayoutParams.MATCH_PARENT, 90, 1);
            final TextView btnLeft = viewHolder.getView(R.id.btn_service_left);
            UIUtils.setTextSize(btnLeft, 26, 1);
            final TextView btnMid = viewHolder.getView(R.id.btn_service_middle);
            UIUtils.setTextSize(btnMid, 26, 1);
            final TextView btnRight = viewHolder.getView(R.id.btn_service_right);
            UIUtils.setTextSize(btnRight, 26, 1);
            final TextView tvFailed = viewHolder.getView(R.id.tv_service_failed);
            final ImageView ivFailed=viewHolder.getView(R.id.iv_service_failed);
            // Both failure marks are hidden on every bind because the row may be reused from a
            // status 1 item. Only status 1 shows the text, and the icon is never shown here.
            tvFailed.setVisibility(View.GONE);
            ivFailed.setVisibility(View.GONE);
            final View leftLine=viewHolder.getView(R.id.line_left);
            //布局复用，先重置为可见
            leftLine.setVisibility(View.VISIBLE);
            
            //0->审核；1->修改+重新提交+删除；10->修改日程+修改+上下架；20->修改+重新提交+删除；
            
            switch (itemData.getStatus())
            {
                // Status 0 shows only the left button with the review label. All three listeners
                // are cleared so a reused row carries no earlier action.
                case 0:
                    btnLeft.setVisibility(View.VISIBLE);
                    // line_left is the same divider held in leftLine; each branch sets it to match
                    // the left button.
                    viewHolder.getView(R.id.line_left).setVisibility(View.VISIBLE);
                    btnLeft.setText(UIUtils.getString(R.string.str_review));
                    btnLeft.setOnClickListener(null);
                    btnMid.setVisibility(View.GONE);
                    btnMid.setOnClickListener(null);
                    btnRight.setVisibility(View.GONE);
                    btnRight.setOnClickListener(null);
                    break;
                // Status 1 offers modify, resubmit and delete, plus the failure text.
                case 1: // "修改|重新提交|删除"; 审核失败
                    btnLeft.setVisibility(View.VISIBLE);
                    viewHolder.getView(R.id.line_left).setVisibility(View.VISIBLE);
                    btnLeft.setText(UIUtils.getString(R.string.str_service_btn_modify));
                    btnLeft.setOnClickListener(new OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View v)
                        {
                            jump2ModifyServiceContent(itemData);
                        }
                    });
                    btnMid.setVisibility(View.VISIBLE);
                    btnMid.setText(UIUtils.getString(R.string.str_service_btn_resubmit));
                    btnMid.setOnClickListener(new OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View v)
                        {
                            reSubmitService(itemData);
                        }
                    });
                    btnRight.setVisibility(View.VISIBLE);
                    btnRight.setText(UIUtils.getString(R.string.str_delete));
                    btnRight.setOnClickListener(new OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View v)
                        {
                            // Delete asks for confirmation first. Only the dialog's first button
                            // is given a listener, which calls delService; the second gets just
                            // the cancel label.
                            UIUtils.showDefaultDialog(new BaseDialog.Builder().setTitleStr(getString(R.string.str_uploade_order_title)).setMsgStr("您确定要删除这条服务吗？").setBtn1Listener(new OnClickListener()
                            {
                                
                                @Override
                                public void onClick(View v)
                                {
                                    delService(itemData);
                                    
                                }
                            }).setBtn2Str(getString(R.string.str_cancel_value)).build());
                        }
                    });
                    // This is the only branch that shows the failure text hidden above.
                    tvFailed.setVisibility(View.VISIBLE);
                    
                    break;
                // Status 10 hides the left button and its divider, so only modify and suspend are
                // visible, even though the left button still gets its schedule text and listener.
                case 10: // "日程调整|修改|上下架"
                    btnLeft.setVisibility(View.GONE);
                    viewHolder.getView(R.id.line_left).setVisibility(View.GONE);
                    btnLeft.setText(UIUtils.getString(R.string.str_service_btn_modify_date));
                    btnLeft.setOnClickListener(new OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View v)
                        {
                            jump2ModifySchedule(itemData);
                        }
                    });
                    btnMid.setVisibility(View.VISIBLE);
                    btnMid.setText(UIUtils.getString(R.string.str_service_btn_modify));
                    btnMid.setOnClickListener(new OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View v)
                        {
                            jump2ModifyServiceContent(itemData);
                        }
                    });
                    btnRight.setVisibility(View.VISIBLE);
                    btnRight.setText(UIUtils.getString(R.string.str_service_btn_suspend));
                    
                    // Suspending posts status 20, which moves the row into the modify, resubmit
                    // and delete branch after the reload.
                    btnRight.setOnClickListener(new OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View v)
                        {
                            suspendService(itemData);
                        }
                    });
                    break;
                // Status 20 binds the same three actions and the same delete confirmation as
                // status 1, but leaves the failure text hidden.
                case 20: // "修改|重新提交|删除"; 下架
                    btnLeft.setVisibility(View.VISIBLE);
                    viewHolder.getView(R.id.line_left).setVisibility(View.VISIBLE);
                    btnLeft.setText(UIUtils.getString(R.string.str_service_btn_modify));
                    btnLeft.setOnClickListener(new OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View v)
                        {
                            jump2ModifyServiceContent(itemData);
                        }
                    });
                    btnMid.setVisibility(View.VISIBLE);
                    btnMid.setText(UIUtils.getString(R.string.str_service_btn_resubmit));
                    btnMid.setOnClickListener(new OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View v)
                        {
                            reSubmitService(itemData);
                        }
                    });
                    btnRight.setVisibility(View.VISIBLE);
                    btnRight.setText(UIUtils.getString(R.string.str_delete));
                    btnRight.setOnClickListener(new OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View v)
                        {
                            UIUtils.showDefaultDialog(new BaseDialog.Builder().setTitleStr(getString(R.string.str_uploade_order_title)).setMsgStr("您确定要删除这条服务吗？").setBtn1Listener(new OnClickListener()
                            {
                                
                                @Override
                                public void onClick(View v)
                                {
                                    delService(itemData);
                                }
                            }).setBtn2Str(getString(R.string.str_cancel_value)).build());
                        }
                    });
                    break;
                // Any other status changes none of the three buttons' text, visibility or
                // listeners.
                default:
                    break;
            }
            
        }
    }
    
    /** 跳转到修改服务内容界面 */
    private void jump2ModifyServiceContent(ServiceListRespProxy.Service service)
    {
        // Only the service id is passed; the modify screen gets nothing else from this row.
        Bundle bdl=new Bundle();
        bdl.putInt("id", service.getService_id());
        BaseActivity.JumpActivity(ModifyServiceActivity.class, bdl);
    }
    
    /** 跳转到修改日程界面 */
    private void jump2ModifySchedule(ServiceListRespProxy.Service service)
    {
        // Called only from the status 10 left button, with the same "id" key as the other jumps.
        Bundle bdl=new Bundle();
        bdl.putInt("id", service.getService_id());
        BaseActivity.JumpActivity(ModifyScheduleActivity.class, bdl);
    }
    
    /** 删除服务
     * @param service   服务对象
     */
    private void delService(final ServiceListRespProxy.Service service)
    {
        // The body holds lang 0, the numeric service id and the session token from UserInfoEntity,
        // all filled in by String.format.
        String jsonStr=String.format("{\"lang\":0, \"service_id\":%d, \"token\":\"%s\"}", service.getService_id(), UserInfoEntity.getInstance().getToken());
        HttpUtils.post(Constant.API_DeleteService, jsonStr, true, new HttpUtils.HttpCallback<BaseRespProxy>()
        {
            
            @Override
            public void onError()
            {
                ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_deleteService_fail));
            }
            
            @Override
            public void onOk(BaseRespProxy arg0)
            {
                // Only code 0 counts as success: it toasts, calls UIUtils.closeDialogSafe for the
                // confirm dialog and reloads the list. Any other code shows nothing, while a
                // failed request shows the delete failure toast.
                if (arg0.getCode() == 0)
                {
                    ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_deleteService_ok));
                    UIUtils.closeDialogSafe();
                    if (mContext instanceof ServiceManagerActivity)
                        ((ServiceManagerActivity) mContext).loadServiceFromWeb();
                }
            }
        });
    }
    
    /** 重新提交服务重新审核 */
    private void reSubmitService(final ServiceListRespProxy.Service service)
    {
        // Resubmitting asks for status 10, the state that offers schedule, modify and suspend. After
        // the reload a suspended row (20) moves to 10, a failed one (1) back to review (0).
        String jsonStr=String.format("{\"lang\":0, \"service_id\":%d, \"token\":\"%s\", \"status\":10}", service.getService_id(), UserInfoEntity.getInstance().getToken());
        // Uses the status endpoint with the same token body as delete, plus the requested status.
        HttpUtils.post(Constant.API_ModifyServiceStatus, jsonStr, true, new HttpUtils.HttpCallback<BaseRespProxy>()
        {
            
            @Override
            public void onError()
            {
                ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_reSubmitService_fail2));
            }
            
            @Override
            public void onOk(BaseRespProxy arg0)
            {
                // Success toasts and reloads but closes no dialog, since resubmitting has no
                // confirmation step.
                if (arg0.getCode() == 0)
                {
                    ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_reSubmitService_ok2));
                    if (mContext instanceof ServiceManagerActivity)
                        ((ServiceManagerActivity) mContext).loadServiceFromWeb();
                }
            }
        });
    }
    
    /** 下架服务 */
    private void suspendService(final ServiceListRespProxy.Service service)
    {
        // Same body as a resubmit but with status 20; only the status value differs between the
        // two calls.
        String jsonStr=String.format("{\"lang\":0, \"service_id\":%d, \"token\":\"%s\", \"status\":20}", service.getService_id(), UserInfoEntity.getInstance().getToken());
        HttpUtils.post(Constant.API_ModifyServiceStatus, jsonStr, true, new HttpUtils.HttpCallback<BaseRespProxy>()
        {
            
            @Override
            public void onError()
            {
                ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_suspendService_fail));
            }
            
            @Override
            public void onOk(BaseRespProxy arg0)
            {
                // As with resubmit, a non-zero code produces no message and no reload.
                if (arg0.getCode() == 0)
                {
                    ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getString(R.string.str_suspendService_ok));
                    if (mContext instanceof ServiceManagerActivity)
                        ((ServiceManagerActivity) mContext).loadServiceFromWeb();
                }
            }
        });
    }
}
