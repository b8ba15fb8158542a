/*
 * Drives the SDK's dialog screens on the host activity. startStep picks a stage, builds the
 * callbacks each screen needs, stores them in the shared registry keyed by listener interface, and
 * shows the fragment through showFragment. BaseDialogFragment.findController reads this registry
 * back by interface class. showFragment and popDialog keep currentDialog and backStack in step: a
 * backable switch hides the previous dialog and stacks it, any other switch dismisses it, and
 * popDialog dismisses the current dialog and brings back the top of the stack. Flows chain through
 * their finish listeners, as stage 0 starts stage 1.
 */
package com.quatetra.sdk.channelimpl;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;

import com.quatetra.common.util.PermissionUtils;
import com.quatetra.common.util.TextUtils;
import com.quatetra.sdk.agreement.AgreementFragment;
import com.quatetra.sdk.core.SdkCore;
import com.quatetra.sdk.bindphone.BindPhoneFragment;
import com.quatetra.sdk.forgetpassword.RetrievePasswordFragment;
import com.quatetra.sdk.floatingview.FloatingViewFragment;
import com.quatetra.sdk.login.AutoLoginFragment;
import com.quatetra.sdk.login2.LoginFragment;
import com.quatetra.sdk.register.RegisterFragment;
import com.quatetra.sdk.pay.PayFragment;
import com.quatetra.sdk.permission.PermissionFragment;
import com.quatetra.sdk.policy.PolicyFragment;
import com.quatetra.sdk.realname.RealNameFragment;
import com.quatetra.sdk.secondary.SecondaryFragment;
import com.quatetra.sdk.update.VersionUpdateFragment;
import com.quatetra.sdk.usercenter.UserCenterFragment;
import com.quatetra.sdk.internal.data.OrderInfo;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.internal.data.VersionInfo;
import com.quatetra.sdk.self.data.QiyuPrefs;
import com.quatetra.sdk.self.data.UserInfo;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Stack;

public class DialogFlowManager {
    /**
     * Bound to the main looper; it runs the delayed hide or dismiss of the dialog replaced in
     * showFragment.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds one callback per interface class. Each put replaces the earlier entry for that key, so
     * only the most recently registered listener of a type can be found.
     */
    public final Map<Class<?>, Object> registry = new ArrayMap<>();
    /**
     * Taken from the SelfChannel in the constructor and fixed for the singleton's life; checkAge
     * and bindPhoneIfNeeded read the userInfo that login stores here.
     */
    public final UserInfoCache userStore;
    /**
     * Receives the outcomes of every stage: init success, login, logout, exit and pay results.
     */
    public final SelfChannel.SelfChannelCallback callback;

    /**
     * Weak so the manager does not keep the activity alive; startStep replaces it on each call and
     * getActivity reads it.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Used only in the error message when the activity is gone.
     */
    public String activityName;

    /* === Flow === */
    public abstract static class BaseFlow {
        /* Field */
        public final Context context;

        /* Listener */
        public interface FlowListener {}

        public interface FinishListener {
            void onFinish();
        }

        /* Constructor */
        public BaseFlow(Context context) {
            this.context = context;
        }
    }

    /**
     * Asks for policy acceptance first, then shows the permission prompts one at a time. Set
     * listener before calling checkPolicy, because every path ends in listener.onFinish.
     */
    public class PermissionFlow extends BaseFlow {
        /* Field */
        public final String[] permissions = {WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE};
        public FinishListener listener;

        /* Constructor */
        public PermissionFlow(Context context) {
            super(context);
        }

        /* Method */
        public final void checkPolicy(final int type) {
            if (QiyuPrefs.isPolicyAccepted(context)) {
                checkPermissions();
            } else {
                PolicyFragment.PolicyListener callbackObject = new PolicyFragment.PolicyListener() {
                    @Override
                    public void onAccept() {
                        if (type == 1) {
                            checkPolicy(2);
                        } else {
                            QiyuPrefs.setPolicyAccepted(context, true);
                            checkPermissions();
                        }
                    }
                };
                registry.put(PolicyFragment.PolicyListener.class, callbackObject);
                PolicyFragment fragment = new PolicyFragment();
                Bundle args = new Bundle();
                args.putInt("type", type);
                args.putBoolean("forced_reading", true);
                fragment.setArguments(args);
                // 500 ms delay, not backable: the dialog being replaced is dismissed half a second
                // later.
                showFragment(fragment, true, false);
            }
        }

