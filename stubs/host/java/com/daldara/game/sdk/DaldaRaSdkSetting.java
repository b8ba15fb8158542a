// Stand-in for the aggregator host's DaldaRaSdkSetting (host API, not part of this SDK).
package com.daldara.game.sdk;

/** Settings bean the host hands to the plug-in; the plug-in reads nothing from it. */
public class DaldaRaSdkSetting {
}
