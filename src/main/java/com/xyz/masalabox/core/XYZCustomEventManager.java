/*
 * Process-wide registry that maps each XYZCustomEventType to its listeners and calls them when an
 * event of that type is dispatched. Listeners are registered per type without duplicates and can
 * be removed from one type or from all. dispatchEvents reads the type from the event data and
 * calls only that type's listeners.
 */
package com.xyz.masalabox.core;

import java.util.ConcurrentModificationException;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class XYZCustomEventManager {

	/**
	 * Each type's Vector is created with its first listener and stays in the map, possibly empty,
	 * after removals.
	 */
	private ConcurrentHashMap<XYZCustomEventType, Vector<IXYZCustomEventListener>> listenerList; 
	private static XYZCustomEventManager _instance;

	private XYZCustomEventManager() {
		listenerList = new ConcurrentHashMap<XYZCustomEventType, Vector<IXYZCustomEventListener>>();
    }    

    public static XYZCustomEventManager getInstance() {        
        // Creates the single instance on first call.
        if(_instance == null) { 
        	_instance = new XYZCustomEventManager();        	
        } 
        return _instance;
    }

	public void clearAllListeners(){
		listenerList.clear();
	}
	
	
    public void addEventListener(IXYZCustomEventListener listener, XYZCustomEventType eventType) {
    	if (listenerList.containsKey(eventType)) {
			Vector<IXYZCustomEventListener> list = listenerList.get(eventType);
			// A listener already registered for this type is not added again, so it is called once
			// per dispatch.
			if (!list.contains(listener)) {
				list.add(listener);
			}
		} else {
			Vector<IXYZCustomEventListener> list = new Vector<IXYZCustomEventListener>();
			list.add(listener);
			listenerList.put(eventType, list);
		}     
    }
    
    public void removeEventListener(XYZCustomEventType eventType, IXYZCustomEventListener listener) {    	
    	if (listenerList.containsKey(eventType) && listenerList.get(eventType).contains(listener)) {
			listenerList.get(eventType).remove(listener);
		}
    }
    
    /**
     * Removes the listener from every event type it was registered for.
     */
    public void removeAllListener(IXYZCustomEventListener listener) {
    	Set<XYZCustomEventType> keys = listenerList.keySet();
    	for (XYZCustomEventType key : keys) {    		
				if (listenerList.get(key).contains(listener)) {
					listenerList.get(key).remove(listener);
				}
		}    	
    }
    

    				
    public void dispatchEvents(XYZCustomEventData callBackObject) 
    { 
        // Null event data and types with no listener list are ignored.
        if(callBackObject== null) return;
        if(listenerList.containsKey(callBackObject.getEventType())) {
        	try {
        		// Listeners are called on the caller's thread in the order they were added, from a
        		// copy of the list, so a listener may add or remove listeners while this runs.
        		for (IXYZCustomEventListener listerner : new Vector<IXYZCustomEventListener>(listenerList.get(callBackObject.getEventType()))) {
        			listerner.onCustomEventDispatched(callBackObject);
        		} 
			} catch (ConcurrentModificationException e) {			
				System.out.println("concurrent modifications");					 
	        }    	
        }
    } 
}
