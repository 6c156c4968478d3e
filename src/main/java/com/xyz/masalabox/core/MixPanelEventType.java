/*
 * Names analytics events with a fixed label from toString() that differs from the constant name,
 * e.g. PURCHASE_MADE gives "PurchaseCount"; valueOf() still expects constant names.
 */
package com.xyz.masalabox.core;

public enum MixPanelEventType {
	SHOP_SELECTED {
		@Override
		public String toString() {
			return "Shop_Selected";
		}
	},
	LOADING {
		@Override
		public String toString() {
			return "Loading";
		}
	}, 
	REVENUE {
		@Override
		public String toString() {
			return "Revenue";
		}
	},
	PURCHASE_MADE  {
		@Override
		public String toString() {
			return "PurchaseCount";
		}
	},
	PRODUCTS_COUNT {
		@Override
		public String toString() {
			return "PurchasedProductCount";
		}
	}
}