        /**
         * Prompts are walked only once: after the requested flag is stored, later runs finish at
         * once even if some permissions were denied.
         */
        public final void checkPermissions() {
            if (QiyuPrefs.isPermissionRequested(context) ||
                    PermissionUtils.isGranted(context, permissions)) {
                listener.onFinish();
            } else {
                QiyuPrefs.setPermissionRequested(context, true);
                requestPermissions(permissions, 0);
            }
        }

        /**
         * Recursive walk over the array. Example with two permissions where the first is granted:
         * index 0 skips to 1, the prompt for the second is shown, its onNext calls index 2, and 2
         * >= length calls onFinish.
         */
        public final void requestPermissions(final String[] requested, final int index) {
            if (index >= requested.length) {
                listener.onFinish();
                return;
            }

            String permission = requested[index];
            if (PermissionUtils.isGranted(context, permission)) {
                requestPermissions(requested, index + 1);
                return;
            }

            PermissionFragment.PermissionListener callbackObject = new PermissionFragment.PermissionListener() {
                @Override
                public void onNext() {
                    requestPermissions(requested, index + 1);
                }
            };
            registry.put(PermissionFragment.PermissionListener.class, callbackObject);
            PermissionFragment fragment = new PermissionFragment();
            Bundle args = new Bundle();
            args.putString("permission", permission);
            fragment.setArguments(args);
            showFragment(fragment, true, false);
        }
    }

    /**
     * Only carries the finish listener; startStep stage 1 shows the update screen and the
     * registered update callback gets this flow.
     */
    public class UpdateFlow extends BaseFlow {
        /* Field */
        public FinishListener listener;
        public final DialogFlowManager manager = DialogFlowManager.this;

        /* Constructor */
        public UpdateFlow(Context context) {
            super(context);
        }
    }

    /**
     * Runs the login screens: main login or its side pages, then optional phone binding, then the
     * age check that ends in callback.loginSuccess.
     */
    public class LoginFlow extends BaseFlow {
        /* Field */
        public FlowListener listener;
        /**
         * Set on login success and passed to the bind phone and real-name screens and to
         * loginSuccess.
         */
        public User user;
        public final DialogFlowManager manager = DialogFlowManager.this;

        /* Constructor */
        public LoginFlow(Context context) {
            super(context);
        }

        /* Method */
        public final void showLoginMain() {
            // Each click handler registers its own callback before showing its page, and the
            // register, agreement and retrieve-password pages are shown backable, so popDialog
            // returns to the hidden login page.
            LoginFragment.LoginCallback callbackObject = new LoginFragment.LoginCallback() {
                @Override
                public void onCustomerServiceClick() {
                    showSecondary(LoginFlow.this);
                }

                @Override
                public void onLoginSuccess(boolean isPhoneLogin, String username, User user, UserInfo userInfo) {
                    // Saves the username under the key that stage 2 reads for auto login.
                    QiyuPrefs.setLoggedInUsername(getActivity(), username);

                    LoginFlow.this.user = user;
                    userStore.userInfo = userInfo;
                    callback.startLogoutCheck(user);

                    // After a phone login the phone is bound, so the age check runs directly.
                    // Otherwise a missing phone is bound first, and the age check follows.
                    if (isPhoneLogin) {
                        checkAge();
                    } else {
                        bindPhoneIfNeeded(LoginFlow.this, true);
                    }
                }

                @Override
                public void onRegisterClick() {
                    RegisterFlowCallback callbackObject = new RegisterFlowCallback(LoginFlow.this);
                    // Shown as backable, so popDialog from the register page brings the hidden login
                    // page back.
                    registry.put(RegisterFragment.Callbacks.class, callbackObject);
                    showFragment(new RegisterFragment(), true, true);
                }

                @Override
                public void onUserAgreementClick() {
                    showTypedDialog(LoginFlow.this, 1);
                }

                @Override
                public void onPrivacyPolicyClick() {
                    showTypedDialog(LoginFlow.this, 2);
                }

                @Override
                public void onRetrievePasswordClick() {
                    LoginFlowCallbacks callbackObject = new LoginFlowCallbacks(LoginFlow.this);
                    registry.put(RetrievePasswordFragment.RetrievePasswordCallbacks.class, callbackObject);
                    showFragment(new RetrievePasswordFragment(), true, true);
                }
            };
            registry.put(LoginFragment.LoginCallback.class, callbackObject);
            LoginFragment fragment = new LoginFragment();
            Bundle args = new Bundle();
            args.putInt("initial_ui", 0);
            fragment.setArguments(args);
            // No delay and not backable, so any dialog already showing is dismissed at once.
            showDialog(DialogFlowManager.this, fragment);
        }

