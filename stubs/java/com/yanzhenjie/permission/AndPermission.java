// Stand-in for AndPermission 1.x: with(context).requestCode(n).permission(...).send() asks the
// platform for the listed permissions not yet granted (Activity.requestPermissions, answered in the
// activity's onRequestPermissionsResult under that code). A context that is not an Activity can't
// ask, and the call does nothing there.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class AndPermission {

    public static Request with(Context context) {
        return new Request(context);
    }

    public static class Request {

        private final Context context;
        private int requestCode;
        private String[] permissions = new String[0];

        Request(Context context) {
            this.context = context;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public void send() {
            if (!(context instanceof Activity) || Build.VERSION.SDK_INT < 23) {
                return;
            }
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            if (!denied.isEmpty()) {
                ((Activity) context).requestPermissions(denied.toArray(new String[0]), requestCode);
            }
        }
    }
}
