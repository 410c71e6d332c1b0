/*
 * Picks when the next offline report send happens and keeps one broadcast alarm set for it. start
 * registers a receiver for connectivity changes and the send-offline action, then schedules the
 * first alarm. Each broadcast comes back through ConnectionReceiver and HandleConnection into
 * onNetworkChanged or onSendOffline, which ask the EventReporter to send and then schedule the
 * next alarm. Times come from per-weekday ranges in shared preferences, and otherwise from the
 * fixed windows array. The wifiPending and fallbackPending flags stop a non-wifi connection from
 * adding another alarm.
 */
package ixsavel.report;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

import com.ralmetec.clock.util.MiscTools;

import ixsavel.util.ConfigFlags;

final class ReportScheduler {

  /**
   * 默认的在天中的三个时间区间。左闭右开。
   */
  private final MinuteRange[] windows = new MinuteRange[] {
      new MinuteRange(this, 60, 60 * 6), new MinuteRange(this, 60 * 9, 60 * 14),
      new MinuteRange(this, 60 * 17, 60 * 22) };

  /** 监听网络连接，消息动作。 */
  private IntentFilter intentFilter = null;

  /** 网络连接或通知消息的处理器。 */
  private BroadcastReceiver receiver = null;

  /** 用于标记wifi的定时器，防止重复设置定时器。 */
  private boolean wifiPending = false;

  /** 用于标记非wifi的定时器，防止重复设置定时器。 */
  private boolean fallbackPending = false;

  /**
   * 负责发送上报数据。
   */
  private final EventReporter sender;

  private final Context context;

  public ReportScheduler(EventReporter sender, Context context)
  {
    this.sender = sender;
    this.context = context;
  }

  /**
   * 获取用户设置中当天wifi下发送上报最佳的时间区间。
   * <p>如果要求在区间内且当前正处于某个区间内，返回当前所在区间，否则返回当前时间之后的第一个区间。<br>
   * 没有匹配的区间时返回null。
   * @param min 当前时间的分钟值。
   * @return 匹配的时间区间。
   */
  private MinuteRange findWifiRange(int min, boolean inRange)
  {
    String[] ranges;
    try
    {
      // Calendar.DAY_OF_WEEK runs from 1 to 7, so each weekday has its own preference entry.
      String key = dayOfWeekKey();

      SharedPreferences sp = context.getSharedPreferences("o", Context.MODE_PRIVATE);
      String stored = sp.getString(key, null);

      if (stored != null && stored.trim().length() != 0)
      {
        // Items are start:end minutes of the day, checked in stored order, and the first match
        // wins. Example: "480:600,1080:1200" with min 700 and inRange false skips 480–600 and
        // returns 1080–1200.
        ranges = stored.split(",");
        
        for (int i = 0; i < ranges.length; i++)
        {
          // 格式为 开始:结束
          String[] ts = ranges[i].split(":");
          int start = Integer.parseInt(ts[0]);
          int end = Integer.parseInt(ts[1]);

          if (inRange && min >= start && min < end)
            return new MinuteRange(this, start, end);

          if (min < start)
            return new MinuteRange(this, start, end);
        }
      }

    } catch (Exception e)
    {
      // A malformed item, such as one with no colon or with a non-number, ends here and the method
      // returns null, as if no range were set.
      if (ConfigFlags.errorLoggingEnabled)
        Log.e("stat.EventReportAlarm", "Failed to get the wifi prefered ranges.", e);
    }
    
    return null;
  }

  /*
   * PRIVATE ROUTINE(s).
   */

  /**
   * 返回在给定时间区间中的随机的时间值。
   * @param cr 设置的可采用区间。
   * @param minStart 最早的开始分钟值。
   */
  private Date randomTimeInWindow(int offsetDays, int minStart, MinuteRange cr)
  {
    // The time starts no earlier than minStart, then a random offset below the remaining span is
    // added. Example: range 540–840 with minStart 600 gives a span of 240, and an offset of 100
    // yields minute 700, which is 11:40.
    minStart = Math.max(minStart, cr.start);
    int span = cr.end - minStart;
    span = (int) (Math.random() * span);

    Calendar cal = Calendar.getInstance();
    cal.add(Calendar.DATE, offsetDays);
    int hour = (minStart + span) / 60;
    int min = (minStart + span) % 60;
    cal.set(Calendar.HOUR_OF_DAY, hour);
    cal.set(Calendar.MINUTE, min);

    return cal.getTime();
  }

