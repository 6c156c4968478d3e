package com.xyz.masalabox.dataservices;

import android.os.AsyncTask;

import flex.messaging.io.amf.client.AMFConnection;
import flex.messaging.io.amf.client.exceptions.ClientStatusException;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps one AMF connection; calls run on background tasks and results are reported through the
 * IDataServices caller.
 */
public class DataConnection {
	private IDataServices dataCaller;
	private AMFConnection amfConnection;
	
	public DataConnection(IDataServices _caller) {
		this.dataCaller = _caller;
		amfConnection = new AMFConnection();
	}
	
	//start amf connection with the given URL
	public void connect(String _serviceURL) {
		try {
			// Connecting is synchronous, so it runs on whichever thread calls connect.
			amfConnection.connect(_serviceURL);
		} catch (ClientStatusException e) {
			dataCaller.onConnectionError();
			return;
		}
		
		dataCaller.onConnectionSuccess();
	}
	
	//call blank service
	public void call(String _method) {
		ServiceCallTask task = new ServiceCallTask();
		task.execute(_method);
	}
	
	//call service with multiple parameters
	public void call(String _method, Object... _params) {
		ServiceCallTask task = new ServiceCallTask();
		// The varargs are passed as one array element, so the task receives two params and takes
		// the call-with-arguments branch.
		task.execute(_method,_params);
	}
	
	//call service with ArrayList parameters
	public void call(String _method, ArrayList<Object> _params) {
		ServiceCallTask task = new ServiceCallTask();
		task.execute(_method,_params.toArray());
	}
	
	/**
	 * Extended Async task for service call
	 *
	 */
	private class ServiceCallTask extends AsyncTask<Object, Void, Object> {
		private String _serviceName;
		private boolean _callFailed;

		@Override
		protected Object doInBackground(Object... params) {
			Object result = null;
			// Kept per task, so overlapping calls each report their own name.
			_serviceName = String.valueOf(params[0]);
			try {
				if(params.length == 2) {
					result = amfConnection.call(String.valueOf(params[0]), (Object[]) params[1]);
				} else {
					result = amfConnection.call(String.valueOf(params[0]));
				}				
			} catch (Exception e) {
				// Runs on the background thread, not the UI thread, and onSuccess is then not called.
				_callFailed = true;
				dataCaller.onMethodCallError(_serviceName);
			}
			return result;
		}
		
		@Override
		 protected void onPostExecute(Object result) {
			if(!_callFailed) {
				try {
					// The response is expected to be a JSON string; a missing reply or any parse or
					// cast failure still reports success but with a null object.
					dataCaller.onSuccess(_serviceName, new JSONObject((String) result));
				} catch (JSONException e) {
					dataCaller.onSuccess(_serviceName, null);
				} catch (Exception e) {
					dataCaller.onSuccess(_serviceName, null);
				}
			}
		} 
	}
}
