/*
 * Shows tap-through hint overlays; a tap anywhere on the main window advances or closes them.
 * Without the "wizard2" action, step stays 0 and the first tap returns RESULT_OK. With it, a
 * marker is placed at the current time on a day ruler, the first tap swaps it for a time hint
 * (step 2), and the next tap closes with RESULT_OK. A static reference finishes any earlier
 * instance.
 */
package com.ralmetec.clock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import java.util.Calendar;

public class WizardActivity extends Activity implements View.OnClickListener {
    private View mainWindow;

    /**
     * 0 means a single page; 1 and 2 are the marker and time-hint pages of "wizard2".
     */
    private int step = 0;
    private static WizardActivity currentInstance = null;

    private Animation loadFadeOutAnimation() {
        return AnimationUtils.loadAnimation(this, R.anim.fade_out);
    }

    private Animation loadFadeInAnimation() {        
        return AnimationUtils.loadAnimation(this, R.anim.fade);
    }

    private void closeWizard() {
        finish();
    }

    @Override
    public void onBackPressed() {
        closeWizard();
    }

    @Override
    public void onClick(View view) {
        // The fade-out runs on a view already set GONE, while the fade-in runs on the newly shown
        // one.
        if (step == 1) {
            step = 2;
            findViewById(R.id.wizard_2_setter).setVisibility(View.GONE);
            findViewById(R.id.wizard_2_setter).startAnimation(loadFadeOutAnimation());
            findViewById(R.id.wizard_2_time).setVisibility(View.VISIBLE);
            findViewById(R.id.wizard_2_time).startAnimation(loadFadeInAnimation());
        } else {
            setResult(RESULT_OK);
            closeWizard();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (currentInstance != null && !currentInstance.isFinishing()) {
            currentInstance.finish();
        }
        currentInstance = this;
        super.onCreate(savedInstanceState);
        // The same fade pair is applied again in onPause, so opening and leaving both cross-fade.
        overridePendingTransition(R.anim.fade, R.anim.fade_out);

        setContentView(R.layout.eys_wizard);
        mainWindow = findViewById(R.id.main_window);
        mainWindow.setOnClickListener(this);
        Intent intent = getIntent();
        String action = intent.getAction();
        if ("wizard2".equals(action)) {
            findViewById(R.id.wizard_1).setVisibility(View.GONE);
            findViewById(R.id.wizard_2).setVisibility(View.VISIBLE);
            float rulerHeight = getResources().getDimension(R.dimen.ruler_height);
            int wizard2Height = getResources().getDimensionPixelOffset(R.dimen.wizard_2_height);
            float hotAreaTop = getResources().getDimension(R.dimen.hotarea_top);
            
            Calendar cal = Calendar.getInstance();            
            int minutes = cal.get(Calendar.HOUR_OF_DAY) * 60;
            minutes += cal.get(Calendar.MINUTE);
            // the ruler spans the 1440 minutes of a day
            int marginTop = (int) (minutes * (rulerHeight / 1440.0F) + hotAreaTop);
            // Near the top of the ruler the marker sits below the time line and keeps the up
            // variant; otherwise it is moved up by its own height and keeps the down variant.
            if (marginTop < wizard2Height) {
                findViewById(R.id.wizard_2_down).setVisibility(View.GONE);
            } else {
                findViewById(R.id.wizard_2_up).setVisibility(View.GONE);
                marginTop -= wizard2Height;
            }
            View wizard2Setter = findViewById(R.id.wizard_2_setter);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)wizard2Setter.getLayoutParams();
            lp.topMargin = marginTop;
            wizard2Setter.setLayoutParams(lp);
            View wizard2Time = findViewById(R.id.wizard_2_time);
            lp = (RelativeLayout.LayoutParams)wizard2Time.getLayoutParams();
            // The time hint is placed at minute 450 of the ruler, whatever the current time.
            marginTop = (int) (450 * (rulerHeight / 1440.0F) + hotAreaTop);
            lp.topMargin = marginTop;
            wizard2Time.setLayoutParams(lp);
            step = 1;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (currentInstance == this) {
            currentInstance = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.fade, R.anim.fade_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
