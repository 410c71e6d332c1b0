/*
 * Runs a panel's initViews on message 0 at most once, since it checks and then sets the fragment's
 * created flag; other message codes are ignored.
 */
package ixsavel.alarm;

import android.os.Handler;
import android.os.Message;

class BaseMessageHandler
    extends Handler
{
    final BasePanelFragment fragment;

    BaseMessageHandler(BasePanelFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (msg.what == 0)
        {
            if (!fragment.created)
            {
                fragment.initViews();
                fragment.created = true;
            }
        }
    }
}
