/*
 * Shows a spinning wheel with a status message that fades in and out, inflated from
 * progress_component into this layout. setProgressMessage fades the view in and posts the text to
 * a handler, and hideProgress fades it out. The animation listener decides the final visibility
 * when each fade ends, using the static flags isActive and isToBeShown, which every instance
 * shares. initialize must run after inflation and before either call, because it loads the fade
 * animations. onStop resets the view at once and detaches the listener.
 */
package com.xyz.masalabox.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xyz.masalabox.R;

public class ProgressIndicater extends LinearLayout {
	
	private ImageView imageView;
	private TextView progressMessage;
	private AnimationDrawable spinAnimation;
	private Animation fadeInAnimation, fadeOutAnimation;
	/**
	 * These flags are static, so every instance reads and writes the same values; isActive turns
	 * true only when a fade ends while isToBeShown is set.
	 */
	private static boolean isActive = false;
	private static boolean isToBeShown = false;
	private static String progressMessageTxt;
	/**
	 * The no-argument Handler binds to the Looper of the thread that first loads this class, so
	 * posted text updates run on that thread.
	 */
	private static Handler mHandler = new Handler();

	/**
	 * The text is read from the static field when the runnable runs, so if several messages are
	 * posted before it runs, the latest one is shown.
	 */
	private Runnable mUpdateProgressMessage = new Runnable() {
        public void run() {
        	progressMessage.setText(progressMessageTxt);
        }
    };	

	
	public ProgressIndicater(Context context) {
		super(context);
	}

	public ProgressIndicater(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		((Activity)getContext()).getLayoutInflater().inflate(R.layout.progress_component, this);
		setupViewItems();
	}
	
	private void setupViewItems(){
		imageView=(ImageView) findViewById(R.id.loading_anim);
		if(imageView!=null){
			imageView.setBackgroundResource(R.anim.spinning_wheel);
		}
		// The AnimationDrawable read back here is the spinning_wheel resource set just above, and
		// it is what fadeIn starts and fadeOut stops.
		spinAnimation= (AnimationDrawable)imageView.getBackground();
		progressMessage=(TextView)findViewById(R.id.progress_msg);
		progressMessage.setText("please wait");
	}
	
	public void initialize(){
		fadeInAnimation=AnimationUtils.loadAnimation(getContext(), R.anim.login_in);
		fadeOutAnimation=AnimationUtils.loadAnimation(getContext(), R.anim.login_out);
		fadeInAnimation.setAnimationListener(animationListener);
		fadeOutAnimation.setAnimationListener(animationListener);
		// Leaves the view invisible with the spinner stopped until the first setProgressMessage.
		setVisible(false);
	}
	
	private void setVisible(boolean staus){
		// INVISIBLE rather than GONE, so the indicator keeps its space in the layout while hidden.
		setVisibility(staus?VISIBLE:INVISIBLE);
		// The second argument repeats the first, so showing restarts the frames from the start and
		// hiding stops them.
		spinAnimation.setVisible(staus, staus);
	}
	
	private void fadeIn(){
		// isActive changes only when an animation ends, so a second call while a fade-in is still
		// running starts the fade-in again.
		if(!isActive){
		clearAnimation();
		setAnimation(fadeInAnimation);
		startAnimation(fadeInAnimation);
		spinAnimation.start();
		}
	}
	
	private void fadeOut(){
		if(isActive){
			clearAnimation();
			setAnimation(fadeOutAnimation);
			startAnimation(fadeOutAnimation);
			spinAnimation.stop();
		}
	}
	
	public void setProgressMessage(String message){
		fadeIn();
		// Setting this flag is what makes the listener leave the view visible when the fade-in
		// ends.
		isToBeShown=true;
		progressMessageTxt=message;
	    mHandler.post(mUpdateProgressMessage);
	}
	
	public void hideProgress(){
		fadeOut();
		isToBeShown = false;
		// The spinner is stopped and the text cleared right away, even when no fade-out runs
		// because isActive is already false.
		spinAnimation.stop();
		progressMessage.setText("");
	}
	
	public void onStop(){
		isActive=false;
		isToBeShown=false;
		setVisible(false);
    	clearAnimation();
    	spinAnimation.stop();
    	setAnimation(fadeOutAnimation);
		startAnimation(fadeOutAnimation);
		// The listeners are removed just after the fade-out starts, so its end no longer changes
		// isActive or the visibility.
		fadeOutAnimation.setAnimationListener(null);
		fadeInAnimation.setAnimationListener(null);
    	if(mHandler!=null){
    		// mHandler is static, so this drops pending message updates for every instance, not
    		// just this one.
    		mHandler.removeCallbacksAndMessages(null);
    	}
	}
	
	
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {
		}
		public void onAnimationRepeat(Animation animation) {
		}
		public void onAnimationEnd(Animation animation) {
			// For example, if hideProgress runs during a fade-in, isToBeShown is false when the
			// fade-in ends, so the view is hidden and isActive stays false.
			isActive=isToBeShown;
			setVisible(isActive);
			
		}
	};
}
