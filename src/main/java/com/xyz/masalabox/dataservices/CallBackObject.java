package com.xyz.masalabox.dataservices;

/**
 * The result of a service request: the event it ends with and the reply, usually a JSONObject.
 */
public class CallBackObject {

	private DataServiceEvent eventType;
	private Object data;

	public CallBackObject(DataServiceEvent eventType, Object data) {
		this.eventType = eventType;
		this.data = data;
	}

	public DataServiceEvent getEventType() {
		return eventType;
	}

	/**
	 * This is null for a connection failure, a method call error, or a missing reply.
	 */
	public Object getData() {
		return data;
	}
}
