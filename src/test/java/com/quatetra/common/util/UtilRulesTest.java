/*
 * Robolectric tests that pin the edge behaviour of three helpers in common.util: the
 * TextUtils.Checker validation chain, the repeat-click filter in OnFilteredClickListener, and
 * CaptchaCountdownTimer. Views are built on the Robolectric application, and timing is driven by
 * advancing the main looper clock.
 */
package com.quatetra.common.util;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.UnaryOperator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    private static EditText field(String text) {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setText(text);
        return field;
    }

    /**
     * Runs one check chain on a fresh field holding text and returns its first error message, or
     * null when every check passes.
     */
    private static String error(String text, UnaryOperator<TextUtils.Checker> checks) {
        return checks.apply(TextUtils.check(field(text))).getFirstError();
    }

    @Test
    public void checkerKeepsTheFirstErrorAndEachCheckFailsAtItsEdge() {
        EditText a = field("ab");
        EditText b = field("");
        // "ab" is shorter than 3, so "a" is recorded, and the later isEmpty failure on b does not
        // replace it.
        assertEquals("a", TextUtils.check(a).isShort(3, "a").check(b).isEmpty("b").getFirstError());
        // Length 2 passes isShort(2), so the empty b gives "b", and the further failing
        // isEmpty("c") keeps "b" as the first error.
        assertEquals("b", TextUtils.check(a).isShort(2, "a").check(b).isEmpty("b").isEmpty("c").getFirstError());
        // isShort fails only below the limit: length 2 fails against 3, while length 3 passes.
        assertEquals("s", error("ab", c -> c.isShort(3, "s")));
        assertNull(error("abc", c -> c.isShort(3, "s")));
        // isLong fails only above the limit: length 4 fails against 3, while length 3 passes.
        assertEquals("l", error("abcd", c -> c.isLong(3, "l")));
        assertNull(error("abc", c -> c.isLong(3, "l")));
        // isNotLength fails for any length other than the exact one, whether shorter or longer.
        assertEquals("n", error("ab", c -> c.isNotLength(3, "n")));
        assertEquals("n", error("abcd", c -> c.isNotLength(3, "n")));
        assertNull(error("abc", c -> c.isNotLength(3, "n")));
        // "12a" contains digits but still fails \d+, so the whole text must match the pattern.
        assertEquals("m", error("12a", c -> c.isNotMatch("\\d+", "m")));
        assertNull(error("12", c -> c.isNotMatch("\\d+", "m")));
        assertEquals("e", error("abd", c -> c.isNotEquals("abc", "e")));
        assertNull(error("abc", c -> c.isNotEquals("abc", "e")));
    }

    @Test
    public void filteredClickIgnoresClicksWithinTheInterval() {
        int[] clicks = {0};
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(new OnFilteredClickListener() {
            @Override
            public void onFilteredClick(View v) {
                clicks[0]++;
            }
        });
        view.performClick();
        assertEquals(1, clicks[0]);
        // 999 ms after the first click is still inside the filter interval, so this click is
        // dropped.
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        view.performClick();
        assertEquals(1, clicks[0]);
        // One more millisecond makes 1000 ms since the first counted click and the click counts,
        // so the dropped click did not restart the interval.
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        view.performClick();
        assertEquals(2, clicks[0]);
    }

    @Test
    public void countdownDisablesTheViewThenRestoresIt() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setText("获取验证码");
        view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, 30);
        // A 3-second countdown. The view's own text "获取验证码" and its 30 px size must come back when
        // it ends.
        CaptchaCountdownTimer timer = new CaptchaCountdownTimer(3);
        timer.setTextView(view);
        timer.setCountdownTextSize(20);
        timer.start();
        // Once started, the view shows "3s" at the countdown size of 20 and is disabled so it
        // cannot be tapped again.
        ShadowLooper.idleMainLooper();
        assertEquals("3s", view.getText().toString());
        assertEquals(20f, view.getTextSize(), 0);
        assertFalse(view.isEnabled());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("2s", view.getText().toString());
        // Two more seconds make 3 s in total, and the timer restores the text, the size and the
        // enabled state.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("获取验证码", view.getText().toString());
        assertEquals(30f, view.getTextSize(), 0);
        assertTrue(view.isEnabled());
    }
}
