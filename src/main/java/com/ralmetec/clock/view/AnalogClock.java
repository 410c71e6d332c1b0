/*
 * Custom view that draws a dial plus hour and minute hand drawables, with each hand rotated about
 * the view's centre by a fractional position. On attach the positions come from the current clock
 * time; setTime then replaces them with a given hour and minute, with seconds taken as zero, and
 * redraws. A timeChanged flag, set by updateTime, setTime and size changes, tells onDraw to
 * recompute drawable bounds centred on the view; otherwise the previous bounds are reused.
 * onMeasure shrinks the requested size to fit the dial, and onDraw scales the canvas down when the
 * view is smaller than the dial.
 */
package com.ralmetec.clock.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RemoteViews;

import com.ralmetec.clock.R;

/**
 * This widget display an analogic clock with two hands for hours and minutes.
 */
@RemoteViews.RemoteView
public class AnalogClock extends View {

    private Drawable dialDrawable;
    private Drawable hourHand;
    private Drawable minuteHand;

    private int dialWidth;
    private int dialHeight;

    private boolean attached;

    private float minuteFraction;
    private float hourFraction;
  
    private boolean timeChanged;



    private Time time;
    
    public AnalogClock(Context context) {
        this(context, null);
    }

    public AnalogClock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnalogClock(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
        Resources r = getResources();
        dialDrawable = r.getDrawable(R.drawable.eys_analog_dial);
        hourHand = r.getDrawable(R.drawable.eys_analog_hour_hand);
        minuteHand = r.getDrawable(R.drawable.eys_analog_minute_hand);

        time = new Time();
        
        dialWidth = dialDrawable.getIntrinsicWidth();
        dialHeight = dialDrawable.getIntrinsicHeight();
    
    }
    
    private void updateTime() {
        time.setToNow();
        
        // Each fraction carries the smaller unit along: 3:30:30 gives minuteFraction 30.5 and
        // hourFraction 3 + 30.5/60 ≈ 3.508.
        minuteFraction = time.minute + (float) (time.second) / 60;
        hourFraction = time.hour + minuteFraction / 60;
        
        timeChanged = true;

        updateContentDescription(time);
    }
    
    private void updateContentDescription(Time time) {
    	// The accessibility description is the formatted time, always in 24-hour form.
    	setContentDescription(DateUtils.formatDateTime(getContext(), time.toMillis(false), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR));
    }
    
    public void setTime(int hour, int minute){
    	minuteFraction = minute;
    	hourFraction = hour + minuteFraction / 60;
        
        timeChanged = true;

        invalidate();    
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!attached) {
            attached = true;
        }

        // A fresh Time set to now on every attach overwrites any hour and minute given earlier
        // through setTime.
        time = new Time();
        
        updateTime();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (attached) {
            attached = false;
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        boolean changed = timeChanged;
        if (changed) {
        	timeChanged = false;
        }

        int availableWidth = getRight() - getLeft();
        int availableHeight = getBottom() - getTop();
        
        int x = availableWidth / 2;
        int y = availableHeight / 2;

        Drawable dial = dialDrawable;
        int w = dial.getIntrinsicWidth();
        int h = dial.getIntrinsicHeight();
        
        boolean scaled = false;

        // shrink the whole clock when the view is smaller than the dial
        if (availableWidth < w || availableHeight < h) {
            scaled = true;
            // The smaller ratio keeps the whole dial inside the view; a 100x200 view with a
            // 200x200 dial gives min(0.5, 1.0) = 0.5, applied about the centre.
            float scale = Math.min((float) availableWidth / (float) w, (float) availableHeight / (float) h);
            canvas.save();
            canvas.scale(scale, scale, x, y);
        }

        // Bounds are recomputed only after a time or size change and centre each drawable on the
        // view at its intrinsic size.
        if (changed) {
            dial.setBounds(x - (w / 2), y - (h / 2), x + (w / 2), y + (h / 2));
        }
        dial.draw(canvas);

        canvas.save();
        // One full turn is 12 hours, so hourFraction 3.5 gives 105 degrees, and 15 gives 450,
        // which points the same way as 90.
        canvas.rotate(hourFraction / 12.0f * 360.0f, x, y);

        final Drawable hourHand = this.hourHand;
        if (changed) {
            w = hourHand.getIntrinsicWidth();
            h = hourHand.getIntrinsicHeight();
            hourHand.setBounds(x - (w / 2), y - (h / 2), x + (w / 2), y + (h / 2));
        }
        hourHand.draw(canvas);
        
        canvas.restore();

        canvas.save();
        // One full turn is 60 minutes, so minute 30 points the hand at 180 degrees.
        canvas.rotate(minuteFraction / 60.0f * 360.0f, x, y);

        final Drawable minuteHand = this.minuteHand;
        if (changed) {
            w = minuteHand.getIntrinsicWidth();
            h = minuteHand.getIntrinsicHeight();
            minuteHand.setBounds(x - (w / 2), y - (h / 2), x + (w / 2), y + (h / 2));
        }
        minuteHand.draw(canvas);
        canvas.restore();

        if (scaled) {
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float hScale = 1.0f;
        float vScale = 1.0f;

        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                && MeasureSpec.getSize(widthMeasureSpec) < dialWidth) {
            hScale = (float) MeasureSpec.getSize(widthMeasureSpec) / (float) dialWidth;
        }

        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED
                && MeasureSpec.getSize(heightMeasureSpec) < dialHeight) {
            vScale = (float) MeasureSpec.getSize(heightMeasureSpec) / (float) dialHeight;
        }

        float scale = Math.min(hScale, vScale);

        setMeasuredDimension(resolveSize((int) (dialWidth * scale), widthMeasureSpec),
                resolveSize((int) (dialHeight * scale), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size moves the centre, so the bounds must be recomputed on the next draw.
        timeChanged = true;
    }
}
