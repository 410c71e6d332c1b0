/*
 * Lets the user pick an alarm sound and returns it as a picked-URI result. There are two tabbed
 * lists: system ringtones with a silent row on top, and music from external media.
 * selectedPosition is a list position, so in the system list it is one above the ringtone cursor
 * index. previousSystemSelected records which list it belongs to, while systemSelected follows the
 * visible tab. A click records the choice and schedules run 300 ms later to preview it; OK turns
 * the stored position into a URI, and cancel or back leave the default canceled result.
 */
package com.ralmetec.clock;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetec.clock.util.Logger;
import com.ralmetec.clock.util.MiscTools;
import com.ralmetec.clock.util.ToastHelper;

public class RingtonePickerActivity extends Activity
        implements android.view.View.OnClickListener, android.widget.AdapterView.OnItemClickListener, Runnable {

    protected LayoutInflater inflater;
    private Button okButton;
    private Button cancelButton;
    private RingtoneManager ringtoneManager;
    private Ringtone ringtone;
    private Uri existingUri;
    private ListView systemList;
    private ListView mediaList;
    Cursor systemCursor;
    private TextView systemTab;
    private TextView mediaTab;
    private View systemEmpty;
    private View indicator;
    Cursor mediaCursor;
    /**
     * The tab being shown; moveIndicator reads it to switch lists and tab colours.
     */
    private boolean systemSelected;
    /**
     * The list that selectedPosition refers to; item clicks change it, so switching tabs alone
     * does not move the selection.
     */
    private boolean previousSystemSelected;
    private Handler handler = new Handler();
    /**
     * Position in the list named by previousSystemSelected, header included; -1 means nothing is
     * chosen and OK does nothing.
     */
    private int selectedPosition = -1;
    /**
     * Width of a list, cached once layout has given it a size; each tab takes half of it.
     */
    private int tabWidth = 0;

    private int addSilentHeader(ListView listView, int title) {
        TextView header = (TextView) getLayoutInflater().inflate(
                R.layout.eys_select_dialog_singlechoice, listView, false);
        header.setText(title);
        listView.addHeaderView(header);
        // The header is added first, so its position is 0 and every ringtone row sits one below
        // its cursor index.
        return listView.getHeaderViewsCount() - 1;
    }

    private Uri mediaUri(long mediaId) {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaId);
    }

    private void playSystemRingtone(int position) {
        stopPlayback();
        // A negative index, as for the silent row, only stops the current preview.
        if (position >= 0) {
            ringtone = ringtoneManager.getRingtone(position);
            if (ringtone != null) {
                ringtone.setStreamType(AudioManager.STREAM_MUSIC);
                ringtone.play();
            }
        }
    }

    private void playUri(Uri uri) {
        stopPlayback();
        ringtone = RingtoneManager.getRingtone(this, uri);
        // An unreadable file clears the check and the selection, so OK has nothing to return until
        // another item is picked.
        if (ringtone == null) {
            ToastHelper.showText(this, R.string.eys_msg_ringtone_can_not_read, Toast.LENGTH_SHORT);
            mediaList.setItemChecked(selectedPosition, false);
            selectedPosition = -1;
        } else {
            ringtone.setStreamType(AudioManager.STREAM_MUSIC);
            ringtone.play();
        }
    }

    private void populateList(ListView listview, Cursor cursor, boolean selected) {
        String[] from = { "title" };
        int[] to = { android.R.id.text1 };
        listview.setAdapter(new SimpleCursorAdapter(this, R.layout.eys_select_dialog_singlechoice, cursor, from, to));
        listview.setOnItemClickListener(this);
        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        if (selected) {
            listview.setItemChecked(selectedPosition, true);
            listview.setSelection(selectedPosition);
        }
    }

    private boolean stopPlayback() {
        // Returns true only when a preview was actually playing, which lets onItemClick treat a
        // second tap on the same row as stop.
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
            return true;
        } else {
            return false;
        }
    }

    private void updateTabWidth() {
        // Lists report width 0 before they are laid out, so later calls retry until one list has a
        // size.
        if (tabWidth <= 0) {
            tabWidth = systemList.getWidth();
            if (tabWidth == 0) {
                tabWidth = mediaList.getWidth();
            }
        }
    }

    final void moveIndicator() {
        // The first call only makes the indicator visible; later calls also slide it over from the
        // other tab.
        boolean move = indicator.getVisibility() == View.VISIBLE;
        int targetX = 0;
        updateTabWidth();
        int width = tabWidth;
        int indicatorWidth = indicator.getWidth();
        RelativeLayout.LayoutParams indiParams = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
        if (systemSelected) {
            mediaList.setVisibility(View.GONE);
            systemEmpty.setVisibility(View.GONE);
            systemList.setVisibility(View.VISIBLE);
            systemTab.setTextColor(getResources().getColor(R.color.ringtone_selected));
            mediaTab.setTextColor(getResources().getColor(R.color.black));
            // The indicator is centred in the left half: with width 400 and an indicator of 100,
            // leftMargin is (200 - 100) / 2 = 50 and targetX is 250, the matching spot in the
            // right half.
            indiParams.leftMargin = (width / 2 - indicatorWidth) / 2;
            targetX = indiParams.leftMargin + width / 2;
            indicator.setLayoutParams(indiParams);
        } else {
            systemList.setVisibility(View.GONE);
            // A null or empty music cursor shows the empty message instead of the list.
            if (mediaCursor != null && mediaCursor.getCount() > 0) {
                systemEmpty.setVisibility(View.GONE);
                mediaList.setVisibility(View.VISIBLE);
            } else {
                mediaList.setVisibility(View.GONE);
                systemEmpty.setVisibility(View.VISIBLE);
            }
            mediaTab.setTextColor(getResources().getColor(R.color.ringtone_selected));
            systemTab.setTextColor(getResources().getColor(R.color.black));
            // Mirror of the system case: with the same numbers, leftMargin is 250 and targetX is
            // 50.
            indiParams.leftMargin = width / 2 + (width / 2 - indicatorWidth) / 2;
            targetX = indiParams.leftMargin - width / 2;
            indicator.setLayoutParams(indiParams);
        }
        if (move) {
            int startX = indiParams.leftMargin;
            indicator.clearAnimation();
            // The animation starts offset by targetX - startX, +200 or -200 in the example, which
            // places it over the other tab, and ends at the new margin.
            TranslateAnimation animation = new TranslateAnimation(targetX - startX, 0, 0, 0);
            animation.setDuration(150);
            indicator.startAnimation(animation);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
    }

    private Uri selectedUri() {
        Uri uri = null;
        if (previousSystemSelected) {
            // Position 0 is the silent row, which leaves the URI null; any other row maps to
            // ringtone index position - 1.
            if (selectedPosition > 0) {
                uri = ringtoneManager.getRingtoneUri(selectedPosition - 1);
            }
        } else if (mediaCursor != null) {
            // Column 0 of the music query is _id; callers reach this only with a non-negative
            // position chosen in that list.
            mediaCursor.moveToPosition(selectedPosition);
            uri = mediaUri(mediaCursor.getLong(0));
        }
        return uri;
    }

    private void finishWithResult() {
        // Cancels a pending preview so it cannot start after the screen closes.
        handler.removeCallbacks(this);
        getWindow().getDecorView().post(new RingtonePickerCleanupTask(this));
        finish();
    }

    /**
     * Linear scan comparing each row's content URI with uri; returns the row index, or -1 for a
     * null argument, an empty cursor or no match.
     */
    public int findPosition(Cursor cursor, Uri uri) {
        int ret = -1;
        if (uri != null && cursor != null) {
            int count = cursor.getCount();
            if (cursor.moveToFirst()) {
                for (int i = 0; i < count; i++) {
                    Uri mediaUri = mediaUri(cursor.getLong(0));
                    if (uri.equals(mediaUri)) {
                        ret = i;
                        break;
                    }
                    cursor.move(1);
                }
            }
        }
        return ret;
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            finishWithResult();
        } else if (v == okButton) {
            // Nothing is returned while no row is chosen; a chosen silent row returns a null
            // PICKED_URI.
            if (selectedPosition >= 0) {
                Uri uri = selectedUri();
                Intent data = new Intent();
                data.putExtra("android.intent.extra.ringtone.PICKED_URI", uri);
                setResult(RESULT_OK, data);
                finishWithResult();
            }
        } else if (v == systemTab) {
            systemSelected = true;
            moveIndicator();
        } else if (v == mediaTab) {
            systemSelected = false;
            moveIndicator();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.eys_ringtone_picker_dialog);

        okButton = (Button) findViewById(android.R.id.button1);
        cancelButton = (Button) findViewById(android.R.id.button3);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            Button temp = okButton;
            okButton = cancelButton;
            cancelButton = temp;
            MiscTools.swapButtonText(okButton, cancelButton);
        }
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        ringtoneManager = new RingtoneManager(this);
        ringtoneManager.setStopPreviousRingtone(true);
        existingUri = getIntent().getParcelableExtra("android.intent.extra.ringtone.EXISTING_URI");

        systemTab = (TextView) findViewById(R.id.btn_select_system);
        systemTab.setOnClickListener(this);
        mediaTab = (TextView) findViewById(R.id.btn_select_media);
        mediaTab.setOnClickListener(this);
        systemList = (ListView) findViewById(R.id.list1);
        mediaList = (ListView) findViewById(R.id.list2);
        ringtoneManager.setType(RingtoneManager.TYPE_ALL);
        systemCursor = ringtoneManager.getCursor();
        // Only rows flagged as music are listed, with _id first so getLong(0) reads the id.
        mediaCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                , new String[] { "_id", "title" }, "is_music = 1", null, null);
        Logger.debug((new StringBuilder()).append("RingtonePicker.mediacount = ")
                .append(mediaCursor == null ? -1 : mediaCursor.getCount()).toString());
        // The ringtone manager yields a cursor index or -1; a hit is shifted by one for the silent
        // header.
        selectedPosition = ringtoneManager.getRingtonePosition(existingUri);
        systemEmpty = findViewById(R.id.txt_empty);
        indicator = findViewById(R.id.ic_indicator);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        if (selectedPosition >= 0) {
            selectedPosition++;
            systemSelected = true;
            previousSystemSelected = true;
        } else if (existingUri == null) {
            selectedPosition = 0;
            systemSelected = true;
            previousSystemSelected = true;
        } else {
            systemSelected = false;
            previousSystemSelected = false;
            selectedPosition = findPosition(mediaCursor, existingUri);
        }
        inflater = LayoutInflater.from(this);
        addSilentHeader(systemList, R.string.eys_ringtone_silent);
        populateList(systemList, systemCursor, systemSelected);
        populateList(mediaList, mediaCursor, !systemSelected);
        indicator.postDelayed(new RingtonePickerRefresher(this), 10L);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        handler.removeCallbacks(this);
        // The click is in the other tab's list, so the old check, stored as a position in that
        // list, is cleared in both lists.
        if (systemSelected != previousSystemSelected) {
            mediaList.setItemChecked(selectedPosition, false);
            systemList.setItemChecked(selectedPosition, false);
        } else if (selectedPosition == position && stopPlayback()) {
            return;
        }
        selectedPosition = position;
        previousSystemSelected = systemSelected;
        // Earlier pending previews were removed above, so only the last click within 300 ms is
        // played.
        handler.postDelayed(this, 300L);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        stopPlayback();
        super.onStop();
    }

    @Override
    public void run() {
        // Uses the list the click was in, not the visible tab, since the user may switch tabs
        // before the delay ends.
        if (previousSystemSelected) {
            // Position 0 of the system list is the silent header.
            playSystemRingtone(selectedPosition - 1);
        } else {
            playUri(selectedUri());
        }
    }

}
