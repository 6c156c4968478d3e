package com.xyz.masalabox.fragments.orders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xyz.masalabox.R;
import com.xyz.masalabox.prestashop.methodobjects.elements.OrderRow;
import com.xyz.masalabox.user.UserManager;
import com.xyz.masalabox.vo.OrderHistoryObjectVO;

import java.util.ArrayList;

/**
 * Lists the rows of the one order whose id equals OrderDetailsScreen.orderId, taken from the
 * user's order history when the adapter is built.
 */
public class OrderDetailsListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<OrderRow> itemList;
	private OrderRow childElement;
	private View itemView;
	private static String rsSymbol = "";

	/* Adapter constructor */
	public OrderDetailsListAdapter(Context context) {

		/* Initialize adapter instance members */
		mContext = context;

		// The history is read once here, so rows added to it later do not appear until a new
		// adapter is made.
		ArrayList<OrderHistoryObjectVO> orderList = UserManager.getInstance().getOrderHistoryList();

		for (OrderHistoryObjectVO historyVo : orderList) {

			// The first matching order wins. If none matches, itemList stays null and getCount
			// throws.
			if (historyVo.getOrderId().equals(OrderDetailsScreen.orderId)) {
				itemList = historyVo.getOders();
				break;
			}
		}
	}

	/* (non-Javadoc)
     * Overridden to return total number of elements in list
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// Assumes the constructor found the order; a null itemList fails here.
		return itemList.size();
	}

	/* (non-Javadoc)
     * overridden to get OrderRow for given position
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	/* (non-Javadoc)
	 * Not used, hence overridden to do nothing and return zero value
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the list cannot tell rows apart by id.
		return 0;
	}

	/* Overridden to use and initialize ViewHolder pattern and return view */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		/* For valid position only */
		if (itemList.size() > position) {
			// childElement and itemView are fields shared by all calls, so they hold only the row
			// being bound right now.
			childElement = itemList.get(position);
			itemView = convertView;
			ViewHolder viewHolder;

			/* If view object is null create new */
			if (itemView == null) {

				if (inflater == null) {
					inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// The currency symbol is loaded along with the inflater, on the first
					// inflation only. It is static, so every adapter shares it.
					rsSymbol = mContext.getResources().getString(R.string.Rs);
				}

				/* Inflate item element specific layout xml */
				itemView = inflater.inflate(R.layout.order_details_list_element,
				                            parent, false);

				/* Crate view holder and initialize all view holders references */
				viewHolder = new ViewHolder();
				viewHolder.itemName = (TextView) itemView
				                                 .findViewById(R.id.order_item_name);
				viewHolder.itemCost = (TextView) itemView
				                                 .findViewById(R.id.order_item_price);

				/* Save view holder object into convertview tag for reuse */
				itemView.setTag(viewHolder);
			}
			else {
				/* Retrieve view holder and reuse */
				viewHolder = (ViewHolder) itemView.getTag();
			}

			/* Set data into Views */
			viewHolder.itemName.setText(childElement.getProductQuantity() + "x " + childElement.getProductName());

			// The price string must parse as a double, or Double.valueOf throws. For example,
			// "12.5" shows as the symbol followed by "12.50".
			viewHolder.itemCost.setText(rsSymbol + String.format("%.2f", Double.valueOf(childElement.getProductPrice())));
			return itemView;
		}
		// For a position past the end, the recycled view is returned unchanged, which may be null.
		return convertView;
	}

	/* ViewHolder Pattern implementation of view for performance improvement */
	private static class ViewHolder {
		public TextView itemName;
		public TextView itemCost;
	}
}
