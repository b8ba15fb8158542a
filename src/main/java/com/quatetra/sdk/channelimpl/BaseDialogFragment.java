/*
 * Base for the SDK's full-screen dialog fragments. onCreateView prepares the dialog window and
 * wraps the subclass layout, named by getLayoutName, in a centered full-size container. onStart
 * then stretches the window over the whole screen with a transparent background. Back key presses
 * reach onBackPressed through the key listener installed in onCreateView. Callbacks are fetched
 * with findController from the registry of the DialogFlowManager singleton, and show falls back to
 * a state-loss commit when the normal show throws.
 */
package com.quatetra.sdk.channelimpl;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.quatetra.common.util.ResourceUtils;

public abstract class BaseDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {
    /* Field */
    public float dimAmount = 0.3f;
    /**
     * When true, the soft keyboard pans the window instead of resizing it. The cutout handling in
     * onCreateView runs whether or not this is set.
     */
    public boolean immersive = true;

    /* Method */
    // Cast
    @SuppressWarnings("unchecked")
    public <U> U findController(Class<U> interfaceClass) {
        // Returns the callback stored under this interface class, or null when nothing is stored
        // or the stored object is of another type, so callers must handle null.
        Object ref = DialogFlowManager.Holder.INSTANCE.registry.get(interfaceClass);
        return interfaceClass.isInstance(ref) ? (U) ref : null;
    }

    // Callback
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the visible dialog reacts; dialogs hidden in the back stack ignore the key.
        // Returning true consumes both the press and the release, so the dialog is not cancelled
        // by default; onBackPressed runs once, on the release.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isHidden()) {
            if (event.getAction() == KeyEvent.ACTION_UP) onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Hook for subclasses, called once per back key release while this dialog is visible; it is
     * empty here, so back does nothing by default.
     */
    public void onBackPressed() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 全屏
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        // Content may extend into the display cutout on the short edges on API 28 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (immersive) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        // 隐藏标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置按键监听
        dialog.setOnKeyListener(this);
        Context context = inflater.getContext();
        // 自动包裹
        LinearLayout parent = new LinearLayout(context);
        // Centers the subclass layout inside a wrapper that fills the dialog, so the layout keeps
        // its own size.
        parent.setGravity(Gravity.CENTER);
        parent.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
        );
        // With attachToRoot set to true, inflate returns the LinearLayout parent, so the view
        // handed back is the centering wrapper with the subclass layout inside it.
        return inflater.inflate(ResourceUtils.getLayout(context, getLayoutName()), parent, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        );
        // Runs after super.onStart, when the dialog window exists, and makes it fill the screen;
        // the wrapper then centers the content.
        window.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
        );
        if (dimAmount >= 0 && dimAmount <= 1) {
            window.setDimAmount(dimAmount);
        }
        // The transparent background leaves only the inflated layout visible over the dimmed
        // activity.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            // super.show commits normally and can throw once the activity state is saved; this
            // path adds the same fragment and commits allowing state loss.
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(BaseDialogFragment.this, tag);
            transaction.commitAllowingStateLoss();
        }
    }

    /* Abstraction */
    public abstract String getLayoutName();
}
