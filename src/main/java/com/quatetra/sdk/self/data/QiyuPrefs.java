/*
 * Static getters and setters over one private SharedPreferences file, each call fetching it again
 * from the Context with nothing cached here. Flags read false and strings read null until written.
 * Every setter uses apply, which updates memory at once and writes to disk later, except
 * setLoggedInTokenSync.
 */
package com.quatetra.sdk.self.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved state, all in the one preferences file "qiyu_prefs".
 */
public class QiyuPrefs {
    private static final String KEY_POLICY_ACCEPTED = "policy_accepted";
    private static final String KEY_PERMISSION_REQUESTED = "permission_requested";
    private static final String KEY_USERNAME = "logged_in_username";
    private static final String KEY_TOKEN = "logged_in_token";
    private static final String KEY_PHONE = "logged_in_phone";
    private static final String KEY_ACCOUNT = "logged_in_account";
    private static final String KEY_PASSWORD = "logged_in_password";

    /**
     * Every accessor goes through here, so the file name is written in one place, and MODE_PRIVATE
     * limits the file to this app.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("qiyu_prefs", Context.MODE_PRIVATE);
    }

    public static boolean isPolicyAccepted(Context context) {
        return prefs(context).getBoolean(KEY_POLICY_ACCEPTED, false);
    }

    public static void setPolicyAccepted(Context context, boolean accepted) {
        prefs(context).edit().putBoolean(KEY_POLICY_ACCEPTED, accepted).apply();
    }

    public static boolean isPermissionRequested(Context context) {
        return prefs(context).getBoolean(KEY_PERMISSION_REQUESTED, false);
    }

    public static void setPermissionRequested(Context context, boolean requested) {
        prefs(context).edit().putBoolean(KEY_PERMISSION_REQUESTED, requested).apply();
    }

    public static String getLoggedInUsername(Context context) {
        return prefs(context).getString(KEY_USERNAME, null);
    }

    public static void setLoggedInUsername(Context context, String username) {
        prefs(context).edit().putString(KEY_USERNAME, username).apply();
    }

    public static String getLoggedInToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, null);
    }

    public static void setLoggedInToken(Context context, String token) {
        prefs(context).edit().putString(KEY_TOKEN, token).apply();
    }

    /**
     * Like setLoggedInToken, but written to disk before it returns.
     */
    public static void setLoggedInTokenSync(Context context, String token) {
        // commit blocks the calling thread until the write finishes, so the token is on disk even
        // if the process ends right after.
        prefs(context).edit().putString(KEY_TOKEN, token).commit();
    }

    public static String getLoggedInPhone(Context context) {
        return prefs(context).getString(KEY_PHONE, null);
    }

    public static void setLoggedInPhone(Context context, String phone) {
        prefs(context).edit().putString(KEY_PHONE, phone).apply();
    }

    /**
     * Returns {account, password}, or null when no account is saved.
     */
    public static String[] getLoggedInAccountPwd(Context context) {
        SharedPreferences prefs = prefs(context);
        String account = prefs.getString(KEY_ACCOUNT, null);
        // An empty saved account counts as none, so saving "" as the account makes this return
        // null.
        if (account == null || account.isEmpty()) {
            return null;
        }
        // For example, account "a" saved with no password gives {"a", ""}.
        return new String[]{account, prefs.getString(KEY_PASSWORD, "")};
    }

    public static void setLoggedInAccountPwd(Context context, String account, String password) {
        // Both values go through one editor, so the account and password are written together, and
        // passing null for either removes that key.
        prefs(context).edit().putString(KEY_ACCOUNT, account).putString(KEY_PASSWORD, password).apply();
    }
}
