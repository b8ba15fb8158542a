/*
 * Builds a login dialog with two modes, phone plus captcha and account plus password, switched by
 * a radio group. onViewCreated finds every view by resource name, creates one presenter per mode,
 * and attaches watchers and listeners that call back into those presenters and the fragment. The
 * presenters' view fields and the isPhoneLogin flag are the state these listeners share, and
 * updateLoginButtonState reads them. onStart and onHiddenChanged then prefill fields from saved
 * preferences, so they rely on onViewCreated having created both presenters. Results and
 * navigation leave through the LoginCallback obtained from findController.
 */
package com.quatetra.sdk.login2;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetra.common.util.CaptchaCountdownTimer;
import com.quatetra.common.util.EditTextPwdVisibilityMediator;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.common.util.TextUtils;
import com.quatetra.common.util.TouchUtils;
import com.quatetra.sdk.channelimpl.BaseDialogFragment;
import com.quatetra.sdk.helper.SdkHelper;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.self.data.QiyuPrefs;
import com.quatetra.sdk.self.data.UserInfo;

public class LoginFragment extends BaseDialogFragment {
    /**
     * Static, so every LoginFragment instance shares one timer, built with 60. onViewCreated hands
     * it this instance's send button, and SendCaptchaListener starts it after a confirmed send.
     */
    public static final CaptchaCountdownTimer captchaTimer = new CaptchaCountdownTimer(60L);

    public RadioGroup loginTypeGroup;
    public RadioButton phoneLoginRadio, accountLoginRadio;
    public ViewGroup phoneLoginLayout, accountLoginLayout;
    public Button submitButton;
    public View indicatorView;
    public ImageView customerServiceIcon;
    public LoginCallback loginCallback;
    /**
     * Starts true, for phone mode. setPhoneLogin changes it, and updateLoginButtonState reads it
     * to decide which inputs must be filled.
     */
    public boolean isPhoneLogin = true;

    public PhoneLoginPresenter phoneLoginPresenter;
    public AccountLoginPresenter accountLoginPresenter;

    @Override
    public String getLayoutName() {
        return "qy2_fragment_login";
    }

