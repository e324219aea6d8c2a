// Stand-in for the permission helper's answer: the granted ones (all = every one asked), and the denied ones
// (never = the platform will not ask again).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    void onDenied(List<String> permissions, boolean never);
}
