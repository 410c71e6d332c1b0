package com.ralmetec.clock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetec.clock.data.Alarm;
import com.ralmetec.clock.data.ScheduleSettings;
import com.ralmetec.clock.util.Activatable;
import com.ralmetec.clock.util.AlarmScheduler;
import com.ralmetec.clock.util.CalendarUtils;
import com.ralmetec.clock.util.IdReceiver;
import com.ralmetec.clock.util.MiscTools;
import com.ralmetec.clock.util.ToastHelper;
import com.ralmetec.clock.util.VoiceMemoPanel;
import com.ralmetec.clock.view.DXViewPager;
import com.ralmetec.clock.view.TabInfo;
import ixsavel.alarm.AlarmEditFragment;
import ixsavel.alarm.BasePanelFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

/**
 * Hosts the tab pager. currentTab is a pager position, while tabs are looked up by tab id (0, 1,
 * 2); the two differ because tabs are stored in id order 0, 2, 1.
 */
public class AlarmPanelActivity extends FragmentActivity
		implements
			ViewPager.OnPageChangeListener,
			View.OnClickListener
{
	public ArrayList<Alarm> alarmList;
	public boolean needsReload;
	private Alarm selectedAlarm;
	ArrayList tabs;
	Cursor alarmCursor;
	private ContentObserver cursorObserver;
	boolean isDeskDock;
	boolean isStarted;
	public int timeOfDay;
	private boolean isInitialized;
	boolean resumedAfterInit;
	private boolean activityPending;
	private PendingIntent midnightIntent;
	private static final int RQ_WORKING_DAYS = 100;
	private static final int RQ_VACATION = 101;
	private static final int RQ_EDIT_ALARM = 102;
	int currentTab;
	private TextView titleText;
	private TextView dateText;
	private TextView dayText;
	private TextView lunarDateText;
	private View newAlarmLayout;
	private View popupWindow;
	private View exitView;
	private View addButton;
	private static int popupBtnWidth;
	private static int popupExtraWidth;
	private static int popupPointerSize;
	private static int popupGap;
	private static Animation fadeInAnimation;
	private static Animation fadeOutAnimation;
	Handler handler;
	private TabPagerAdapter pagerAdapter;
	private DXViewPager pager;
	/**
	 * Kept as single final instances so that unregistering in onPause and onStop removes the same
	 * object that was registered.
	 */
	private final BroadcastReceiver alarmReceiver = new AlarmPanelReceiver(this);
	private final BroadcastReceiver listChangedReceiver = new ListChangedReceiver(this);

	public AlarmPanelActivity()
	{
		alarmList = new ArrayList();
		needsReload = true;
		tabs = new ArrayList();
		alarmCursor = null;
		cursorObserver = null;
		isDeskDock = false;
		isStarted = true;
		isInitialized = false;
		resumedAfterInit = false;
		splashShown = false;
		// Pager position, not a tab id. With tabs stored as 0, 2, 1, position 1 is the tab with id
		// 2.
		currentTab = 1;
		handler = new PanelHandler(this);
	}
	
	/**
	 * Scales from 10% to full size while sliding horizontally from dist to 0 over 200 ms. The two
	 * parts share one interpolator.
	 */
	private Animation createPopupAnimation(float dist)
	{
		AnimationSet set = new AnimationSet(true);
		Animation anim = new ScaleAnimation(0.1F, 1F, 0.1F, 1F);
		set.addAnimation(anim);
		anim = new TranslateAnimation(dist, 0F, 0F, 0F);
		set.addAnimation(anim);
		set.setDuration(200L);
		return set;
	}

	private void onMessage(String s)
	{
	}

	void setKeepScreenOn(boolean flag)
	{
		Window window = getWindow();
		android.view.WindowManager.LayoutParams params = window.getAttributes();
		// 0x80 is FLAG_KEEP_SCREEN_ON
		if (flag)
			params.flags |= 0x80;
		else
			params.flags &= -129;
		// Changes to params take effect only once they are written back to the window.
		window.setAttributes(params);
	}
	
	private void notifyTabSelected(int newId)
	{
		if (newId == 1)
		{
			handler.sendEmptyMessage(921);
			// The first visit to the timeline shows the overlay that explains the ruler.
			if (!AlarmScheduler.isWizard2Done(this))
				startActivity(new Intent(this, WizardActivity.class).setAction("wizard2"));
		}
	}

	/**
	 * Tab 0 shows the title and hides the date block. Other tabs do the reverse. The fade runs
	 * only when visibility actually changes, so repeated calls do not re-animate.
	 */
	private void updateTabUi(int currentId)
	{
		IdRes ids = ixsavel.options.ComponentHolder.ids;
		View nowLayout = findViewById(R.id.layout_date);
		nowLayout.setOnClickListener(this);
		ids = ixsavel.options.ComponentHolder.ids;
		View separator = findViewById(R.id.title_separator);
		if (currentId == 0)
		{
			StringIds strings = ixsavel.options.ComponentHolder.strings;
			titleText.setText(getString(R.string.eys_global_settings));
			if (titleText.getVisibility() != View.VISIBLE)
			{
				titleText.startAnimation(fadeInAnimation);
				nowLayout.startAnimation(fadeOutAnimation);
				titleText.setVisibility(View.VISIBLE);
				nowLayout.setVisibility(View.GONE);
			}
			separator.setVisibility(View.GONE);
			addButton.setVisibility(View.GONE);
			setPagerTouchEnabled(false);
			// The scroll hint toast keeps appearing on every visit until the scheduler reports
			// that the scroll was done.
			if (!AlarmScheduler.isScrollRightDone(this))
			{
				StringIds strings1 = ixsavel.options.ComponentHolder.strings;
				ToastHelper.showText(this, R.string.eys_msg_scroll_right, 0);
			}
			setVolumeControlStream(3);
		} else
		if (currentId == 2 || currentId == 1)
		{
			if (titleText.getVisibility() != View.GONE)
			{
				titleText.startAnimation(fadeOutAnimation);
				nowLayout.startAnimation(fadeInAnimation);
				nowLayout.setVisibility(View.VISIBLE);
				titleText.setVisibility(View.GONE);
			}
			separator.setVisibility(View.VISIBLE);
			addButton.setVisibility(View.VISIBLE);
			setPagerTouchEnabled(false);
			if (currentId == 1 && !AlarmScheduler.isScrollLeftDone(this))
			{
				StringIds strings2 = ixsavel.options.ComponentHolder.strings;
				ToastHelper.showText(this, R.string.eys_msg_scroll_left, 0);
			}
			setVolumeControlStream(3);
		} else
		{
			if (titleText.getVisibility() != View.GONE)
			{
				titleText.startAnimation(fadeOutAnimation);
				nowLayout.startAnimation(fadeInAnimation);
				nowLayout.setVisibility(View.VISIBLE);
				titleText.setVisibility(View.GONE);
			}
			separator.setVisibility(View.VISIBLE);
			addButton.setVisibility(View.VISIBLE);
			setPagerTouchEnabled(false);
			setVolumeControlStream(3);
		}
	}

	/**
	 * Maps a tab id to its pager position. Returns -1 when no tab has that id.
	 */
	private int findTabIndex(int tabId)
	{
		int i = 0;
		for (int j = tabs.size(); i < j; i++)
			if (((TabInfo) tabs.get(i)).getTabId() == tabId)
				return i;

		return -1;
	}

	private void installCrashHandler()
	{
		CrashHandler crashHandler = new CrashHandler(this);
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
	}
	
	final void initLayout()
	{
		Window window = getWindow();
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		// lay out in screen; with a known status bar height also without limits
		lp.flags |= 0x100;
		int statusBarHeight = ScheduleSettings.statusBarHeight;
		if (statusBarHeight > 0)
			lp.flags |= 0x200;
		window.setAttributes(lp);

		LayoutRes layouts = ixsavel.options.ComponentHolder.layouts;
		setContentView(R.layout.eys_clock_main);
		
		StringIds strings = ixsavel.options.ComponentHolder.strings;
		TabInfo tab0 = new TabInfo(0, getString(R.string.eys_settings));
		strings = ixsavel.options.ComponentHolder.strings;
		TabInfo tab1 = new TabInfo(1, getString(R.string.eys_default_label));
		strings = ixsavel.options.ComponentHolder.strings;
		TabInfo tab2 = new TabInfo(2, getString(R.string.eys_alarm_list));
		// The add order fixes the pager positions: id 0 at 0, id 2 at 1, id 1 at 2.
		tabs.add(tab0);
		tabs.add(tab2);
		tabs.add(tab1);

		setVolumeControlStream(3);

		IdRes ids = ixsavel.options.ComponentHolder.ids;
		titleText = (TextView) findViewById(R.id.txt_title);

		ids = ixsavel.options.ComponentHolder.ids;
		dateText = (TextView)findViewById(R.id.txt_date);

		ids = ixsavel.options.ComponentHolder.ids;
		dayText = (TextView)findViewById(R.id.txt_day);
		dayText.setTypeface(AlarmApp.getInstance().fontRegular);

		ids = ixsavel.options.ComponentHolder.ids;
		lunarDateText = (TextView)findViewById(R.id.txt_lunar_date);
		
		ids = ixsavel.options.ComponentHolder.ids;
		addButton = findViewById(R.id.btn_add_clock);
		addButton.setOnClickListener(this);
		
		ids = ixsavel.options.ComponentHolder.ids;
		popupWindow = findViewById(R.id.popup_window);
		
		ids = ixsavel.options.ComponentHolder.ids;
		newAlarmLayout = findViewById(R.id.new_alarm_layout);
		newAlarmLayout.setOnClickListener(this);

		ids = ixsavel.options.ComponentHolder.ids;
		newAlarmLayout.findViewById(R.id.new_wakeup).setOnClickListener(this);
		
		ids = ixsavel.options.ComponentHolder.ids;
		newAlarmLayout.findViewById(R.id.new_common).setOnClickListener(this);
		
		ids = ixsavel.options.ComponentHolder.ids;
		newAlarmLayout.findViewById(R.id.new_countdown).setOnClickListener(this);

		ids = ixsavel.options.ComponentHolder.ids;
		exitView = findViewById(R.id.popup_click_to_exit_view);
		exitView.setOnClickListener(this);

		AnimResources animations = ixsavel.options.ComponentHolder.animations;
		fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade);

		animations = ixsavel.options.ComponentHolder.animations;
		fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		FragmentManager fm = getSupportFragmentManager();
		pagerAdapter = new TabPagerAdapter(this, this, fm, tabs);
		ids = ixsavel.options.ComponentHolder.ids;
		pager = (DXViewPager)findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		pager.setCurrentItem(currentTab);

		ids = ixsavel.options.ComponentHolder.ids;
		final View mainView = findViewById(R.id.main_window);
		// With a known status bar height the padding is applied now. Otherwise the padder is
		// posted to the pager's queue so it runs later on the UI thread, after this method
		// returns.
		if (statusBarHeight > 0)
			mainView.setPadding(0, statusBarHeight, 0, 0);
		else
		{
			Runnable runnable = new StatusBarPadder(this, window, lp, mainView);
			pager.post(runnable);
		}
		pager.setInitMessage(handler);
		// Set last. startDailyUpdates, onPause and onStart skip their work until the views, tabs
		// and pager above exist.
		isInitialized = true;
	}

	final void startDailyUpdates()
	{
		// Before initLayout has run (for example during the 1500 ms splash delay) the views are
		// null and updateTabUi would fail.
		if (!isInitialized)
			return;
		// Prevents a second 901 from being queued when resumed again before the first one is
		// handled.
		if (!handler.hasMessages(901))
			handler.sendEmptyMessageDelayed(901, 10L);
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("android.intent.action.DOCK_EVENT");
		intentfilter.addAction("android.app.action.EXIT_DESK_MODE");
		intentfilter.addAction("com.ralmetec.clock.MIDNIGHT");
		AlarmApp.getInstance().registerReceiver(alarmReceiver, intentfilter);
		// daily broadcast starting at the next midnight
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		// Example: called at 22:15 on the 4th, this gives 00:00 on the 5th. Milliseconds are not
		// cleared, so the current millisecond carries over.
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		long midnight = calendar.getTimeInMillis();
		Intent intent = new Intent("com.ralmetec.clock.MIDNIGHT");
		// Request code 0 with an equal intent yields a matching PendingIntent, so the cancel in
		// onPause removes this schedule.
		midnightIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
		AlarmManager alarmmanager = (AlarmManager) getSystemService("alarm");
		// Type 1 is RTC (wall clock, does not wake the device). 86400000 ms = 24 × 60 × 60 × 1000,
		// one day.
		alarmmanager.setRepeating(1, midnight, 86400000L, midnightIntent);
		setKeepScreenOn(false);
		isDeskDock = getIntent().hasCategory("android.intent.category.DESK_DOCK");
		// Converts the stored pager position into the tab id that updateTabUi expects.
		updateTabUi(((TabInfo) tabs.get(currentTab)).getTabId());
		refreshDateDisplay();
	}

	private boolean hideNewAlarmMenu()
	{
		boolean flag;
		if (newAlarmLayout.getVisibility() == View.VISIBLE)
		{
			newAlarmLayout.setVisibility(View.GONE);
			flag = true;
		} else
			flag = false;
		return flag;
	}
	
	private void hidePopup()
	{
		if (exitView != null)
			exitView.setVisibility(View.INVISIBLE);
		setPagerTouchEnabled(false);
	}

	final void registerObserver()
	{
		// Reloads before registering, so the list matches the cursor the observer will watch. The
		// observer is created once and reused, so onStop unregisters the same instance.
		reloadAlarms();
		if (cursorObserver == null)
			cursorObserver = new AlarmPanelObserver(this, new Handler());
		if (alarmCursor != null)
			try
			{
				alarmCursor.registerContentObserver(cursorObserver);
			}
			catch (Exception exception)
			{ }
	}

	final void reloadAlarms()
	{
		// Cleared first. If the cursor is null or reading fails, the list is left empty, or holds
		// only the alarms read before the failure.
		alarmList.clear();
		Cursor cursor = getAlarmCursor();
		if (cursor != null)
			try
			{
				if (cursor.moveToFirst())
				{
					Alarm currentAlarm = AlarmApp.nextAlarm();
					do
					{
						Alarm alarm = new Alarm(cursor);
						// Marks the alarm the app currently reports as current.
						if (currentAlarm != null && alarm.id == currentAlarm.id)
							alarm.setSelected(true);
						alarmList.add(alarm);
					} while (cursor.moveToNext());
				}
			}
			catch (Exception exception)
			{ }
		for (Iterator iterator = tabs.iterator(); iterator.hasNext();)
		{
			TabInfo tab = (TabInfo) iterator.next();
			// Flags every tab. markTabUpdated clears the flag per tab.
			tab.selected = true;
			if ((tab.fragment instanceof IdReceiver))
			{
				IdReceiver receiver = (IdReceiver) tab.fragment;
				// Passes 0 when no alarm is selected.
				receiver.accept(selectedAlarm == null ? 0 : selectedAlarm.id);
			}
		}

		// Cleared only after the id has been handed to the tabs.
		selectedAlarm = null;
		needsReload = true;
		hidePopup();
	}

	@Override
	public void onPageSelected(int pageIndex)
	{
		int totalPages = tabs.size();
		// Clamps an out-of-range position to the last tab.
		if (pageIndex >= totalPages)
			pageIndex = totalPages - 1;
		View focusedView = getCurrentFocus();
		if (focusedView != null)
			focusedView.clearFocus();
		if (currentTab < totalPages)
		{
			TabInfo previousTab = (TabInfo) tabs.get(currentTab);
			// Leaving the tab with id 0 saves the settings once more.
			if (currentTab != pageIndex && previousTab.getTabId() == 0)
				ScheduleSettings.save();
		}
		currentTab = pageIndex;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		if (popupWindow.getVisibility() == View.VISIBLE)
			hidePopup();
	}

	public void sendUpdateMessage(int what, int arg2)
	{
		if (!isFinishing())
			handler.obtainMessage(98, what, arg2).sendToTarget();
	}

	public void navigateTo(int targetTabId, boolean smoothScroll)
	{
		System.out.println((new StringBuilder()).append("navigate ").append(targetTabId).toString());
		int i = findTabIndex(targetTabId);
		// An unknown tab id leaves the pager where it is.
		if (i >= 0)
			pager.setCurrentItem(i, smoothScroll);
		// With smoothScroll the UI update is left to onPageScrollStateChanged reaching idle.
		if (!smoothScroll)
			updateTabUi(targetTabId);
	}

	public void startActivityAnimated(Intent intent, int requestCode)
	{
		intent.putExtra("extra.has_anim", true);
		startActivityForResult(intent, requestCode);
		AnimResources animResources = ixsavel.options.ComponentHolder.animations;
		animResources = ixsavel.options.ComponentHolder.animations;
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	@Override
	public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode)
	{
		super.startActivityFromFragment(fragment, intent, requestCode);
	}

	public void editAlarm(Alarm alarm)
	{
		selectedAlarm = alarm;
		Intent intent = new Intent(this, SetAlarmActivity.class);
		intent.putExtra("intent.extra.alarm", alarm);
		startActivityAnimated(intent, RQ_EDIT_ALARM);
	}

	public void showPopupForAlarm(Alarm alarm, View targetButton)
	{
		selectedAlarm = alarm;
		DrawableResources drawables;
		IdRes ids;
		// Dimensions are static and loaded once per process; a width of 0 or less means not loaded
		// yet.
		if (popupBtnWidth <= 0)
		{
			Resources resources = getResources();
			DimenResources dimenResources = ixsavel.options.ComponentHolder.dimens;
			popupBtnWidth = resources.getDimensionPixelSize(R.dimen.popup_btn_width);
			resources = getResources();
			dimenResources = ixsavel.options.ComponentHolder.dimens;
			popupExtraWidth = resources.getDimensionPixelSize(R.dimen.popup_extra_width);
			resources = getResources();
			dimenResources = ixsavel.options.ComponentHolder.dimens;
			popupPointerSize = resources.getDimensionPixelSize(R.dimen.popup_pointer);
			resources = getResources();
			dimenResources = ixsavel.options.ComponentHolder.dimens;
			popupGap = resources.getDimensionPixelSize(R.dimen.popup_gap);
		}
		ids = ixsavel.options.ComponentHolder.ids;
		View skipBtn = popupWindow.findViewById(R.id.popup_btn_skip);
		ids = ixsavel.options.ComponentHolder.ids;
		View previewBtn = popupWindow.findViewById(R.id.popup_btn_preview);
		// Four buttons: skip, preview, delete, edit. Skip is dropped for disabled alarms and type
		// 10. Preview is dropped when there is no non-working day and the alarm does not repeat.
		int buttonCount = 4;
		if (!alarm.enabled || alarm.type == 10)
		{
			skipBtn.setVisibility(View.GONE);
			buttonCount--;
		} else
			skipBtn.setVisibility(View.VISIBLE);
		if (!ScheduleSettings.hasNonWorkingDay() && alarm.daysOfWeek.isRestDays())
		{
			previewBtn.setVisibility(View.GONE);
			buttonCount--;
		} else
			previewBtn.setVisibility(View.VISIBLE);

		// Example: 3 buttons × 60 px + 20 px extra = 200 px.
		int popupWidth = (buttonCount * popupBtnWidth) + popupExtraWidth;
		popupWindow.requestLayout();
		Rect rect = new Rect();
		targetButton.getGlobalVisibleRect(rect);
		float translateDistance = popupPointerSize;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)popupWindow.getLayoutParams();
		assert (params != null);
		// Placement order: right-aligned under the target if it would pass the right edge.
		// Otherwise above it if it would pass the bottom. Otherwise left-aligned below it.
		// getHeight is the height from the last layout pass.
		if (rect.left + popupWidth > exitView.getWidth())
		{
			params.topMargin = rect.bottom - popupGap;
			params.leftMargin = rect.right - popupWidth;
			// The slide-in starts from where the pointer sits on the right-aligned background.
			translateDistance = popupWidth - popupPointerSize;
			drawables = ixsavel.options.ComponentHolder.drawables;
			popupWindow.setBackgroundResource(R.drawable.eys_popup_menu_left_bg);
		} else
		if (rect.bottom + popupWindow.getHeight() > exitView.getHeight())
		{
			params.topMargin = (rect.top - popupWindow.getHeight()) + popupGap;
			drawables = ixsavel.options.ComponentHolder.drawables;
			popupWindow.setBackgroundResource(R.drawable.eys_popup_menu_down_bg);
			params.leftMargin = rect.left;
		} else
		{
			params.topMargin = rect.bottom - popupGap;
			drawables = ixsavel.options.ComponentHolder.drawables;
			popupWindow.setBackgroundResource(R.drawable.eys_popup_menu_bg);
			params.leftMargin = rect.left;
		}
		// Example: with popupWidth 200, a target wider than 300 px shifts the popup right by 66 px
		// (integer division).
		if (rect.right - rect.left > (popupWidth * 3) / 2)
			params.leftMargin += popupWidth / 3;
		popupWindow.setLayoutParams(params);
		ids = ixsavel.options.ComponentHolder.ids;
		popupWindow.findViewById(R.id.popup_btn_delete).setOnClickListener(this);
		ids = ixsavel.options.ComponentHolder.ids;
		popupWindow.findViewById(R.id.popup_btn_edit).setOnClickListener(this);
		previewBtn.setOnClickListener(this);
		skipBtn.setOnClickListener(this);
		// The pager's view touch mode is on only while the popup is shown. hidePopup turns it off.
		setPagerTouchEnabled(true);
		exitView.setVisibility(View.VISIBLE);
		popupWindow.startAnimation(createPopupAnimation(translateDistance));
	}

	public void sendStatusMessage(String text, int arg2)
	{
		if (!isFinishing())
			handler.obtainMessage(98, 0, arg2, text).sendToTarget();
	}

	@Override
	public void onPageScrollStateChanged(int scrollState)
	{
		if (scrollState == 0)
		{
			int currentId = ((TabInfo)tabs.get(currentTab)).getTabId();
			updateTabUi(currentId);
			notifyTabSelected(currentId);
		}
	}

	/**
	 * Called with null when the edit screen returns without RESULT_OK.
	 */
	public void setSelectedAlarm(Alarm alarm)
	{
		selectedAlarm = alarm;
	}

	public void setPagerTouchEnabled(boolean overridesTouch)
	{
		if (pager != null)
			pager.setViewTouchMode(overridesTouch);
	}

	public void showTab(int tabId)
	{
		navigateTo(tabId, true);
	}

	public void markTabUpdated(int tabId)
	{
		int i = findTabIndex(tabId);
		if (i >= 0)
			((TabInfo)tabs.get(i)).selected = false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Action 0 is ACTION_DOWN. The current tab's fragment sees key downs first and can consume
		// them.
		boolean keyDown = event.getAction() == 0;
		TabInfo currentTabInfo = (TabInfo)tabs.get(currentTab);
		boolean handled;
		if (keyDown && (currentTabInfo.fragment instanceof BasePanelFragment) && ((BasePanelFragment)currentTabInfo.fragment).handleKey(event.getKeyCode()))
			handled = true;
		else
			handled = super.dispatchKeyEvent(event);
		return handled;
	}

	/**
	 * The app's panel reference is cleared after finish.
	 */
	protected void exit()
	{
		finish();
		AlarmApp.setPanelActivity(null);
	}

	public void refreshDateDisplay()
	{
		AlarmDateFormats.initFormats(this);
		Date now = new Date();
		StringBuilder lunarTextBuilder = new StringBuilder();
		CharSequence formattedDate = DateFormat.format(AlarmDateFormats.yearMonthFormat, now);
		lunarTextBuilder.append(formattedDate);
		if (ScheduleSettings.showLunar)
		{
			lunarTextBuilder.append(" ");
			Calendar calendar = Calendar.getInstance();
			lunarTextBuilder.append(MiscTools.formatLunarCalendar(this, calendar, false));
		}
		lunarDateText.setText(lunarTextBuilder.toString());
		formattedDate = DateFormat.format(AlarmDateFormats.weekdayFormat, now);
		dateText.setText(formattedDate);
		formattedDate = DateFormat.format(AlarmDateFormats.dayFormat, now);
		dayText.setText(formattedDate);
	}

	public Cursor getAlarmCursor()
	{
		return alarmCursor;
	}

	public void requestReload()
	{
		handler.sendEmptyMessage(902);
	}

	public void showNewAlarmMenu()
	{
		newAlarmLayout.setVisibility(View.VISIBLE);
		IdRes ids = ixsavel.options.ComponentHolder.ids;
		View targetView = newAlarmLayout.findViewById(R.id.new_alarm_menu_layout);
		AnimResources animResources = ixsavel.options.ComponentHolder.animations;
		Animation slideAnim = AnimationUtils.loadAnimation(this, R.anim.push_down_in);
		targetView.startAnimation(slideAnim);
	}

	public void requestBackgroundUpdate()
	{
		handler.sendEmptyMessage(909);
	}

	/**
	 * activityPending blocks repeated taps until onActivityResult for either request code clears
	 * it.
	 */
	public void launchWorkingDays()
	{
		if (!activityPending)
		{
			activityPending = true;
			Intent intent = new Intent(this, WorkingDayActivity.class);
			startActivityForResult(intent, RQ_WORKING_DAYS);
		}
	}

	public void launchVacation()
	{
		if (!activityPending)
		{
			activityPending = true;
			Intent intent = new Intent(this, VacationActivity.class);
			intent.setAction("start_vacation");
			startActivityForResult(intent, RQ_VACATION);
		}
	}

	public void scheduleRefresh()
	{
		handler.sendEmptyMessageDelayed(903, 300L);
	}

	public void applyStatusBarPadding()
	{
		IdRes ids = ixsavel.options.ComponentHolder.ids;
		findViewById(R.id.main_window).setPadding(0, ScheduleSettings.statusBarHeight, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode)
		{
			default:
			break;

			case RQ_WORKING_DAYS:
			case RQ_VACATION:
				// -1 is RESULT_OK. The pending flag is cleared whatever the result.
				if (resultCode == -1)
					sendBroadcast(new Intent("com.ralmetec.clock.action.SETTING_CHANGED"));
				activityPending = false;
				break;

			case RQ_EDIT_ALARM:
				Alarm alarm = null;
				if (resultCode == -1)
					alarm = (Alarm)intent.getParcelableExtra("intent.extra.alarm");
				setSelectedAlarm(alarm);
				break;
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back closes, in order: the popup, the new-alarm menu, then an active fragment's own
		// state. After that it returns to tab 2, and exits only from tab 2.
		if (exitView.getVisibility() == View.VISIBLE)
			hidePopup();
		else
		if (!hideNewAlarmMenu())
		{
			TabInfo currentTabInfo = (TabInfo)tabs.get(currentTab);
			if (!(currentTabInfo.fragment instanceof Activatable) || !((Activatable)currentTabInfo.fragment).isActive())
			{
				if (currentTabInfo.getTabId() != 2)
					showTab(2);
				else
					exit();
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		Intent intent;
		int id = v.getId();
		IdRes ids = ixsavel.options.ComponentHolder.ids;
		if (id == R.id.btn_settings)
			showTab(0);
		else
		{
			ids = ixsavel.options.ComponentHolder.ids;
			if (id == R.id.popup_click_to_exit_view)
			{
				if (exitView.getVisibility() == View.VISIBLE)
					hidePopup();
			} else
			{
				ids = ixsavel.options.ComponentHolder.ids;
				if (id == R.id.popup_btn_skip)
				{
					AlarmScheduler.advanceAlarm(this, selectedAlarm);
					AlarmEditFragment.showScheduleToast(this, selectedAlarm.alarmTime, selectedAlarm.getLabel(this));
					hidePopup();
				} else
				{
					ids = ixsavel.options.ComponentHolder.ids;
					if (id == R.id.popup_btn_delete)
					{
						// The callback keeps the alarm chosen now, even if selectedAlarm changes
						// before the dialog is answered.
						Alarm alarm = selectedAlarm;
						DeleteAlarmCallback callback = new DeleteAlarmCallback(this, alarm);
						StringIds strings = ixsavel.options.ComponentHolder.strings;
						String label = getString(R.string.eys_confirm_delete, selectedAlarm.getLabel(this));
						AlarmApp app = AlarmApp.getInstance();
						app.showConfirm(this, label, callback);
						hidePopup();
					} else
					{
						ids = ixsavel.options.ComponentHolder.ids;
						if (id == R.id.popup_btn_edit)
						{
							editAlarm(selectedAlarm);
							hidePopup();
						} else
						{
							ids = ixsavel.options.ComponentHolder.ids;
							if (id == R.id.popup_btn_preview)
							{
								if (!ScheduleSettings.hasNonWorkingDay() && selectedAlarm.daysOfWeek.isRestDays())
								{
									StringIds strings = ixsavel.options.ComponentHolder.strings;
									sendUpdateMessage(R.string.eys_msg_no_rest_day_enable, 0);
								} else
									AlarmScheduler.showAlarmAlert(this, selectedAlarm);
								// Cleared here. The other popup actions keep the selection.
								selectedAlarm = null;
								hidePopup();
							} else
							if (v == addButton)
								showNewAlarmMenu();
							else
							if (v == newAlarmLayout)
								hideNewAlarmMenu();
							else
							{
								ids = ixsavel.options.ComponentHolder.ids;
								if (id == R.id.new_common)
								{
									hideNewAlarmMenu();
									Alarm alarm = new Alarm();
									alarm.type = 1;
									editAlarm(alarm);
								} else
								{
									ids = ixsavel.options.ComponentHolder.ids;
									if (id == R.id.new_wakeup)
									{
										hideNewAlarmMenu();
										Alarm alarm = new Alarm();
										alarm.type = 0;
										alarm.hour = 8;
										alarm.minutes = 30;
										editAlarm(alarm);
									} else
									{
										ids = ixsavel.options.ComponentHolder.ids;
										if (id == R.id.new_countdown)
										{
											hideNewAlarmMenu();
											Alarm alarm = new Alarm();
											alarm.type = 10;
											alarm.hour = 0;
											alarm.minutes = 120;
											editAlarm(alarm);
										} else
										{
											ids = ixsavel.options.ComponentHolder.ids;
											if (id == R.id.layout_date)
											{
												intent = new Intent(this, CalendarActivity.class);
												// 0x10000000 is FLAG_ACTIVITY_NEW_TASK.
												intent.addFlags(0x10000000);
												startActivity(intent);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration configuration)
	{
		super.onConfigurationChanged(configuration);
	}

	boolean splashShown = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The theme must be set before super.onCreate and before the content view is inflated.
		// Period 3 gives night, 1 gives morning, and any other value gives day.
		timeOfDay = CalendarUtils.getTimeOfDay(Calendar.getInstance());
		if (timeOfDay == 3)
		{
			StyleIds styles = ixsavel.options.ComponentHolder.themes;
			setTheme(R.style.MainTheme_Night);
		} else if (timeOfDay == 1)
		{
			StyleIds styles = ixsavel.options.ComponentHolder.themes;
			setTheme(R.style.MainTheme_Morning);
		} else
		{
			StyleIds styles = ixsavel.options.ComponentHolder.themes;
			setTheme(R.style.MainTheme_Day);
		}
		
		super.onCreate(savedInstanceState);
		
		// a restored instance is replaced by a freshly started one
		if (savedInstanceState != null)
		{
			finish();
			startActivity(new Intent(this, AlarmPanelActivity.class));
		} else
		{
			// 1 is FEATURE_NO_TITLE. It must be requested before setContentView in initLayout.
			requestWindowFeature(1);
			AlarmDateFormats.initFormats(this);
			ScheduleSettings.load();
			// Non-zero means the splash is shown and layout is deferred. 2 also opens the wizard.
			int needsSetup = AlarmApp.getStartupState();
			if (needsSetup != 0)
			{
				Intent intent1 = new Intent(this, SplashActivity.class);
				if (needsSetup == 2)
					intent1.putExtra("extra.wizard", true);
				startActivity(intent1);
				splashShown = true;
			}
			
			AlarmApp.setPanelActivity(this);
			installCrashHandler();
			// Queried before layout so the cursor exists whichever path initialises the view.
			alarmCursor = AlarmScheduler.queryAllAlarms(getContentResolver());
			if (needsSetup != 0)
			{
				Message message = new Message();
				message.what = 0;
				message.obj = savedInstanceState;
				// Message 0 defers layout by 1500 ms while the splash is up. savedInstanceState is
				// always null on this branch.
				handler.sendMessageDelayed(message, 1500L);
				AlarmApp.markBootChecked();
			} else
				initLayout();
			AlarmApp.onPanelCreated(this);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		ToastHelper.cancelToast();
		// The cursor is closed here, after its observer was removed in onStop.
		if (alarmCursor != null)
			alarmCursor.close();
		VoiceMemoPanel.clearStaticState();
		ToastHelper.clearReferences();
		AlarmApp.startFinishing();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (isInitialized)
		{
			try
			{
				// unregisterReceiver throws when the receiver is not registered. The try keeps
				// onPause from failing in that case.
				AlarmApp.getInstance().unregisterReceiver(alarmReceiver);
			}
			catch (Exception e) {}
			
			AlarmManager alarmManager = (AlarmManager)AlarmApp.getInstance().getSystemService("alarm");
			// The daily broadcast exists only while resumed. startDailyUpdates in onResume
			// schedules it again.
			alarmManager.cancel(midnightIntent);
			if (isFinishing())
				overridePendingTransition(0, 0);
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if (cursorObserver == null)
		{
			AnimResources animations = ixsavel.options.ComponentHolder.animations;
			overridePendingTransition(R.anim.fade, 0);
		} else if (!isInitialized)
			overridePendingTransition(0, 0);
		startDailyUpdates();
		// The first panel in front once laid out shows the overlay, once.
		if (isInitialized && !AlarmScheduler.isWizard1Done(this))
			startActivity(new Intent(this, WizardActivity.class));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		isStarted = true;
		// After the first start, the cursor is requeried and the observer re-registered, pairing
		// with their removal in onStop.
		if (isInitialized)
		{
			resumedAfterInit = true;
			alarmCursor.requery();
			registerObserver();
		}
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralmetec.clock.action.LIST_CHANGED");
		// Registered on every start and removed on every stop.
		AlarmApp.registerLocalReceiver(listChangedReceiver, filter);
	}

	@Override
	protected void onStop()
	{
		// Unregistering happens before super.onStop. Failures are ignored, since the observer may
		// not be registered.
		if (alarmCursor != null && cursorObserver != null)
			try
			{
				alarmCursor.unregisterContentObserver(cursorObserver);
			}
			catch (Exception exception) {}
		try
		{
			AlarmApp.unregisterLocalReceiver(listChangedReceiver);
		}
		catch (Exception exception1) {}
		super.onStop();
	}
}
