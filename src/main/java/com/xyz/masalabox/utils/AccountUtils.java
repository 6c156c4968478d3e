/*
 * Builds a UserProfile for filling forms. It first reads e-mail and phone rows from the owner's
 * contacts profile, and only when that yields no e-mail does it fall back to the device accounts.
 * A missing permission for either source is logged and leaves the field null instead of failing,
 * so callers must accept null for either value.
 */
package com.xyz.masalabox.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Patterns;

/**
 * Reads the device owner's e-mail and phone number, to fill forms in advance: the e-mail of an
 * account on the device, and the e-mail and phone of the owner's contacts profile.
 */
public class AccountUtils {

	public static class UserProfile {
		private String primaryEmail;
		private String primaryPhoneNumber;

		public String primaryEmail() {
			return primaryEmail;
		}

		public String primaryPhoneNumber() {
			return primaryPhoneNumber;
		}
	}

	public static UserProfile getUserProfile(Context context) {
		UserProfile profile = new UserProfile();
		readContactsProfile(context, profile);
		if (profile.primaryEmail == null) {
			try {
				for (Account account : AccountManager.get(context).getAccounts()) {
					// Account names need not be e-mail addresses; the first name that matches the
					// pattern wins, in the order AccountManager returns the accounts.
					if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
						profile.primaryEmail = account.name;
						break;
					}
				}
			} catch (SecurityException e) {
				Logger.w("AccountUtils", "no permission to read accounts");
			}
		}
		return profile;
	}

	/**
	 * Takes the profile's primary e-mail and phone, else the first of each.
	 */
	private static void readContactsProfile(Context context, UserProfile profile) {
		Uri uri = Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI,
				ContactsContract.Contacts.Data.CONTENT_DIRECTORY);
		String[] projection = { ContactsContract.Contacts.Data.MIMETYPE,
				ContactsContract.Contacts.Data.DATA1, ContactsContract.Contacts.Data.IS_PRIMARY };
		Cursor cursor;
		try {
			// Sorting by IS_PRIMARY descending puts primary rows first, so the first-match rule in
			// the loop below picks the primary e-mail and phone when one is marked.
			cursor = context.getContentResolver().query(uri, projection, null, null,
					ContactsContract.Contacts.Data.IS_PRIMARY + " DESC");
		} catch (SecurityException e) {
			Logger.w("AccountUtils", "no permission to read the contacts profile");
			return;
		}
		// A null cursor gives no rows, and both fields stay as they were.
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				String mimeType = cursor.getString(0);
				String value = cursor.getString(1);
				if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimeType)
						&& profile.primaryEmail == null) {
					profile.primaryEmail = value;
				} else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)
						&& profile.primaryPhoneNumber == null) {
					profile.primaryPhoneNumber = value;
				}
			}
		} finally {
			cursor.close();
		}
	}
}
