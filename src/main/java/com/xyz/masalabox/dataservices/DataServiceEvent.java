/*
 * Lists the outcomes that data-service calls report, mostly as success and failure pairs for
 * connection, login, menus, cart, reservations, coupons, registration and the bulk and
 * other-product flows. Each constant has its own body. The earlier constants override toString to
 * return a short event string that often differs from the constant name, while the later ones
 * declare a lowercase tostring instead. Code that matches events by text must use exactly the
 * strings toString produces.
 */
package com.xyz.masalabox.dataservices;

/**
 * 
 * Data service events
 *
 */
public enum DataServiceEvent {
	/**
	 * AMF connection is successfull
	 */
	CONNECTION_SUCCESS {
		// A constant with a body compiles to an anonymous subclass, so getClass on it is not
		// DataServiceEvent.class; getDeclaringClass returns the enum type.
		@Override
        public String toString(){
             // valueOf looks up by constant name, so valueOf("connection_success") throws
             // IllegalArgumentException. Mapping these strings back to constants needs a scan over
             // values() that compares toString.
             return "connection_success";
        }
	},
	/**
	 * AMF connection failed
	 */
	CONNECTION_FAILED {
			@Override
	        public String toString(){
	             return "connection_failed";
	        }
	},
	/**
	 * server call failed
	 */
	REQUEST_FAILED {
		@Override
        public String toString(){
             return "request_failed";
        }
	},
	/**
	 * Server call success
	 */
	REQUEST_SUCCESS {
		@Override
        public String toString(){
             // This string starts with the REQUEST_FAILED string "request_failed", so a prefix or
             // contains test on that string matches both events; only an equals check tells them
             // apart.
             return "request_failedsuccess";
        }
	},
	/**
	 * user login success
	 */
	USER_LOGIN_SUCCESS {
		@Override
        public String toString(){
             return "login_success";
        }
	},
	/**
	 * user login failed
	 */
	USER_LOGIN_FAILED {
		@Override
        public String toString(){
             return "login_failed";
        }
	},
	GOT_SERVER_TIME {
		@Override
        public String toString(){
             return "got_server_time";
        }
	},
	FAILED_TO_GET_SERVER_TIME {
		@Override
        public String toString(){
             return "failed_server_time";
        }
	},
	MENU_LOADED {
		@Override
        public String toString(){
             return "menu_success";
        }
	},
	FAILED_TO_LOAD_MENU {
		@Override
        public String toString(){
             return "failed_meni";
        }
	},
	USER_REGISTRATION_SUCCESS {
		@Override
        public String toString(){
             return "user_reg_success";
        }
	},
	FAILED_USER_REGISTRATION {
		@Override
        public String toString(){
             return "failed_user_reg";
        }
	},
	CART_CHECKOUT_SUCCESS {
		@Override
        public String toString(){
             return "cart_check_out_success";
        }
	},
	FAILED_CART_CHECKOUT {
		@Override
        public String toString(){
             return "cart_checkout_failed";
        }
	},
	CART_RULE_UPDATE_SUCESS {
		@Override
        public String toString(){
             return "cart_rule_updated";
        }
	},
	CART_RULE_UPDATE_FAILED {
		@Override
        public String toString(){
             return "cart_rule_update_failed";
        }
	},
	PRODUCT_STOCK_CHECK_SUCCESS {
		@Override
        public String toString(){
             return "stock_check_success";
        }
	},
	PRODUCT_STOCK_CHECK_FAILED {
		@Override
        public String toString(){
             return "product_stock_check_failed";
        }
	},
	RESERVATION_UPDATE_FAILED {
		@Override
        public String toString(){
             return "resevation_update_failed";
        }
	},
	RESERVATION_UPDATE_SUCCESS {
		@Override
        public String toString(){
             return "resevation_update_success";
        }
	},
	GCM_KEY_UPDATED {
		@Override
        public String toString(){
             return "gcm_key_updated";
        }
	},
	GCM_KEY_UPDATE_FAILED {
		@Override
        public String toString(){
             return "gcm_key_update_failed";
        }
	},
	CONFIG_LOAD_SUCCESS {
		@Override
        public String toString(){
             return "config_load_success";
        }
	},
	CONFIG_LOAD_FAILED {
		@Override
        public String toString(){
             return "config_load_failed";
        }
	},
	RESERVATION_CART_UPDATE_SUCCESS {
		@Override
        public String toString(){
             return "reservation_cart_success";
        }
	},
	RESERVATION_CART_UPDATE_FAILED {
		@Override
        public String toString(){
             return "reservation_cart_failed";
        }
	},
	COUPON_COUNT_SUCCESS {
		@Override
        public String toString(){
             return "coupon_ok";
        }
	},
	COUPON_COUNT_FAILED {
		@Override
        public String toString(){
             return "coupon_ko";
        }
	},
	ALL_PRODUCTS_SUCCESS {
		@Override
        public String toString(){
             // These two return short codes rather than anything built from the constant name, so
             // neither the name nor the code can be derived from the other.
             return "apsuc";
        }
	},
	ALL_PRODUCT_FAILED {
		@Override
        public String toString(){
             return "apfail";
        }
	},
	OFFER_GET_SUCCESS {
		@Override
		public String toString(){
			return "offer_success";
		}
	},
	OFFER_GET_FAILED {
		@Override
		public String toString(){
			return "offer_fail";
		}
	},
	MOBILE_REGISTRATION_SUCCESS {
		@Override
		public String toString(){
			return "mobile_verification_success";
		}
	},
	MOBILE_REGISTRATION_FAILED {
		@Override
		public String toString(){
			return "mobile_verification_faild";
		}
	},
	OTP_VERIFICATION_SUCCESS {
		@Override
		public String toString(){
			return "otp_verification_success";
		}
	},
	OTP_VERIFICATION_FAILED {
		@Override
		public String toString(){
			return "otp_verification_failed";
		}
	},
	PHONE_CUSTOMER_LINK_SUCCESS {
		@Override
		public String toString(){
			// From here through PRODUCT_REVIEW_FAILED the returned string equals the constant
			// name, so toString and name() give the same text.
			return "PHONE_CUSTOMER_LINK_SUCCESS";
		}
	},
	PHONE_CUSTOMER_LINK_FAILED {
		@Override
		public String toString(){
			return "PHONE_CUSTOMER_LINK_FAILED";
		}
	},	
	PRODUCT_REVIEW_SUCCESS {
		@Override
		public String toString(){
			return "PRODUCT_REVIEW_SUCCESS";
		}
	},
	PRODUCT_REVIEW_FAILED {
		@Override
		public String toString(){
			return "PRODUCT_REVIEW_FAILED";
		}
	},
	BULK_MENU_LOADED {
		// tostring with a lowercase s is a separate method, not an override of toString. Because
		// it is declared only in the constant body, it cannot be called through a DataServiceEvent
		// reference. toString for this and each later constant therefore falls back to Enum's
		// default, the constant name.
		public String tostring(){
			return "BULK_MENU_LOADED";
		}
	},
	BULK_MENU_FAILED {
		public String tostring(){
			return "BULK_MENU_FAILED";
		}
	},
		BULK_CART_SAVED {
		public String tostring(){
			return "BULK_CART_SAVED";
		}
	},
	BULK_CART_FAILED {
		public String tostring(){
			return "BULK_CART_FAILED";
		}
	},
	BULK_SHOPS_LOADED {
		public String tostring(){
			return "BULK_SHOPS_LOADED";
		}
	},
	BULK_SHOPS_FAILED {
		public String tostring(){
			return "BULK_SHOPS_FAILED";
		}
	},
	BULK_CART_FINAL_SAVED {
		public String tostring(){
			return "BULK_CART_FINAL_SAVED";
		}
	},
	BULK_CART_FINAL_SAVE_FAILED {
		public String tostring(){
			// tostring returns a string different from the constant name, but toString still
			// yields "BULK_CART_FINAL_SAVE_FAILED" because only Enum's default applies.
			return "BULK_CART_FINAL_SAV_FAILED";
		}
	},
	OTHER_PRODUCTS_MENU_LOADED {
		public String tostring(){
			return "OTHER_PRODUCTS_MENU_LOADED";
		}
	},
	OTHER_PRODUCTS_MENU_FAILED {
		public String tostring(){
			return "OTHER_PRODUCTS_MENU_FAILED";
		}
	},	

	OTHER_CART_SAVED {
		public String tostring(){
			return "OTHER_CART_SAVED";
		}
	},
	OTHER_CART_FAILED {
		public String tostring(){
			return "OTHER_CART_FAILED";
		}
	},
	
	OTHER_COUPON_FAILED {
		public String tostring(){
			return "OTHER_COUPON_FAILED";
		}
	},
	
	OTHER_COUPON_SUCCESS {
		public String tostring(){
			return "OTHER_COUPON_SUCCESS";
		}
	},
	
	OTHER_COUPON_REMOVE_SUCCESS {
		public String tostring(){
			return "OTHER_COUPON_REMOVE_SUCCESS";
		}
	},
	
	/**
	 * Declaration order sets ordinal() and the order of values(), so inserting a constant anywhere
	 * above shifts the ordinals of every constant after it.
	 */
	OTHER_COUPON_REMOVE_FAILED {
		public String tostring(){
			return "OTHER_COUPON_REMOVE_FAILED";
		}
	},	
}