  private Date randomTimeOnDay(int offsetDays, MinuteRange cr)
  {
    return randomTimeInWindow(offsetDays, cr.start, cr);
  }

  /**
   * 今天给定时间区间中随机的时间值。
   */
  private Date randomTimeToday(MinuteRange cr)
  {
    int minStart = cr.start;
    return randomTimeInWindow(0, minStart, cr);
  }

  /**
   * 获取下一个wifi上报时间，没有可用的wifi区间时返回null。
   */
  private Date nextWifiTime(boolean inRange)
  {
    int min = currentMinuteOfDay();
    // The flag is set before the lookup and is cleared only when no range is found, so after the
    // call it shows whether a wifi time was chosen.
    wifiPending = true;
    Date candidate = null;
    MinuteRange wifiRange = findWifiRange(min, inRange);
    // Passing min instead of the range start keeps the chosen time from falling before now when
    // the current time is already inside the range.
    if (wifiRange != null)
      candidate = randomTimeInWindow(0, min, wifiRange);
    else
      wifiPending = false;
    return candidate;
  }

  /**
   * 通知发送者发送离线上报。
   * @param netType 发送类型。
   */
  private void sendReports(int netType)
  {
    sender.handleSendOffline(netType);
  }
  
  /**
   * 处理网络变化的情况。
   * <p>当网络可用后，开始处理消息队列中未完成的请求。根据网络设置，处理消息队列中离线任务的执行。
   * @param intent
   */
  void onNetworkChanged(Intent intent)
  {
    Bundle extras = intent.getExtras();
    NetworkInfo ni = null;
    if (extras != null)
    {
      ni = (NetworkInfo) extras.get(ConnectivityManager.EXTRA_NETWORK_INFO);
    }

    if (ni != null)
    {
      if (ConfigFlags.debugMode)
        Log.d("stat.EventReportAlarm", "Network info, type: " + ni.getTypeName() + ", state: "
            + ni.getState() + ".");

      if (ni.isConnected())
      {
        // 发送实时队列中的消息
        flushReports();

        if (ni.getType() == ConnectivityManager.TYPE_WIFI)
        {
          sendReports(0);
          scheduleAlarm(nextReportTime(false));
        } else
        {
          // 非wifi网络下，已有定时器时不再设置
          if (wifiPending || fallbackPending)
            return;

          SharedPreferences sp = context.getSharedPreferences("o",
              Context.MODE_PRIVATE);
          long lastSend = sp.getLong("l", 0);
          // A stored 0 becomes -1, so the never-sent case passes the check below together with any
          // value older than a day.
          long elapsed = lastSend == 0 ? -1 : System.currentTimeMillis() - lastSend;
          // 从未发送过，或者超过一天后，开始非wifi下的上报任务。
          if (elapsed < 0 || elapsed > DateUtils.DAY_IN_MILLIS)
          {
            int min = currentMinuteOfDay();
            // Schedules within the next ten minutes. At 14:05, min is 846, so the alarm lands on a
            // random minute from 846 to 855.
            MinuteRange r = new MinuteRange(this, min, min + 10);
            scheduleAlarm(randomTimeToday(r));
          }
        }
      }
    }
  }

  /**
   * 调度一个一定时间后执行的动作。
   * <p>
   * 该任务为公用的调度，特殊的处理需要处理对应的intent。
   * @param when 将发送到服务器的时间点。
   */
  private void scheduleAlarm(Date when)
  {
    final Intent intent = new Intent();
    intent.setAction("com.ralmetec.dxservices.stat.INTENT_ACTIONS_SEND_OFFLINE");
    // The action and request code 0 are the same on every call, and FLAG_CANCEL_CURRENT cancels
    // the earlier PendingIntent, so each call replaces the alarm set before it.
    PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
        PendingIntent.FLAG_CANCEL_CURRENT);

    AlarmManager am = (AlarmManager) context
        .getSystemService(Context.ALARM_SERVICE);
    if (ConfigFlags.loggingEnabled)
      Log.i("stat.EventReportAlarm", "The alarm is scheduled at " + when + '.' + ' ' + "wifi alarm: " + wifiPending);

