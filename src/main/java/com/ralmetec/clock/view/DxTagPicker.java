/*
 * A picker of up to three TagView tags from eys_tag_picker. The constructor collects the tags in
 * order first, second, three and fills them with the system countdown entries. setValues writes
 * one value per tag by index, gives each a shared size limit and a TagPickerStatusListener bound
 * to this picker. The selection fields are package-visible, and the getters report them.
 */
package com.ralmetec.clock.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ralmetec.clock.R;

import java.util.ArrayList;

public class DxTagPicker extends LinearLayout {

    protected String[] values;
    int selectedIndex = 0;
    String selectedValue = null;
    OnTagSelectedListener tagSelectedListener;
    /**
     * The order here matches value indices in setValues: index 0 is first_tag, 1 second_tag, 2
     * three_tag.
     */
    ArrayList tagViews = new ArrayList();
    private int maxTagWidth;

    public DxTagPicker(final Context context) {
        this(context, null);
    }

    public DxTagPicker(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DxTagPicker(final Context context, final AttributeSet attrs,
            final int defaultStyle) {
        super(context, attrs);
        final Resources resources = getResources();
        // A pixel limit read once and given to every tag.
        maxTagWidth = resources
                .getDimensionPixelSize(R.dimen.tag_max_width);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.eys_tag_picker, this, true);
        TagView firstTag = (TagView) findViewById(R.id.first_tag);
        tagViews.add(firstTag);
        TagView secondTag = (TagView) findViewById(R.id.second_tag);
        tagViews.add(secondTag);
        TagView threeTag = (TagView) findViewById(R.id.three_tag);
        tagViews.add(threeTag);
        setValues(getResources().getStringArray(
                R.array.system_countdown_entries));
    }

    public int getSelected() {
        return selectedIndex;
    }

    public String getValue() {
        return selectedValue;
    }

    public void setOnTagSelectedListener(OnTagSelectedListener listener) {
        tagSelectedListener = listener;
    }

    public void setValues(String[] values) {
        this.values = values;
        // One params object is shared by all tags; each gets wrap-content in both directions.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int length = values.length;
        for (int i = 0; i < length; i++) {
            // Only three tags exist, so values past index 2 are ignored; with fewer values the
            // remaining tags keep what they had.
            if (i >= 3)
                break;
            String value = values[i];
            TagView tagView = (TagView) tagViews.get(i);
            tagView.setTitle(value);
            tagView.setType(0);
            tagView.setLayoutParams(params);
            tagView.setTagMaxWidth(maxTagWidth);
            // Each tag gets its own listener, every one holding this picker.
            tagView.setOnTagStatusListener(new TagPickerStatusListener(this));
        }
    }
}
