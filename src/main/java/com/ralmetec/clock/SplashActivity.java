/*
 * Shows a splash layout that can switch to a swipeable guide gallery. setupGallery hides the
 * splash, fills GuideGallery from SplashGuideAdapter, and shows a label image and a page
 * indicator. Selecting a page whose labelIcons entry is not positive hides the label and calls
 * onPause. onPause removes message 1 from SplashHandler and finishes, so any pause ends the
 * activity. onResume sends message 0 to that handler, and the back key is ignored.
 */
package com.ralmetec.clock;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ralmetec.clock.view.DXViewPagerShower;
import com.ralmetec.clock.view.GuideGallery;

public class SplashActivity extends Activity implements
		AdapterView.OnItemSelectedListener {

	boolean fromWizard = false;

	private Handler handler = new SplashHandler(this);

	private ImageView labelView;
	private DXViewPagerShower indicator;

	final void setupGallery() {
		findViewById(R.id.splash_layout).setVisibility(View.GONE);
		final GuideGallery g = (GuideGallery) findViewById(R.id.gallery);
		g.setVisibility(View.VISIBLE);
		g.setCallbackDuringFling(true);
		g.setAdapter(new SplashGuideAdapter(this, this));
		g.setOnItemSelectedListener(this);

		labelView = (ImageView) findViewById(R.id.label);
		labelView.setImageResource(labelIcons[0]);
		labelView.setVisibility(View.VISIBLE);

		indicator = (DXViewPagerShower) findViewById(R.id.indicator);
		indicator.setPadding(getResources().getDimensionPixelSize(
				R.dimen.indicator_padding));
		// The indicator gets labelIcons.length - 1 dots, which is 3, leaving out the final -1
		// entry.
		indicator.initIndicators(labelIcons.length - 1, 0);
		indicator.setVisibility(View.VISIBLE);

	}

	@Override
	public void onBackPressed() {
		// Disable back key
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(0, 0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.eys_splash);

		// This is true whenever the extra is present, whatever its value.
		fromWizard = getIntent().hasExtra("extra.wizard");
	}

	/**
	 * Entries are looked up by gallery position. A value that is not positive, such as the -1 at
	 * index 3, ends the guide.
	 */
	static int[] labelIcons = new int[] { R.drawable.eys_label_new,
			R.drawable.eys_label_new, R.drawable.eys_label_class, -1 };

	static int[] guideImages = new int[] { R.drawable.eys_guide_img_1,
			R.drawable.eys_guide_img_2, R.drawable.eys_guide_img_3 };

	static int[] guideTexts = new int[] { R.drawable.eys_guide_text_1,
			R.drawable.eys_guide_text_2, R.drawable.eys_guide_text_3 };

	static boolean[] guideEnabled = new boolean[] { true, true, false };

	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 2 shows eys_label_class and moves the indicator to page 2. Position 3 reads -1
		// and closes the screen.
		if (labelIcons[position] > 0) {
			labelView.setImageResource(labelIcons[position]);
			labelView.setVisibility(View.VISIBLE);
			indicator.setCurrentPage(position);
		} else {
			labelView.setVisibility(View.GONE);
			onPause();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This removes any queued message 1 so it does not arrive after the activity has finished.
		handler.removeMessages(1);
		overridePendingTransition(R.anim.fade, R.anim.fade_out);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.sendEmptyMessage(0);
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

}
