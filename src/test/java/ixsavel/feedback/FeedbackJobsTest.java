package ixsavel.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmetec.clock.AlarmPanelActivity;
import com.ralmetec.clock.R;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ixsavel.util.LoopbackServer;

/**
 * Feedback: text typed in Settings is sent to the stub server and the outcome shown.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobsTest {

    @Rule
    public LoopbackServer server = new LoopbackServer();

    /** Types the text into the feedback dialog of Settings, sends it and waits for the toast that is expected. */
    private static String send(String text, int expected) throws Exception {
        AlarmPanelActivity panel = Robolectric.setupActivity(AlarmPanelActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        panel.navigateTo(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        panel.findViewById(R.id.pref_feedback).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
        dialog.findViewById(android.R.id.button1).performClick();
        TextView toast = (TextView) panel.findViewById(R.id.toast);
        for (int i = 0; i < 200 && !toast.getText().toString().equals(panelString(expected)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return toast.getText().toString();
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        assertEquals(panelString(R.string.eys_feedback_success), send("Snooze is too short", R.string.eys_feedback_success));
        String stored = server.stored("feedback");
        assertTrue(stored, stored.contains("\"text\":\"Snooze is too short\"") && stored.contains("\"package\":\"com.ralmetec.clock\""));
    }

    @Test
    public void aFailedSendSaysSo() throws Exception {
        System.setProperty("ralmetec.server", "http://127.0.0.1:" + (server.port == 1 ? 2 : 1));
        assertEquals(panelString(R.string.eys_feedback_fail), send("Snooze is too short", R.string.eys_feedback_fail));
    }

    private static String panelString(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }
}
