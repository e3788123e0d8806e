/*
 * Shows a draggable floating button in the activity's window and opens a SpringView side panel
 * next to it on tap. ACTION_DOWN records the press point, ACTION_MOVE moves the button with the
 * finger through updateViewPosition, and ACTION_UP snaps it to the left or right edge; the click
 * handler then picks a side with room for a panel viewLength pixels long. Only one panel exists at
 * a time: wmcParams and childView are set when it opens and cleared by removeBigWindow, and
 * opening while one is shown closes it instead.
 */
package com.fennolor.sdk.plugin.floatView;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.util.LogUtil;

import java.lang.reflect.Field;

public class FloatViewController
{

Button circleButton; //悬浮球所在的Button
WindowManager wManager; //管理悬浮窗口
WindowManager.LayoutParams wmParams; //悬浮球所在的窗口布局参数
private WindowManager.LayoutParams wmcParams; //右拉画面所在的窗口布局参数
float xInScreen;    //绝对位置X
float yInScreen;    //绝对位置Y
/**
 * The touch offset inside the button is subtracted from the screen point, so the button stays
 * under the finger where it was grabbed.
 */
float xInView;  //初始时x
float yInView;  //初始时y
float xDownInScreen;  //按下时绝对位置x
float yDownInScreen; //按下时绝对位置y
private LinearLayout containerLayout;
/**
 * Cached after the first successful lookup; 0 means not looked up yet or not found.
 */
private int statusBarHeight;
/**
 * Filled with the button's on-screen position on each click; the panel windows are placed from it.
 */
int[] location = {
	0,0
};
private SpringView childView = null; //右拉画面的根布局
int screenWidth = 0; //屏幕的宽度
/**
 * Static, so it is computed from the first screen measured and reused by later controllers.
 */
private static float screenScale; //屏幕的小比例，用作适配
int viewLength = 0; //侧拉界面的长度
private Activity contextActivity; //当前的Activity

public FloatViewController(Activity activity)
{
	this.contextActivity = activity;
	init();
}


/**
 * Returns 0 in full screen, else the status bar height in pixels, which is subtracted from raw
 * touch Y values; if the reflective lookup fails the height stays 0 and the lookup runs again on
 * the next call.
 */
final int getStatusBarHeight()
{
	// 如果当前处于全屏状态，则直接忽略
	int flag = contextActivity.getWindow().getAttributes().flags;
    // In full screen there is no status bar offset.
    if ((flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
        return 0;
    }
    
    // 状态栏的高度不太可能会变，在这里使用了一个catch status bar height的方法.	
	if (statusBarHeight == 0)
    {
		try
        {
			 // 使用Java的反射机制，加载内部类R$dimen类.
		    Class<?> c = Class.forName("com.android.internal.R$dimen");
		    try
            {
            	// 实例化R$dimen类
		        Object obj = c.newInstance();
		        try
                {
		        	// 利用反射机制取得status_bar_height属性ID
		            Field field = c.getField("status_bar_height");
		            // 通过这个ID获得status_bar_height的值。
		            int i = field.getInt(obj);
		            // 调用Activity种的getResources方法，获得status_bar_height的尺寸，这样就能正确计算出statusBar的高度了
		            statusBarHeight = contextActivity.getResources().getDimensionPixelSize(i);
		            
		        }
		        catch (NoSuchFieldException e)
                {
		            e.printStackTrace();
		        }
		    }
		    catch (InstantiationException e)
            {
		    	e.printStackTrace();
		    }
		    catch (IllegalAccessException e)
            {
		        e.printStackTrace();
		    }
        }
		catch (ClassNotFoundException e)
        {
			e.printStackTrace();
        }        
	}
    return statusBarHeight;
}

	
/**
 *初始化并显示悬浮按钮
 */
private void init()
{
	wManager = contextActivity.getWindowManager();//窗口管理器
	wmParams = new WindowManager.LayoutParams();//窗口布局参数
	
	wmParams.format = PixelFormat.RGBA_8888; //设置图片格式，效果为背景透明
	
	wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
	
	wmParams.gravity = Gravity.LEFT | Gravity.TOP;  //浮动按钮的重力设置在左侧显示，这样动画在0坐标位置出现
	
	circleButton = new Button(contextActivity);

	// 以象素为单位
	final SizeUtils screenSize = new SizeUtils(contextActivity);
	screenWidth = screenSize.sysWidth;
	
	//判断当前的窗口是横向的还是竖向的，取宽高比例较小的
	if(screenScale == 0)
	{
		screenScale = (screenSize.screenHeightScale < screenSize.screenWidthScale) ? screenSize.screenHeightScale : screenSize.screenWidthScale;
	}
	
	// E.g. a 1080x1920 screen gives scales 2.25 and 4.0, so screenScale is 2.25, the panel length
	// 576 px and the button size 135 px.
	viewLength = (int)(screenScale*256);
	
	circleButton.setBackgroundResource(FennoLorSDK.getResourceId("sdk_buttonpress_float", "drawable"));
	circleButton.setOnTouchListener(new OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			int action = event.getAction();
			switch (action)
			{
			case MotionEvent.ACTION_MOVE:
				xInScreen  = event.getRawX();
				yInScreen  = event.getRawY()-getStatusBarHeight();
				
				//判断滑动后位移，如果大于设置值，关闭右边或者左侧画面
				double distance = dragDistance();
				// Past 50 px from the press point any open panel is closed, since the panel stays
				// where it opened while the button moves.
				if(distance > 50)
				{
					removeBigWindow();
				}
				
				updateViewPosition();
				break;
			case MotionEvent.ACTION_DOWN:				
				xInView  = event.getX();
				yInView  = event.getY();
				xDownInScreen = event.getRawX();
				yDownInScreen = event.getRawY() - getStatusBarHeight();
				xInScreen = event.getRawX();
				yInScreen = event.getRawY() - getStatusBarHeight();
				
				LogUtil.LogD("FloatViewController"+xInScreen+"down"+yInScreen);
				
				break;

			case MotionEvent.ACTION_UP:
				xInScreen  = event.getRawX();
				yInScreen  = event.getRawY()-getStatusBarHeight();
				//松开后贴靠到屏幕左侧或右侧

				if(wmParams.x>(screenWidth/2)){
					wmParams.x = screenWidth;
				}else 
				{
					wmParams.x = 0;
				}
				wmParams.y = (int)(yInScreen-yInView);
				wManager.updateViewLayout(circleButton, wmParams);
				// A drag of more than 50 px ends as a cancelled press, so it opens no side panel.
				if(dragDistance() > 50)
				{
					event.setAction(MotionEvent.ACTION_CANCEL);
				}
				break;
			}			
			// Returning false keeps the event unconsumed, so a tap still fires the click listener.
			return false;
		}
	});
	
