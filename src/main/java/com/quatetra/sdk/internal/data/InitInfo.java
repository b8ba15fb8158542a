/*
 * Gson maps the init response's wait_millis and version_info into these read-only fields. If
 * version_info is missing, getVersionInfo returns null.
 */
package com.quatetra.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/**
 * What sdkInit returns: the polling period and an optional version update.
 */
public class InitInfo {
    @SerializedName("wait_millis")
    private long waitMillis;
    @SerializedName("version_info")
    private VersionInfo versionInfo;

    public long getWaitMillis() {
        return waitMillis;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }
}
