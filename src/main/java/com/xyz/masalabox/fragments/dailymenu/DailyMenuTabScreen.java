/*
 * Shows one page of the daily menu as two grids, lunch and dinner, with tabs to switch between
 * them and a countdown to the selected meal's closing time. Building the view inflates the layout,
 * and handlePostOnCreateView then builds both adapters, decides which meals are enabled and picks
 * the starting tab through setInitialData and setCurrentTabOnInitialize. A tab click cancels the
 * running countdown and starts one for the other meal. It then chains a fade-out, a visibility
 * swap and a slide-up, and the isAnimationActive flag blocks further clicks until the chain ends.
 * Image-loading events arrive through the custom event manager and are forwarded to a main-looper
 * Handler, which refreshes both grids.
 */
package com.xyz.masalabox.fragments.dailymenu;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.xyz.masalabox.MasalaBoxApplication;
import com.xyz.masalabox.R;
import com.xyz.masalabox.core.AdapterListenerObject;
import com.xyz.masalabox.core.IXYZAdapterListener;
import com.xyz.masalabox.core.XYZCustomEventData;
import com.xyz.masalabox.core.XYZCustomEventManager;
import com.xyz.masalabox.core.XYZCustomEventType;
import com.xyz.masalabox.core.XYZFragment;
import com.xyz.masalabox.fragments.dailymenu.item.GridItemAdapter;
import com.xyz.masalabox.utils.DateHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DailyMenuTabScreen extends XYZFragment implements
		IDailyMenuTab,IXYZAdapterListener {

	@Bind(R.id.dinner_tab) TextView dinnerTab;
	@Bind(R.id.gridview_dinner) GridView gridView_dinner;
	@Bind(R.id.menu_tab) LinearLayout tabLayout;
	@Bind(R.id.gridview_lunch) GridView gridView_lunch;
	@Bind(R.id.empty_menu) ImageView emptyImageView;
	@Bind(R.id.lunch_tab) TextView lunchTab;	
	/**
	 * This is static, so it is shared by every instance. The orientation seen by the last created
	 * view is stored here, and any instance that is created later compares itself against it.
	 */
	public static int currentOrientation;
	public static boolean isOrientationChanged = false;
	public static long currentTime = 0;	
	private int currentSelectedTab = 0; 	
	private boolean isInitialized = false;
	private boolean isViewCreated = false;
	private boolean shouldReloadView = false;	
	/**
	 * This starts at 30000 ms but is overwritten by every startCounter call before any timer uses
	 * it.
	 */
	long timeRemaining=30000;
	long futureTime=0;
	long futureTimeDate=0;
	long currentTime1=0;
	/**
	 * One day in milliseconds: 24*60*60*1000 = 86,400,000. It is used to push the countdown target
	 * forward by whole days per page.
	 */
	public final long oneDay = 24*60*60*1000;
	long closingtime=0;
	CountDownTimer countDownTimer;
	private GridItemAdapter adapter_lunch = null;
	private GridItemAdapter adapter_dinner = null;
	private String pageTitle;
	private Animation fadeOutAnimation;
	private Animation slideUpAnimation;
	private boolean isAnimationActive;
	private int pageId;
	LinearLayout counterLayout;
	TextView conterDay;
	TextView counterHour;
	TextView counterMins;
	TextView counterSecs;
	TextView counterLabel;	
	private boolean isLunchEnabled;
	private boolean isDinnerEnabled;
	/**
	 * This runs second in the tab-switch chain. When the old grid has faded out, it swaps which
	 * grid is visible according to currentSelectedTab and starts the slide-up on the grid that is
	 * now shown.
	 */
	private AnimationListener fadeOutListener = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation arg0) {
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
		}

		@Override
		public void onAnimationEnd(Animation arg0) {
			if (currentSelectedTab == 1) {
				dinnerTab.setSelected(true);
				lunchTab.setSelected(false);
				gridView_dinner.setVisibility(View.VISIBLE);
				gridView_lunch.setVisibility(View.GONE);
				gridView_dinner.setVisibility(View.VISIBLE);
				gridView_dinner.startAnimation(slideUpAnimation);
			} else {
				dinnerTab.setSelected(false);
				lunchTab.setSelected(true);
				gridView_dinner.setVisibility(View.GONE);
				gridView_lunch.setVisibility(View.VISIBLE);
				gridView_lunch.startAnimation(slideUpAnimation);
			}
		}
	};

	/**
	 * This is the last step of the chain. Clearing isAnimationActive here lets the next tab click
	 * through.
	 */
	private AnimationListener slideUpListener = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation arg0) {
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
		}

		@Override
		public void onAnimationEnd(Animation arg0) {
			isAnimationActive = false;
		}

	};

	/**
	 * The tags 0 and 1 compared here are set on the tabs only when both meals are enabled, and
	 * this listener is attached only in those cases. A click is ignored while an animation runs or
	 * when the tapped tab is already selected.
	 */
	private OnClickListener onTabSelected = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if (!isAnimationActive) {
				if ((Integer) view.getTag() != currentSelectedTab){
					if(currentSelectedTab==0){
						if(countDownTimer!=null){
							countDownTimer.cancel();
						}
						// The old timer is cancelled first so that only one countdown writes into
						// the counter views.
						startCounter(application.getDinnerClosingTime(), "DINNER");
						currentSelectedTab = 1;
						isAnimationActive = true;
						gridView_lunch.startAnimation(fadeOutAnimation);
					}
					else{
						if(countDownTimer!=null){
							countDownTimer.cancel();
						}
						startCounter(application.getLunchClosingTime(),"LUNCH");
						currentSelectedTab = 0;
						isAnimationActive = true;
						gridView_dinner.startAnimation(fadeOutAnimation);
					}
				}					
			}
		}
	};

	private static interface VALUES {

		public static final String NOTIFY_CHANGE = "NOTIFY_CHANGE";
	}

	/**
	 * The Handler is bound to the main looper, so notifyDataSetChanged always runs on the UI
	 * thread, whichever thread dispatched the event.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String message = data.getString("key");
			switch (message) {

			case VALUES.NOTIFY_CHANGE:
				// Both adapters are created together in setInitialData, so checking one of them
				// covers both.
				if (adapter_lunch != null) {
					adapter_lunch.notifyDataSetChanged();
					adapter_dinner.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
			// Once an instance of this message is handled, other instances are
			// automatically ignored.
			// This is achieved by removing messages added to the handler.
			mHandler.removeMessages(msg.what);
		}
	};

	@Override
	public View getOnCreateView(LayoutInflater mInflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The static orientation is compared to the current one. A mismatch flags the change and
		// records the new value, and handlePostOnCreateView clears the flag once data is set.
		if (currentOrientation != getResources().getConfiguration().orientation) {
			isOrientationChanged = true;
			currentOrientation = getResources().getConfiguration().orientation;
		}

		// pageId defaults to 0 and shouldReload to false when the arguments lack those keys.
		if (getArguments() != null) {
			pageId = getArguments().getInt("pageId", 0);
			shouldReloadView = getArguments().getBoolean(
					"shouldReload", false);
		}
		
		// Already loaded
		if (mRootView != null && mRootView.getParent() != null) {
			((ViewGroup) mRootView.getParent()).removeView(mRootView);
		}

		/* Load the layout and initialize the view. */
		mRootView = mInflater.inflate(R.layout.fragment_daily_menu_tab,
				container, false);
		return mRootView;
	}

	@Override
	public void handlePostOnCreateView(Bundle savedInstanceState) {
		// The tabs stay hidden until setCurrentTabOnInitialize decides which meals exist, and it
		// makes them visible only when at least one meal is enabled.
		tabLayout.setVisibility(View.GONE);				
		 // The counter views are looked up by hand rather than bound. They must be found before
		 // setInitialData, because setInitialData can call startCounter, which writes to them.
		 conterDay=(TextView)mRootView.findViewById(R.id.conter_day);
		 counterHour=(TextView)mRootView.findViewById(R.id.conter_hour);
		 counterMins=(TextView)mRootView.findViewById(R.id.conter_mins);
		 counterSecs=(TextView)mRootView.findViewById(R.id.conter_sec);
		 counterLayout=(LinearLayout)mRootView.findViewById(R.id.counter_tab);
		 counterLabel=(TextView)mRootView.findViewById(R.id.counter_label);
		if (lunchTab != null && gridView_lunch != null) {			
			lunchTab.setText(getResources().getString(R.string.lunch_tab_text)+getLunchClosingTime());
			dinnerTab.setText(getResources().getString(R.string.dinner_tab_text)+getDinnerClosingTime());
			setInitialData();
			isOrientationChanged = false;
			// The animations are only needed on a tab click, so loading them after setInitialData
			// is enough.
			fadeOutAnimation = AnimationUtils.loadAnimation(
					getSherlockActivity(), R.anim.screen_fade_out);
			fadeOutAnimation.setAnimationListener(fadeOutListener);
			slideUpAnimation = AnimationUtils.loadAnimation(
					getSherlockActivity(), R.anim.grid_slide_up);
			slideUpAnimation.setAnimationListener(slideUpListener);
			isInitialized = true;
			isViewCreated = true;
			shouldReloadView = false;
		}
	}

	
	/**
	 * This starts a one-second countdown to a closing time, shifted forward by the page's day
	 * offset, and labels it for the given meal. Callers cancel any previous timer first.
	 */
	private void startCounter(long time,final String category){
		counterLabel.setText("PLEASE PLACE YOUR ORDER IN");
		counterLabel.setTextColor(Color.BLACK);
	int page =getPageId();
    currentTime =application.getServerTime();
	// Once the current hour reaches the dinner closing hour, the target moves one day further out
	// and the application is marked as past dinner closing. Example: on page 1, before that hour,
	// futureTime = time + 86,400,000.
	if( DateHandler.getCurrDate().getHours()>= MasalaBoxApplication.getDinnerClosingHr()){
		futureTime = ((page+1)*oneDay)+time;	
		application.setDinnerClosingTimeOver(true);
	}
    else{
    	futureTime = (page*oneDay)+time;
    	application.setDinnerClosingTimeOver(false);
    }	
// The remaining time is measured against the server clock, not the device clock.
timeRemaining = futureTime-currentTime;

SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
String dateString = formatter.format(new Date(time));
long closingTime=0;
try {
	closingTime = formatter.parse(dateString).getTime();
} catch (ParseException e) {
	e.printStackTrace();
}
long timeOfDayOffset=time-closingTime;

	
	// Each tick splits the remaining milliseconds into parts. Example: 90,061,000 ms gives 1 day,
	// 1 hour, 1 minute and 1 second.
	countDownTimer = new CountDownTimer(timeRemaining, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
        	
        	conterDay.setText(Integer.toString((int) (millisUntilFinished/ (1000*60*60*24))));
        	counterHour.setText(Long.toString((millisUntilFinished / (1000*60*60) %24)));
        	counterMins.setText(Long.toString((millisUntilFinished / (1000*60)) % 60));
        	counterSecs.setText(Long.toString((millisUntilFinished / 1000) % 60));
        }

        @Override
        public void onFinish() {
        	conterDay.setText("00");
        	counterHour.setText("00");
        	counterMins.setText("00");
        	counterSecs.setText("00"); 
        	// The CART_SELECTED event is sent only when the server time is at most 2000 ms after
        	// the meal's closing time. This includes any time before closing.
        	if(category.equals("LUNCH")){
        	counterLabel.setText("LUNCH CLOSES EVERY DAY AT "+application.getDuplicateLunchClosing());     		
        	if(application.getServerTime()- application.getLunchClosingTime()<=2000){
        		XYZCustomEventData callBackObject = new XYZCustomEventData(
						XYZCustomEventType.CART_SELECTED, null);
		XYZCustomEventManager.getInstance().dispatchEvents(
				callBackObject);				
           	}      	
        	}
        	else{
        		counterLabel.setText("DINNER CLOSES EVERY DAY AT "+application.getDuplicateDinnerClosing());
            	if(application.getServerTime()-application.getDinnerClosingTime()<=2000){
            		XYZCustomEventData callBackObject = new XYZCustomEventData(
    						XYZCustomEventType.CART_SELECTED, null);
    		XYZCustomEventManager.getInstance().dispatchEvents(
    				callBackObject);	    		
            	}
        	}
        	}
    	}.start();
	}
	
	/**
	 * This only sets a flag, and handlePostOnCreateView resets the flag when it builds the view
	 * again.
	 */
	public void onDataChanged() {
		shouldReloadView = true;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Both image events are routed to onCustomEventDispatched, which turns them into the same
		// grid refresh.
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.IMAGE_LOADING_SUCCESS);
		// NOTE: Same function will receive event broadcast in case of failure
		// as well.
		XYZCustomEventManager.getInstance().addEventListener(this,
				XYZCustomEventType.FAILED_IMAGE_LOADING);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Data is rebuilt here only if a pause cleared isInitialized and the orientation changed
		// since the last view was built.
		if (!isInitialized) {
			if (isOrientationChanged) {
				setInitialData();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The first pause after a view is built only clears isViewCreated. A second pause without
		// a new view clears isInitialized, which lets onResume rebuild the data.
		if (isViewCreated) {
			isViewCreated = false;
		} else {
			isInitialized = false;
		}
	}

	/**
	 * This chooses the starting tab. If both meals exist and lunch has closed, dinner is chosen;
	 * if both exist otherwise, lunch; if only one exists, that one with the other tab marked
	 * closed. With neither, the empty image is shown. Every branch that starts a countdown cancels
	 * the old timer first.
	 */
	private void setCurrentTabOnInitialize() {
		if (lunchTab != null) {					
			
		if(isLunchEnabled && isDinnerEnabled && isLuchClosedTime()){
			if(countDownTimer!=null){
				countDownTimer.cancel();
			}
			startCounter(application.getDinnerClosingTime(), "DINNER");
			lunchTab.setSelected(false);
			dinnerTab.setSelected(true);
			currentSelectedTab = 1;
			
			lunchTab.setOnClickListener(onTabSelected);
			dinnerTab.setOnClickListener(onTabSelected);

			lunchTab.setTag(0);
			dinnerTab.setTag(1);
			tabLayout.setVisibility(View.VISIBLE);
			gridView_dinner.setVisibility(View.VISIBLE);
			gridView_lunch.setVisibility(View.GONE);
		}
				
		else if (isLunchEnabled && isDinnerEnabled) {
				if(countDownTimer!=null){
					countDownTimer.cancel();
				}
				startCounter(application.getLunchClosingTime(),"LUNCH");
				lunchTab.setSelected(true);
				dinnerTab.setSelected(false);
				currentSelectedTab = 0;
			
				lunchTab.setOnClickListener(onTabSelected);
				dinnerTab.setOnClickListener(onTabSelected);

				lunchTab.setTag(0);
				dinnerTab.setTag(1);
				tabLayout.setVisibility(View.VISIBLE);
				gridView_dinner.setVisibility(View.GONE);
				gridView_lunch.setVisibility(View.VISIBLE);
			} else if (isLunchEnabled) {
				if(countDownTimer!=null){
					countDownTimer.cancel();
				}
				startCounter(application.getLunchClosingTime(),"LUNCH");
				lunchTab.setSelected(true);
				dinnerTab.setSelected(false);
				currentSelectedTab = 0;
				gridView_dinner.setVisibility(View.GONE);
				tabLayout.setVisibility(View.VISIBLE);
				dinnerTab.setText(R.string.dinner_tab_closed);
			} else if (isDinnerEnabled) {
				if(countDownTimer!=null){
					countDownTimer.cancel();
				}
				startCounter(application.getDinnerClosingTime(),"DINNER");
				tabLayout.setVisibility(View.VISIBLE);
				dinnerTab.setSelected(true);
				lunchTab.setSelected(false);
				currentSelectedTab = 1;
				// With lunch absent, the lunch tab is made unclickable and its text replaced, so
				// it cannot be selected.
				lunchTab.setClickable(false);
				gridView_dinner.setVisibility(View.VISIBLE);
				gridView_lunch.setVisibility(View.GONE);
				lunchTab.setText(R.string.lunch_tab_closed);
			} else {
				emptyImageView.setVisibility(View.VISIBLE);
				gridView_lunch.setVisibility(View.GONE);
				gridView_dinner.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void setPageId(int id) {
		this.pageId = id;
	}

	@Override
	public String getPageTitle() {
		return pageTitle;
	}

	@Override
	public int getPageId() {
		return pageId;
	}

	@Override
	public void onDestroyView() {
		// The countdown writes into this view, so it stops with it; a new view starts its own.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
		super.onDetach();
	}

	@Override
	public void onCustomEventDispatched(XYZCustomEventData data) {
		// A Bundle key is set only for the two image event types. Each event still sends a
		// message, and the Handler reads that key.
		if (data != null) {
			Bundle bundle = new Bundle();
			Message message = new Message();

			switch (data.getEventType()) {
				case IMAGE_LOADING_SUCCESS:
				case FAILED_IMAGE_LOADING:
					bundle.putString("key",
							VALUES.NOTIFY_CHANGE);
					break;
				default:
					break;
			}
			message.setData(bundle);
			mHandler.sendMessage(message);
		}
	}
	/**
	 * This is true only on page 0 when the start date index is also 0 and the current time is at
	 * or after the lunch closing hour and minute. Example: with a closing time of 11:30, 11:29
	 * gives false, while 11:30 and 12:05 give true.
	 */
	private boolean isLuchClosedTime(){
		boolean isClosedTime=false;
		if (DailyMenuManager.getInstance().getStartDateIndex() == 0 && pageId == 0) {
			if(DateHandler.getCurrDate().getHours() < MasalaBoxApplication.getLunchClosingHr() || (DateHandler.getCurrDate().getHours() == MasalaBoxApplication.getLunchClosingHr() && DateHandler.getCurrDate().getMinutes() < MasalaBoxApplication.getLunchClosingMin())){
				isClosedTime=false;
			}else{
				isClosedTime=true;
			}		
		} 
		else{
			isClosedTime=false;
		}
		return isClosedTime;
	}
	/**
	 * Lunch starts enabled and is disabled if the page has no Lunch category. On the first page,
	 * after lunch closing, it is also disabled when lunch is sold out. Dinner is enabled only if
	 * its category exists. The adapters are attached after the tab choice.
	 */
	private void setInitialData() {
		adapter_lunch = new GridItemAdapter(getSherlockActivity(), pageId,
				this, "Lunch");
		adapter_dinner = new GridItemAdapter(getSherlockActivity(), pageId,
				this, "Dinner");
		DailyMenuManager menuManager = DailyMenuManager.getInstance();
		isLunchEnabled = true;
		isDinnerEnabled = false;
		if (menuManager.doesHaveCategory(pageId, "Lunch")) {
			if (pageId == 0
					&& menuManager.getStartDateIndex() == 0 && isLuchClosedTime()){
						if (menuManager.isSoldOut(pageId,
								"Lunch")) {
							isLunchEnabled = false;
						}					
			}
		} else {
			isLunchEnabled = false;
		}
		if (menuManager.doesHaveCategory(pageId, "Dinner")) {
			isDinnerEnabled = true;
		}
		setCurrentTabOnInitialize();
		gridView_lunch.setAdapter(adapter_lunch);
		gridView_dinner.setAdapter(adapter_dinner);
	}

	/**
	 * The returned label is built from the application's lunch closing string, not from the date
	 * arithmetic above it.
	 */
	public String getLunchClosingTime(){
		long clsTime = application.getLunchClosingTime();
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		String dateString = formatter.format(new Date(clsTime));
		long clsDateTime=0;
		try {
			clsDateTime = formatter.parse(dateString).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long timeOfDayOffset=clsTime-clsDateTime;
		return "Closing Time-"+application.getDuplicateLunchClosing();
	}
	/**
	 * The returned label is built from the application's dinner closing string, not from the date
	 * arithmetic above it.
	 */
	public String getDinnerClosingTime(){
		long clsTime = application.getDinnerClosingTime();
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		String dateString = formatter.format(new Date(clsTime));
		long clsDateTime=0;
		try {
			clsDateTime = formatter.parse(dateString).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long timeOfDayOffset=clsTime-clsDateTime;
		return "Closing Time-"+application.getDuplicateDinnerClosing();
	}
	@Override
	public void onMessageFromAdapter(AdapterListenerObject pObject) {
	}
}
