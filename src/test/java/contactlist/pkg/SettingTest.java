/*
 * Checks that choices made on the settings screen reach the static fields of setting that the
 * export reads, and that Remove All Contacts empties the contacts provider. Building a CsvSender
 * is what refreshes those fields from preferences here, so the first test builds one before and
 * after changing the screen.
 */
package contactlist.pkg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import phone.ContactsStandIn;
import phone.Start;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	@Before
	public void setUp() {
		Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
	}

	@Test
	public void choicesOnTheScreenReachTheNextExport() {
		Robolectric.buildActivity(CsvSender.class).setup();
		// With nothing stored yet, the fields come out at their defaults: V.Card, and phone on.
		assertEquals("V.Card", setting.exportType);
		assertEquals("true", setting.phone);

		setting screen = Robolectric.buildActivity(setting.class).setup().get();
		// List item 0 is the export type preference; clicking it opens its choice dialog.
		shadowOf(screen.getListView()).performItemClick(0);
		AlertDialog exportType = (AlertDialog) ShadowDialog.getLatestDialog();
		// Position 1 of the dialog's list is the choice that the assertion below expects to read
		// back as CSV.
		exportType.getListView().performItemClick(null, 1, 1);
		exportType.dismiss(); // the list posts its dismiss to a window that Robolectric never attaches
		shadowOf(Looper.getMainLooper()).idle();
		// Item 3 toggles the phone switch from its default of on to off.
		shadowOf(screen.getListView()).performItemClick(3);

		Robolectric.buildActivity(CsvSender.class).setup();
		assertEquals("CSV", setting.exportType);
		assertEquals("false", setting.phone);
		// The e-mail switch was not touched and so keeps its default.
		assertEquals("true", setting.email);
	}

	@Test
	public void removeAllContactsEmptiesTheContacts() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Start.addContact(resolver, new String[]{StructuredName.CONTENT_ITEM_TYPE, "Ann Lee", "Ann", "Lee"});
		Start.addContact(resolver, new String[]{StructuredName.CONTENT_ITEM_TYPE, "Bo Chan", "Bo", "Chan"});

		setting screen = Robolectric.buildActivity(setting.class).setup().get();
		// The button deletes through RawContacts with no selection, which removes both contacts.
		screen.findViewById(R.id.delete).performClick();

		try (Cursor contacts = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null)) {
			assertEquals(0, contacts.getCount());
		}
	}
}
