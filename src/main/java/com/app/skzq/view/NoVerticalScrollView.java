/*
 * A GridView that drops each move event at dispatch, returning true before super sees it, so
 * dragging never scrolls it while down and up events still reach the grid.
 */
package com.app.skzq.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.GridView;

public class NoVerticalScrollView extends GridView{

	public NoVerticalScrollView(Context context) {
		super(context);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
           if(ev.getAction()== MotionEvent.ACTION_MOVE)
           {
        	   return true;
           }
       return super.dispatchTouchEvent(ev);
	}

}
