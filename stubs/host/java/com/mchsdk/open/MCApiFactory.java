// Stand-in for the channel SDK's MCApiFactory (com.mchsdk.open, not part of this SDK).
package com.mchsdk.open;

/** Hands out the one channel API object. */
public class MCApiFactory {
    private static final MCApi API = new MCApi();

    public static MCApi getMCApi() {
        return API;
    }
}
