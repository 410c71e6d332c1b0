/*
 * Counts the panel's revert button down once a second on the panel's handler and closes the popup
 * when the count reaches zero.
 */
package ixsavel.alarm;

import android.text.Html;
import android.widget.Button;

import com.ralmetec.clock.R;

class CountdownTicker
implements Runnable
{
    final AlarmPanelFragment panel;
    
    CountdownTicker(AlarmPanelFragment panel)
    {
        this.panel = panel;
    }

    @Override
    public void run()
    {
        Button button = panel.revertButton;
        button.setText(Html.fromHtml(
                panel.getString(R.string.eys_btn_cancel_count, panel.secondsLeft)));
        if (panel.secondsLeft <= 0)
        {
            panel.revertButton.setEnabled(false);
            panel.hidePopup();
        } else {
            panel.handler.postDelayed(this, 1000);
        }
        // The label shows the value before this decrement, so a popup opened at 5 shows 5, 4, 3,
        // 2, 1, 0 and closes on the sixth run, about five seconds after the first.
        panel.secondsLeft--;
    }
}