	//透明背景的悬浮球的点击事件
	circleButton.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// 开启侧拉Window
			circleButton.getLocationOnScreen(location);
			LogUtil.LogD("FloatViewController"+"location-x:"+location[0]+"--Y:"+location[1]);
			
			// Left side is chosen if more than viewLength px lie left of the button, else right if
			// more than that lie right of its centre, e.g. width 1080 and length 576 with x 0
			// leave 1080 - 67 = 1013 px, so it opens right.
			int widthButtonToScreenRight = screenWidth -(wmParams.x + wmParams.width/2);
			if (wmParams.x>viewLength) {
				openLeftBigWindow();
			}else if(widthButtonToScreenRight>viewLength){
				openRightBigWindow();
			}
			else {
				// Neither side has room: updateViewPosition moves the button to x = screenWidth -
				// 60 and y = yInScreen - 60.
				xInScreen  = screenWidth;
				xInView  = 60;
				yInView  = 60;
				wmParams.x = (int)xInScreen;
				wmParams.y = (int)yInScreen;
				updateViewPosition();
				
			}
			
		}
	});
	
	//设置悬浮球大小
	int buttonSize = (int)(screenScale*60);
	
	//设置悬浮球大小
	wmParams.width = buttonSize;
	wmParams.height = buttonSize;
    // Default touch point and grab offset, used by the click fallback before any touch.
    xInScreen = screenSize.sysWidth;
    yInScreen = screenSize.sysHeight / 2;
    
    xInView  = 60;
    yInView  = 60;
    wmParams.x = 0;
    // Starts at the left edge, three fifths of the way down the screen.
    wmParams.y = screenSize.sysHeight*3/5;
    
	wManager.addView(circleButton, wmParams);
	
	
}

