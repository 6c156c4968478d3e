package com.xyz.masalabox.core;

/**
 * The event handed to XYZCustomEventManager's listeners: a fixed type and data that may change.
 */
public class XYZCustomEventData {

	private XYZCustomEventType eventType;
	private Object data;

	public XYZCustomEventData(XYZCustomEventType eventType, Object data) {
		this.eventType = eventType;
		this.data = data;
	}

	public XYZCustomEventType getEventType() {
		return eventType;
	}

	public Object getData() {
		return data;
	}

	/**
	 * Only the data can be replaced; the event type is fixed at construction.
	 */
	public void setData(Object data) {
		this.data = data;
	}
}
