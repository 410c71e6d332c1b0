/*
 * Base for panels whose views are built late: refreshWhenReady queues message 0 for
 * BaseMessageHandler, which calls initViews once, and created records that this has happened.
 */
package ixsavel.alarm;

import android.os.Handler;
import android.support.v4.app.Fragment;

public abstract class BasePanelFragment
extends Fragment
{
    protected boolean created;
    private Handler deferredHandler = new BaseMessageHandler(this);

    public void refreshWhenReady()
    {
        if (!created) {
            // Removing the pending message first keeps at most one queued, so repeated calls run
            // initViews once.
            deferredHandler.removeMessages(0);
            deferredHandler.sendEmptyMessage(0);
        }
    }

    public boolean handleKey(int keyCode)
    {
        return false;
    }

    abstract void initViews();
}
