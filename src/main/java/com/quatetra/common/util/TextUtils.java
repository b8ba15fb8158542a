/*
 * Holds null-safe empty checks and a fluent Checker. check(field) starts a chain, and each rule
 * reads the current field's text at the moment it is called. fail records only the first failing
 * message. Calling check on the Checker switches to another field mid-chain, and getFirstError
 * ends the chain.
 */
package com.quatetra.common.util;

import android.widget.EditText;

/**
 * Text checks, and a chain of input checks that keeps the first failing message.
 */
public class TextUtils {

    public static boolean isEmpty(CharSequence text) {
        // Both null and "" count as empty; a string of spaces does not.
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * Starts a chain of checks on the given field.
     */
    public static Checker check(EditText editText) {
        return new Checker(editText);
    }

    /**
     * Checks the current field's text; only the first failing check's message is kept.
     */
    public static class Checker {
        private EditText editText;
        /**
         * Null until a check fails; later failures never overwrite it.
         */
        private String firstError;

        Checker(EditText editText) {
            this.editText = editText;
        }

        private String text() {
            return editText.getText().toString();
        }

        private Checker fail(boolean failed, String msg) {
            // Later rules still run their test, but their message is dropped. Example: empty text
            // with isEmpty("a").isShort(6, "b") fails both and keeps "a".
            if (failed && firstError == null) {
                firstError = msg;
            }
            return this;
        }

        /**
         * Moves the following checks to another field.
         */
        public Checker check(EditText editText) {
            this.editText = editText;
            return this;
        }

        public Checker isEmpty(String msg) {
            return fail(text().length() == 0, msg);
        }

        public Checker isNotLength(int length, String msg) {
            return fail(text().length() != length, msg);
        }

        public Checker isShort(int minLength, String msg) {
            return fail(text().length() < minLength, msg);
        }

        public Checker isLong(int maxLength, String msg) {
            return fail(text().length() > maxLength, msg);
        }

        /**
         * Fails when the whole text does not match the regex.
         */
        public Checker isNotMatch(String regex, String msg) {
            // Uses String.matches, so "[0-9]+" fails on "12a" even though part of the text
            // matches.
            return fail(!text().matches(regex), msg);
        }

        public Checker isNotEquals(CharSequence other, String msg) {
            // Compares the whole text with other, character by character.
            return fail(!text().contentEquals(other), msg);
        }

        /**
         * The first failing message, or null when every check passed.
         */
        public String getFirstError() {
            return firstError;
        }
    }
}
