/*
 * Routes one broadcast intent to its ReportScheduler: a connectivity change goes to
 * onNetworkChanged, the send-offline action goes to onSendOffline, and any other action is
 * ignored.
 */
package ixsavel.report;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import ixsavel.util.ConfigFlags;

class HandleConnection implements Runnable
{

  final ReportScheduler owner;
  final Intent intent;

  public HandleConnection(ReportScheduler owner, Intent intent)
  {
    this.owner = owner;
    this.intent = intent;
  }

  @Override
  public void run()
  {
    if (ConfigFlags.debugMode)
      Log.d("stat.EventReportAlarm", "Enter in HandleConnection!\nOnReceive:getAction=" + intent.getAction());
    
    // Comparing from the constant side keeps a null action from throwing; such an intent matches
    // neither branch.
    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
    {
      owner.onNetworkChanged(intent);
    } 
    else if("com.ralmetec.dxservices.stat.INTENT_ACTIONS_SEND_OFFLINE".equals(intent.getAction()))
    {
      owner.onSendOffline(intent);
    }
  }

}
