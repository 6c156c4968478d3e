/*
 * Samples device location for a bounded time and reports each improving fix through
 * LocationFinderCallbacks. startLocationDetection starts two threads. A sampling thread queues
 * each provider's last known fix and registers a listener whose updates arrive on the monitor
 * HandlerThread and are queued too. An estimator thread takes queued fixes, keeps the best one by
 * isBetterLocation and reports it. A run ends after 15 seconds, when the best fix is under two
 * minutes old and within the requested accuracy, or when every non-passive provider is disabled;
 * these paths call notifySamplingFinished, which posts a stop message so stop() runs on the
 * monitor thread, interrupts both threads and resets the queue and best fix.
 */
package com.xyz.masalabox.core;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.xyz.masalabox.utils.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class LocationFinder {
	private static final String TAG = LocationFinder.class.getSimpleName();

	private volatile boolean mIsRunning = false;
	private volatile Thread mCurrentSamplingThread = null;
	private volatile Thread mBestLocationEstimatorThread = null;
	/**
	 * Hand-off between the producers (the listener on the monitor thread and the sampling thread's
	 * cached fixes) and the estimator thread, which blocks on take(); it is unbounded short of
	 * Integer.MAX_VALUE, so offer() does not drop fixes.
	 */
	private volatile BlockingQueue<Location> mLocationQueue = new LinkedBlockingQueue<Location>();
	private volatile CountDownLatch mSamplingThreadLatch =null;
	/**
	 * Written only by the estimator thread and reset to null by stop(), so the next run's first
	 * fix is accepted without comparison.
	 */
	private volatile Location mCurrentBestLocation = null;
	private HandlerThread mLocationMonitor = null;
	private Handler mLocationMonitorHandler = null;
	private static final int MSG_STOP_LOCATION_FINDER = 0x101;
	/**
	 * Non-passive providers still considered enabled; when onProviderDisabled empties it, sampling
	 * ends with hasActiveProviders false.
	 */
	private volatile Set<String> mEnabledProviders = new HashSet<String>();
	
	public interface LocationFinderCallbacks{
		public void onLocationChanged(Location location);
		public void onSamplingFinished(boolean hasActiveProviders);
	}
	
	public LocationFinder(){
		// Background looper that receives the location updates and MSG_STOP_LOCATION_FINDER, so a
		// stop triggered from the sampling or estimator thread runs here rather than on the thread
		// being interrupted.
		mLocationMonitor = new HandlerThread("Location Monitor Thread", Process.THREAD_PRIORITY_BACKGROUND);
		mLocationMonitor.start();
		mLocationMonitorHandler = new LocationFinderHandler(mLocationMonitor.getLooper());
	}
	
	/**
	 * Throws RuntimeException while a run is active; synchronized with stop() so mIsRunning and
	 * the thread fields change together. A recent fix's accuracy must be strictly below
	 * accuracyInMeters to finish early.
	 */
	public synchronized void startLocationDetection(LocationManager locManager, LocationFinderCallbacks callbacks, int accuracyInMeters) {
		if(mIsRunning){
			Logger.d(TAG, "Location finder startLocationDetection is requested when it is being already active");
			throw new RuntimeException("Location finder is already active");
		}
		
		final List<String> allProviders = locManager.getAllProviders();
		mEnabledProviders.addAll(allProviders);
		// The passive provider is still requested below but is left out of this set, so its state
		// never keeps sampling alive.
		mEnabledProviders.remove(LocationManager.PASSIVE_PROVIDER);
		mIsRunning = true;
		
		mCurrentSamplingThread = new LocationSamplingThread("Location Sampling Thread", callbacks, allProviders, locManager);
		mCurrentSamplingThread.start(); 
		mBestLocationEstimatorThread = new Thread(new BestLocationEstimaterThread(callbacks, accuracyInMeters));
		mBestLocationEstimatorThread.start();
	}
	
	/**
	 * Reports the outcome, then queues the stop instead of calling stop() directly, so the
	 * estimator or sampling thread does not interrupt itself mid-call; removing pending stop
	 * messages first keeps at most one queued.
	 */
	private synchronized void notifySamplingFinished(LocationFinderCallbacks callbacks){
		if(callbacks !=null){
			Logger.d(TAG, "Finishing Sampling with a callback");
			callbacks.onSamplingFinished(!mEnabledProviders.isEmpty());
		}
		// The actual stop runs on the location monitor thread
		mLocationMonitorHandler.removeMessages(MSG_STOP_LOCATION_FINDER);
		mLocationMonitorHandler.sendEmptyMessage(MSG_STOP_LOCATION_FINDER);
	}
	
	public void stopLocationDetection(){
		Logger.d(TAG, "Stop location detection called", new Exception());
		stop();
	}
	
	class LocationFinderHandler extends Handler {
		LocationFinderHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_STOP_LOCATION_FINDER) {
				stop();
			}
		};
	}
	
	/**
	 * Only the first call per run acts. The interrupts wake the estimator from take() and the
	 * sampling thread from its 15 second wait, after which the sampling thread removes its
	 * listener updates.
	 */
	private synchronized void stop() {
		if(mIsRunning){
			Logger.d(TAG, "Location finder stop called");
			mIsRunning = false;
			if (mBestLocationEstimatorThread != null && !mBestLocationEstimatorThread.isInterrupted()) {
				mBestLocationEstimatorThread.interrupt();
			}
			if (mCurrentSamplingThread != null && !mCurrentSamplingThread.isInterrupted()) {
				mCurrentSamplingThread.interrupt();
			}
			// Discards unprocessed fixes and the best fix so a later run starts with neither.
			mLocationQueue.clear();
			mCurrentBestLocation = null;
		}
	}
	
	
	
	class LocationSamplingThread extends Thread{
		LocationFinderCallbacks callbacks;
		List<String> allProviders;
		LocationManager locManager;
		LocationSamplingThread(String threadName, LocationFinderCallbacks callbacks, List<String> allProviders, LocationManager locManager) {
			super(threadName);
			this.callbacks = callbacks;
			this.allProviders = allProviders;
			this.locManager = locManager;
		}
		
		@Override
		public void run(){
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
			Thread.currentThread().setName("Location Sampling Thread");
			Logger.d(TAG, "Starting location sampling");
			// The await below ends after 15 seconds or when stop() interrupts this thread.
			mSamplingThreadLatch = new CountDownLatch(1);
			
			LocationListener locationListener = new LocationListener() {
				public void onLocationChanged(Location location) {
					Logger.d(TAG, "provider location changed: " + location.getProvider() + " "+location);
					// Runs on the monitor thread's looper; the fix reaches the estimator thread
					// only through the queue.
					mLocationQueue.offer(location);
				}

				public void onStatusChanged(String provider, int status, Bundle extras) {
					Logger.d(TAG, "provider status changed: "+provider);
				}

				public void onProviderEnabled(String provider) {
					Logger.d(TAG, "provider enabled: "+ provider);
				}

				public void onProviderDisabled(String provider) {
					Logger.d(TAG, "provider disabled: " + provider);
					synchronized (mEnabledProviders) {
						// Guarded by the set's own lock so each disable is applied one at a time;
						// once no non-passive provider remains, sampling ends and callbacks get
						// hasActiveProviders false.
						mEnabledProviders.remove(provider);
						if (mEnabledProviders.isEmpty()) {
							notifySamplingFinished(callbacks);
						}
					}
				}
			};

			
			for(String provider : allProviders){
				Logger.d(TAG, "Found location provider: " + provider);
				// Seeds the queue with cached fixes so a result can arrive before any provider
				// reports; a cached fix older than two minutes can be reported but cannot end
				// sampling by itself.
				Location lastLoc = locManager.getLastKnownLocation(provider);
				if(lastLoc != null){
					mLocationQueue.offer(lastLoc);
				}
				// Zero minimum time and distance asks for every update; passing the monitor looper
				// makes callbacks run on that thread, since this plain thread has no looper.
				locManager.requestLocationUpdates(provider, 0, 0, locationListener, mLocationMonitorHandler.getLooper());
			}
			
			try {
				Logger.d(TAG, "Waiting for prescribed time of 15 seconds");
				mSamplingThreadLatch.await(15, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Logger.d(TAG, "Sampling thread interrupted");
			}
			
			Logger.d(TAG, "Removing location listener updates");
			// Reached after both timeout and interrupt, so in either case the listener is
			// unregistered.
			locManager.removeUpdates(locationListener);
			
			// Skipped after stop(), even when a new run has started since, so a stopped run does not
			// report sampling finished nor stop the new run.
			synchronized (LocationFinder.this) {
				if (mIsRunning && mCurrentSamplingThread == this) {
					notifySamplingFinished(callbacks);
				}
			}
		}
		
	}
	
	class BestLocationEstimaterThread implements Runnable {
		LocationFinderCallbacks callbacks;
		int accuracyInMeters;
		BestLocationEstimaterThread(LocationFinderCallbacks callbacks, int accuracyInMeters) {
			this.callbacks = callbacks;
			this.accuracyInMeters = accuracyInMeters;
		}
		public void run() {
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
			Thread.currentThread().setName("Best location estimator thread");
			Logger.d(TAG, "Starting location sampling");
			// Exits when interrupted by stop(), either here or while blocked in take().
			while (!Thread.currentThread().isInterrupted()) {
				Location tempLoc = null;
				try {
					tempLoc = mLocationQueue.take();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					break;
				}
				Logger.d(TAG, "Got location: " + tempLoc);
				// The first fix of a run becomes the best and is reported, but only later better
				// fixes are checked against the finish condition.
				if (mCurrentBestLocation == null) {
					mCurrentBestLocation = tempLoc;
					if (callbacks != null && mIsRunning) {
						callbacks.onLocationChanged(tempLoc);
					}
				} else {
					try {
						boolean isBetterLoc = isBetterLocation(tempLoc, mCurrentBestLocation);
						if (isBetterLoc) {
							mCurrentBestLocation = tempLoc;
							Logger.d(TAG, "This location is better than previous location");
							if (callbacks != null && mIsRunning) {
								callbacks.onLocationChanged(tempLoc);
								final long currentTime = System.currentTimeMillis();
								// Finishes once the new best is under 120000 ms old by the device
								// clock and strictly more accurate than the limit; e.g. a fix 90 s
								// old with accuracy 15 m and accuracyInMeters 20 ends the run,
								// while accuracy 20 m does not.
								if ((currentTime - mCurrentBestLocation.getTime() < 120000) && mCurrentBestLocation.getAccuracy() < accuracyInMeters) {
									Logger.d(TAG, "Current location is 120 seconds latest and within "+accuracyInMeters+ " meters , finishing sampling");
									notifySamplingFinished(callbacks);
								}
							}
						}else{
							Logger.d(TAG, "This location is not better than previous location");
						}
					} catch (Exception e) {
						// Any exception from the comparison or the callbacks also ends this
						// thread.
						Logger.d(TAG, "Best location estimator interrupted");
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Decides whether location should replace currentBestLocation: a gap beyond two minutes
	 * decides outright, otherwise accuracy decides, and a newer but less accurate fix wins only
	 * from the same provider.
	 */
	protected boolean isBetterLocation(Location location, Location currentBestLocation) {

		// A new location is always better than no location
		if (currentBestLocation == null) {
			return true;
		}

		// Check whether the new location fix is newer or older
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		// timeDelta is in milliseconds; e.g. a fix 150000 ms newer is accepted whatever its
		// accuracy, and one 150000 ms older is rejected.
		boolean isSignificantlyNewer = timeDelta > 120000L;
		boolean isSignificantlyOlder = timeDelta < -120000L;
		boolean isNewer = timeDelta > 0;

		// If it's been more than two minutes since the current location, use the new location
		if (isSignificantlyNewer) {
			return true;
			// If the new location is more than two minutes older, it is worse
		} else if (isSignificantlyOlder) {
			return false;
		}

		// Check whether the new location fix is more or less accurate
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
		// The float difference is truncated toward zero, so a gap under 1 m counts as equal: 12.6
		// m against 12.0 m gives 0, and a newer fix then wins by the second rule.
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		// For the final rule, a newer fix 150 m worse is accepted only from the same provider, one
		// 210 m worse is rejected even then, and an older fix is accepted only if more accurate.
		boolean isSignificantlyMuchLessAccurate = accuracyDelta > 200;

		// Check if the new location fix is from the same provider as the old
		boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

		// Determine location quality using a combination of timeliness and accuracy
		return  isMoreAccurate ||
				(isNewer && !isLessAccurate) ||
				(isNewer && !isSignificantlyMuchLessAccurate && isFromSameProvider);
	}

	/**
	 * Checks whether two providers are the same
	 */
	private boolean isSameProvider(String provider1, String provider2) {
		// Two null providers count as the same.
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}
	
}
