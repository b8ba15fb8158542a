/*
 * Collects a real name and an 18-character id card for the User in the arguments, posts them
 * signed to the server, and routes by the returned age. An age of 18 or over calls onPassed, under
 * 18 swaps to the minor notice, and anything else shows an error toast. Once the minor notice is
 * showing, whether from the start or after the age check, exit is the only action. text and toast
 * use nameInput's context, so they work only after onViewCreated has found the views.
 */
package com.quatetra.sdk.realname;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quatetra.common.network.MyVolley;
import com.quatetra.common.network.RequestListener;
import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.common.util.TextUtils;
import com.quatetra.sdk.channelimpl.BaseDialogFragment;
import com.quatetra.sdk.helper.SdkHelper;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.self.data.UserInfo;
import com.quatetra.sdk.sign.RequestSigner;

import java.util.HashMap;

/**
 * 实名认证页: the name and id-card form (arg user), or the notice that minors cannot play (arg
 * minor). The back key does nothing.
 */
public class RealNameFragment extends BaseDialogFragment {

    /**
     * Found in onViewCreated, so a RealNameListener must be reachable through findController by
     * then.
     */
    public RealNameListener callback;
    public View formLayout;
    public View minorLayout;
    public EditText nameInput;
    public EditText idCardInput;

    /**
     * 实名认证页交互接口
     */
    public interface RealNameListener {
        /**
         * 未成年用户退出游戏
         */
        void onExit();

        /**
         * 实名认证通过
         */
        void onPassed();
    }

    @Override
    public String getLayoutName() {
        return "qy2_fragment_real_name";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        callback = findController(RealNameListener.class);
        final Context context = getView().getContext();
        // Used only on submit, for its id and token, so the form path needs it present in the
        // arguments.
        final User user = getArguments().getParcelable("user");

        formLayout = getView().findViewById(ResourceUtils.getId(context, "ll_real_name"));
        minorLayout = getView().findViewById(ResourceUtils.getId(context, "ll_minor"));
        nameInput = getView().findViewById(ResourceUtils.getId(context, "et_real_name"));
        idCardInput = getView().findViewById(ResourceUtils.getId(context, "et_id_card"));
        Button submitBtn = getView().findViewById(ResourceUtils.getId(context, "btn_submit"));
        Button exitBtn = getView().findViewById(ResourceUtils.getId(context, "btn_exit"));

        // Both layouts are set explicitly, so the starting state does not depend on the layout
        // file's defaults.
        if (getArguments().getBoolean("minor", false)) {
            showMinorNotice();
        } else {
            formLayout.setVisibility(View.VISIBLE);
            minorLayout.setVisibility(View.GONE);
        }

        exitBtn.setOnClickListener(new OnFilteredClickListener() {
            @Override
            public void onFilteredClick(View v) {
                callback.onExit();
            }
        });

        submitBtn.setOnClickListener(new OnFilteredClickListener(2_000L) {
            @Override
            public void onFilteredClick(View v) {
                // Checks run in order and the first failing message wins, with null meaning all
                // passed. For example, an empty name reports the name prompt before the id card is
                // looked at, and a 17-character id card reports the length error.
                String error = TextUtils.check(nameInput)
                        .isEmpty(text("qy2_real_name_input_name"))
                        .check(idCardInput)
                        .isEmpty(text("qy2_real_name_input_id_card"))
                        .isNotLength(18, text("qy2_real_name_id_card_illegal_length"))
                        .getFirstError();
                if (error != null) {
                    toast(error);
                    return;
                }
                // Loading is shown only after validation passes, and both listener paths hide it
                // again.
                SdkHelper.showLoading(context);
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id_mini", String.valueOf(user.getUserMiniId()));
                params.put("token", user.getToken());
                params.put("real_name", nameInput.getText().toString());
                params.put("id_card", idCardInput.getText().toString());
                // Called after all four fields are in the map, so it receives the complete set.
                RequestSigner.sign(params);
                MyVolley.newGsonRequest(Result.class, UserInfo.class).method(Request.Method.POST)
                        .url("https://sdk-api.example/v1/user/user/realName").params(params)
                        .setListener(new RequestListener<Result<UserInfo>>() {
                            @Override
                            public void onSuccess(Result<UserInfo> result) {
                                SdkHelper.hideLoading();
                                UserInfo info = result.getData();
                                // Success needs code 200, a data object and a nonempty age. A 200
                                // with no age falls through to showError with the server's msg.
                                if (result.getCode() != null && result.getCode() == 200
                                        && info != null && TextUtils.isNotEmpty(info.getAge())) {
                                    // For example, age "18" calls onPassed, while "17" keeps the
                                    // page open and shows the minor notice.
                                    if (Integer.parseInt(info.getAge()) >= 18) {
                                        callback.onPassed();
                                    } else {
                                        showMinorNotice();
                                    }
                                } else {
                                    showError(result.getMsg());
                                }
                            }

                            @Override
                            public void onFailed(VolleyError error) {
                                super.onFailed(error);
                                SdkHelper.hideLoading();
                                // A network failure with an empty message gets the fixed failure
                                // text through showError.
                                showError(error.getMessage());
                            }
                        }).request();
            }
        });
    }

    /**
     * Hides the form and shows the minor notice with its exit button.
     */
    public void showMinorNotice() {
        formLayout.setVisibility(View.GONE);
        minorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Toasts the message, or a fixed failure text when it is blank.
     */
    public void showError(String message) {
        // A message made only of whitespace matches \s* and is treated as blank as well.
        if (TextUtils.isEmpty(message) || message.matches("\\s*")) {
            message = text("qy2_real_name_failed");
        }
        toast(message);
    }

    public String text(String name) {
        Context context = nameInput.getContext();
        // ResourceUtils.getString yields a string resource id here, which Context.getString turns
        // into text.
        return context.getString(ResourceUtils.getString(context, name));
    }

    public void toast(String message) {
        Toast.makeText(nameInput.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
