/*
 * Builds the popup menu from the qz_logout layout, which has two entries, zhuxiao and exit. Each
 * entry gets its own caller-supplied click listener. The popup's touch events and the content
 * view's key events go to the caller's listeners. getMenu never shows or dismisses the popup; that
 * is left to the caller.
 */
package com.elrabex.quickknow.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elrabex.quickknow.R;

/**
 * 菜单类 ，主要在更多界面使用  注销，退出功能
 * 
 * 
 */
public final class CustomMenu 
{
	private static final String TAG="CustomMenu";
  
    public static PopupWindow getMenu(Activity activity,View.OnClickListener listener,
    		View.OnClickListener listenerexit,View.OnTouchListener listenerTouch,
    		View.OnKeyListener listenerKey) 
    {
    	
		View view=activity.getLayoutInflater().inflate(R.layout.qz_logout, null);
		// The width is a fixed 380 pixels and the height wraps the content.
		PopupWindow pop = new PopupWindow(view, 380, ViewGroup.LayoutParams.WRAP_CONTENT); 
		// 需要设置一下此参数，点击外边可消失  
		pop.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.pop_menu_bg)); 
		// 设置点击窗口外边窗口消失  
		pop.setFocusable(true);
		pop.setTouchable(true);
		pop.setOutsideTouchable(true);
		// Making the content view focusable in touch mode lets it receive key events, such as
		// Back, through listenerKey while the popup holds focus.
		view.setFocusableInTouchMode(true);

		pop.setTouchInterceptor(listenerTouch);
		view.setOnKeyListener(listenerKey);
		
		LinearLayout zhuxiao = (LinearLayout) view.findViewById(R.id.menu_item_txt_zhuxiao);
		LinearLayout exit = (LinearLayout) view.findViewById(R.id.menu_item_txt_exit);
		zhuxiao.setOnClickListener(listener);
		exit.setOnClickListener(listenerexit);
		
    	// Each call builds a new popup, held only by the caller, so no finished activity stays
    	// reachable from here.
    	return pop;
    }
    
}
