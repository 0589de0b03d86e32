/*
 * Stand-in for the enterprise SDK that Samsung devices carry in their system; no registry serves it.
 * The stand-in device reports the EnterpriseSdkVersion named by the system property
 * enterprise.sdk.version, and null when it is unset.
 */
package android.app.enterprise;

import android.content.Context;

public class EnterpriseDeviceManager {

    public enum EnterpriseSdkVersion { ENTERPRISE_SDK_VERSION_1, ENTERPRISE_SDK_VERSION_2 }

    public EnterpriseDeviceManager(Context context) {
    }

    public EnterpriseSdkVersion getEnterpriseSdkVer() {
        String name = System.getProperty("enterprise.sdk.version");
        return name == null ? null : EnterpriseSdkVersion.valueOf(name);
    }
}
