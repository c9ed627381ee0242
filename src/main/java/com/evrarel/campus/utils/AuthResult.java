/*
 * Turns the map that Alipay's authV2 returns into three values: resultStatus from the outer map,
 * and result_code and auth_code from the inner result string. The constructor first copies the
 * three top-level entries, then splits result on '&' and each pair at its first '='. When the map
 * is null or result is empty, the fields that depend on them stay null.
 */
package com.evrarel.campus.utils;

import android.text.TextUtils;

import java.util.Map;

/**
 * The answer of Alipay's authV2: resultStatus ("9000" when authorized), memo and result, where
 * result is "key=value&key=value" with result_code ("200" on success) and auth_code among them.
 */
public class AuthResult {

    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;

    /**
     * @param removeBrackets strip the quotes or braces a value may be wrapped in
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
        if (removeBrackets) {
            // Only resultStatus is unwrapped at this point; memo is never unwrapped, and result is
            // split as it is, with its values unwrapped one at a time below.
            resultStatus = removeBrackets(resultStatus);
        }
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String pair : result.split("&")) {
            // Splitting at the first '=' keeps a value that contains '=' whole: auth_code=ab=c
            // gives the key auth_code and the value ab=c. A pair without '=' is skipped.
            int i = pair.indexOf('=');
            if (i < 0) {
                continue;
            }
            String key = pair.substring(0, i);
            String value = pair.substring(i + 1);
            if (removeBrackets) {
                value = removeBrackets(value);
            }
            if (key.equals("result_code")) {
                resultCode = value;
            } else if (key.equals("auth_code")) {
                authCode = value;
            }
        }
    }

    private String removeBrackets(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        if ((str.startsWith("\"") && str.endsWith("\"")) || (str.startsWith("{") && str.endsWith("}"))) {
            // A lone quote or brace both starts and ends with that character, and without this
            // check substring(1, 0) would throw. Only one layer is removed, so {{x}} becomes {x}.
            if (str.length() < 2) {
                return str;
            }
            str = str.substring(1, str.length() - 1);
        }
        return str;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
