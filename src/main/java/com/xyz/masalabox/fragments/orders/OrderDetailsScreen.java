/*
 * Shows one order's item rows together with its order number, invoice date, status and payment
 * type. The order is chosen by the static orderId, which OrderScreen sets before it dispatches the
 * event that shows order details. handlePostOnCreateView builds the adapter, which reads that id
 * too, and caches the shared order history; onStart then fills the text fields from the matching
 * entry.
 */
package com.xyz.masalabox.fragments.orders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.xyz.masalabox.R;
import com.xyz.masalabox.core.XYZFragment;
import com.xyz.masalabox.user.UserManager;
import com.xyz.masalabox.vo.OrderHistoryObjectVO;

import java.util.ArrayList;

public class OrderDetailsScreen extends XYZFragment {
	/**
	 * Static, so one value is shared by every instance and must hold the wanted id before
	 * handlePostOnCreateView and onStart run.
	 */
	public static String orderId;
	private static ArrayList<OrderHistoryObjectVO> orderList;

	@Bind(R.id.payment_type)
	TextView paymentType;

	@Bind(R.id.order_delivery_date)
	TextView deliveryDateTxt;

	@Bind(R.id.order_id_number)
	TextView orderNumberTxt;

	@Bind(R.id.order_status)
	TextView statusTxt;

	@Bind(R.id.order_empty)
	ImageView imageView;

	@Bind(R.id.order_detail_list)
	ListView listView;

	@Override
	public View getOnCreateView(LayoutInflater inflater, ViewGroup containerObject, Bundle savedInstanceState) {
		mRootView = inflater
				.inflate(R.layout.fragment_order_details_screen,
						containerObject, false);

		return mRootView;
	}

	/* (non-Javadoc)
	 * @see com.xyz.masalabox.core.XYZFragment#handlePostOnCreateView(android.os.Bundle)
	 */
	@Override
	public void handlePostOnCreateView(Bundle savedInstanceState) {
		// The image stands in for the list while the adapter reports no rows.
		listView.setEmptyView(imageView);

		listView.setAdapter(new OrderDetailsListAdapter(getSherlockActivity()));
		orderList = UserManager.getInstance().getOrderHistoryList();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Relies on orderList having been set by handlePostOnCreateView; only the first entry
		// whose id equals orderId fills the fields, and if none matches they keep their layout
		// text.
		for (OrderHistoryObjectVO historyVo : orderList) {

			if (historyVo.getOrderId().equals(orderId)) {
				orderNumberTxt.setText(orderId);

				// With no invoice date the delivery field keeps whatever text it had.
				if (historyVo.getInvoiceDate() != null) {
					deliveryDateTxt.setText(historyVo.getInvoiceDate());
				}
				statusTxt.setText(historyVo.getStatus());
				paymentType.setText(historyVo.getPaymentType());
				break;
			}
		}
	}
}
