/*
 * Builds a single TextView inside a ScrollView: the app title from AlarmApp, two newlines, then
 * the help_html string rendered through Html.fromHtml.
 */
package com.ralmetec.clock;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import ixsavel.options.ComponentHolder;

/**
 * About and help screen, built in code as the app names no layout for it: the app title and
 * version above the help text.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		// 16 dp converted to pixels: at density 2.0 the padding is 32 px on each side.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		text.setPadding(padding, padding, padding, padding);
		text.setText(TextUtils.concat(AlarmApp.appTitle(), "\n\n",
				Html.fromHtml(getString(ComponentHolder.strings.help_html))));
		// The ScrollView lets help text that is longer than the screen scroll.
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}
}