    /**
     * When the dialog is shown again, this runs the same prefill as onStart, so saved values
     * reappear after hiding without overwriting typed text.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            PhoneLoginPresenter presenter = phoneLoginPresenter;
            Context context = presenter.rootView.getContext();
            if (TextUtils.isEmpty(presenter.phoneInput.getText())) {
                String phone = QiyuPrefs.getLoggedInPhone(context);
                presenter.phoneInput.setText(phone);
            }
            accountLoginPresenter.fillSavedAccount();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        PhoneLoginPresenter presenter = phoneLoginPresenter;
        Context context = presenter.rootView.getContext();
        // Only an empty phone field is filled, so a number the user typed is kept across start and
        // show cycles.
        if (TextUtils.isEmpty(presenter.phoneInput.getText())) {
            String phone = QiyuPrefs.getLoggedInPhone(context);
            presenter.phoneInput.setText(phone);
        }
        accountLoginPresenter.fillSavedAccount();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is resolved before any listener is attached, because CustomerServiceClickListener
        // and LoginResultListener read loginCallback from their callbacks.
        loginCallback = findController(LoginCallback.class);

        // The fragment needs arguments. A value of 0 selects phone mode and 1 selects account
        // mode. A missing key reads as 0. Any other value moves no indicator and checks no radio.
        int initialUi = getArguments().getInt("initial_ui");
        View root = getView();
        Context rootContext = root.getContext();
        loginTypeGroup = root.findViewById(ResourceUtils.getId(rootContext, "rg"));
        phoneLoginRadio = root.findViewById(ResourceUtils.getId(rootContext, "phone_login"));
        accountLoginRadio = root.findViewById(ResourceUtils.getId(rootContext, "account_login"));
        phoneLoginLayout = root.findViewById(ResourceUtils.getId(rootContext, "layout_phone_login"));
        accountLoginLayout = root.findViewById(ResourceUtils.getId(rootContext, "layout_account_login"));
        submitButton = root.findViewById(ResourceUtils.getId(rootContext, "btn_submit"));
        indicatorView = root.findViewById(ResourceUtils.getId(rootContext, "indicator_active"));
        customerServiceIcon = root.findViewById(ResourceUtils.getId(rootContext, "iv_customer_service"));

        PhoneLoginPresenter phonePresenter = new PhoneLoginPresenter(phoneLoginLayout);
        phoneLoginPresenter = phonePresenter;
        // The controller is built with this presenter; LoginResultListener and SendCaptchaListener
        // cast controller.errorCallback back to PhoneLoginPresenter to reach its fields.
        phonePresenter.loginController = new PhoneLoginController(phonePresenter);
        ViewGroup phoneRoot = phonePresenter.rootView;
        phonePresenter.phoneInput = phoneRoot.findViewById(ResourceUtils.getId(phoneRoot.getContext(), "et_phone"));
        CheckBox clearPhoneBox = phoneRoot.findViewById(ResourceUtils.getId(phoneRoot.getContext(), "cb_phone_clear"));
        phonePresenter.captchaInput = phoneRoot.findViewById(ResourceUtils.getId(phoneRoot.getContext(), "et_captcha"));
        phonePresenter.sendCaptchaButton = phoneRoot.findViewById(ResourceUtils.getId(phoneRoot.getContext(), "btn_send_captcha"));
        phonePresenter.policyCheckBox = phoneRoot.findViewById(ResourceUtils.getId(phoneRoot.getContext(), "cb_policy"));
        phonePresenter.policyView = phoneRoot.findViewById(ResourceUtils.getId(phoneRoot.getContext(), "tv_policy"));

        // Policy text with the user agreement and privacy policy segments clickable
        Context policyContext = phoneRoot.getContext();
        final String userAgreement = policyContext.getString(ResourceUtils.getString(policyContext, "qy2_policy_login_phone_clickable_seg1"));
        final String privacyPolicy = policyContext.getString(ResourceUtils.getString(policyContext, "qy2_policy_login_phone_clickable_seg2"));
        final String combined = policyContext.getString(ResourceUtils.getString(policyContext, "qy2_policy_login_phone"));

        // Each clickable segment must occur inside the combined sentence. Example: if a segment of
        // length 4 starts at index 9, its span covers 9 to 13. A missing segment gives -1, and
        // setSpan then throws.
        int userAgreementStart = combined.indexOf(userAgreement);
        int privacyStart = combined.indexOf(privacyPolicy);
        // With inclusive edges, text inserted at either end of a segment would extend its
        // clickable range.
        final int spanFlags = Spanned.SPAN_INCLUSIVE_INCLUSIVE;

        SpannableString spannableString = new SpannableString(combined);
        spannableString.setSpan(new UserAgreementSpan(phonePresenter), userAgreementStart, userAgreementStart + userAgreement.length(), spanFlags);
        spannableString.setSpan(new PrivacySpan(phonePresenter), privacyStart, privacyStart + privacyPolicy.length(), spanFlags);

        // LinkMovementMethod routes taps on the text to the clickable spans in it. Without it the
        // spans are drawn but never receive clicks.
        phonePresenter.policyView.setMovementMethod(LinkMovementMethod.getInstance());
        phonePresenter.policyView.setText(spannableString);

        phonePresenter.phoneInput.addTextChangedListener(new InputTextWatcher(phonePresenter, clearPhoneBox));
        phonePresenter.captchaInput.addTextChangedListener(new CaptchaTextWatcher(phonePresenter));

        clearPhoneBox.setOnClickListener(new ClearPhoneClickListener(phonePresenter));
        phonePresenter.policyCheckBox.setOnCheckedChangeListener(new PolicyCheckListener(phonePresenter));

        Context phoneContext = phoneRoot.getContext();
        captchaTimer.setTextView(phonePresenter.sendCaptchaButton);
        captchaTimer.setCountdownTextSize(phoneContext.getResources().getDimension(ResourceUtils.getDimen(phoneContext, "qy2_sp_16")));
        phonePresenter.sendCaptchaButton.setOnClickListener(new QuickLoginClickListener(phonePresenter, 3000, phoneContext));

        //使交互提示比选择框响应区域大
        TouchUtils.expandTouchableArea(phonePresenter.policyCheckBox, new TouchUtils.SimpleTouchableAreaCallback());

        // Account mode is set up in the same order as phone mode: presenter first, then its
        // AccountLoginForm, then the field lookups and listeners.
        AccountLoginPresenter accountPresenter = new AccountLoginPresenter(accountLoginLayout);
        accountLoginPresenter = accountPresenter;
        accountPresenter.loginView = new AccountLoginForm(accountPresenter);
        ViewGroup accountRoot = accountPresenter.rootView;
        accountPresenter.accountInput = accountRoot.findViewById(ResourceUtils.getId(accountRoot.getContext(), "et_account"));
        CheckBox clearAccountBox = accountRoot.findViewById(ResourceUtils.getId(accountRoot.getContext(), "cb_account_clear"));
        accountPresenter.passwordInput = accountRoot.findViewById(ResourceUtils.getId(accountRoot.getContext(), "et_password"));
        CheckBox passwordVisibilityBox = accountRoot.findViewById(ResourceUtils.getId(accountRoot.getContext(), "cb_pwd_visibility"));
        accountPresenter.registerView = accountRoot.findViewById(ResourceUtils.getId(accountRoot.getContext(), "tv_register"));
        accountPresenter.retrievePasswordView = accountRoot.findViewById(ResourceUtils.getId(accountRoot.getContext(), "tv_retrieve_password"));

        EditTextPwdVisibilityMediator.mediate(accountPresenter.passwordInput, passwordVisibilityBox);

        accountPresenter.accountInput.addTextChangedListener(new AccountTextWatcher(accountPresenter, clearAccountBox));
        accountPresenter.passwordInput.addTextChangedListener(new PasswordTextWatcher(accountPresenter));

        clearAccountBox.setOnClickListener(new ClearAccountClickListener(accountPresenter));

        accountPresenter.registerView.setOnClickListener(new RegisterClickListener(accountPresenter));
        accountPresenter.retrievePasswordView.setOnClickListener(new RetrievePasswordClickListener(accountPresenter));

        loginTypeGroup.setOnCheckedChangeListener(new LoginTypeChangeListener(LoginFragment.this));

        submitButton.setOnClickListener(new LoginClickListener(LoginFragment.this, 2000));

        customerServiceIcon.setOnClickListener(new CustomerServiceClickListener(LoginFragment.this));

        // Only initial_ui 1 checks the account radio here; for 0 the indicator is moved but no
        // radio is checked.
        if (initialUi == 0) {
            moveIndicatorTo(phoneLoginRadio);
        } else if (initialUi == 1) {
            moveIndicatorTo(accountLoginRadio);
            accountLoginRadio.setChecked(true);
        }
    }

    /**
     * The move is posted to the indicator's queue instead of run at once, so it runs on the UI
     * thread after this call returns, usually after the pending layout pass has given the target
     * its position.
     */
    public final void moveIndicatorTo(View target) {
        indicatorView.post(new IndicatorRunnable(LoginFragment.this, target));
    }

