/*
 * Maps tag view actions to the title editor. Action 0 posts a 108 message to copy the tag name, 2
 * posts 109 to delete it, and 1 records the tag as selectedTag.
 */
package com.ralmetec.clock;

import com.ralmetec.clock.view.TagSelectListener;
import com.ralmetec.clock.view.TagView;

class TitleEditTagListener implements TagSelectListener {
    final TitleEditActivity activity;

    TitleEditTagListener(TitleEditActivity activity) {
        this.activity = activity;
    }

    /**
     * 点击一个自定义标签，复制到标题编辑框内
     */
    @Override
    public void onTagSelected(TagView tag, int action) {
        // resetDeleteTag runs first for every action, including codes other than 0, 1 and 2.
        activity.resetDeleteTag(tag);
        String tagName = tag.getTitle();

        if (action == 0) {
            activity.handler.sendMessage(activity.handler.obtainMessage(108, tagName));

        } else if (action == 2) {
            activity.handler.sendMessage(activity.handler.obtainMessage(109, tagName));

        } else if (action == 1) {
            activity.selectedTag = tag;
        }
    }
}
