/*
 * Outcome types passed to IPrestashopListener.onRPCResponse, each overriding toString to return a
 * fixed event name. The strings differ from the constant names in most cases, so code that
 * compares against toString must use the exact strings shown, not the constant names. All the
 * strings are distinct, so each one maps back to a single constant.
 */
package com.xyz.masalabox.prestashop.core;

public enum PrestashopRequestType {

	REGISTER_SUCCESS {

		@Override
		public String toString() {
			return "on_customer_add_success";
		}

	},

	REGISTER_FAILED {

		@Override
		public String toString() {
			return "on_customer_add_failed";
		}

	},

	NOT_INITIALIZED {

		@Override
		public String toString() {
			return "on_not_initialized";
		}

	},

	CHECK_OUT_SUCCESS {

		@Override
		public String toString() {
			return "on_check_out_success";
		}

	},

	CHECK_OUT_FAILED {

		@Override
		public String toString() {
			return "on_check_out_failed";
		}

	},

	ADDRESS_LOADED {

		@Override
		public String toString() {
			return "on_address_loaded";
		}
	},

	ADDRESS_LOAD_FAILED {

		@Override
		public String toString() {
			return "on_address_load_failed";
		}
	},

	/**
	 * The first seven constants return names starting with "on_"; from here on the names drop that
	 * prefix.
	 */
	ADDRESS_ADDED {
		@Override
		public String toString() {
			return "new_address_added";
		}
	},

	FAILED_TO_ADD_ADDRESS {
		@Override
		public String toString() {
			return "failed_to_add_address";
		}
	},

	FB_ACCOUNT_ADDED {

		@Override
		public String toString() {
			return "fb_account_added";
		}
	},

	ORDER_HISTORY_LOADED {
		@Override
		public String toString() {
			return "order_history_loaded";
		}
	},
	FAILED_TO_LOAD_ORDER_HISTORY {
		@Override
		public String toString() {
			return "failed_to_load_order_history";
		}
	},

	INVALID_CART_RULE {
		@Override
		public String toString() {
			return "invalid_cart_rule";
		}
	},

	VALID_CART_RULE {
		@Override
		public String toString() {
			return "valid_cart_rule";
		}
	},

	CART_CREATED {
		@Override
		public String toString() {
			return "cart_created";
		}
	},

	CUSTOMER_MESSAGE_UPDATE_FAILED {
		@Override
		public String toString() {
			return "customer_message_update_fail";
		}
	},

	CUSTOMER_MESSAGE_UPDATED {
		@Override
		public String toString() {
			return "customer_message_updated";
		}
	},

	CHEF_LIST_UPDATED {
		@Override
		public String toString() {
			return "chef_list_updated";
		}
	},

	CHEF_LIST_FAILED {
		@Override
		public String toString() {
			return "chet_list_failed";
		}
	},

	/**
	 * From here to the end each toString returns text equal to the constant's own name, the same
	 * as name() would give.
	 */
	ORDER_HISTORY_STATUS_UPDATE_SUCCESS {

		@Override
		public String toString() {
			return "ORDER_HISTORY_STATUS_UPDATE_SUCCESS";
		};

	},

	ORDER_HISTORY_STATUS_UPDATE_FAILED {

		@Override
		public String toString() {
			return "ORDER_HISTORY_STATUS_UPDATE_FAILED";
		};

	}, USER_DETAILS_READ_SUCCESS {

		@Override
		public String toString() {
			return "USER_DETAILS_READ_SUCCESS";
		}
	},

	USER_DETAILS_READ_FAILED {

		@Override
		public String toString() {
			return "USER_DETAILS_READ_FAILED";
		}
	};

}
