/*
 * Drives the CsvSender main screen under Robolectric against an in-memory contacts provider,
 * checking the contact counter, the CSV and vCard files a backup writes to external storage, the
 * send intent, and cancelling. Each test seeds contacts through Start.addContact, sets the export
 * type in default shared preferences, then clicks the backup button. backup() clicks and then
 * drains the main looper, so results the export posts back are visible. setUp registers the
 * provider and makes AsyncTask work run inline, so a backup finishes within the click unless a
 * test installs its own provider or executor.
 */
package contactlist.pkg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.view.View;
import android.widget.TextView;
import com.opencsv.CSVReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import phone.ContactsStandIn;
import phone.Start;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Before
	public void setUp() {
		// Gives each test a new provider over a fresh in-memory database, so contact counts start
		// at zero.
		Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
		// Runs AsyncTask background work on the calling thread, so the export's background step
		// completes during the button click rather than on a pool thread.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	private void addContact(String given, String family, String phone) {
		// Each row's values fill data1, data2, … in order. So the postal row puts the street in
		// data4, the PO box in data5 and the city in data7, and the organisation row puts the
		// title in data4. csvBackupWritesAHeaderAndARowForEachContact expects Ann's CSV row built
		// from exactly these values, ending with the IM row's data2 "3" as IM type.
		Start.addContact(resolver, new String[]{StructuredName.CONTENT_ITEM_TYPE, given + " " + family, given, family},
				new String[]{Phone.CONTENT_ITEM_TYPE, phone, "2"},
				new String[]{Email.CONTENT_ITEM_TYPE, given + "@example.com", "1"},
				new String[]{StructuredPostal.CONTENT_ITEM_TYPE, null, "1", null, given + " Street 1", "PO " + given, null,
						"Springfield", "IL", "62701", "USA"},
				new String[]{Organization.CONTENT_ITEM_TYPE, given + " Ltd", "1", null, "Engineer"},
				new String[]{Note.CONTENT_ITEM_TYPE, "note of " + given + " 1/2"},
				new String[]{Im.CONTENT_ITEM_TYPE, given + ".im", "3"});
	}

	private static void exportCsv(boolean phone) {
		// commit writes synchronously, so the CsvSender built next sees CSV and the given phone
		// switch; keys left unset fall back to true in setting.readPrefs.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("exporttype", "CSV").putBoolean("phone", phone).commit();
	}

	private static CsvSender backup() {
		CsvSender main = Robolectric.buildActivity(CsvSender.class).setup().get();
		main.findViewById(R.id.button1).performClick();
		// Idling the main looper after the click delivers what the export posted back, such as the
		// counter update, before the caller inspects the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static String counter(Activity main) {
		return ((TextView) main.findViewById(R.id.tview1)).getText().toString();
	}

	private static boolean shows(Activity main, int id) {
		return main.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static List<String[]> csv() throws Exception {
		// CSV backups are read from my_test_contact.csv at the root of external storage; readAll
		// returns the header as row 0.
		try (CSVReader reader = new CSVReader(new FileReader(new File(Environment.getExternalStorageDirectory(), "my_test_contact.csv")))) {
			return reader.readAll();
		}
	}

	private static String vcf() throws Exception {
		return new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Contacts.vcf").toPath()), "UTF-8");
	}

	@Test
	public void mainScreenCountsTheContacts() {
		addContact("Ann", "Lee", "555-0101");
		addContact("Bo", "Chan", "555-0102");
		addContact("Cy", "Diaz", "555-0103");
		// Before any backup the counter shows zero of the three contacts. This text has a space
		// before the colon, unlike the text after a backup, and both are asserted verbatim.
		assertEquals("TOTAL CONTACTS : 0/3", counter(Robolectric.buildActivity(CsvSender.class).setup().get()));
	}

	@Test
	public void backFinishesTheMainScreen() {
		CsvSender main = Robolectric.buildActivity(CsvSender.class).setup().get();
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void csvBackupWritesAHeaderAndARowForEachContact() throws Exception {
		addContact("Ann", "Lee", "555-0101");
		// Bo has only a name and a phone, so his row must still keep all twelve columns, with
		// empty strings after the phone.
		Start.addContact(resolver, new String[]{StructuredName.CONTENT_ITEM_TYPE, "Bo Chan", "Bo", "Chan"},
				new String[]{Phone.CONTENT_ITEM_TYPE, "555-0102", "2"});
		exportCsv(true);
		CsvSender main = backup();

		List<String[]> rows = csv();
		assertEquals(3, rows.size());
		assertArrayEquals(new String[]{"Given name", "Family name", "Phone", "E-mail", "E-mail type", "PO box", "Street", "City",
				"Organisation", "Title", "Note", "IM type"}, rows.get(0));
		assertArrayEquals(new String[]{"Ann", "Lee", "555-0101", "Ann@example.com", "1", "PO Ann", "Ann Street 1", "Springfield",
				"Ann Ltd", "Engineer", "note of Ann 1/2", "3"}, rows.get(1));
		// Twelve fields: the name and phone filled, the nine columns after them empty.
		assertArrayEquals(new String[]{"Bo", "Chan", "555-0102", "", "", "", "", "", "", "", "", ""}, rows.get(2));
		assertEquals("TOTAL CONTACTS: 2/2", counter(main));
		assertTrue(shows(main, R.id.sendemail));
	}

	@Test
	public void csvBackupWithThePhoneSwitchOffLeavesThePhoneColumnEmpty() throws Exception {
		addContact("Ann", "Lee", "555-0101");
		exportCsv(false);
		backup();

		String[] row = csv().get(1);
		// With the phone switch off the column stays in place but is empty, so the e-mail is still
		// at index 3.
		assertEquals("", row[2]);
		assertEquals("Ann@example.com", row[3]);
	}

	@Test
	public void sendWithoutContactsSaysSo() {
		// No contacts were added, so sending after the backup only reports, in a toast, that there
		// is nothing to send.
		exportCsv(true);
		CsvSender main = backup();
		main.findViewById(R.id.sendemail).performClick();
		assertEquals("Information not available to create CSV.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void vcardBackupHoldsEachContactOnceAlsoAfterASecondBackup() throws Exception {
		addContact("Ann", "Lee", "555-0101");
		addContact("Bo", "Chan", "555-0102");
		backup();
		// A second backup over the same file must not add cards; the count below stays at 2.
		CsvSender main = backup();

		String vcf = vcf();
		// split with limit -1 keeps trailing parts, so n occurrences give n + 1 pieces: two cards
		// give 3 pieces, hence the minus one.
		assertEquals(2, vcf.split("BEGIN:VCARD", -1).length - 1);
		assertTrue(vcf, vcf.contains("N:Lee;Ann") && vcf.contains("TEL:555-0101") && vcf.contains("EMAIL:Ann@example.com"));
		assertTrue(vcf, vcf.contains("N:Chan;Bo") && vcf.contains("TEL:555-0102") && vcf.contains("EMAIL:Bo@example.com"));
		assertEquals("TOTAL CONTACTS: 2/2", counter(main));
		assertTrue(shows(main, R.id.sendemail));
		// After a finished backup only send remains; the backup, help and settings buttons are
		// hidden.
		assertTrue(!shows(main, R.id.button1) && !shows(main, R.id.help) && !shows(main, R.id.setting));
	}

	// a contacts provider that can't give the first contact's vCard
	public static class FirstVcardFails extends ContactsStandIn {
		@Override
		public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
			// In ContactsStandIn the first contact inserted gets _id 1 and so lookup key lookup1,
			// which in the test below is Ann.
			if (uri.getLastPathSegment().equals("lookup1")) {
				throw new FileNotFoundException(uri.toString());
			}
			return super.openAssetFile(uri, mode);
		}
	}

	@Test
	public void vcardBackupGoesOnPastAContactWhoseVcardCantBeRead() throws Exception {
		// Registered after setUp for the same authority, so the contacts below and the backup go
		// through this provider.
		Robolectric.setupContentProvider(FirstVcardFails.class, ContactsContract.AUTHORITY);
		addContact("Ann", "Lee", "555-0101");
		addContact("Bo", "Chan", "555-0102");
		CsvSender main = backup();

		String vcf = vcf();
		// Ann's card is missing entirely while Bo's arrives and send is offered, so one unreadable
		// vCard does not stop the export.
		assertTrue(vcf, !vcf.contains("Ann") && vcf.contains("N:Chan;Bo"));
		assertTrue(shows(main, R.id.sendemail));
	}

	@Test
	public void sendHandsTheBackupToAnEmailAppAndComesBack() {
		addContact("Ann", "Lee", "555-0101");
		CsvSender main = backup();
		main.findViewById(R.id.sendemail).performClick();

		// The send button starts a chooser for result with request code 1; the ACTION_SEND intent
		// itself rides inside it as EXTRA_INTENT.
		org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1, chooser.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("message/rfc822", send.getType());
		assertEquals("Test contacts", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The default export type is vCard, so the attachment is a file URI of Contacts.vcf in
		// external storage.
		assertEquals("file://" + new File(Environment.getExternalStorageDirectory(), "Contacts.vcf").getAbsolutePath(),
				send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

		// Returning RESULT_OK for the chooser makes CsvSender start a new CsvSender and finish
		// itself, as the next two assertions check.
		shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, null);
		assertEquals(CsvSender.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void cancelStopsACsvOrVcardExportAndRestoresTheButtons() {
		addContact("Ann", "Lee", "555-0101");
		addContact("Bo", "Chan", "555-0102");
		// PausedExecutorService holds background work until runAll, so the cancel click on button2
		// comes before the export has run.
		PausedExecutorService executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		for (String type : new String[]{"CSV", "V.Card"}) {
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putString("exporttype", type).commit();
			CsvSender main = Robolectric.buildActivity(CsvSender.class).setup().get();
			main.findViewById(R.id.button1).performClick();
			main.findViewById(R.id.button2).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// runAll then lets the queued work run after cancelling, and the looper idle delivers
			// its result, which must leave the counter at 0 of 2.
			executor.runAll();
			shadowOf(Looper.getMainLooper()).idle();

			assertEquals(type, "TOTAL CONTACTS: 0/2", counter(main));
			// Cancelling restores the starting layout: backup, help and settings show, while
			// cancel and send are hidden.
			assertTrue(shows(main, R.id.button1) && shows(main, R.id.help) && shows(main, R.id.setting));
			assertTrue(!shows(main, R.id.button2) && !shows(main, R.id.sendemail));
		}
	}
}
