/*
 * Lists recorded voice memos in four date sections, plays one at a time and lets the user select
 * memos for deletion. refresh rebuilds every section from the memo list held by AlarmApp. Clicks
 * and check toggles from each VoiceMemoView come back through onItemClicked and onPlayToggled.
 * Playback state from the single VoiceRecorder is shown on the item that started it, and delete
 * requests go through a confirmation whose callbacks are built with this activity. A static
 * reference keeps only one list open at a time.
 */
package com.ralmetec.clock;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetec.clock.data.VoiceMemo;
import com.ralmetec.clock.util.CalendarUtils;
import com.ralmetec.clock.util.MiscTools;
import com.ralmetec.clock.util.RecorderListener;
import com.ralmetec.clock.util.ToastHelper;
import com.ralmetec.clock.util.VoiceRecorder;
import com.ralmetec.clock.view.VoiceMemoListener;
import com.ralmetec.clock.view.VoiceMemoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class RecordListActivity extends Activity
        implements View.OnClickListener, RecorderListener, VoiceMemoListener {

    /**
     * The most recently created list; a new onCreate finishes the previous one, and the reference
     * is cleared on close or when this instance is destroyed.
     */
    private static RecordListActivity instance;

    private TextView todayTitle;
    private TextView yesterdayTitle;
    private TextView sevenDayTitle;
    private TextView moreTitle;
    private LinearLayout todayLayout;
    private LinearLayout yesterdayLayout;
    private LinearLayout sevenDayLayout;
    private LinearLayout moreLayout;
    private LinearLayout todayBody;
    private LinearLayout yesterdayBody;
    private LinearLayout sevenDayBody;
    private LinearLayout moreBody;
    private LinearLayout.LayoutParams separatorParams;
    VoiceRecorder player;
    Button deleteAllButton;
    Button deleteButton;
    private Button cancelButton;
    ArrayList memos;
    /**
     * Memos checked for deletion; emptied on every refresh, and its size goes into the delete
     * button label.
     */
    ArrayList selectedMemos = new ArrayList();
    private Handler handler = new Handler();

    /**
     * The item whose recording the player holds, so a second click on it toggles playback instead
     * of restarting it.
     */
    private VoiceMemoView currentItem = null;
    /**
     * Set only by closeActivity, so onPause plays the exit animation just for back or cancel.
     */
    private boolean exitOnPause = false;

    VoiceMemoDeleteTask pendingTask = null;

    // Groups the memos into today, yesterday, last seven days and older sections.
    final void refresh() {
        // Also replaces memos, so later handlers see the same list that was drawn.
        ArrayList<VoiceMemo> datas = AlarmApp.getInstance().getVoiceMemos();
        memos = datas;

        selectedMemos.clear();

        int dataCount = datas.size();

        // The selection was just cleared, so this hides the delete button until a memo is checked
        // again.
        updateDeleteButton();
        if (dataCount == 0) {
            findViewById(R.id.list_content).setVisibility(View.GONE);
            findViewById(R.id.empty_content).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.txt_empty)).setText(R.string.eys_no_voice_memo);
            deleteAllButton.setEnabled(false);
        } else {
            findViewById(R.id.list_content).setVisibility(View.VISIBLE);
            findViewById(R.id.empty_content).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.count_title))
                    .setText(getString(R.string.eys_total_count, new Object[]{Integer.valueOf(dataCount)}));
            // All sections start hidden; each one is shown only when the loop meets a memo that
            // falls in it.
            todayLayout.setVisibility(View.GONE);
            yesterdayLayout.setVisibility(View.GONE);
            sevenDayLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
            deleteAllButton.setEnabled(true);
            // Boundaries come from local midnight: if today starts on the 10th, yesterdayStart is
            // the 9th and weekStart the 3rd, so the seven-day section covers the 3rd through the
            // 8th and anything earlier goes to the older section.
            Calendar cal = Calendar.getInstance();
            cal = CalendarUtils.startOfDay(cal);
            long todayStart = cal.getTimeInMillis();
            cal.add(Calendar.DAY_OF_YEAR, -1);
            long yesterdayStart = cal.getTimeInMillis();
            cal.add(Calendar.DAY_OF_YEAR, -6);
            long weekStart = cal.getTimeInMillis();
            TextView currentTitle = null;
            LinearLayout currentLayout = null;
            int currentDateTotal = 0;
            // The loop expects memos grouped by section in the order today, yesterday, week,
            // older, as newest-first order gives; the running count and the removeAllViews below
            // only work while each section is entered once.
            for (int index = 0; index < dataCount; index++) {
                VoiceMemo memo = datas.get(index);
                // Today is the first section in that order, so there is no earlier title to finish
                // and the count is not reset here.
                if (memo.date >= todayStart) {
                    if (currentTitle != todayTitle) {
                        todayLayout.setVisibility(View.VISIBLE);
                        currentTitle = todayTitle;
                        currentLayout = todayBody;
                    }
                } else if (memo.date >= yesterdayStart) {
                    // Leaving a section writes its final count into its title and restarts the
                    // count for the new one.
                    if (updateTitle(currentTitle, yesterdayTitle, currentDateTotal)) {
                        currentDateTotal = 0;
                    }
                    if (currentTitle != yesterdayTitle) {
                        currentTitle = yesterdayTitle;
                        currentLayout = yesterdayBody;
                        yesterdayLayout.setVisibility(View.VISIBLE);
                    }
                } else if (memo.date >= weekStart) {
                    if (updateTitle(currentTitle, sevenDayTitle, currentDateTotal)) {
                        currentDateTotal = 0;
                    }
                    if (currentTitle != sevenDayTitle) {
                        currentTitle = sevenDayTitle;
                        currentLayout = sevenDayBody;
                        sevenDayLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (updateTitle(currentTitle, moreTitle, currentDateTotal)) {
                        currentDateTotal = 0;
                    }
                    if (currentTitle != moreTitle) {
                        currentTitle = moreTitle;
                        currentLayout = moreBody;
                        moreLayout.setVisibility(View.VISIBLE);
                    }
                }
                // A separator goes between memos of one section; the first memo of a section
                // instead clears views left in that body by an earlier refresh.
                if (currentDateTotal > 0) {
                    currentLayout.addView(createSeparator(), separatorParams);
                } else {
                    currentLayout.removeAllViews();
                }
                VoiceMemoView memoView = new VoiceMemoView(this);
                memoView.setVoiceMemo(memo);
                memoView.setPlayListener(this);
                currentLayout.addView(memoView);
                currentDateTotal++;
            }
            // The last section entered never meets a following section, so its count is written
            // here with a null target.
            if (currentTitle != null) {
                updateTitle(currentTitle, null, currentDateTotal);
            }
        }
    }

    private void play(VoiceMemo memo) {
        File audioFile = memo.getFile();
        player.getFileDuration(audioFile);
        player.startPlayback();
    }

    /**
     * Writes the count into currentTitle in that section's format only when the loop is moving to
     * a different section; for example, 3 today memos followed by a yesterday memo set the today
     * title from 3 and return true. Returns false when currentTitle is null or equals targetTitle.
     */
    private boolean updateTitle(TextView currentTitle, TextView targetTitle, int total) {
        boolean titleChanged = false;
        if (currentTitle == todayTitle && currentTitle != targetTitle) {
            currentTitle.setText(getString(R.string.eys_today_count, new Object[]{Integer.valueOf(total)}));
            titleChanged = true;
        } else if (currentTitle == yesterdayTitle && currentTitle != targetTitle) {
            currentTitle.setText(getString(R.string.eys_yesterday_count, new Object[]{Integer.valueOf(total)}));
            titleChanged = true;
        } else if (currentTitle == sevenDayTitle && currentTitle != targetTitle) {
            currentTitle.setText(getString(R.string.eys_sevenday_count, new Object[]{Integer.valueOf(total)}));
            titleChanged = true;
        } else if (currentTitle == moreTitle && currentTitle != targetTitle) {
            currentTitle.setText(getString(R.string.eys_more_count, new Object[]{Integer.valueOf(total)}));
            titleChanged = true;
        }
        return titleChanged;
    }

    private View createSeparator() {
        View view = new View(this);
        view.setBackgroundResource(R.drawable.eys_set_alarm_list_line);
        return view;
    }

    private void closeActivity() {
        // Lets onPause run the closing animation, and drops the static reference so the next list
        // does not finish anything.
        exitOnPause = true;
        instance = null;
        finish();
    }

    private void updateDeleteButton() {
        int count = selectedMemos.size();
        if (count == 0) {
            deleteButton.setText(R.string.eys_btn_delete);
            deleteButton.setVisibility(View.GONE);
        } else {
            // The count label is parsed as HTML, so the string resource may carry markup.
            deleteButton.setText(Html.fromHtml(getString(R.string.eys_btn_delete_count, new Object[]{Integer.valueOf(count)})));
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPlayToggled(VoiceMemo memo, boolean checked) {
        if (checked) {
            selectedMemos.add(memo);
        } else {
            selectedMemos.remove(memo);
        }
        updateDeleteButton();
    }

    @Override
    public void onItemClicked(VoiceMemoView item) {
        // Three cases: if another item was active, stop it and fall through to play the new one;
        // if it is the same item, toggle between stopping and restarting; if there is no item yet,
        // play it.
        if (currentItem != null && currentItem != item) {
            player.stopPlayback();
        } else if (currentItem == item) {
            if (player.getState() == VoiceRecorder.STATE_PLAYING) {
                player.stopPlayback();
            } else {
                player.startPlayback();
            }
            return;
        }
        currentItem = item;
        VoiceMemo memo = item.getVoiceMemo();
        play(memo);
    }

    @Override
    public void onRecorderError(int what) {
        ToastHelper.showMessage(this, getString(R.string.eys_playback_no_sdcard), Toast.LENGTH_SHORT);
    }

    @Override
    public void onRecorderStateChanged(int newState) {
        // Assumes onItemClicked has already set currentItem before the player reports a state.
        if (newState == VoiceRecorder.STATE_PLAYING) {
            currentItem.setPlaying(true);
        } else {
            currentItem.setPlaying(false);
        }
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    @Override
    public void onClick(View v) {
        // Buttons are compared by reference because on older platforms onCreate swaps the cancel
        // and delete-all references.
        if (v == cancelButton) {
            closeActivity();
        } else if (v.getId() == R.id.btn_delete) {
            DeleteSelectedMemosCallback listener = new DeleteSelectedMemosCallback(this);
            // The confirmation text embeds the number of checked memos, formatted by its own
            // string resource.
            String message = getString(R.string.eys_confirm_delete,
                    new Object[]{getString(R.string.eys_voice_memo_count,
                    new Object[]{Integer.valueOf(selectedMemos.size())})});
            AlarmApp.getInstance().showConfirm(this, message, listener);
        } else if (v == deleteAllButton) {
            DeleteAllMemosCallback listener = new DeleteAllMemosCallback(this);
            String message = getString(R.string.eys_confirm_delete,
                    new Object[]{getString(R.string.eys_voice_memo_all)});
            AlarmApp.getInstance().showConfirm(this, message, listener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only one list stays open: an older instance still registered is finished before this one
        // takes its place.
        if (instance != null && instance != this) {
            instance.finish();
        }
        instance = this;
        overridePendingTransition(R.anim.push_up_in_activity, R.anim.push_up_out_activity);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.eys_record_list_layout);
        memos = AlarmApp.getInstance().getVoiceMemos();

        player = new VoiceRecorder();

        todayTitle = (TextView) findViewById(R.id.today_title);
        todayLayout = (LinearLayout) findViewById(R.id.today_layout);
        todayBody = (LinearLayout) findViewById(R.id.today_body);
        yesterdayTitle = (TextView) findViewById(R.id.yesterday_title);
        yesterdayLayout = (LinearLayout) findViewById(R.id.yesterday_layout);
        yesterdayBody = (LinearLayout) findViewById(R.id.yesterday_body);
        sevenDayTitle = (TextView) findViewById(R.id.sevenday_title);
        sevenDayLayout = (LinearLayout) findViewById(R.id.sevenday_layout);
        sevenDayBody = (LinearLayout) findViewById(R.id.sevenday_body);
        moreTitle = (TextView) findViewById(R.id.more_title);
        moreLayout = (LinearLayout) findViewById(R.id.more_layout);
        moreBody = (LinearLayout) findViewById(R.id.more_body);

        deleteButton = (Button) findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);

        deleteAllButton = (Button) findViewById(R.id.btn_delete_all);
        cancelButton = (Button) findViewById(R.id.cancel);
        // Before Honeycomb the two bottom buttons swap both their roles and their text, so the
        // listeners below follow the swapped references.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            Button button = deleteAllButton;
            deleteAllButton = cancelButton;
            cancelButton = button;
            MiscTools.swapButtonText(deleteAllButton, cancelButton);
        }
        deleteAllButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        int separatorHeight = getResources().getDimensionPixelOffset(R.dimen.list_separator_height);
        // Separators span the full width with a height from resources; refresh reuses this one
        // params object for every separator.
        separatorParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, separatorHeight);

        // The list is filled from a task posted to the main handler, after onCreate returns.
        handler.post(new RecordListRefresher(this));
        player = new VoiceRecorder();
        player.setListener(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A newer instance may already own the static reference, so it is cleared only if it is
        // still this one.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onPause() {
        // Stops any memo playback whenever the screen leaves the foreground.
        player.stopPlayback();
        super.onPause();
        if (exitOnPause) {
            overridePendingTransition(R.anim.push_up_in_activity, R.anim.push_up_out_activity);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
