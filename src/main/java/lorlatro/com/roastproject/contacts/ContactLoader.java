/*
 * Reads the device contacts in display-name order and builds a Contact for each one that has a
 * usable phone number. A number is usable when it has at least ten digits and its digits do not
 * start with one of the listed toll-free prefixes. Each contact keeps its first usable number as
 * stored and, in normalizedNumber, that number's last ten digits.
 */
package lorlatro.com.roastproject.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import java.util.ArrayList;

import lorlatro.com.roastproject.models.Contact;

public class ContactLoader {
	Context context;
	ArrayList<Contact> contacts;
	/**
	 * Id of the previous contact row, used to skip a row that repeats it.
	 */
	private String lastContactId;

	public ContactLoader(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Returns the number as stored, not its digits-only form, or null when it is empty, has fewer
	 * than ten digits, or its digits start with a listed prefix.
	 */
	private String readPhoneNumber(Cursor cursor) {
		String number = cursor.getString(cursor.getColumnIndex(Phone.DATA1));
		if (number == null || number.isEmpty()) {
			return null;
		}

		String filtered = digitsOnly(number);

		if (filtered.length() < 10) {
			return null;
		}

		// Check if number is due to toll free feature
		if (filtered.startsWith("1800") || filtered.startsWith("1888")
				|| filtered.startsWith("1877") || filtered.startsWith("1866")
				|| filtered.startsWith("1855") || filtered.startsWith("1844")) {
			return null;
		}

		return number;
	}

	/**
	 * Strips every non-digit; for example, "(555) 010-2030" becomes "5550102030".
	 */
	public String digitsOnly(String string) {
		return string.replaceAll("[^0-9]", "");
	}

	public ArrayList<Contact> loadContacts() {
		contacts = new ArrayList<Contact>();
		lastContactId = null;
		ContentResolver cr = context.getContentResolver();
		Cursor cur_contacts = cr.query(Contacts.CONTENT_URI, null, null, null,
				"display_name ASC");
		cur_contacts.moveToFirst();
		if (cur_contacts.getCount() > 0) {
			do {
				String id = cur_contacts.getString(cur_contacts
						.getColumnIndex(Contacts._ID));
				// lastContactId is reset at the start of each load, so only a repeated id within
				// this load is skipped.
				if (lastContactId != null && lastContactId.equals(id)) {
					continue;
				} else {
					lastContactId = id;
				}

				// HAS_PHONE_NUMBER is read as a string and parsed; contacts without a number skip
				// the per-contact phone query.
				if (Integer
						.parseInt(cur_contacts.getString(cur_contacts
								.getColumnIndex(Phone.HAS_PHONE_NUMBER))) > 0) {
					Cursor cur = cr.query(CommonDataKinds.Phone.CONTENT_URI,
							null, CommonDataKinds.Phone.CONTACT_ID + "=?",
							new String[] { id }, null);
					if (cur.getCount() > 0) {
						cur.moveToFirst();
						// only the first usable number of a contact is taken
						String num;
						do {
							num = readPhoneNumber(cur);
						} while (num == null && cur.moveToNext());
						if (num != null) {
							Contact contact = new Contact();
							contact.contactId = id;
							contact.name = cur_contacts.getString(cur_contacts.getColumnIndex(Contacts.DISPLAY_NAME));
							contact.phoneNumber = num;
							String filtered = digitsOnly(num);
							// readPhoneNumber only returns numbers with ten or more digits, so the
							// start index is never negative; for example, "+44 20 7946 0958" gives
							// "2079460958".
							contact.normalizedNumber = filtered
									.substring(filtered.length() - 10);
							contacts.add(contact);
						}
					}
					cur.close();
				}
			} while (cur_contacts.moveToNext());
		}
		cur_contacts.close();
		return contacts;
	}

}