    /**
     * Supplied through findController in onViewCreated. Listeners in this package use it for
     * customer service and for login success.
     */
    public interface LoginCallback {
        void onCustomerServiceClick();

        void onPrivacyPolicyClick();

        void onUserAgreementClick();

        /**
         * isPhoneLogin tells which mode succeeded; LoginResultListener passes true, with the phone
         * number as username.
         */
        void onLoginSuccess(boolean isPhoneLogin, String username, User user, UserInfo userInfo);

        void onRetrievePasswordClick();

        void onRegisterClick();
    }

    /**
     * Only the submit button's alpha changes: 1.0 when the active mode's inputs are complete, 0.5
     * otherwise. Phone mode needs the policy box checked and a non-empty phone and captcha;
     * account mode needs a non-empty account and password. For example, account "a" with an empty
     * password gives 0.5.
     */
    public static void updateLoginButtonState(LoginFragment fragment) {
        boolean enabled;
        if (fragment.isPhoneLogin) {
            enabled = fragment.phoneLoginPresenter.policyCheckBox.isChecked()
                    && fragment.phoneLoginPresenter.phoneInput.getText().length() > 0
                    && fragment.phoneLoginPresenter.captchaInput.getText().length() > 0;
        } else {
            enabled = fragment.accountLoginPresenter.accountInput.length() > 0
                    && fragment.accountLoginPresenter.passwordInput.length() > 0;
        }
        fragment.submitButton.setAlpha(enabled ? 1.0f : 0.5f);
    }

