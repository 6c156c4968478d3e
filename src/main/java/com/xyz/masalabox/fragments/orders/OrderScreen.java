/*
 * Lists the user's past orders as a table of order number, date and status, and opens the details
 * of a tapped row. onStart shows a blocking progress dialog. It then either builds the table at
 * once from the cached order history or subscribes to USERDATA_LOADED, asks for a reload and
 * builds the table when that event arrives. TableLoader turns the history into header and body
 * rows in the background and then shows either the table or the empty image. onRowSelected hands
 * the chosen id to OrderDetailsScreen through its static field and dispatches SHOW_ORDER_DETAILS.
 */
package com.xyz.masalabox.fragments.orders;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.Bind;

import com.xyz.masalabox.R;
import com.xyz.masalabox.core.IXYZTableWithHeaderCallBack;
import com.xyz.masalabox.core.XYZCustomEventData;
import com.xyz.masalabox.core.XYZCustomEventManager;
import com.xyz.masalabox.core.XYZCustomEventType;
import com.xyz.masalabox.core.XYZFragment;
import com.xyz.masalabox.core.subview.XYZTableWithHeader;
import com.xyz.masalabox.user.UserManager;
import com.xyz.masalabox.vo.OrderHistoryObjectVO;

import java.text.NumberFormat;
import java.util.ArrayList;

public class OrderScreen extends XYZFragment implements
		IXYZTableWithHeaderCallBack {

	private static ArrayList<OrderHistoryObjectVO> orderList;
	private static NumberFormat numberFormatt = NumberFormat.getInstance();
	/**
	 * Static, so while it stays true, every later onStart builds the table from the cached history
	 * without a reload.
	 */
	public static boolean isOrderListUpdated = false;
	ArrayList<String> header;
	ArrayList<ArrayList<String>> body;

	@Bind(R.id.order_table)
	XYZTableWithHeader table;

	@Bind(R.id.order_list_empty)
	ImageView imageView;

	@Override
	public View getOnCreateView(LayoutInflater inflater,
	        ViewGroup containerObject, Bundle savedInstanceState) {

		mRootView = inflater
		        .inflate(R.layout.fragment_order_screen, containerObject, false);
		return mRootView;
	}

	/* (non-Javadoc)
	 * @see com.xyz.masalabox.core.XYZFragment#handlePostOnCreateView(android.os.Bundle)
	 */
	@Override
	public void handlePostOnCreateView(Bundle savedInstanceState) {
		table.setCallBackListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();

		// The formatter is shared by every instance; here it is set to pad to six digits without
		// grouping, so 42 formats as 000042 and 1234 as 001234 rather than 001,234.
		numberFormatt.setMinimumIntegerDigits(6);
		numberFormatt.setGroupingUsed(false);

		if (progressIndicator != null) {
			progressIndicator.dismiss();
		}

		progressIndicator = new ProgressDialog(getSherlockActivity());
		progressIndicator.setMessage("Please wait...");
		progressIndicator.setCancelable(false);
		progressIndicator.show();
		progressIndicator.getWindow().addFlags(
		        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (isOrderListUpdated) {
			TableLoader tableLoader = new TableLoader();
			tableLoader.execute();
		}
		else {
			// The listener is registered before the reload is requested; the dialog stays up until
			// TableLoader finishes after the event.
			XYZCustomEventManager.getInstance().addEventListener(this,
			        XYZCustomEventType.USERDATA_LOADED);
			UserManager.getInstance().reloadOrderHistory();
		}
	}

	private class TableLoader extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			orderList = UserManager.getInstance().getOrderHistoryList();
			header = new ArrayList<String>();
			header.add("Order#");
			header.add("Date");
			header.add("Status");

			body = new ArrayList<ArrayList<String>>();

			for (OrderHistoryObjectVO historyVo : orderList) {

				// Orders without an invoice date get no row, so they never appear in the table.
				if (historyVo.getInvoiceDate() != null) {
					ArrayList<String> row = new ArrayList<String>();
					String orderStr = historyVo.getOrderId();

					/* Pad short order ids to six digits */
					if (orderStr.length() < 6) {
						// Only ids shorter than six characters are reformatted, for example 42
						// becomes 000042; longer ids pass through unchanged.
						orderStr = numberFormatt.format(Integer
						        .parseInt(orderStr));
					}
					row.add(orderStr);
					row.add(historyVo.getInvoiceDate());
					row.add(historyVo.getStatus());
					body.add(row);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The body is empty when there are no orders or none has an invoice date; then only
			// the image is shown.
			if (body.size() > 0) {
				table.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);
				table.initialize(header, body);
				// The table's dimensions are set only after it has been laid out, through
				// layoutListener.
				table.getViewTreeObserver().addOnGlobalLayoutListener(
				        layoutListener);
			}
			else {
				table.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
			}
			if (progressIndicator != null) {
				progressIndicator.dismiss();
			}
		}
	};

	/**
	 * A row id of 000042 becomes 42; the lookahead keeps the last digit, so 000000 becomes 0.
	 */
	@Override
	public void onRowSelected(String rowId) {
		// The row shows the id padded to six digits; the details look the order up by its own id.
		OrderDetailsScreen.orderId = rowId.replaceFirst("^0+(?=\\d)", "");
		XYZCustomEventData callBackObj = new XYZCustomEventData(
		        XYZCustomEventType.SHOW_ORDER_DETAILS, null);
		XYZCustomEventManager.getInstance().dispatchEvents(callBackObj);
	}

	@Override
	public void onCustomEventDispatched(XYZCustomEventData event) {
		if (event != null) {
			switch (event.getEventType()) {
				case USERDATA_LOADED: {
					// Unsubscribes before loading, so a later USERDATA_LOADED event does not start
					// another load from this screen.
					XYZCustomEventManager.getInstance().removeAllListener(this);
					TableLoader tableLoader = new TableLoader();
					isOrderListUpdated = true;
					tableLoader.execute();
					break;
				}
				default:
					break;
			}
		}
	};

	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		@SuppressLint("NewApi")
		public void onGlobalLayout() {
			table.setLayoutDimensions();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				table.getViewTreeObserver()
				        .removeOnGlobalLayoutListener(this);
			}
			else {
				table.getViewTreeObserver()
				        .removeGlobalOnLayoutListener(
				                this);
			}
		}
	};
}
