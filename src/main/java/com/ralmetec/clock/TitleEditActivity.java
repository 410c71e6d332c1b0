/*
 * Runs a dialog that edits an alarm label and manages reusable tags. System tags come from
 * resources, and user tags come from a private file: tags_cd.dat for type 10, tags.dat otherwise.
 * refreshTags lays both lists out in width-wrapped rows. Adding a tag puts it at the front of
 * userTags and schedules a delayed TitleEditSaveTask. Save returns the trimmed text as the "title"
 * extra with RESULT_OK. Only one instance stays open.
 */
package com.ralmetec.clock;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralmetec.clock.data.ScheduleSettings;
import com.ralmetec.clock.util.AppInitializer;
import com.ralmetec.clock.util.MiscTools;
import com.ralmetec.clock.util.ToastHelper;
import com.ralmetec.clock.view.TagView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 闹钟标签设置对话
 * 
 */
public class TitleEditActivity extends Activity implements
		View.OnClickListener {

	EditText titleInput;
	/**
	 * This is the tag that currently shows its delete highlight. resetDeleteTag clears it.
	 */
	TagView selectedTag = null;

	private int position = 0;
	private boolean animated = false;
	private Button saveButton;
	private Button cancelButton;
	private Button addTagButton;
	private LinearLayout tagContainer;

	/**
	 * Newest tags come first. saveTags and loadTags reverse the order symmetrically to keep it
	 * that way.
	 */
	ArrayList userTags = new ArrayList();
	private ArrayList systemTags = new ArrayList();

	Handler handler = new TitleEditHandler(this);

	final void loadTags() {
		if (tagType == 10) {
			systemTags.addAll(Arrays.asList(getResources().getStringArray(
					R.array.system_countdown_entries)));
		} else {
			systemTags.addAll(Arrays.asList(getResources().getStringArray(
					R.array.system_tags)));
		}
		// If no file exists yet, FileNotFoundException leaves userTags as they are, and the
		// handler is still sent message 107.
		try {
			BufferedReader reader;

			// Countdown tags are kept in a separate file
			if (tagType == 10) {
				reader = new BufferedReader(new InputStreamReader(
						openFileInput("tags_cd.dat")));
			} else {
				reader = new BufferedReader(new InputStreamReader(
						openFileInput("tags.dat")));
			}

			userTags.clear();

			try {
				while (true) {
					String str = reader.readLine();
					if (str == null)
						break;

					// Inserting at index 0 reverses the file order. A file holding "a" then "b"
					// gives the list [b, a].
					userTags.add(0, str);
				}

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					reader.close();
				} catch (IOException ioException) {
					ioException.printStackTrace();
				}
			}
		} catch (FileNotFoundException ignored) {

		}

		handler.sendEmptyMessage(107);
	}

	private void addTagViews(ArrayList tags, int type) {

		// The container's current width is used, so it should already be laid out when this runs.
		final int maxWidth = tagContainer.getWidth();

		if (tags.size() > 0) {
			LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setLayoutParams(containerLayoutParams);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);

			LinearLayout.LayoutParams tagLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			final int len = tags.size();
			int width = 0;

			for (int i = 0; i < len; i++) {

				String tagName = (String) tags.get(i);
				TagView tagView = new TagView(TitleEditActivity.this);
				tagView.setTitle(tagName);
				tagView.setType(type);
				tagView.setLayoutParams(tagLayoutParams);
				tagView.measure(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				tagView
						.setOnTagStatusListener(new TitleEditTagListener(this));

				// Wrap to a new row once the container width is used up
				width += tagView.getMeasuredWidth();
				if (width < maxWidth) {

					linearLayout.addView(tagView);

				} else {
					tagContainer.addView(linearLayout);

					linearLayout = new LinearLayout(this);
					linearLayout.setLayoutParams(containerLayoutParams);
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					linearLayout.addView(tagView);

					width = tagView.getMeasuredWidth();
				}
			}

			// The last row is always added. An empty list adds no row at all.
			tagContainer.addView(linearLayout);
		}
	}

	private boolean isDuplicate(final String title) {
		// This is an exact, case-sensitive match against both lists.
		return systemTags.contains(title) || userTags.contains(title);
	}

	final void refreshTags() {
		tagContainer.removeAllViews();
		// System tags, as type 0, come first, then user tags as type 1. Each list starts its own
		// row.
		addTagViews(systemTags, 0);
		addTagViews(userTags, 1);
	}

	final void saveTags() {
		try {
			BufferedWriter out;

			// Countdown tags are kept in a separate file
			if (tagType == 10) {
				out = new BufferedWriter(new OutputStreamWriter(openFileOutput(
						"tags_cd.dat", MODE_PRIVATE)));
			} else {
				out = new BufferedWriter(new OutputStreamWriter(openFileOutput(
						"tags.dat", MODE_PRIVATE)));
			}

			try {
				int len = userTags.size();
				// Tags are written in reverse so that loadTags' insert-at-front restores the same
				// order. [c, b, a] is written as a, b, c and reloads as [c, b, a].
				for (int i = len - 1; i >= 0; i--) {
					out.write((String) userTags.get(i));
					out.write('\n');
				}

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					out.close();
				} catch (IOException ioException) {
					ioException.printStackTrace();
				}
			}
		} catch (FileNotFoundException ignored) {
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		return;
	}

	public void onClick(View v) {
		if (v == cancelButton) {
			finish();
		} else if (v == saveButton) {
			Intent intent = new Intent();
			// The text is trimmed and may be empty.
			intent.putExtra("title", titleInput.getText().toString().trim());

			setResult(RESULT_OK, intent);
			finish();
		} else if (v == addTagButton) {
			String newTag = titleInput.getText().toString().trim();

			// The checks run in this order: empty name, duplicate of either list, then the limit
			// of 50 user tags.
			if (TextUtils.isEmpty(newTag)) {
				ToastHelper.showText(this, R.string.eys_msg_tag_no_name,
						Toast.LENGTH_SHORT);
			} else if (isDuplicate(newTag)) {
				ToastHelper.showText(this, R.string.eys_msg_tag_duplicate,
						Toast.LENGTH_SHORT);
			} else if (userTags.size() >= 50) {
				ToastHelper.showText(this,
						R.string.eys_msg_tag_exceed_limit,
						Toast.LENGTH_SHORT);
			} else {
				// A save still waiting is cancelled and posted again 100 ms later, so quick
				// successive adds lead to one write. The list itself changes at once.
				if (pendingSave != null) {
					AppInitializer.removeCallbacks(pendingSave);
				}
				userTags.add(0, newTag);
				pendingSave = new TitleEditSaveTask(this);
				AppInitializer.postDelayed(pendingSave, 100);
			}
		} else if (v == tagContainer) {
			// The container is never a tag, so any highlighted tag loses its highlight.
			resetDeleteTag(v);
		}
	}

	private int tagType;
	private static TitleEditActivity instance;
	private Runnable pendingSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only one instance is kept open at a time
		if (instance != null && instance != this)
			instance.finish();

		instance = this;

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.eys_title_edit_layout);

		saveButton = (Button) findViewById(R.id.save);
		cancelButton = (Button) findViewById(R.id.cancel);
		// On API levels below 11 the two references and their texts are exchanged, so the button
		// labelled save still saves.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			Button temp = saveButton;
			saveButton = cancelButton;
			cancelButton = temp;
			MiscTools.swapButtonText(saveButton, cancelButton);
		}
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		addTagButton = (Button) findViewById(R.id.btn_add_tag);
		addTagButton.setOnClickListener(this);

		tagContainer = (LinearLayout) findViewById(R.id.content);
		tagContainer.setOnClickListener(this);

		titleInput = (EditText) findViewById(R.id.title);
		Intent i = getIntent();
		position = i.getIntExtra("pos", 0);
		String title = i.getStringExtra("title");
		tagType = i.getIntExtra("type", 0);
		titleInput.setText(title);
		if (title != null) {
			titleInput.setSelection(title.length());
		}
		// Type 0 shows the wake-up hint, type 10 the countdown hint, and any other type the
		// default label hint.
		titleInput.setHint(getString(tagType == 0 ? R.string.eys_new_wakeup_alarm
				: (tagType == 10 ? R.string.eys_new_countdown_alarm
						: R.string.eys_default_label)));

		addTagButton.postDelayed(new TitleEditRefreshTask(this), 100);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (instance == this)
			instance = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The window slides into place once per instance, starting at position minus the status
		// bar height. For example, position 400 with statusBarHeight 50 starts 350 px down. A
		// position of 0 or less skips the animation.
		if (position > 0) {
			if (!animated) {

				TranslateAnimation animation = new TranslateAnimation(0, 0,
						position - ScheduleSettings.statusBarHeight, 0);
				animation.setDuration(500);
				animation.setInterpolator(new DecelerateInterpolator());

				findViewById(R.id.main_window).startAnimation(animation);

				animated = true;
			}
		}
	}

	public void resetDeleteTag(View v) {
		// Tapping the tag that is already selected keeps its highlight. Any other view clears it.
		if (selectedTag != null && selectedTag != v) {
			selectedTag.setDeleteHighlight(false);
			selectedTag = null;
		}
	}
}