    // Switches between phone and account login mode and returns the new mode
    public static boolean setPhoneLogin(LoginFragment fragment, boolean isPhoneLogin) {
        fragment.isPhoneLogin = isPhoneLogin;
        return isPhoneLogin;
    }

    /**
     * Holds the phone-mode views and the number being logged in. It also serves as the
     * controller's LoginErrorCallback, which the result listeners cast back to reach these fields.
     */
    public class PhoneLoginPresenter implements LoginErrorCallback {
        public final ViewGroup rootView;
        /**
         * Captures the enclosing fragment, so listeners that hold only a presenter can reach
         * loginCallback and updateLoginButtonState.
         */
        public final LoginFragment fragment = LoginFragment.this;
        public EditText phoneInput, captchaInput;
        public Button sendCaptchaButton;
        public CheckBox policyCheckBox;
        public TextView policyView;
        /**
         * LoginResultListener saves this value as the logged-in phone and passes it as the
         * username on success.
         */
        public String phone;

        public PhoneLoginController loginController;

        public PhoneLoginPresenter(ViewGroup rootView) {
            super();
            this.rootView = rootView;
        }

        /**
         * The loading indicator is hidden before the toast, so a failed request does not leave it
         * up. A null, empty or whitespace-only message, such as "  ", falls back to a default
         * login-failed text.
         */
        public void showError(String msg) {
            Context context = rootView.getContext();
            SdkHelper.hideLoading();
            if (TextUtils.isEmpty(msg) || msg.matches("\\s*"))
                msg = "登录失败";
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Account-mode counterpart of PhoneLoginPresenter; its showError behaves the same way.
     */
    public class AccountLoginPresenter implements AccountLoginView {
        public final ViewGroup rootView;
        public final LoginFragment fragment = LoginFragment.this;
        public EditText accountInput, passwordInput;
        public AccountLoginForm loginView;
        public String savedAccountName;
        public String savedPassword;

        public TextView registerView, retrievePasswordView;

        public AccountLoginPresenter(ViewGroup rootView) {
            super();
            this.rootView = rootView;
        }

        public void showError(String msg) {
            Context context = rootView.getContext();
            SdkHelper.hideLoading();
            if (TextUtils.isEmpty(msg) || msg.matches("\\s*"))
                msg = "登录失败";
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }

        /**
         * Fills both fields from the saved pair only when the stored array has at least two
         * entries and both fields are empty. If either field holds text, nothing changes, so typed
         * input is never mixed with saved values. For example, an account typed with the password
         * empty gets no fill.
         */
        public void fillSavedAccount() {
            Context context = rootView.getContext();
            String[] accountPwd = QiyuPrefs.getLoggedInAccountPwd(context);
            if (accountPwd != null && accountPwd.length >= 2) {
                if (TextUtils.isEmpty(accountInput.getText()) && TextUtils.isEmpty(passwordInput.getText())) {
                    accountInput.setText(accountPwd[0]);
                    passwordInput.setText(accountPwd[1]);
                }
            }
        }
    }

    /**
     * Resolves a string resource by name through the view's context, so it works only while
     * getView() is non-null.
     */
    public static String getStringByName(LoginFragment fragment, String name) {
        Context context = fragment.getView().getContext();
        return context.getString(ResourceUtils.getString(context, name));
    }
}
