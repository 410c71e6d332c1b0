/*
 * Handles the title editor's tag messages. 108 puts a tag in the title field with the cursor at
 * its end. 109 removes the tag from the user tags, saves them and posts 107. 107 redraws the tags.
 */
package com.ralmetec.clock;

import android.os.Handler;
import android.os.Message;

class TitleEditHandler extends Handler {
    final TitleEditActivity activity;

    TitleEditHandler(TitleEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 108) {
            // tag clicked: copy it into the title input
            CharSequence tag = (CharSequence) msg.obj;
            activity.titleInput.setText(tag);
            activity.titleInput.setSelection(tag.length());

        } else if (msg.what == 109) {
            // tag deleted
            CharSequence tagName = (CharSequence) msg.obj;
            activity.userTags.remove(tagName.toString());

            activity.saveTags();

            // Posting 107 instead of calling refreshTags directly makes the refresh run after this
            // message returns.
            sendEmptyMessage(107);

        } else if (msg.what == 107) {
            activity.refreshTags();
        }
    }
}