        /**
         * No delay but backable: the login page is hidden at once and stacked, so popDialog from
         * the secondary page restores it.
         */
        public static void showSecondary(final LoginFlow flow) {
            FlowBackCallback callbackObject = new FlowBackCallback(flow);
            flow.manager.registry.put(SecondaryFragment.SecondaryListener.class, callbackObject);
            flow.manager.showFragment(new SecondaryFragment(), false, true);
        }

        /**
         * type is 1 for the user agreement click and 2 for the privacy policy click; the page is
         * shown backable with the 500 ms delay.
         */
        public static void showTypedDialog(final LoginFlow flow, int type) {
            DialogCallback callbackObject = new DialogCallback(flow);
            flow.manager.registry.put(AgreementFragment.AgreementListener.class, callbackObject);
            AgreementFragment fragment = new AgreementFragment();
            Bundle args = new Bundle();
            args.putInt("type", type);
            fragment.setArguments(args);
            flow.manager.showFragment(fragment, true, true);
        }

        /**
         * The age string decides the screen. "16" shows the minor notice, "25" pops the dialog and
         * reports login success, and an empty string or "0" shows the real-name form with the
         * user.
         */
        public final void checkAge() {
            RealNameFragment.RealNameListener callbackObject = new RealNameFragment.RealNameListener() {
                @Override
                public void onExit() {
                    callback.exit();
                }

                @Override
                public void onPassed() {
                    // Removes the real-name dialog before reporting, so the restored or emptied
                    // stack state is settled first.
                    popDialog(DialogFlowManager.this);
                    callback.loginSuccess(LoginFlow.this.user);
                }
            };
            registry.put(RealNameFragment.RealNameListener.class, callbackObject);
            // Select UI based on age
            String ageString = userStore.userInfo.getAge();
            // "0" is handled like a missing age and leads to the real-name form.
            if (TextUtils.isNotEmpty(ageString) && !ageString.equals("0")) {
                if (Integer.parseInt(ageString) < 18) {
                    RealNameFragment fragment = new RealNameFragment();
                    Bundle args = new Bundle();
                    args.putBoolean("minor", true);
                    fragment.setArguments(args);
                    showFragment(fragment, true, false);
                    return;
                }
                // Age 18 and above skips the real-name screen entirely.
                popDialog(DialogFlowManager.this);
                callback.loginSuccess(user);
            } else {
                RealNameFragment fragment = new RealNameFragment();
                Bundle args = new Bundle();
                args.putParcelable("user", user);
                fragment.setArguments(args);
                showFragment(fragment, true, false);
            }
        }

        /**
         * A stored phone goes straight to checkAge. Without one, the bind screen is shown; show
         * picks whether the replaced dialog is dismissed after 500 ms (true) or immediately
         * (false).
         */
        public static void bindPhoneIfNeeded(final LoginFlow flow, boolean show) {
            if (TextUtils.isNotEmpty(flow.manager.userStore.userInfo.getPhone())) {
                flow.checkAge();
            } else {
                FlowRetryCallback callbackObject = new FlowRetryCallback(flow);
                flow.manager.registry.put(BindPhoneFragment.BindPhoneListener.class, callbackObject);
                BindPhoneFragment fragment = new BindPhoneFragment();
                Bundle args = new Bundle();
                args.putParcelable("user", flow.user);
                fragment.setArguments(args);
                flow.manager.showFragment(fragment, show, false);
            }
        }
    }

    /* === Member === */
    public final Stack<BaseDialogFragment> backStack = new Stack<>();
    /**
     * The dialog most recently shown; null before the first show and after popDialog empties the
     * stack.
     */
    public BaseDialogFragment currentDialog;

    /* Method */
    public Activity getActivity() {
        // Fails with IllegalStateException when the activity was collected or destroyed, so every
        // showFragment call needs a live activity.
        Activity activity = activityRef.get();
        if (activity == null || activity.isDestroyed()) {
            throw new IllegalStateException("Activity has been destroyed! Activity: " + activityName);
        }
        return activity;
    }

    /**
     * Starts a stage with no order; stage 4 needs an order and throws if started this way.
     */
    public void startFlow(Activity activity, int stage) {
        startStep(activity, stage, null);
    }

