/*
 * Runs the bulk-order start screen, where the user picks a delivery date and a shop and then asks
 * for availability. On view creation it listens for the BULK_SHOPS_LOADED and BULK_SHOPS_FAILED
 * service events and requests the bulk configs. Whichever reply arrives unregisters both
 * listeners, and a successful load fills the shop spinner. The chosen date waits in pickedDate
 * until the availability button saves it to the application, while each spinner selection writes
 * the shop name and id straight to the application. A connection-error dialog appears when loading
 * fails, or when the button is pressed before the spinner exists.
 */
package com.xyz.masalabox.fragments.bulk;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;

import com.xyz.masalabox.R;
import com.xyz.masalabox.core.XYZCustomEventData;
import com.xyz.masalabox.core.XYZCustomEventManager;
import com.xyz.masalabox.core.XYZCustomEventType;
import com.xyz.masalabox.core.XYZFragment;
import com.xyz.masalabox.dataservices.CallBackObject;
import com.xyz.masalabox.dataservices.DataServiceEvent;
import com.xyz.masalabox.dataservices.IMasalaBoxDataServices;
import com.xyz.masalabox.dataservices.ServiceManager;
import com.xyz.masalabox.fragments.bulk.cart.BulkCartManager;
import com.xyz.masalabox.utils.DialogMessageID;
import com.xyz.masalabox.views.MasalaBoxDialogBox;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BulkOrderScreen extends XYZFragment implements IMasalaBoxDataServices{

	Spinner spinner;
	Button check_avail,cal;
	List<String> cities;
	/**
	 * Pending date in unpadded year-month-day form with a 1-based month; it is compared against
	 * the saved bulk date when availability is checked.
	 */
	String pickedDate="";
	public static String date="";
	DatePickerDialog.OnDateSetListener listener=new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// DatePicker months are 0-based, hence the +1; the label shows day-month-year with a
			// leading space, while pickedDate keeps year-month-day.
			cal.setText(" "+dayOfMonth+"-"+(monthOfYear+1)+"-"+year);
			pickedDate=year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
		}
	};
	
	/**
	 * Created once with the current time and never moved, so the default label and the picker's
	 * starting date are always today, not the last chosen date.
	 */
	private Calendar calendar = Calendar.getInstance();
	@Override
	public View getOnCreateView(LayoutInflater inflater,
			ViewGroup containerObject, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_bulk_order,
				containerObject, false);
		return mRootView;
	}

	@Override
	public void handlePostOnCreateView(Bundle savedInstanceState) {
		// Both listeners are registered before the request below, so a reply cannot arrive while
		// nothing is listening.
		ServiceManager.getInstance().addEventListener(
				DataServiceEvent.BULK_SHOPS_LOADED, this);
		ServiceManager.getInstance().addEventListener(
				DataServiceEvent.BULK_SHOPS_FAILED, this);
		ServiceManager.getInstance().getBulkConfigs();
		check_avail=(Button)mRootView.findViewById(R.id.check_availability);
		cal=(Button)mRootView.findViewById(R.id.datepicker);
		pickedDate=application.getBulkDate();
		
		if(application.getBulkDate()==""){
			// Default label is today in the listener's day-month-year form; pickedDate is left at
			// the saved value, so it is not replaced by today.
			cal.setText(" "+calendar.get(Calendar.DATE)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.YEAR));
		}else{
			cal.setText(application.getBulkDate());
		}
		
		cal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker opens on the calendar's date, and the shared listener updates both
				// the button label and pickedDate.
				DatePickerDialog datePicker=new DatePickerDialog(getActivity(),AlertDialog.THEME_DEVICE_DEFAULT_LIGHT,listener,calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE));
				datePicker.show();
			}
		});
		
		check_avail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Picking a different date drops the stored cart id and empties the shared bulk
				// cart, so items chosen for one date never carry into another. pickedDate starts as the
				// saved date, so pressing this without picking a date keeps it and the cart.
				if(!application.getBulkDate().equals(pickedDate)){
					application.setBulkDate(pickedDate);
					application.setBulkCartId("");
					BulkCartManager.getInstance().getBulkCartList().clear();
				}
				// spinner stays null until setSpinner runs after a successful shop load, so a
				// non-null spinner means the shops arrived.
				if (spinner != null) {
					XYZCustomEventData event = new XYZCustomEventData(
							XYZCustomEventType.BULK_AVAIL_CLIKED, 0);
					XYZCustomEventManager.getInstance().dispatchEvents(event);
				} else {
					if (!isFragmentDialogActive()) {
						// BULK_SHOPS_FAILED is the message id that processMessage matches to
						// dismiss this dialog.
						fragment_dialog = MasalaBoxDialogBox.newInstance(
								"Somthing Went wrong! Check Your Data Connection..", 1,
								DialogMessageID.BULK_SHOPS_FAILED, false);
						if (fragment_dialog != null) {
							fragment_dialog.show(
									fragmentActivity.getSupportFragmentManager(),
									"NoticeDialogFragment");
						}
					}
				}
			}
		});
		
	}
	
	/**
	 * Each element's "name" becomes one spinner entry; an element that fails to parse is logged
	 * and skipped, so every later entry moves up one position.
	 */
	private void setSpinner(JSONArray jsonArray){
		spinner = (Spinner)mRootView.findViewById(R.id.city_spinner);
		
		// Spinner Drop down elements
		cities = new ArrayList<String>();
		
		for(int i=0;i<jsonArray.length();i++){
			
			JSONObject tagObj;
			try {
				tagObj = jsonArray.getJSONObject(i);
				// Names are padded with a space on each side for display; the bulk shop is stored
				// without them, as it goes into the order URLs.
				cities.add(" "+tagObj.getString("name")+" ");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			


		}
		
		// Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, cities);
        
		// Drop down layout style - list view with radio button
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                
        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
        

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Store the selected shop and its 1-based id
				
				String item = parent.getItemAtPosition(position).toString();
				spinner.setPrompt(" "+item+" ");
				application.setBulkShop(item.trim());
				// For example, the third entry (position 2) stores id "3"; after a skipped element
				// the id follows the spinner position, not the JSON array index.
				application.setBulkShopId(Integer.toString(position + 1));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
	}

	@Override
	public void processMessage(String message, String params) {
		// BULK_SHOPS_FAILED is the message id given to the connection-error dialogs.
		if (message.equals(DialogMessageID.BULK_SHOPS_FAILED)) {
			if (fragment_dialog != null) {
				fragment_dialog.dismiss();
			}
		}	
	}

	@Override
	public void onDataServiceCallBack(CallBackObject event) {
		if (event != null) {
			// The data is cast to JSONObject before the type is checked; if the "shops" array is
			// missing, the error is logged and spinner stays null.
			JSONObject jsonObj = (JSONObject) event.getData();
			switch (event.getEventType()) {
			case BULK_SHOPS_LOADED:
				// Both listeners are dropped on either outcome, so only one reply per request
				// reaches this fragment.
				ServiceManager.getInstance().removeEventListener(
						DataServiceEvent.BULK_SHOPS_LOADED, this);
				ServiceManager.getInstance().removeEventListener(
						DataServiceEvent.BULK_SHOPS_FAILED, this);
				try {
					setSpinner(jsonObj.getJSONArray("shops"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case BULK_SHOPS_FAILED:
				ServiceManager.getInstance().removeEventListener(
						DataServiceEvent.BULK_SHOPS_LOADED, this);
				ServiceManager.getInstance().removeEventListener(
						DataServiceEvent.BULK_SHOPS_FAILED, this);
				// Skipped while a dialog is already showing, so a failure never stacks a second
				// error dialog.
				if (!isFragmentDialogActive()) {
					fragment_dialog = MasalaBoxDialogBox.newInstance(
							"Somthing Went wrong! Check Your Data Connection..", 1,
							DialogMessageID.BULK_SHOPS_FAILED, false);
					if (fragment_dialog != null) {
						fragment_dialog.show(fragmentActivity.getSupportFragmentManager(), "NoticeDialogFragment");
					}
				}
				break; 
			default:
				break;
			}
		}
		
	}
}
