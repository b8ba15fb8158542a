// Stand-in for the channel SDK's GPUserResult (com.mchsdk.open, not part of this SDK).
package com.mchsdk.open;

/** Sign-in result: error code 1 success, -1 failure; the user's id, token and real-name data. */
public class GPUserResult {
    public int mErrCode = -1;
    public String accountNo;
    public String token;
    public String account;
    public String realName;
    public String idcard;
    public int ageStatus;
    public String birthday;

    public int getmErrCode() {
        return mErrCode;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getToken() {
        return token;
    }

    public String getAccount() {
        return account;
    }

    public String getReal_name() {
        return realName;
    }

    public String getIdcard() {
        return idcard;
    }

    public int getAgeStatus() {
        return ageStatus;
    }

    public String getBirthday() {
        return birthday;
    }
}
