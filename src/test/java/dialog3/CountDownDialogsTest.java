/*
 * Tests the countdown dialog builder. show() builds it on a new DialogHost, records the listener's
 * cancel and confirm calls in `heard`, and shows it. startCountDown(n) writes the seconds left
 * into the cancel label and reports a cancel when time runs out. highlightMessage colours a
 * substring of the message only where it occurs, and a button press stops the countdown.
 */
package dialog3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import base.BaseDialog;
import dialog.DialogHost;

@RunWith(RobolectricTestRunner.class)
public class CountDownDialogsTest {

    /**
     * An instance field, so each test starts with an empty list.
     */
    private final List<String> heard = new ArrayList<>();

    private CountDownDialogs.CountDownDialog show() {
        CountDownDialogs.CountDownDialog builder = new CountDownDialogs.CountDownDialog(
                Robolectric.buildActivity(DialogHost.class).setup().get());
        builder.setListener(new CountDownDialogs.CountDownListener() {
            @Override
            public void onCancel(BaseDialog dialog) {
                heard.add("cancel");
            }

            @Override
            public void onConfirm(BaseDialog dialog) {
                heard.add("confirm");
            }
        });
        // The builder is returned rather than the dialog, so tests can reach its buttons and
        // message view.
        builder.create().show();
        return builder;
    }

    @Test
    public void cancelCountsDownAndTheTimeoutIsACancel() {
        CountDownDialogs.CountDownDialog builder = show().startCountDown(3);
        // Idling first runs the first tick, so the label holds a number before it is read.
        ShadowLooper.idleMainLooper();
        int first = secondsShown(builder);
        // One more second of looper time must lower the number by exactly one.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(first - 1, secondsShown(builder));
        assertEquals(List.of(), heard);
        // Three more seconds pass the end of the countdown, and its only effect is a single
        // cancel.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(List.of("cancel"), heard);
    }

    /** n of the cancel label "取消(n)". */
    private static int secondsShown(CountDownDialogs.CountDownDialog builder) {
        String label = builder.cancelButton.getText().toString();
        // The label must be 取消 followed by one digit in brackets; indices 0 to 2 hold the two
        // characters and '(', so charAt(3) is the digit. For example, 取消(3) gives 3.
        assertTrue(label, label.matches("取消\\(\\d\\)"));
        return label.charAt(3) - '0';
    }

    @Test
    public void theBalanceIsHighlightedOnlyWhereTheMessageHoldsIt() {
        CountDownDialogs.CountDownDialog builder = show();
        builder.setMessageText("还有12币，是否再来一局？").highlightMessage("12");
        Spanned message = (Spanned) builder.messageView.getText();
        ForegroundColorSpan colour = message.getSpans(0, message.length(), ForegroundColorSpan.class)[0];
        // In 还有12币… the "12" starts after the two-character prefix, so the colour span covers [2,
        // 4).
        assertEquals(2, message.getSpanStart(colour));
        assertEquals(4, message.getSpanEnd(colour));

        builder.setMessageText("还有12").highlightMessage("120");
        // "120" does not occur in 还有12, so the message is left as it was.
        assertEquals("还有12", builder.messageView.getText().toString());
    }

    @Test
    public void aChoiceStopsTheCountdown() {
        CountDownDialogs.CountDownDialog builder = show().startCountDown(3);
        builder.confirmButton.performClick();
        // Five seconds is longer than the three-second countdown, yet only the confirm is heard:
        // the click stopped the timer.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(List.of("confirm"), heard);
    }
}
