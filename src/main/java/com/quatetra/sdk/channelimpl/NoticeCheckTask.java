/*
 * Timer job that fetches the user's notices through AccountService and refreshes the red-dot badge
 * through the updater passed in. Each run redraws the badge whether the request succeeds or fails.
 */
package com.quatetra.sdk.channelimpl;

import com.android.volley.VolleyError;
import com.quatetra.common.network.RequestListener;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.self.data.Notice;
import com.quatetra.sdk.account.AccountService;

import java.util.List;
import java.util.TimerTask;

public class NoticeCheckTask extends TimerTask {
    public final SelfChannel.RedDotUpdater callback;
    public final User user;

    public NoticeCheckTask(SelfChannel.RedDotUpdater callback, User user) {
        this.callback = callback;
        this.user = user;
    }

    @Override
    public void run() {
        AccountService.fetchNotices(user, new RequestListener() {
            @Override
            public void onFailed(VolleyError error) {
                // On failure the notice-read flag keeps its last value, and only the badge is
                // redrawn.
                callback.updateRedDot();
            }

            @Override
            public void onSuccess(Object result) {
                List<Notice> notices = ((Result<List<Notice>>) result).getData();
                if (notices != null) {
                    // Everything is assumed read first, so an empty list counts as read; the first
                    // unread notice flips the flag back and ends the loop.
                    SelfChannel.RedDotUpdater.setNoticeRead(callback, true);
                    for (Notice notice : notices) {
                        if (!notice.isRead()) {
                            SelfChannel.RedDotUpdater.setNoticeRead(callback, false);
                            break;
                        }
                    }
                }
                callback.updateRedDot();
            }
        });
    }
}
