// Stand-in for the Alipay SDK's AuthTask (Alipay sign-in): it stands for one Alipay account that
// authorizes every request, and answers as Alipay does for an authorized account: resultStatus
// "9000", result "success=true&result_code=200&auth_code=...&user_id=..." with a new auth code each
// call (the app's server trades it once for a token), memo "". Without auth info nothing can be
// authorized: resultStatus "4000".
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AuthTask {

    /** The Alipay user id of the account this stand-in signs in as. */
    private static final String USER_ID = "2088000000000001";

    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocks like the real call (run it off the main thread); isShowLoading has no screen here. */
    public synchronized Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> answer = new HashMap<>();
        if (authInfo == null || authInfo.trim().length() == 0) {
            answer.put("resultStatus", "4000");
            answer.put("result", "");
            answer.put("memo", "系统异常");
            return answer;
        }
        String authCode = UUID.randomUUID().toString().replace("-", "");
        answer.put("resultStatus", "9000");
        answer.put("result", "success=true&result_code=200&auth_code=" + authCode + "&user_id=" + USER_ID);
        answer.put("memo", "");
        return answer;
    }
}
