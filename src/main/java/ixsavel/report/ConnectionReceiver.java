/*
 * Receives broadcasts for a ReportScheduler and passes each intent to a new HandleConnection job
 * on TaskExecutor instead of handling it inside onReceive.
 */
package ixsavel.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ixsavel.util.TaskExecutor;

class ConnectionReceiver extends BroadcastReceiver
{
  final ReportScheduler owner;
  
  ConnectionReceiver(ReportScheduler owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    TaskExecutor.execute(new HandleConnection(owner, intent));
  }
  
}
