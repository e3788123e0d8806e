/*
 * Builds a small horizontal floating bar whose look and animations depend on which screen side it
 * is anchored to. The seven-argument constructor stores the controller and then runs initView.
 * initView creates three buttons and wires their click handlers, then sizes the bar and its user
 * button in fixed base pixels. It picks the left or right background and adds the user button as
 * the bar's child, and SizeUtils then rescales everything by the given scale. bubble plays a
 * horizontal slide of the whole bar back to its laid-out position.
 */
package com.fennolor.sdk.plugin.floatView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fennolor.sdk.plugin.ZLLoginActivity;
import com.fennolor.sdk.plugin.FennoLorSDK;

public class SpringView extends LinearLayout{


	/**
	 * Side the bar sits on: it picks the background drawable and the user button's left margin in
	 * initView, and the slide direction in bubble.
	 */
	public enum Orientaion
	{
		LEFT,RIGHT
	}
	public enum Status
	{
		SHRINKE,ENLARGE
	}

	Button userBtn;
	Button bbsBtn;
	Button hideBtn;

	/**
	 * Assigned only by the seven-argument constructor; the two framework constructors leave it
	 * null and never run initView.
	 */
	FloatViewController controller;
	public SpringView(Context context) {
		super(context);
	}
	public SpringView(Context context, AttributeSet attrs)
	{
		super(context,attrs);
	}

	public SpringView(Activity context, float scale, float screenWidth, WindowManager wm, WindowManager.LayoutParams params, Orientaion ori, FloatViewController controller)
	{
		super(context);
		// Stored before initView so the hide listener, which reads this field when clicked, finds
		// it set.
		this.controller=controller;
		initView(context, scale, screenWidth, ori, params);
	}

	@SuppressWarnings("deprecation")
	private void initView(final Activity context, float scale, float screenWidth, Orientaion ori, WindowManager.LayoutParams params)
	{
		userBtn=new Button(context);
		bbsBtn=new Button(context);
		hideBtn=new Button(context);
		// Plays a 300 ms pulse from 1 to 1.2 scale; the BounceInterpolator set last is the one
		// applied.
		userBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				AnimationSet animationSet = new AnimationSet(true);
				ScaleAnimation grow = new ScaleAnimation(1, 1.2f, 1, 1.2f);
				animationSet.addAnimation(grow);
				animationSet.setDuration(300);
				animationSet.setInterpolator(new AnticipateOvershootInterpolator(9f));
				animationSet.setInterpolator(new BounceInterpolator());
				userBtn.startAnimation(animationSet);
				
				// The check comes after the animation, so the pulse still plays when the login
				// screen is not opened.
				if(!FennoLorSDK.checkCurContext()) {
					return;
				}
				// 启动登录界面
				Intent intent = new Intent(context,
						ZLLoginActivity.class);
				context.startActivity(intent);
				
			}
		});
		// Plays a larger 1 to 1.5 pulse, then calls controller.removeAllWindow right away without
		// waiting for the animation.
		hideBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				AnimationSet animationSet = new AnimationSet(true);
				ScaleAnimation grow = new ScaleAnimation(1, 1.5f, 1, 1.5f);
				animationSet.addAnimation(grow);
				animationSet.setDuration(300);
				animationSet.setInterpolator(new AnticipateOvershootInterpolator(9f));
				hideBtn.startAnimation(animationSet);
				controller.removeAllWindow();
			}
		});
		bbsBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				AnimationSet animationSet = new AnimationSet(true);
				ScaleAnimation grow = new ScaleAnimation(1, 1.2f, 1, 1.2f);
				animationSet.addAnimation(grow);
				animationSet.setDuration(300);
				animationSet.setInterpolator(new AnticipateOvershootInterpolator(9f));
				animationSet.setInterpolator(new BounceInterpolator());
				bbsBtn.startAnimation(animationSet);


			}
		});
		// Fixed base sizes in pixels, 256 by 60 for the bar and 40 by 40 for buttons, which
		// SizeUtils rescales by scale at the end of initView.
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(256, 60);
		this.setLayoutParams(layoutparams);
		this.setPadding(20, 0, 10, 0);
		this.setGravity(Gravity.CENTER_VERTICAL);


		LinearLayout.LayoutParams userBtnlayoutparams = null;
		// LEFT gets float_bg_left with no margin on the user button; RIGHT gets float_bg_right
		// with a 20 px left margin.
		if(ori==Orientaion.LEFT)
		{
			this.setBackgroundDrawable(getResources().getDrawable(FennoLorSDK.getResourceId("float_bg_left", "drawable")));
			userBtnlayoutparams = new LinearLayout.LayoutParams(40, 40);
			userBtnlayoutparams.setMargins(0, 0, 0, 0);

		}
		else
		{
			this.setBackgroundDrawable(getResources().getDrawable(FennoLorSDK.getResourceId("float_bg_right", "drawable")));
			userBtnlayoutparams = new LinearLayout.LayoutParams(40, 40);
			userBtnlayoutparams.setMargins(20, 0, 0, 0);
		}

		LinearLayout.LayoutParams bbsBtnlayoutparams = new LinearLayout.LayoutParams(40,40);
		bbsBtnlayoutparams.setMargins(20, 0, 0, 0);
		LinearLayout.LayoutParams hideBtnlayoutparams = new LinearLayout.LayoutParams(40,40);
		hideBtnlayoutparams.setMargins(20, 0, 0, 0);
		userBtn.setLayoutParams(userBtnlayoutparams);
		bbsBtn.setLayoutParams(bbsBtnlayoutparams);
		hideBtn.setLayoutParams(hideBtnlayoutparams);

		userBtn.setBackgroundDrawable(getResources().getDrawable(FennoLorSDK.getResourceId("icon_user", "drawable")));
		this.addView(userBtn);
		// Runs after the sizes and the child are set, using the scale passed to the constructor.
		new SizeUtils(scale).resetViewWithScale(this);

	}
	/**
	 * Slides from an offset of width back to 0 over 500 ms with overshoot tension 3; for example,
	 * with width 100, LEFT starts 100 px to the right and RIGHT starts 100 px to the left.
	 */
	public void bubble(Orientaion ori, float width)
	{
       AnimationSet animationSet = new AnimationSet(true);
       TranslateAnimation translate;
       if(ori==Orientaion.LEFT)
    	    translate=new TranslateAnimation(width,0,0,0);
       else
    	    translate=new TranslateAnimation(-width,0,0,0);
       animationSet.setInterpolator(new AnticipateOvershootInterpolator(3));
       animationSet.addAnimation(translate);
       animationSet.setDuration(500);
       this.startAnimation(animationSet);	
	}
	
    @Override
	public void startAnimation(Animation animation) {
		super.startAnimation(animation);
		// postInvalidate queues a redraw through the view's message loop after the animation is
		// attached.
		postInvalidate();
	}
}
