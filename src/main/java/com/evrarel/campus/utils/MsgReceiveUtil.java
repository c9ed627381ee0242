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
import com.umeng.message.PushAgent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * New orders. The stall screen's socket (initWs) hands each paid order of its stall on as the
 * broadcast MyBroadReceiveFlag.uplxMoneyLog with its JSON under "json". The push service, which
 * can't be had here, stands in as a device socket at the same address keyed by the device token:
 * opened when the device registers for a stall (umengLogin), it receives that stall's orders for
 * as long as the registration stands, and an order of the announced stall is spoken aloud.
 */
public class MsgReceiveUtil {

    /**
     * The push token of this device; when empty, the push agent's registration id is sent.
     */
    public static String deviceToken;

    private static final OkHttpClient client = new OkHttpClient();
    private static WebSocket webSocket;
    private static WebSocket deviceSocket;

    /**
     * Registers this device with the notice server for the stall bindId.
     */
    public static void umengLogin(String bindId) {
        HttpServiceApi.umengLogin(bindId, new MyHttpCallBack(false) {
            @Override
            public void succuss(Map<String, Object> map) {
                super.succuss(map);
                Tools.logi("push login " + map.get("message"));
                openDeviceSocket();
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
        webSocket = open("?userId=" + userId + "&id=" + stallId, false);
    }

    /**
     * The push service's stand-in: one socket for this device, kept open once registered.
     */
    private static synchronized void openDeviceSocket() {
        if (deviceSocket == null) {
            String token = deviceToken;
            if (token == null || token.equals("")) {
                token = PushAgent.getInstance(ActivityUtil.getActivityContext()).getRegistrationId();
            }
            deviceSocket = open("?devicetoken=" + token, true);
        }
    }

    private static WebSocket open(String query, final boolean announce) {
        Request request = new Request.Builder()
                .url(ServiceAddress.getInstance().getSocketUrl() + query)
                .build();
        final Handler handler = new Handler(Looper.getMainLooper());
        return client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, final String text) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (announce) {
                            announce(text);
                        } else {
                            receive(text);
                        }
                    }
                });
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
                dropDeviceSocket(webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                Tools.loge("websocket " + t);
                dropDeviceSocket(webSocket);
            }
        });
    }

    /** A device socket that the server closed or lost is opened again at the next registration. */
    private static synchronized void dropDeviceSocket(WebSocket socket) {
        if (deviceSocket == socket) {
            deviceSocket = null;
        }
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
    }

    private static void announce(String json) {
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
