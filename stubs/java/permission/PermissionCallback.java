/*
 * Stand-in for the runtime-permission library's callback: onGranted with the granted permissions
 * (all: every one asked for), onDenied with the denied ones (never: denied for good).
 */
package permission;

import java.util.List;

public interface PermissionCallback {
    void onDenied(List<String> permissions, boolean never);

    void onGranted(List<String> permissions, boolean all);
}
