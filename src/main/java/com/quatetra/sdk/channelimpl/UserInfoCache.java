/*
 * Keeps the current user's info for the channel, which holds a single static instance of this
 * class: the floating view's red dot is based on it and reset clears it. It also declares a red
 * dot updater built like the channel's own, a logout handler that owns a timer and a response
 * listener, and a callback interface that adds nothing to ChannelCallback.
 */
package com.quatetra.sdk.channelimpl;

import com.quatetra.common.internal.ChannelCallback;
import com.quatetra.common.network.RequestListener;
import com.quatetra.sdk.floating.FloatingView;
import com.quatetra.sdk.self.data.UserInfo;

import java.lang.ref.WeakReference;
import java.util.Timer;

public class UserInfoCache {

    public class UserLogoutHandler {
        public Timer timer;

        public final RequestListener<Object> responseListener = new RequestListener<Object>() {
        };

        public UserLogoutHandler() {
        }
    }

    public static class UserRedDotUpdater {
        public final WeakReference<FloatingView> viewRef;
        public Timer timer;
        public boolean phoneBound;
        public boolean passwordSet;
        public boolean noticeRead;

        public UserRedDotUpdater(FloatingView view) {
            viewRef = new WeakReference<>(view);
        }

        public static boolean setNoticeRead(UserRedDotUpdater updater, boolean noticeRead) {
            updater.noticeRead = noticeRead;
            return noticeRead;
        }

        public final void updateRedDot() {
            final FloatingView view = viewRef.get();
            if (view == null) {
                return;
            }
            // Shows the dot when any of the three flags is false; posting the change lets callers
            // on other threads use it.
            final boolean visible = !phoneBound || !passwordSet || !noticeRead;
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setRedDotVisible(visible);
                }
            });
        }
    }

    /**
     * Null until set, and null again after the channel resets.
     */
    public UserInfo userInfo;

    public interface UserInfoChannelCallback extends ChannelCallback {
    }
}
