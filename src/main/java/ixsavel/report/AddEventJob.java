/*
 * Queues one event for delivery. run appends the event to the dispatcher's eventQueue, then
 * submits the dispatcher's queueTask to TaskExecutor so the queue is drained after each addition.
 */
package ixsavel.report;

import android.util.Log;

import ixsavel.util.ConfigFlags;
import ixsavel.util.TaskExecutor;

/**
 * 添加事件到内存队列中
 */
class AddEventJob implements Runnable
{
  final EventDispatcher dispatcher;
  final Event event;
  
  AddEventJob(EventDispatcher dispatcher, Event event)
  {
    this.dispatcher = dispatcher;
    this.event = event;
  }
  
  @Override
  public void run()
  {
    if(ConfigFlags.debugMode) Log.d("stat.EventDispatcher", "Enter in addEventJob!\nAdd event:" + event);
    
    dispatcher.eventQueue.offer(this.event);
    
    // 通知队列任务，有新事件加入
    TaskExecutor.execute(dispatcher.queueTask);
  }
}
