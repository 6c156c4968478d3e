/*
 * Lists the custom app events that XYZCustomEventManager uses as keys to route dispatched
 * XYZCustomEventData to listeners. Each constant overrides toString() to give a lowercase key
 * string that often differs from its name, e.g. CHEF_SELECTED gives "chef_select"; name() and
 * valueOf() still use the constant names.
 */
package com.xyz.masalabox.core;

public enum XYZCustomEventType {
	
	/**
	 * Each constant with a body is an anonymous subclass of the enum, so getClass() differs per
	 * constant; compare with == or getDeclaringClass().
	 */
	PRODUCT_SELECTED {
		@Override
		public String toString() {
			return "on_product_selected";
		}
	},
	/**
	 * Listener routing compares the constants themselves, not these strings, so changing a string
	 * does not change which listeners are called.
	 */
	CART_SELECTED {
		@Override
		public String toString() {
			return "on_cart_selected";
		}
	},
	CART_LIST_UPDATED {
		@Override
		public String toString() {
			return "on_cart_list_updated";
		}
	},
	CART_CHECKOUT_CLICKED  {
		@Override
		public String toString() {
			return "on_cart_checkout";
		}
	},
	PROCEED_FROM_SHIPMENT  {
		@Override
		public String toString() {
			return "proceed_shipment";
		}
	},
	REGISTER_FROM_LOGIN_SCREEN {
		@Override
		public String toString() {
			return "on_register_from_login";
		}
	},
	USER_REGISTER_SUCCESS {
		@Override
		public String toString() {
			return "on_register_success";
		}
	},
	USER_INFO_UPDATED {
		@Override
		public String toString() {
			return "on_user_info_updated";
		}
	},
	CART_CHECK_OUT_COMPLETED {
		@Override
		public String toString() {
			return "cart_checkout_completed";
		}
	},
	USER_LOGIN_SUCCESS {
		@Override
		public String toString() {
			return "user_login_success";
		}
	},	
	USER_PROFILE_UPDATED {
		@Override
		public String toString() {
			return "user_profile_updated";
		}
	},
	IMAGE_LOADING_SUCCESS {
		@Override
		public String toString() {
			return "image_loading_success";
		}
	},
	FAILED_IMAGE_LOADING {
		@Override
		public String toString() {
			return "image_loading_failed";
		}
	},
	USERDATA_LOADED {
		@Override
		public String toString() {
			return "on_user_data_loaded";
		}
	},
	BACK_TO_MAIN_PAGE {
		@Override
		public String toString() {
			return "on_user_back_to_main";
		}
	},
	CHANGE_ADDRESS_CLICKED {
		@Override
		public String toString() {
			return "change_address_clicked";
		}
	},
	ADDRESS_UPDATED {
		@Override
		public String toString() {
			return "on_address_updated";
		}	
	},
	OUT_OF_STOCK_MENU_SCREEN {
		@Override
		public String toString() {
			return "out_of_stock_menu_screen";
		}
	},
	SHOW_PAYMENT_SCREEN {
		@Override
		public String toString() {
			return "show_payment_screen";
		}
	},
	PAYMENT_ERROR {
		@Override
		public String toString() {
			return "payment_error";
		}
	},
	SHOW_ORDER_DETAILS {
		@Override
		public String toString() {
			return "show_order_details";
		}
	},
	PROCEED_FROM_ADDRESS_SCREEN  {
		@Override
		public String toString() {
			return "proceed_address";
		}
	},
	CHEF_SELECTED {
		@Override
		public String toString() {
			return "chef_select";
		}
	},
	CHEF_REGISTRATION_COMPLETE {
		@Override
		public String toString() {
			return "chef_reg_complete";
		}
	},
	DELIVERY_LOCATION_PICKED {
		@Override
		public String toString() {
			return "delivery_location_picked";
		}
	},
	NEW_ADDRESS_ADDED {
		@Override
		public String toString() {
			return "new_address_added";
		}
	},
	ADD_NEW_ADDRESS {
		@Override
		public String toString() {
			return "add_new_address";
		}	
	},
	SHOP_SPINNER_SELECTED {
		@Override
		public String toString() {
			return "shop_spinner_clicked";
		}
	},
	SHOP_CHANGE_LOCATION_CHECK_COMPLETWD {
		@Override
		public String toString() {
			return "shop_loc_chg_comp";
		}
	},
	PICK_NEW_LOCATION {
		@Override
		public String toString() {
			return "pick_new_location";
		}
	},
	BULK_AVAIL_CLIKED {
		@Override
		public String toString() {
			return "bulk_avail_cliked";
		}
	},
	BULK_PROCEED_CLIKED {
		@Override
		public String toString() {
			return "bulk_proceed_cliked";
		}
	},
	BULK_CONTINUE_SHOPPING {
		@Override
		public String toString() {
			return "bulk_continue_shopping";
		}
	},
	BULK_CHECK_OUT_CLIKED {
		@Override
		public String toString() {
			return "bulk_check_out_clicked";
		}
	},
	PROCEED_FROM_SHIPMENT_TOBULK {
		@Override
		public String toString() {
			return "proceed_from_shipment_tobulk";
		}
	},
	BULK_CHECK_OUT_SUCCESS {
		@Override
		public String toString() {
			return "bulk_check_out_success";
		}
	},
	BULK_CHECK_OUT_OK {
		@Override
		public String toString() {
			return "bulk_check_out_ok";
		}
	},
	BULK_SHOW_PAYMENT_SCREEN {
		@Override
		public String toString() {
			return "bulk_show_payment_screen";
		}
	},
	GO_TO_OTHER_CART {
		@Override
		public String toString() {
			return "go_to_other_cart";
		}
	},
	OTHER_CART_CHECK_OUT {
		@Override
		public String toString() {
			return "other_cart_check_out";
		}
	},
	OTHER_CART_CLEAR {
		@Override
		public String toString() {
			return "other_clear_cart";
		}
	},
	PROCEED_FROM_SHIPMENT_TO_OTHER {
		@Override
		public String toString() {
			return "proceed_from_shipment_to_other";
		}
	},
	OTHER_PAYU_CHECK_OUT {
		@Override
		public String toString() {
			return "other_payu_check_out";
		}
	},
	OTHER_PRODUCT_SELECTED {
		@Override
		public String toString() {
			return "other_product_selectedt";
		}
	},
	OTHER_PRODUCT_SELECTED_FROM_LOCATOIN_PICKER {
		@Override
		public String toString() {
			return "other_product_selected_from_location_picker";
		}
	},
	OTHER_BACK_TO_MAIN_PAGE {
		@Override
		public String toString() {
			return "other_back_to_main_page";
		}
	},
	OTHER_PAYMENT_SUCCESS {
		@Override
		public String toString() {
			return "other_back_to_main_page";
		}
	},
	/**
	 * values() and ordinal() follow declaration order, so adding a constant at the end leaves
	 * existing ordinals unchanged.
	 */
	NEW_LOCATION_MENU_CLIKED {
		@Override
		public String toString() {
			return "new_location_menu_cliked";
		}
	}
}
