/*
 * Dialog screen for registering an account. onViewCreated finds the owning Callbacks controller,
 * creates a RegisterPresenter and looks up each view by resource name. It then attaches the click
 * handlers. Submitting goes through RegisterSubmitListener and RegisterRequestListener, which read
 * and change this fragment's public views directly. On success the form pane is hidden and the
 * success pane is shown. Back, whether the system key or the title icon, and customer service go
 * out through Callbacks.
 */
package com.quatetra.sdk.register;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatetra.common.util.EditTextPwdVisibilityMediator;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.channelimpl.BaseDialogFragment;

public class RegisterFragment extends BaseDialogFragment implements RegisterView {

    /**
     * Set from findController in onViewCreated and null before that. onBackPressed and the
     * customer-service listener both call through it.
     */
    public Callbacks callbacks;
    /**
     * Created anew with each view. The submit listener passes it to RegisterRequestListener, which
     * gets this fragment back through its fragment field.
     */
    public RegisterPresenter listener;

    /**
     * Two panes in one layout: the input form, and the success panel that RegisterRequestListener
     * swaps in after a 200 result.
     */
    public RelativeLayout registerLayout;
    public LinearLayout successLayout;

    public ImageView backIcon, customerServiceIcon;
    public TextView titleText;
    public TextView errorText;

    public EditText accountInput;
    public EditText passwordInput;
    public EditText passwordConfirmInput;

    public CheckBox passwordVisibilityBox;
    public CheckBox confirmVisibilityBox;

    public Button submitButton;
    public Button showLoginButton;

    @Override
    public String getLayoutName() {
        return "qy2_fragment_register";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This has to run before the listeners below are attached, because their handlers and
        // onBackPressed call through callbacks.
        callbacks = findController(Callbacks.class);
        listener = new RegisterPresenter(this);

        // IDs are resolved by name through ResourceUtils. The title views are searched inside
        // fl_title, and each button inside its own pane.
        FrameLayout titleLayout = getView().findViewById(ResourceUtils.getId(getView().getContext(), "fl_title"));
        backIcon = titleLayout.findViewById(ResourceUtils.getId(titleLayout.getContext(), "iv_back"));
        titleText = titleLayout.findViewById(ResourceUtils.getId(titleLayout.getContext(), "tv_title"));
        customerServiceIcon = titleLayout.findViewById(ResourceUtils.getId(titleLayout.getContext(), "iv_customer_service"));

        registerLayout = getView().findViewById(ResourceUtils.getId(getView().getContext(), "rl_register"));
        accountInput = getView().findViewById(ResourceUtils.getId(getView().getContext(), "et_account"));
        passwordInput = getView().findViewById(ResourceUtils.getId(getView().getContext(), "et_password"));
        passwordConfirmInput = getView().findViewById(ResourceUtils.getId(getView().getContext(), "et_password_confirm"));
        passwordVisibilityBox = getView().findViewById(ResourceUtils.getId(getView().getContext(), "cb_pwd_visibility"));
        confirmVisibilityBox = getView().findViewById(ResourceUtils.getId(getView().getContext(), "cb_pwd_cfm_visibility"));
        errorText = getView().findViewById(ResourceUtils.getId(getView().getContext(), "tv_error"));
        submitButton = registerLayout.findViewById(ResourceUtils.getId(registerLayout.getContext(), "btn_submit"));

        successLayout = getView().findViewById(ResourceUtils.getId(getView().getContext(), "ll_register_success"));
        // The show-login button is inside the success pane, so the user can reach it only after
        // registering.
        showLoginButton = successLayout.findViewById(ResourceUtils.getId(successLayout.getContext(), "btn_show_login"));

        titleText.setText("账号注册");
        customerServiceIcon.setVisibility(View.VISIBLE);

        // Each password field gets its own visibility checkbox, so the two fields can be shown or
        // hidden independently.
        EditTextPwdVisibilityMediator.mediate(passwordInput, passwordVisibilityBox);
        EditTextPwdVisibilityMediator.mediate(passwordConfirmInput, confirmVisibilityBox);

        Context context = backIcon.getContext();

        // The back icon and the success pane's show-login button each get their own
        // BackClickListener bound to this fragment, so both act the same way.
        backIcon.setOnClickListener(new BackClickListener(this));
        showLoginButton.setOnClickListener(new BackClickListener(this));
        // The back icon's context goes to the submit listener, which uses it to show the loading
        // indicator.
        submitButton.setOnClickListener(new RegisterSubmitListener(this, context));
        customerServiceIcon.setOnClickListener(new RegisterCustomerServiceListener(this));
    }

    @Override
    public void onBackPressed() {
        // System back goes to the owner's onClose, the same event RegisterFlowCallback handles by
        // popping this dialog.
        callbacks.onClose();
    }

    /**
     * Implemented by the controller found through findController. RegisterFlowCallback, for
     * example, pops the dialog on close and opens the secondary screen on customer service.
     */
    public interface Callbacks {
        void onClose();

        void onCustomerService();
    }
}
