package com.xyz.masalabox.core;

/**
 * Implemented by XYZFragment, by ImageLoader's static listener, and by other classes.
 */
public interface IXYZCustomEventListener {
	/**
	 * Called by XYZCustomEventManager for each event type the listener was added for.
	 */
	void onCustomEventDispatched(XYZCustomEventData eventData);
}
