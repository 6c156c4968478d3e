/*
 * Holds one process-wide list of bulk items: getInstance creates the single instance on first use,
 * addProducts appends copies of the given items, getProducts hands out the live list, and
 * updateProducts changes quantities by id.
 */
package com.xyz.masalabox.fragments.bulk;

import java.util.ArrayList;
import java.util.List;

public class BulkProductManager {
	
	private static BulkProductManager _instance = null;
	private ArrayList<BulkItems> bulktList = new ArrayList<BulkItems>();
	
	public static BulkProductManager getInstance() {
		if (_instance == null) {
			_instance = new BulkProductManager();
		}
		return _instance;
	}
	
	 public void addProducts(List<BulkItems> bulkList) {
			for (int i = 0; i < bulkList.size(); i++) {
				// Each item is rebuilt through the constructor rather than stored directly; adding
				// the same items twice leaves duplicates.
				bulktList.add(new BulkItems(bulkList.get(i).getId(), bulkList.get(i).getItemName(),
						bulkList.get(i).getChefName(), bulkList.get(i).getItemPrice(), bulkList.get(i).getQTY(), 
						bulkList.get(i).getMinQty(),bulkList.get(i).getTax(),bulkList.get(i).getTag()));
			}
			
		}
	 
	 public ArrayList<BulkItems> getProducts( ) {
			// Returns the internal list itself, so changes the caller makes show up in the
			// manager.
			return bulktList;
		}
	 
	 public void updateProducts(BulkItems item){
		  for (int i = 0; i < bulktList.size(); i++) {
		   // Every entry whose id compares equal with == gets the new quantity; when no entry
		   // matches, nothing changes.
		   if (bulktList.get(i).getId() == item.getId()) {
		    bulktList.get(i).updateQty(item.getQTY());
		   }
		  }
		 }

}
