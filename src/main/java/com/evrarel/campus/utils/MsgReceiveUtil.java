package com.evrarel.campus.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import com.raltenia.core.json.JsonTools;
import com.raltenia.core.utils.ActivityUtil;
import com.raltenia.core.utils.Tools;
import com.evrarel.campus.base.MyHttpCallBack;
import com.evrarel.campus.bean.MoneyLog;
import com.evrarel.campus.config.MyBroadReceiveFlag;
import com.evrarel.campus.config.ServiceAddress;
import com.evrarel.campus.model.DBApi;
import com.evrarel.campus.model.HttpServiceApi;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * New orders of a stall. The notice server pushes each paid order of the stall over a WebSocket;
 * every order is handed on as the broadcast MyBroadReceiveFlag.uplxMoneyLog with its JSON under
 * "json", and an order of the stall whose voice announcement is on is spoken aloud.
 */
public class MsgReceiveUtil {

    /**
     * The push token of this device; when empty, the push agent's registration id is sent.
     */
    public static String deviceToken;

    private static final OkHttpClient client = new OkHttpClient();
    private static WebSocket webSocket;

    /**
     * Registers this device with the notice server for the stall bindId.
     */
    public static void umengLogin(String bindId) {
        HttpServiceApi.umengLogin(bindId, new MyHttpCallBack(false) {
            @Override
            public void succuss(Map<String, Object> map) {
                super.succuss(map);
                Tools.logi("push login " + map.get("message"));
            }
        });
    }

    /**
     * Removes this device's registration for the stall bindId.
     */
    public static void umengLoginOut(String bindId) {
        HttpServiceApi.umengLogout(bindId, new MyHttpCallBack(false) {
            @Override
            public void succuss(Map<String, Object> map) {
                super.succuss(map);
                Tools.logi("push logout " + map.get("message"));
            }
        });
    }

    /**
     * Opens the order socket of the stall stallId, closing any socket opened before.
     */
    public static synchronized void initWs(String userId, String stallId) {
        close();
        Request request = new Request.Builder()
                .url(ServiceAddress.getInstance().getSocketUrl() + "?userId=" + userId + "&id=" + stallId)
                .build();
        final Handler handler = new Handler(Looper.getMainLooper());
        webSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, final String text) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        receive(text);
                    }
                });
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                Tools.loge("websocket " + t);
            }
        });
    }

    public static synchronized void close() {
        if (webSocket != null) {
            webSocket.close(1000, "close");
            webSocket = null;
        }
    }

    private static void receive(String json) {
        Tools.loge(json);
        Map<String, Object> param = new HashMap<>();
        param.put("json", json);
        Tools.sendReceiveBroad(MyBroadReceiveFlag.uplxMoneyLog, param);

        MoneyLog moneyLog;
        try {
            moneyLog = JsonTools.toBean(json, MoneyLog.class);
        } catch (Exception e) {
            Tools.loge(e);
            return;
        }
        if (moneyLog == null || !isAnnounced(moneyLog)) {
            return;
        }
        Context context = ActivityUtil.getActivityContext().getApplicationContext();
        String yuan = new BigDecimal(moneyLog.getPrice()).movePointLeft(2).stripTrailingZeros().toPlainString();
        Tools.tts(context, "收款" + yuan + "元");
        if (DBApi.getZD() == 1) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(500);
            }
        }
    }

    /**
     * The voice announcement is on for the order's stall and, when one device is chosen, for
     * that device.
     */
    private static boolean isAnnounced(MoneyLog moneyLog) {
        if (DBApi.getTS() != 1 || moneyLog.getBindId() == null || !moneyLog.getBindId().equals(DBApi.getTSID())) {
            return false;
        }
        String deviceSn = DBApi.getTSDeviceSn();
        if (deviceSn == null || deviceSn.equals("") || deviceSn.equals("全部")) {
            return true;
        }
        return deviceSn.equals(moneyLog.getDeviceSn());
    }
}
