/* Stand-in for the phone's contacts provider (ContactsContract.AUTHORITY), which Robolectric lacks:
 * not the real provider, only what the app and its tests call. Contacts and their data rows live in
 * an in-memory SQLite database; vCards are composed with ez-vcard. */
package phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.VCardVersion;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ContactsStandIn extends ContentProvider {

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, lookup TEXT, display_name TEXT)");
				db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT, data1 TEXT,"
						+ " data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT,"
						+ " data9 TEXT, data10 TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int from, int to) {
			}
		};
		return true;
	}

	// contacts, raw_contacts: the contacts table; data, data/emails, data/phones: the data rows
	private static String table(Uri uri) {
		return uri.getPathSegments().get(0).equals("data") ? "data" : "contacts";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (uri.getPathSegments().size() == 2) {
			String mimetype = uri.getLastPathSegment().equals("emails") ? Email.CONTENT_ITEM_TYPE : Phone.CONTENT_ITEM_TYPE;
			selection = DatabaseUtils.concatenateWhere(selection, "mimetype = ?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{mimetype});
		}
		return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	// raw_contacts: a new contact (its _id serves as contact and raw contact id); data: a row of it,
	// keyed by raw_contact_id, whose structured name gives the contact its display name
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = helper.getWritableDatabase();
		if (table(uri).equals("contacts")) {
			long id = db.insert("contacts", Contacts.DISPLAY_NAME, new ContentValues());
			ContentValues lookup = new ContentValues();
			lookup.put(Contacts.LOOKUP_KEY, "lookup" + id);
			db.update("contacts", lookup, "_id = ?", new String[]{Long.toString(id)});
			return Uri.withAppendedPath(uri, Long.toString(id));
		}
		ContentValues row = new ContentValues(values);
		// Here the raw contact id doubles as the contact id, whereas the platform provider keeps
		// separate ids for raw contacts and aggregated contacts.
		row.put(Data.CONTACT_ID, row.getAsLong(Data.RAW_CONTACT_ID));
		row.remove(Data.RAW_CONTACT_ID);
		if (StructuredName.CONTENT_ITEM_TYPE.equals(row.getAsString(Data.MIMETYPE))) {
			ContentValues name = new ContentValues();
			name.put(Contacts.DISPLAY_NAME, row.getAsString(StructuredName.DISPLAY_NAME));
			db.update("contacts", name, "_id = ?", new String[]{row.getAsString(Data.CONTACT_ID)});
		}
		return Uri.withAppendedPath(uri, Long.toString(db.insert("data", null, row)));
	}

	// Remove All Contacts: the contacts with all their data rows
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// The URI is ignored here: any delete removes matching rows of the contacts table,
		// whichever contact URI is given.
		int deleted = db.delete("contacts", selection, selectionArgs);
		db.delete("data", "contact_id NOT IN (SELECT _id FROM contacts)", null);
		return deleted;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Every update throws here, whereas the platform's contacts provider accepts updates.
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri) {
		// Null for every URI here, whereas the platform's contacts provider returns MIME types for
		// its contact URIs.
		return null;
	}

	// Contacts.CONTENT_VCARD_URI/<lookup>: the contact's vCard, of unknown length as a phone streams it
	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws java.io.FileNotFoundException {
		String lookup = uri.getLastPathSegment();
		VCard card = new VCard();
		ezvcard.property.StructuredName name = new ezvcard.property.StructuredName();
		try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT d.*, c.display_name FROM data d JOIN contacts c"
				+ " ON d.contact_id = c._id WHERE c.lookup = ?", new String[]{lookup})) {
			while (c.moveToNext()) {
				card.setFormattedName(c.getString(c.getColumnIndex(Contacts.DISPLAY_NAME)));
				String mimetype = c.getString(c.getColumnIndex(Data.MIMETYPE));
				String data1 = c.getString(c.getColumnIndex(Data.DATA1));
				if (mimetype.equals(StructuredName.CONTENT_ITEM_TYPE)) {
					name.setGiven(c.getString(c.getColumnIndex(StructuredName.GIVEN_NAME)));
					name.setFamily(c.getString(c.getColumnIndex(StructuredName.FAMILY_NAME)));
					card.setStructuredName(name);
				} else if (mimetype.equals(Phone.CONTENT_ITEM_TYPE)) {
					card.addTelephoneNumber(data1);
				} else if (mimetype.equals(Email.CONTENT_ITEM_TYPE)) {
					card.addEmail(data1);
				}
			}
		}
		try {
			File file = File.createTempFile("vcard", ".vcf", getContext().getCacheDir());
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(Ezvcard.write(card).version(VCardVersion.V3_0).go().getBytes("UTF-8"));
			}
			return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY),
					0, AssetFileDescriptor.UNKNOWN_LENGTH);
		} catch (IOException e) {
			throw new java.io.FileNotFoundException(e.toString());
		}
	}
}
