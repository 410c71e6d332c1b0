/*
 * Turns the panel's messages into refreshes on the handler's thread: 0 refreshes the list and the
 * clock, 1 only the list, and any other code does nothing.
 */
package ixsavel.alarm;

import android.os.Handler;
import android.os.Message;

class PanelMessageHandler
extends Handler
{
    final AlarmPanelFragment panel;
    
    PanelMessageHandler(AlarmPanelFragment panel)
    {
        super();
        this.panel = panel;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (msg.what == 0) panel.refreshAll();
        else if (msg.what == 1) panel.updateAlarmList();
    }}
