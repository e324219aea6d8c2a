// Stand-in for the permission helper's interceptor: runs before the platform is asked, e.g. to explain why.
package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

public interface IPermissionInterceptor {
    /** Call request.run() to go on and ask the platform; not calling it drops the request. */
    void launchPermissionRequest(Activity activity, List<String> permissions, Runnable request);
}
