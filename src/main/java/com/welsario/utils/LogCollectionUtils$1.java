package com.welsario.utils;

import com.welsario.httpentity.BaseRespProxy;

/**
 * Only the success path is handled here, and its sole effect is a log line.
 */
final class LogCollectionUtils$1 extends HttpUtils.HttpCallback<BaseRespProxy> {
    @Override
    public void onOk(BaseRespProxy result) {
        LogUtils.d("开机启动---->>>>用户操作数据传输成功");
    }
}