    /**
     * Stages: 0 policy and permissions, 1 update check, 2 login, 3 floating ball, 4 pay, 5 user
     * center; any other value does nothing. A null activity returns before anything is stored.
     */
    public final void startStep(final Activity activity, int stage, OrderInfo orderInfo) {
        if (null == activity) {
            return;
        }
        // Replaced before the switch, so callbacks that later call getActivity use the newest
        // activity, even for an unknown stage.
        activityRef = new WeakReference<>(activity);
        activityName = activity.getClass().getCanonicalName();

        Context context;

        switch (stage) {
            case 0: {
                context = getActivity();
                final PermissionFlow flow = new PermissionFlow(context);
                flow.listener = new BaseFlow.FinishListener() {
                    @Override
                    public void onFinish() {
                        // Dismisses whatever dialog is current, which may be none when policy and
                        // permissions needed no screen, then starts the update stage.
                        popDialog(DialogFlowManager.this);
                        startFlow(activity, 1);
                    }
                };
                flow.checkPolicy(1);
                break;
            }

            case 1: {
                context = getActivity();
                UpdateFlow flow = new UpdateFlow(context);
                flow.listener = new BaseFlow.FinishListener() {
                    @Override
                    public void onFinish() {
                        popDialog(DialogFlowManager.this);
                        callback.initSuccess();
                    }
                };
                // Test update
                VersionInfo info = SdkCore.Holder.INSTANCE.initInfo.getVersionInfo();
                // Without version info the listener runs directly, which pops the current dialog
                // and reports initSuccess.
                if (null == info) {
                    flow.listener.onFinish();
                } else {
                    VersionUpdateCallback callbackObject = new VersionUpdateCallback(flow, info);
                    registry.put(VersionUpdateFragment.VersionUpdateListener.class, callbackObject);
                    VersionUpdateFragment fragment = new VersionUpdateFragment();
                    Bundle args = new Bundle();
                    args.putParcelable("version_info", info);
                    fragment.setArguments(args);
                    showDialog(this, fragment);
                }
                break;
            }

            case 2: {
                context = getActivity();
                final LoginFlow flow = new LoginFlow(context);
                flow.listener = new BaseFlow.FlowListener() {
                };
                // Test auto login
                String username = QiyuPrefs.getLoggedInUsername(getActivity());
                String token = QiyuPrefs.getLoggedInToken(getActivity());
                // Auto login is tried only when both the saved username and the token are
                // non-empty; otherwise the main login page is shown.
                if (username != null && !username.isEmpty() && token != null && !token.isEmpty()) {
                    LoginCallback callbackObject = new LoginCallback(flow);
                    registry.put(AutoLoginFragment.AutoLoginCallback.class, callbackObject);
                    AutoLoginFragment fragment = new AutoLoginFragment();
                    Bundle args = new Bundle();
                    args.putString("username", username);
                    args.putString("token", token);
                    fragment.setArguments(args);
                    showDialog(this, fragment);
                } else {
                    // show login main ui
                    flow.showLoginMain();
                }
                break;
            }

            case 3: {
                // The floating ball's close and logout both pop it; customer service opens the
                // user center on top of it as a non-backable dialog.
                FloatingViewFragment.FloatingViewCallbacks callbackObject = new FloatingViewFragment.FloatingViewCallbacks() {
                    @Override
                    public void onClose() {
                        popDialog(DialogFlowManager.this);
                    }

                    @Override
                    public void onLogout() {
                        popDialog(DialogFlowManager.this);
                        // Stores a null token before reporting logout; stage 2 offers auto login
                        // only when the stored token is non-empty.
                        QiyuPrefs.setLoggedInTokenSync(getActivity(), null);
                        callback.logout();
                    }

                    @Override
                    public void onCustomerService() {
                        // The user is read at click time, so the user center shows whoever is
                        // logged in then.
                        User user = SdkCore.Holder.INSTANCE.getUser();
                        UserCenterFragment.UserCenterListener callbackObject = new UserCenterFragment.UserCenterListener() {
                            @Override
                            public void onClose() {
                                popDialog(DialogFlowManager.this);
                            }
                        };
                        registry.put(UserCenterFragment.UserCenterListener.class, callbackObject);
                        UserCenterFragment fragment = new UserCenterFragment();
                        Bundle args = new Bundle();
                        args.putParcelable("user", user);
                        fragment.setArguments(args);
                        showDialog(DialogFlowManager.this, fragment);
                    }
                };
                registry.put(FloatingViewFragment.FloatingViewCallbacks.class, callbackObject);
                // Display floater ball
                FloatingViewFragment fragment = new FloatingViewFragment();
                showFragment(fragment, false, false);
                break;
            }

            case 4: {
                // Stage 4 has no default order; startFlow passes null, so it must be started
                // through startStep with an order.
                if (null == orderInfo) {
                    throw new IllegalArgumentException("Please use 'startFlowForPay()' to display pay view, and parameter 'orderInfo' cannot be null.");
                }

                PayFragment.PayListener callbackObject = new PayFragment.PayListener() {
                    @Override
                    public void onPaySuccess(String extras) {
                        // Pay results only forward to the callback; the pay dialog stays until its
                        // onClose pops it.
                        callback.paySuccess();
                    }

                    @Override
                    public void onPayCancel(String extras) {
                        callback.payCancel();
                    }

                    @Override
                    public void onPayFailed(String extras) {
                        callback.payFailed(extras);
                    }

                    @Override
                    public void onClose() {
                        popDialog(DialogFlowManager.this);
                    }
                };
                registry.put(PayFragment.PayListener.class, callbackObject);
                // Show pay view
                String orderId = orderInfo.getOrderId();
                boolean gsOrder = orderInfo.isGs();
                PayFragment fragment = new PayFragment();
                Bundle args = new Bundle();
                args.putString("order_id", orderId);
                args.putBoolean("is_gs", gsOrder);
                fragment.setArguments(args);
                showFragment(fragment, false, false);
                break;
            }

            case 5: {
                UserCenterFragment.UserCenterListener callbackObject = new UserCenterFragment.UserCenterListener() {
                    @Override
                    public void onClose() {
                        popDialog(DialogFlowManager.this);
                    }
                };
                registry.put(UserCenterFragment.UserCenterListener.class, callbackObject);
                // Display user center
                User user = SdkCore.Holder.INSTANCE.getUser();
                UserCenterFragment fragment = new UserCenterFragment();
                Bundle args = new Bundle();
                args.putParcelable("user", user);
                fragment.setArguments(args);
                showFragment(fragment, false, false);
                break;
            }

            default: {
                // Unknown stages change nothing but the stored activity.
                break;
            }
        }
    }

