/*
 * Implements the SDK's own channel on top of Channel, with the game's ChannelCallback as the final
 * receiver of init, login, pay, logout and exit events. Init, login, payment and the floating
 * button's click each start a numbered step in the shared DialogFlowManager; flow events come back
 * through listener, which adds channel behaviour before forwarding. A login shows the floating
 * button, checks for unread notices and, from the login callback, starts a repeating session check
 * whose non-200 answer closes all flow dialogs, shows a re-login dialog and logs out. The floating
 * button is attached on resume while logged in and detached on pause, either as its own window or
 * inside the content view. Role uploads are signed and throttled, and reset() clears the shared
 * state: the view, the timers, the cached user info and the last role.
 */
package com.quatetra.sdk.channelimpl;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quatetra.common.QiyuOrder;
import com.quatetra.common.QiyuRole;
import com.quatetra.common.internal.Channel;
import com.quatetra.common.internal.ChannelCallback;
import com.quatetra.common.network.MyVolley;
import com.quatetra.common.network.RequestListener;
import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.common.util.PermissionUtils;
import com.quatetra.common.util.TextUtils;
import com.quatetra.sdk.SdkConfig;
import com.quatetra.sdk.account.AccountService;
import com.quatetra.sdk.core.SdkCore;
import com.quatetra.sdk.floating.AttachViewRunnable;
import com.quatetra.sdk.floating.FloatingView;
import com.quatetra.sdk.floating.WindowFloatingView;
import com.quatetra.sdk.internal.data.OrderInfo;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.permission.PermissionFragment;
import com.quatetra.sdk.relogin.ReLoginDialog;
import com.quatetra.sdk.self.data.Notice;
import com.quatetra.sdk.self.data.QiyuPrefs;
import com.quatetra.sdk.self.data.UserInfo;
import com.quatetra.sdk.sign.RequestSigner;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class SelfChannel extends Channel {
    /**
     * Re-login dialog shown by the session check; login() waits for it to be dismissed when it is
     * showing.
     */
    public ReLoginDialog loginDialog;
    /**
     * Game callback, null until init(), so the forwarding methods of listener need init() to have
     * run first.
     */
    public ChannelCallback callback;
    /**
     * Callback given to the SDK's flows; each event gets the channel's own handling here before or
     * after it is forwarded to the game.
     */
    public final SelfChannelCallback listener = new SelfChannelCallback() {

        // Starts the session check only when no timer is running, so later calls do nothing until
        // reset() cancels and clears the timer. The first check and each repeat are waitMillis
        // apart; with 30000 ms the checks run at 30 s, 60 s, 90 s and so on.
        public void startLogoutCheck(User user) {
            LogoutHandler handler = SelfChannel.this.logoutHandler;
            long waitMillis = SdkCore.Holder.INSTANCE.initInfo.getWaitMillis();
            if (handler.timer == null) {
                SingleSignOnTask task = new SingleSignOnTask(handler, user);
                handler.timer = new Timer();
                handler.timer.scheduleAtFixedRate(task, waitMillis, waitMillis);
            }
        }

        @Override
        public void initSuccess() {
            callback.initSuccess();
        }

        @Override
        public void initFailed() {
            callback.initFailed();
        }

        @Override
        public void loginSuccess(Object data) {
            // Any payload that is not a User is ignored, so the game is not told and no floating
            // view or notice check starts.
            if (!(data instanceof User)) return;
            User user = (User) data;
            callback.loginSuccess(user);
            // Set before the view is shown so that onResume puts the button back after the
            // activity comes back.
            loggedIn = true;
            showFloatingView();
            AccountService.fetchNotices(user, new RequestListener() {
                @Override
                public void onSuccess(Object data) {
                    // The notice result's data is cast to a list of notices; a null list means
                    // there is nothing to check.
                    List<Notice> noticeList = (List<Notice>) ((Result) data).getData();
                    if (noticeList != null) {
                        // The first unread notice starts step 5 once, however many are unread.
                        for (Notice notice : noticeList) {
                            if (!notice.isRead()) {
                                final Activity activity = currentActivityForLogout(SelfChannel.this);
                                DialogFlowManager.Holder.INSTANCE.startStep(activity, 5, null);
                                break;
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void payCancel() {
            SelfChannel.this.callback.payCancel();
        }

        @Override
        public void payFailed(final String msg) {
            SelfChannel.this.callback.payFailed(msg);
        }

        @Override
        public void paySuccess() {
            SelfChannel.this.callback.paySuccess();
        }

        @Override
        public void exit() {
            callback.exit();
            // The process is killed right after the game is told, so nothing after callback.exit()
            // gets to run.
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        @Override
        public void logout() {
            // reset() runs before the game hears about the logout, so the floating view, timers,
            // cached info and last role are already cleared.
            reset();
            callback.logout();
        }
    };

    public SelfChannelCallback getListener() {
        return listener;
    }

    public UserInfoCache getUserInfoCache() {
        return userInfoCache;
    }

    /**
     * Returns getActivity() as it stands, which can be null; the two helpers below return the same
     * value.
     */
    public static Activity currentActivity(SelfChannel channel) {
        return channel.getActivity();
    }

    public static Activity currentActivityForLogout(SelfChannel channel) {
        return channel.getActivity();
    }

    public static Activity currentActivityForFloating(SelfChannel channel) {
        return channel.getActivity();
    }

    /**
     * Sends a role only when it differs from the last one sent. Type 3 uploads are limited to one
     * per 10 s window, and uploads of other types are sent at once.
     */
    @Override
    public void uploadRole(Activity activity, QiyuRole role) {
        super.uploadRole(activity, role);
        // A role equal to lastRole is skipped; lastRole is cleared after a failed upload and by
        // reset(), so the same role is sent again after either.
        if (role.equals(lastRole)) {
            Log.d("SelfImpl", "uploadRole: 角色信息无变化");
            return;
        }
        Log.d("SelfImpl", "uploadRole: type=" + role.getUploadTypeString());
        if (lastRole == null) {
            // Created once, then overwritten in place through set() on each changed role.
            lastRole = new QiyuRole();
        }
        lastRole.set(role);
        final long currentTime = System.currentTimeMillis();
        // 类型为3的上传10秒内只提交一次，期间收到的最新角色延迟提交
        if (role.getUploadType() == 3
                && lastUploadTime != null && currentTime - lastUploadTime <= 10 * 1000) {
            // Only the first throttled call in a window schedules a send; later calls only replace
            // pendingRole, so the newest role is the one sent. Example: last send at 0 s and a
            // call at 4 s give a delay of 6 s.
            if (pendingRole == null) {
                final long delay = 10 * 1000 - (currentTime - lastUploadTime);
                // Moves the window start to the time of the delayed send, so in the example it
                // becomes 10 s and a type 3 call at 15 s is deferred again.
                lastUploadTime = lastUploadTime + 10 * 1000;
                activity.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // pendingRole is read when the runnable runs, not when it was posted;
                        // clearing it afterwards lets the next throttled call schedule a new send.
                        Map<String, String> params = buildRoleParams(pendingRole);
                        submitRole(params);
                        pendingRole = null;
                    }
                }, delay);
                Log.d("SelfImpl", "uploadRole: 延迟" + delay / 1000 + "秒");
            }
            pendingRole = role;
        } else {
            // A direct send starts a new 10 s window from now.
            lastUploadTime = currentTime;
            Map<String, String> params = buildRoleParams(role);
            submitRole(params);
        }
    }
    /**
     * Role waiting for the delayed send; null when no delayed send is pending.
     */
    public QiyuRole pendingRole;
    /**
     * Time in milliseconds of the last send, or of the scheduled delayed send; null before the
     * first upload.
     */
    public Long lastUploadTime;
    /**
     * Last role accepted for sending, used to skip repeats; null when nothing has been sent or
     * after a failure.
     */
    public QiyuRole lastRole;
    /**
     * Posts the signed role parameters. A network error or any code other than 200 clears
     * lastRole, so the next uploadRole call sends even an unchanged role.
     */
    public final void submitRole(Map<String, String> params) {
        MyVolley.newGsonRequest(Result.class, Void.class)
                .url("https://game-api.example/v1/game/game_user_role/roleSubmit")
                .params(params)
                .method(Request.Method.POST)
                .setListener(new RequestListener<Object>() {
                    @Override
                    public void onFailed(VolleyError volleyError) {
                        super.onFailed(volleyError);
                        Log.e("SelfImpl", "上传角色失败：" + volleyError.getMessage());
                        lastRole = null;
                    }

                    @Override
                    public void onSuccess(Object data) {
                        super.onSuccess(data);
                        Result result = (Result) data;
                        // Calling equals on the constant means a null code counts as a failure
                        // rather than throwing.
                        if (Integer.valueOf(200).equals(result.getCode())) {
                            Log.d("SelfImpl", "上传角色成功");
                        } else {
                            Log.e("SelfImpl", "上传角色失败：" + result.getMsg());
                            lastRole = null;
                        }
                    }
                }).request();
    }
    /**
     * Needs a logged-in user, since the result of getUser() is used without a null check. Builds
     * the role and account fields, with the time in whole seconds, for example 12345 ms giving
     * "12".
     */
    public final Map<String, String> buildRoleParams(QiyuRole role) {
        User user = SdkCore.Holder.INSTANCE.getUser();

        HashMap<String, String> params = new HashMap<>();
        params.put("cp_server_id", role.getServerId());
        params.put("cp_server_name", role.getServerName());
        params.put("cp_role_id", role.getRoleId());
        params.put("cp_role_name", role.getRoleName());
        params.put("cp_role_level", role.getRoleLevel());
        params.put("cp_role_balance", role.getRoleBalance());
        params.put("cp_role_vip", role.getRoleVip());
        params.put("cp_role_party", role.getRoleParty());
        params.put("reincarnation", role.getReincarnation());
        params.put("fighting_capacity", role.getFightingCapacity());
        params.put("profession", role.getProfession());
        params.put("sex", role.getSex());

        params.put("user_id_mini", String.valueOf(user.getUserMiniId()));
        params.put("token", String.valueOf(user.getToken()));
        params.put("app_id", SdkCore.Holder.INSTANCE.config.getAppId());
        params.put("submit_time", String.valueOf(System.currentTimeMillis() / 1000));

        // The signature covers every field put above, and processParams runs only after the
        // signature has been added.
        String sign = RequestSigner.sign(params, SdkCore.Holder.INSTANCE.config.getServerKey());
        params.put("qyhj_sign", sign);
        RequestSigner.processParams(params);

        return params;
    }


    /**
     * Static, so every SelfChannel shares one cached UserInfo; showFloatingView reads it for the
     * red dot and reset() clears it.
     */
    public static final UserInfoCache userInfoCache = new UserInfoCache();

    public FloatingView floatingView;
    public WindowFloatingView windowFloatingView;
    public RedDotUpdater redDotUpdater;
    /**
     * True from a successful login until reset(); onResume shows the floating view only while it
     * is set.
     */
    public boolean loggedIn;

    // 悬浮窗红点：未绑定手机、未设置密码或有未读公告时显示
    public static class RedDotUpdater {
        /**
         * A weak reference, so the updater and its timer do not keep the view alive; updates stop
         * once the view is collected.
         */
        public final WeakReference<FloatingView> viewRef;
        /**
         * Notice check timer, started in showFloatingView and cancelled and cleared in
         * removeFloatingView.
         */
        public Timer timer;
        public boolean phoneBound;
        public boolean passwordSet;
        public boolean noticeRead;

        public RedDotUpdater(FloatingView view) {
            viewRef = new WeakReference<>(view);
        }

        /**
         * Stores the flag and returns the same value.
         */
        public static boolean setNoticeRead(RedDotUpdater updater, boolean noticeRead) {
            updater.noticeRead = noticeRead;
            return noticeRead;
        }

        /**
         * Works out visibility on the calling thread and posts only the view change, so it can be
         * called from any thread. Example: phone bound, password set and an unread notice give a
         * visible dot.
         */
        public final void updateRedDot() {
            final FloatingView view = viewRef.get();
            if (view == null) {
                return;
            }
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
     * An inner class, so its listener can reach this channel's re-login dialog and logout.
     */
    public class LogoutHandler {
        /**
         * Session check timer; a non-null value stops startLogoutCheck from starting a second
         * check.
         */
        public Timer timer;

        /**
         * Handles each session check answer; code 200 leaves everything as it is, and any other
         * code forces a logout.
         */
        public final RequestListener<Object> responseListener = new RequestListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                // code为200 表示正常
                Result<UserInfo> userInfo = (Result<UserInfo>) data;
                if (userInfo.getCode() == 200) return;

                // Dismisses the current dialog and every dialog on the back stack, then clears
                // currentDialog, so no flow dialog stays open under the re-login dialog.
                DialogFlowManager manager = DialogFlowManager.Holder.INSTANCE;
                DialogFragment currentDialog = manager.currentDialog;
                if (currentDialog != null) {
                    currentDialog.dismissAllowingStateLoss();
                }
                while (!manager.backStack.empty()) {
                    manager.backStack.pop().dismissAllowingStateLoss();
                }
                manager.currentDialog = null;

                Activity activity = currentActivity(SelfChannel.this);
                if (activity != null) {
                    // Clears the saved login token before asking the user to log in again.
                    QiyuPrefs.setLoggedInToken(activity, null);
                    // Created with the first activity available and reused until the activity
                    // changes.
                    if (loginDialog == null || loginDialog.getOwnerActivity() != activity) {
                        loginDialog = new ReLoginDialog(activity);
                        loginDialog.setOwnerActivity(activity);
                    }
                    loginDialog.show();
                }
                // The listener resets the channel and tells the game; the channel logout then runs
                // the base logout and clears the saved token.
                SelfChannel.this.listener.logout();
                SelfChannel.this.logout();
            }
        };

        public LogoutHandler() {
        }
    }
    public final LogoutHandler logoutHandler = new LogoutHandler();
    /**
     * Its isUseWindowManagerFloatingView flag chooses between a separate window and the content
     * view for the floating button.
     */
    public final SdkConfig config;

    @Override
    public String getSplashLayout() {
        return "qy2_layout_splash";
    }

    @Override
    public String getSymbol() {
        return "qyhj";
    }

    /**
     * Creates the floating view, its red dot updater and, in window mode, its window wrapper only
     * once, then attaches the view to the current activity on each call. It ends by hiding the red
     * dot and starting the notice check when a user and cached info exist.
     */
    public final void showFloatingView() {
        final Activity activity = getActivity();
        if (activity == null) return;
        if (floatingView == null) {
            floatingView = new FloatingView(activity);
            floatingView.setOnClickListener(new OnFilteredClickListener() {
                @Override
                public void onFilteredClick(View v) {
                    final Activity activity = currentActivityForFloating(SelfChannel.this);
                    DialogFlowManager.Holder.INSTANCE.startStep(activity, 3, null);
                }
            });
            // Stays invisible until the posted runnable runs after layout, when the decor size is
            // known and the view can be placed.
            floatingView.setVisibility(View.INVISIBLE);
            floatingView.post(new Runnable() {
                @Override
                public void run() {
                    floatingView.setVisibility(View.VISIBLE);

                    boolean portrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                    int width = activity.getWindow().getDecorView().getWidth();
                    int height = activity.getWindow().getDecorView().getHeight();
                    final int viewX, viewY;
                    // Portrait places it on the left edge halfway down and landscape on the top
                    // edge halfway across; a 1080x2340 portrait decor gives (0, 1170).
                    if (portrait) {
                        viewX = 0;
                        viewY = height / 2;
                    } else {
                        viewX = width / 2;
                        viewY = 0;
                    }
                    floatingView.getViewPropertyListener().setPosition(viewX, viewY);

                }
            });
            // The updater holds the view weakly and is reused for as long as the view exists.
            redDotUpdater = new RedDotUpdater(floatingView);
        }
        if (windowFloatingView == null && config.isUseWindowManagerFloatingView()) {
            windowFloatingView = new WindowFloatingView(activity, floatingView);
        }
        Log.d("SelfImpl", "addFloatingView: " + activity);
        if (config.isUseWindowManagerFloatingView()) {
            WindowFloatingView windowView = windowFloatingView;
            String activityKey = activity.toString();
            // 同一个Activity不重复添加
            if (!activityKey.equals(windowView.activityKey)) {
                // The key records the activity this window is now attached to, so a later call for
                // the same activity adds nothing.
                windowView.activityKey = activityKey;
                // The view is taken off the old activity's window manager first, because a view
                // can be attached to only one window at a time.
                if (windowView.windowManager != null && windowView.view.isAttachedToWindow()) {
                    windowView.windowManager.removeViewImmediate(windowView.view);
                }
                windowView.windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                // The old x and y are kept so the button stays in place when moving to a new
                // activity; on the first attach both are 0.
                WindowManager.LayoutParams oldParams = windowView.layoutParams;
                int x = oldParams != null ? oldParams.x : 0;
                int y = oldParams != null ? oldParams.y : 0;
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                windowView.layoutParams = params;
                params.x = x;
                params.y = y;
                int[] size = windowView.size;
                // size holds the width at index 0 and the height at index 1.
                params.width = size[0];
                params.height = size[1];
                params.format = PixelFormat.RGBA_8888;
                params.gravity = Gravity.TOP | Gravity.START;
                // Not focusable and not touch modal, so keys and touches outside the button still
                // reach the activity.
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                // This type is a sub-window of the activity's window rather than a system overlay.
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // From Android P on, the window may also extend into a display cutout on the
                    // short edges.
                    params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                }
                View decorView = activity.getWindow().getDecorView();
                // Attaching is left to the decor view's message queue rather than done here.
                decorView.post(new AttachViewRunnable(windowView, decorView));
            }
        } else {
            // Any old parent is removed first, since addView throws when the view already has a
            // parent.
            ViewGroup parent = (ViewGroup) floatingView.getParent();
            if (parent != null) {
                parent.removeView(floatingView);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The view is then added to the second child of the decor view's first child.
            floatingView.setLayoutParams(params);
            ((ViewGroup) ((ViewGroup) ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0)).getChildAt(1)).addView(floatingView);
        }
        // Hidden until the updater works out the dot from its flags.
        floatingView.setRedDotVisible(false);
        RedDotUpdater updater = redDotUpdater;
        User user = SdkCore.Holder.INSTANCE.getUser();
        UserInfo userInfo = userInfoCache.userInfo;
        // The notice check starts at once (delay 0) and repeats every waitMillis, but only with
        // both a user and cached info and when no timer runs yet.
        if (user != null && userInfo != null) {
            // An empty or null phone counts as not bound.
            updater.phoneBound = TextUtils.isNotEmpty(userInfo.getPhone());
            updater.passwordSet = userInfo.isSetPassword();
            if (updater.timer == null) {
                NoticeCheckTask task = new NoticeCheckTask(updater, user);
                long waitMillis = SdkCore.Holder.INSTANCE.initInfo.getWaitMillis();
                updater.timer = new Timer();
                updater.timer.scheduleAtFixedRate(task, 0L, waitMillis);
            }
        }
    }

    /**
     * Detaches the view without destroying it and stops the notice check, so showFloatingView can
     * attach it again later.
     */
    public final void removeFloatingView() {
        Activity activity = getActivity();
        // With no current activity nothing is detached and the notice timer keeps running.
        if (activity == null) return;
        if (floatingView != null) {
            Log.d("SelfImpl", "removeFloatingView: " + activity);
            if (config.isUseWindowManagerFloatingView()) {
                WindowFloatingView windowView = windowFloatingView;
                if (windowView.windowManager != null && windowView.view.isAttachedToWindow()) {
                    // Clearing the key makes the next showFloatingView attach again, even for the
                    // same activity.
                    windowView.activityKey = null;
                    windowView.windowManager.removeView(windowView.view);
                }
            } else {
                ViewGroup parent = (ViewGroup) floatingView.getParent();
                if (parent != null) {
                    parent.removeView(floatingView);
                }
            }
            RedDotUpdater updater = redDotUpdater;
            Timer timer = updater.timer;
            if (timer != null) {
                timer.cancel();
                updater.timer = null;
            }
        }
    }

    /**
     * Returns to the logged-out state. Clearing lastRole means the first role after the next login
     * is not skipped as unchanged.
     */
    public final void reset() {
        loggedIn = false;
        removeFloatingView();

        userInfoCache.userInfo = null;

        LogoutHandler handler = logoutHandler;
        Timer timer = handler.timer;
        if (timer != null) {
            timer.cancel();
            handler.timer = null;
        }

        lastRole = null;
    }

    public SelfChannel(SdkConfig config) {
        this.config = config;
    }

    /**
     * The callback is stored before step 0 starts, so listener events raised during that step can
     * be forwarded.
     */
    @Override
    public void init(Activity activity, ChannelCallback channelCallback) {
        super.init(activity, channelCallback);
        callback = channelCallback;
        PermissionUtils.isGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE); // 存储
        PermissionUtils.isGranted(activity, Manifest.permission.READ_PHONE_STATE); // 读取手机信息
        DialogFlowManager.Holder.INSTANCE.startStep(activity, 0, null);
    }

    /**
     * Nothing starts until the policy is accepted; the error is logged with a stack trace instead.
     */
    @Override
    public void login(final Activity activity) {
        super.login(activity);
        if (!QiyuPrefs.isPolicyAccepted(activity)) {
            Log.e("SelfImpl", "用户协议未接受，无法登录", new IllegalStateException());
            return;
        }
        // With the re-login dialog showing, the login step waits for it to be dismissed.
        if (loginDialog == null || !loginDialog.isShowing()) {
            DialogFlowManager.Holder.INSTANCE.startStep(activity, 2, null);
        } else {
            // A dialog keeps one dismiss listener, so a later login call replaces this one and its
            // activity is used instead.
            loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    DialogFlowManager.Holder.INSTANCE.startStep(activity, 2, null);
                }
            });
        }
    }

    /**
     * Also reached from the session check. The saved token is cleared only when an activity
     * exists, while reset() always runs.
     */
    @Override
    public void logout() {
        super.logout();
        Activity activity = getActivity();
        if (activity != null) {
            QiyuPrefs.setLoggedInToken(activity, null);
        }
        reset();
    }

    /**
     * Creates the order on the server and opens step 4 with the order that comes back. A network
     * error reports payFailed with an empty message, and a response without order data reports the
     * server's message.
     */
    @Override
    public void pay(final Activity activity, QiyuOrder order) {
        super.pay(activity, order);
        SdkCore core = SdkCore.Holder.INSTANCE;
        Map<String, String> params = RequestSigner.buildOrderParams(core.config, core.getUser(), order);
        MyVolley.newGsonRequest(Result.class, OrderInfo.class)
                .method(Request.Method.POST)
                .url("https://pay-api.example/v1/order/game_recharge_info/gameCreateOrder")
                .params(params)
                .setListener(new RequestListener() {

                    @Override
                    public void onFailed(com.android.volley.VolleyError volleyError) {
                        callback.payFailed("");
                    }

                    @Override
                    public void onSuccess(Object data) {
                        final Result<OrderInfo> result = (Result<OrderInfo>) data;
                        final OrderInfo orderInfo = result.getData();
                        if (orderInfo == null) {
                            callback.payFailed(result.getMsg());
                            return;
                        }
                        DialogFlowManager.Holder.INSTANCE.startStep(activity, 4, orderInfo);
                    }
                }).request();
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        // The permissions are checked again only for the permission fragment's request code.
        if (requestCode == PermissionFragment.REQUEST_CODE) {
            PermissionUtils.isGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE); // 存储
            PermissionUtils.isGranted(activity, Manifest.permission.READ_PHONE_STATE); // 读取手机信息
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // Attaches again only while logged in, pairing with the removal in onPause.
        if (loggedIn) showFloatingView();
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        // The view is detached on every pause, logged in or not.
        removeFloatingView();
    }

    /**
     * Adds the session check start to ChannelCallback; LoginCallback casts the manager's callback
     * to this type to call it.
     */
    public interface SelfChannelCallback extends ChannelCallback {
        void startLogoutCheck(User user);
    }
}