    am.set(AlarmManager.RTC, when.getTime(), pi);
  }

  /**
   * 获取今日指定分钟值的时间。
   */
  private Date todayAt(int min)
  {
    Calendar cal = Calendar.getInstance();
    int hour = min / 60;
    min = min % 60;
    cal.set(Calendar.HOUR_OF_DAY, hour);
    cal.set(Calendar.MINUTE, min);
    // Zeroing the seconds and milliseconds puts the result on an exact minute, for comparison with
    // the stored send time.
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    return cal.getTime();
  }

  /*
   * ROUTINE(s).
   */

  /**
   * 查找离当前时间最近的默认区间中的上报时间，跳过上次发送所在的区间。
   * <p>今天没有可用区间时，返回明天第一个区间中的时间。
   * @param inRange 时间是否可以在当前所在区间内。或者只要晚于开始时间就成。
   */
  private Date nextNonWifiTime(boolean inRange)
  {
    int min = currentMinuteOfDay();

    // The flag is set up front and cleared only on the tomorrow fallback, so it is true whenever a
    // time today is returned.
    fallbackPending = true;

    SharedPreferences sp = context.getSharedPreferences("o", Context.MODE_PRIVATE);
    long lastSend = sp.getLong("l", 0);
    for (MinuteRange tr : windows)
    {
      // 属于前一次非wifi发送的时间区间
      if (lastSend >= todayAt(tr.start).getTime() && lastSend < todayAt(tr.end).getTime())
        continue;

      // Windows are scanned as 01:00–06:00, 09:00–14:00, 17:00–22:00. Example: at 10:00 (min 601)
      // with inRange true, the result falls from 10:01 to 13:59. With inRange false, that window
      // is passed over and 17:00–22:00 is used.
      if (inRange && min >= tr.start && min < tr.end)
        return randomTimeInWindow(0, min, tr);
      else if (min < tr.start)
        return randomTimeToday(tr);
    }

    // 明天
    fallbackPending = false;
    
    // Every window today is either past or skipped, so a random time from 01:00 to 05:59 tomorrow
    // is used.
    return randomTimeOnDay(1, windows[0]);
  }

  private void registerReceiver()
  {
    // The filter and receiver are built once and reused, but Context.registerReceiver is still
    // called on every start.
    if (intentFilter == null)
    {
      intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
      intentFilter.addAction("com.ralmetec.dxservices.stat.INTENT_ACTIONS_SEND_OFFLINE");
    }
    
    if(receiver == null)
      receiver = new ConnectionReceiver(this);
    
    context.registerReceiver(receiver, intentFilter);
  }

  void onSendOffline(Intent intent)
  {
    // 一旦连接就是wifi，则开始下次wifi定时时间。
    if (MiscTools.isNetworkAvailable(true))
    {
      sendReports(1);
      scheduleAlarm(nextReportTime(false));
    } else
    {
      // 获取wifi时间
      Date initial = nextWifiTime(true);
      // nextWifiTime(true) may return a time inside the current wifi range, and wifiPending shows
      // whether any range was found.
      if (wifiPending)
      {
        scheduleAlarm(initial);
      } else
      {
        // 没有预期的连接到wifi，则在非wifi状态下，发送上次为1的任务。
        if (MiscTools.isNetworkAvailable(false))
        {
          // With no wifi range left today, this sends if isNetworkAvailable(false) holds, then
          // picks a later default window and skips the current one.
          sendReports(1);
          // 安排下次非wifi状态的发送
          scheduleAlarm(nextNonWifiTime(false));
        } else
        {
          // inRange true lets the retry fall inside the current window, later than now.
          scheduleAlarm(nextNonWifiTime(true));
        }
      }
    }
  }

  private Date nextReportTime(boolean inRange)
  {
    // Wifi ranges from preferences come first. The default windows are used only when nextWifiTime
    // returns null, and the result is never null.
    Date candidate = nextWifiTime(inRange);
    if (candidate == null)
      candidate = nextNonWifiTime(inRange);
    return candidate;
  }
  
  private void flushReports()
  {
    sender.handleSendRealtime();
  }

  private String dayOfWeekKey()
  {
    Calendar cl = Calendar.getInstance();
    return String.valueOf(cl.get(Calendar.DAY_OF_WEEK));
  }

  /**
   * @return 当前时间值，为小时数 x 60 + 分钟数 + 1。
   */
  private int currentMinuteOfDay()
  {
    Calendar cl = Calendar.getInstance();
    int min = cl.get(Calendar.MINUTE);
    int hour = cl.get(Calendar.HOUR_OF_DAY);
    // Example: at 09:30 this returns 9 * 60 + 30 + 1 = 571.
    return hour * 60 + min + 1;
  }

  /**
   * 开启发送统计数据的调度。
   * @see #registerReceiver()
   */
  public void start()
  {
    registerReceiver();
    // inRange true lets the first alarm fall inside a range that is already open.
    scheduleAlarm(nextReportTime(true));
  }
}
