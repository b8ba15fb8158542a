/*
 * Dialog that shows the remembered username and a spinning progress icon while it tries to log in
 * with a saved token, then hands control to the host's AutoLoginCallback. The POST to sdkAutoLogin
 * is answered by AutoLoginRequestListener and then TokenLoginListener. On failure they call
 * onRequestFinished; on success they set this fragment's user fields and call notifyLoginIfReady.
 * Two timers shape the outcome: a fallback to login happens no sooner than one second, and a
 * success is reported no sooner than three seconds. The switch-account button cancels both paths.
 */
package com.quatetra.sdk.login;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.quatetra.common.network.MyVolley;
import com.quatetra.common.util.AnimUtils;
import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.channelimpl.BaseDialogFragment;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.sign.RequestSigner;
import com.quatetra.sdk.self.data.QiyuPrefs;
import com.quatetra.sdk.self.data.UserInfo;

import java.util.HashMap;

public class AutoLoginFragment extends BaseDialogFragment implements AutoLoginView {
    public ImageView progressView;
    public TextView usernameView;
    public Button switchAccountButton;
    public ValueAnimator progressAnimator;
    public AutoLoginCallback callback;
    public AutoLoginPresenter presenter;
    /**
     * Set only by the switch-account button; every later callback checks it, so nothing reaches
     * the host after a cancel.
     */
    public boolean cancelled;
    /**
     * requestFinished with delayElapsed gates the fallback, and timerElapsed with loginSucceeded
     * gates success; in each pair, whichever becomes true last fires the callback.
     */
    public boolean requestFinished;
    public boolean delayElapsed;
    public boolean timerElapsed;
    public boolean loginSucceeded;
    public User user;
    public UserInfo userInfo;

    @Override
    public String getLayoutName() {
        return "qy2_fragment_auto_login";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        callback = findController(AutoLoginCallback.class);
        usernameView = getView().findViewById(ResourceUtils.getId(getView().getContext(), "tv_username"));
        progressView = getView().findViewById(ResourceUtils.getId(getView().getContext(), "iv_progress"));
        switchAccountButton = getView().findViewById(ResourceUtils.getId(getView().getContext(), "btn_switch_account"));

        String username = getArguments().getString("username");
        String token = getArguments().getString("token");

        presenter = new AutoLoginPresenter(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        RequestSigner.sign(params);
        MyVolley.newGsonRequest(Result.class, User.class).method(Request.Method.POST)
                .url("https://sdk-user-android.example/v1/user/user/sdkAutoLogin").params(params)
                .setListener(new AutoLoginRequestListener(presenter)).request();

        usernameView.setText(username);

        // Keeps the dialog up for at least one second; if the request has already failed, fall
        // back now, otherwise onRequestFinished does it when the failure arrives.
        progressView.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayElapsed = true;
                if (!cancelled && delayElapsed && requestFinished) {
                    callback.onFallbackToLogin();
                }
            }
        }, 1000);

        // Holds success back until three seconds have passed; a login done at 0.5 s is reported
        // here at 3 s, while one done at 4 s is reported at once by TokenLoginListener.
        progressView.postDelayed(new Runnable() {
            @Override
            public void run() {
                timerElapsed = true;
                notifyLoginIfReady();
            }
        }, 3000);

        switchAccountButton.setOnClickListener(new OnFilteredClickListener() {
            @Override
            public void onFilteredClick(View v) {
                // Set before the callback so timers or results that arrive later are ignored.
                cancelled = true;
                callback.onFallbackToLogin();
            }
        });
    }

    /**
     * Called from the three-second timer and from TokenLoginListener, so the callback fires from
     * whichever of the two comes second.
     */
    public final void notifyLoginIfReady() {
        if (!cancelled && timerElapsed && loginSucceeded) {
            callback.onLoginSuccess(user, userInfo);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new animator is made on each start and cancelled on stop, so the icon only spins while
        // the dialog is visible.
        progressAnimator = AnimUtils.newRotateProgressAnim(progressView, 8, 1000);
        progressAnimator.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
    }

    /**
     * Failure path for both listeners; clearToken is true only when the server returned no user
     * for the token. The fallback still waits for the one-second delay if it hasn't passed yet.
     */
    public void onRequestFinished(boolean clearToken) {
        if (clearToken) {
            // clear invalid token
            QiyuPrefs.setLoggedInToken(progressView.getContext(), null);
        }
        requestFinished = true;
        if (!cancelled && delayElapsed) {
            callback.onFallbackToLogin();
        }
    }

    public interface AutoLoginCallback {
        void onFallbackToLogin();

        void onLoginSuccess(User user, UserInfo userInfo);
    }
}
