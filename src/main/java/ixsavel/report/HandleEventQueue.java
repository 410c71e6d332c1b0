/*
 * Drains the dispatcher's event queue once. It swaps in a fresh LinkedList, tries to dispatch each
 * old event, and puts each failed event into the new queue, so it is retried on a later run rather
 * than in this loop.
 */
package ixsavel.report;

import android.util.Log;

import java.util.LinkedList;
import java.util.Queue;

import ixsavel.util.ConfigFlags;

/**
 * 将任务队列中的事件通知观察者。
 * 如果无法通知到，则还在事件队列中。
 */
class HandleEventQueue implements Runnable
{
  final EventDispatcher dispatcher;
  
  HandleEventQueue(EventDispatcher dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  @Override
  public void run()
  {
    if(ConfigFlags.debugMode) Log.d("stat.EventDispatcher", "Enter in HandleEventQueue!");
    
    Queue<Event> oldQueue = dispatcher.eventQueue;
    dispatcher.eventQueue = new LinkedList<Event>();
    
    while(!oldQueue.isEmpty())
    {
      Event e = oldQueue.poll();
      if(!dispatcher.dispatch(e))
        dispatcher.eventQueue.add(e);
    }
  }
}