/** Distance in pixels from the press point to the current touch point. */
private double dragDistance()
{
	return Math.sqrt(Math.pow(xInScreen - xDownInScreen, 2)+Math.pow(yInScreen - yDownInScreen, 2));
}

/**
 * 更新视图位置
 */
final void updateViewPosition()
{
	// 更新浮动窗口位置参数
    wmParams.x = (int) (xInScreen - xInView);
    wmParams.y = (int) (yInScreen - yInView);
    wManager.updateViewLayout(circleButton, wmParams); // 刷新显示
}

/**
 * 打开左侧的Layout
 */
protected void openLeftBigWindow()
{
	//如果没有child view 才会重新构建
	if(wmcParams == null && childView == null)
	{		
		LogUtil.LogE("FloatViewController"+"create window!");
		 wManager = contextActivity.getWindowManager();
		// 设置LayoutParams(全局变量）相关参数
		wmcParams = new WindowManager.LayoutParams();
		wmcParams.format = PixelFormat.RGBA_8888; //设置图片格式，效果为背景透明
		wmcParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmcParams.gravity = Gravity.LEFT | Gravity.TOP;  //为了方便动画播放，设置左上对齐取坐标
		
		// Places the panel viewLength px left of the button's on-screen x, at the button's height.
		wmcParams.x = location[0] - viewLength;
		wmcParams.y = wmParams.y;
		// 设置悬浮窗口长宽数据
		wmcParams.width = LayoutParams.WRAP_CONTENT;
		wmcParams.height = LayoutParams.WRAP_CONTENT;
		
		// SpringView receives the window manager, the panel's params and this controller.
		childView = new SpringView(contextActivity,screenScale,screenWidth,wManager,wmcParams,SpringView.Orientaion.LEFT,this);	
		// 显示windows
		containerLayout = new LinearLayout(contextActivity);
		containerLayout.addView(childView);
		wManager.addView(containerLayout, wmcParams);
	}else {
		removeBigWindow();
	}
}

/**
 * 打开右侧的Layout
 */
protected void openRightBigWindow()
{
	//如果没有child view 才会重新构建
	if(wmcParams == null && childView == null)
	{		
		 wManager = contextActivity.getWindowManager();
		// 设置LayoutParams(全局变量）相关参数
		wmcParams = new WindowManager.LayoutParams();
		wmcParams.format = PixelFormat.RGBA_8888; //设置图片格式，效果为背景透明
		wmcParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmcParams.gravity = Gravity.LEFT | Gravity.TOP;  //为了方便动画播放，设置左上对齐取坐标
		// Starts right of the button: its on-screen x plus the button width.
		wmcParams.x = location[0] + wmParams.width;
		wmcParams.y = wmParams.y;
		// 设置悬浮窗口长宽数据
		wmcParams.width = LayoutParams.WRAP_CONTENT;
		wmcParams.height = LayoutParams.WRAP_CONTENT;
		
		childView = new SpringView(contextActivity,screenScale,screenWidth,wManager,wmcParams,SpringView.Orientaion.RIGHT,this);	
		// 显示windows
		
		containerLayout = new LinearLayout(contextActivity);
		containerLayout.addView(childView);
		wManager.addView(containerLayout, wmcParams);
	}else {
		removeBigWindow();
	}
}


/**
 * Closes any panel first, then removes the button from the window.
 */
public void removeAllWindow()
{
	removeBigWindow();
	wManager.removeView(circleButton);
}

protected void removeBigWindow()
{
	// Does nothing when no panel is open; clearing wmcParams and childView lets the open methods
	// build a new panel.
	if( wManager != null && childView != null && wmcParams != null)
	{
	    wManager.removeView(containerLayout);
	    wmcParams = null;
	    childView = null;
	}
}


}
