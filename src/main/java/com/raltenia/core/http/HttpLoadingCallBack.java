/*
 * Adapts a KJHttp request to HttpBaseCallBack. onPreStart can show a cancellable loading dialog,
 * the success path decodes the body and forwards it twice (raw with headers, then as a parsed
 * map), and failures are logged and forwarded. onFinish notifies the caller before closing the
 * dialog. Cancelling the dialog cancels the KJHttp request by url and reports code -2.
 */
package com.raltenia.core.http;

import android.app.Dialog;
import android.content.DialogInterface;

import com.raltenia.core.json.JsonTools;
import com.raltenia.core.ui.dialog.LoadingDialog;
import com.raltenia.core.utils.ActivityUtil;
import com.raltenia.core.utils.Tools;

import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;

final class HttpLoadingCallBack extends HttpCallBack {
    final boolean isLoading;
    final String url;
    final HttpBaseCallBack callBack;
    private Dialog dialog;


    HttpLoadingCallBack(boolean isLoading, String url, HttpBaseCallBack callBack) {
        this.isLoading = isLoading;
        this.url = url;
        this.callBack = callBack;
    }

    @Override
    public void onPreStart() {
        super.onPreStart();
        if (isLoading) {
            // Each request keeps its own dialog, so overlapping loading requests each dismiss
            // theirs.
            dialog = LoadingDialog.createLoadingDialog(ActivityUtil.getActivityContext());
            dialog.show();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    HttpBaseService.cancle(url);
                    callBack.onFailure(-2, "取消操作");
                }
            });
        }
        // The caller's onPreStart runs after any dialog is shown, whether or not loading is on.
        callBack.onPreStart();
    }

    @Override
    public void onSuccess(Map<String, String> headers, byte[] t) {
        super.onSuccess(headers, t);
        // The bytes are decoded with the platform default charset.
        String str = new String(t);
        Tools.logLonge(str);
        Map<String, Object> map = JsonTools.toMap(str);
        // The raw-string overload, with headers, always runs before the parsed-map overload.
        callBack.onSuccess(headers, str);
        callBack.onSuccess(map);
    }

    @Override
    public void onFailure(int errorNo, String strMsg) {
        super.onFailure(errorNo, strMsg);
        Tools.logLonge(url + "\n" + errorNo + "---" + strMsg);
        callBack.onFailure(errorNo, strMsg);

        HttpBaseService.setError(errorNo, strMsg);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        callBack.onFinish();
        // Dismissal is guarded because the dialog exists only if onPreStart ran with isLoading
        // set; any error here is logged, not thrown.
        try {
            if (isLoading) {
                dialog.dismiss();
            }
        } catch (Exception e1) {
            Tools.logLonge("http访问出错：" + e1);
        }
    }

    @Override
    public void onLoading(long count, long current) {
        super.onLoading(count, current);
        callBack.onLoading(count, current);
    }
}