    /* === Singleton === */
    /** Instantiation */
    public static class Holder {
        /**
         * Created on first access of Holder. The constructor reads the SelfChannel, so
         * SdkCore must have it ready by then.
         */
        public static final DialogFlowManager INSTANCE = new DialogFlowManager();
    }

    /**
     * Reads the SdkCore channel once; userStore and callback stay bound to the channel present at
     * that time.
     */
    public DialogFlowManager() {
        SelfChannel channel = SdkCore.Holder.INSTANCE.channel;
        this.userStore = channel.getUserInfoCache();
        this.callback = channel.getListener();
    }

    /**
     * Immediate and not backable: the dialog being replaced is dismissed at once and cannot be
     * restored by popDialog.
     */
    public static void showDialog(final DialogFlowManager manager, BaseDialogFragment fragment) {
        manager.showFragment(fragment, false, false);
    }

    public final void showFragment(final BaseDialogFragment fragment, final boolean outDelay, final boolean backable) {
        final BaseDialogFragment previous = currentDialog;
        // Updated before the show, so the delayed runnable below can tell whether the previous
        // dialog has become current again.
        currentDialog = fragment;
        // Shown with no tag, so dialogs are tracked only through currentDialog and backStack.
        fragment.show(getActivity().getFragmentManager(), null);
        if (previous != null) {
            // We do have current dialog showing, could be null when first open
            // Optionally delay handling of the previous dialog
            long delay = outDelay ? 500 : 0;
            if (backable) {
                // Used for backing to current stage, now hide it instead
                backStack.add(previous);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If popDialog restored previous within the delay, currentDialog equals
                        // previous again and hiding it would blank the restored screen, so the
                        // hide is skipped.
                        if (previous != currentDialog) {
                            getActivity().getFragmentManager().beginTransaction().
                                    hide(previous).commitAllowingStateLoss();
                        }
                    }
                }, delay);
            } else {
                // Do not use again
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Not stacked, so this dialog is gone for good; popDialog can only reach
                        // dialogs pushed by backable switches.
                        previous.dismissAllowingStateLoss();
                    }
                }, delay);
            }
        }
    }

    public static void popDialog(final DialogFlowManager manager) {
        // Dismisses the current dialog first, then shows the one below; on an empty stack,
        // currentDialog becomes null.
        if (null != manager.currentDialog) {
            manager.currentDialog.dismissAllowingStateLoss();
        }
        BaseDialogFragment prev = manager.backStack.empty() ? null : manager.backStack.pop();
        manager.currentDialog = prev;
        if (null != prev) {
            // The restored dialog was only hidden, so showing it brings back its previous view
            // state.
            manager.getActivity().getFragmentManager().beginTransaction()
                    .show(manager.currentDialog).commitAllowingStateLoss();
        }
    }
}
