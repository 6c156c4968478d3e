/*
 * Keeps the single in-memory bulk cart list, created lazily by getInstance and shared by every
 * caller.
 */
package com.xyz.masalabox.fragments.bulk.cart;

import java.util.ArrayList;
import java.util.Iterator;

public class BulkCartManager {

	private  static BulkCartManager _instance =null; 
	/**
	 * getBulkCartList hands out this list itself, so edits made through it, such as quantity
	 * changes in the cart adapter, change the cart directly.
	 */
	private ArrayList<BulkCartItems> bulkCartList = new ArrayList<BulkCartItems>() ;
	  
	    public static BulkCartManager getInstance(){ 

	        if(_instance==null)
	        	_instance = new BulkCartManager(); 
	        return _instance; 
	    }
	    
	    public void addtTooBulkCart(int pro_id,String item_name,String chef_name,String price,int qty,String  min_qty,String tax,String tag )
	    {
		bulkCartList.add(new BulkCartItems(pro_id,item_name, chef_name, price,qty,min_qty,tax,tag));
	    }
	    
	    public ArrayList<BulkCartItems> getBulkCartList()
	    {
	    	return bulkCartList;
	    }
	    
	    public void removeFromCart(BulkCartItems bulkRemoveItems)
	    {
	    	
	    	// Removing through the iterator lets the loop delete during traversal without a
	    	// ConcurrentModificationException.
	    	for(Iterator<BulkCartItems> iterator = bulkCartList.iterator(); iterator.hasNext();){
	    		
	    		BulkCartItems selectedItem = iterator.next();
	    		
	    		if(selectedItem.gettPro_id()==bulkRemoveItems.gettPro_id()){
	    			
	    			iterator.remove();
	    			}   		
	    	}
	    	
	    }

}
