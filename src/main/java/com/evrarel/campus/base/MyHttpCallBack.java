package com.evrarel.campus.base;

import com.raltenia.core.http.HttpBaseCallBack;
import com.raltenia.core.utils.Tools;
import com.evrarel.campus.config.DataName;

import java.util.Map;

/**
 * Reads the app's answer envelope {status, message, result}: status 200 goes to succuss with the
 * whole map, any other status to onFailure(status, message).
 */
public class MyHttpCallBack extends HttpBaseCallBack {

    /**
     * When false, failures are only logged, not shown as a toast.
     */
    private boolean isShowMessage = true;

    public MyHttpCallBack() {
    }

    public MyHttpCallBack(boolean isShowMessage) {
        this.isShowMessage = isShowMessage;
    }

    @Override
    public void onSuccess(Map<String, Object> result) {
        super.onSuccess(result);
        if (result == null) {
            onFailure(-1, "数据解析失败");
            return;
        }
        Object status = result.get(DataName.statusCode);
        int code = status instanceof Number ? ((Number) status).intValue() : -1;
        if (code == 200) {
            succuss(result);
        } else {
            Object message = result.get(DataName.statusMessage);
            onFailure(code, message == null ? "" : message.toString());
        }
    }

    /**
     * A status 200 answer: the whole envelope, the data under "result".
     */
    public void succuss(Map<String, Object> map) {
    }

    @Override
    public void onFailure(int errorNo, String strMsg) {
        if (isShowMessage) {
            super.onFailure(errorNo, strMsg);
        } else {
            Tools.loge((url == null ? "" : url + "\n") + errorNo + "---" + strMsg);
        }
    }
}
