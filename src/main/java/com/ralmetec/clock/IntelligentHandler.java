/*
 * Handler that shows the activity's skip dialog on message code 0 and ignores all other codes.
 */
package com.ralmetec.clock;

import android.os.Handler;
import android.os.Message;

class IntelligentHandler extends Handler{
	final IntelligentActivity activity;
	
	IntelligentHandler(IntelligentActivity activity){
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		
		if(msg.what == 0)
			activity.showSkipDialog();
	}
}
