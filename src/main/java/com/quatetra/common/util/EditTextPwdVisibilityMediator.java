/*
 * Binds a check box to a password field. The field is first set to match the box's current state,
 * and then each change of the box swaps the field's transformation method between plain and
 * masked.
 */
package com.quatetra.common.util;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

/**
 * Lets a check box show (checked) or hide (unchecked) a password field.
 */
public class EditTextPwdVisibilityMediator {

    public static void mediate(final EditText editText, CheckBox checkBox) {
        apply(editText, checkBox.isChecked());
        // Replaces any listener already set on the check box.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                apply(editText, isChecked);
            }
        });
    }

    private static void apply(EditText editText, boolean visible) {
        // Only the display changes; the text in the field stays the same.
        editText.setTransformationMethod(visible
                ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Keeps the cursor at the end.
        editText.setSelection(editText.length());
    }
}
