// Stand-in for the channel SDK's UploadRoleCallBack (com.mchsdk.open, not part of this SDK).
package com.mchsdk.open;

/** Receives the role upload result. */
public interface UploadRoleCallBack {
    void onUploadComplete(String result);
}
