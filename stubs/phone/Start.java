/* The phone's part in starting the app, run under Robolectric (`mvn test -Dtest=Start`): it puts a few
 * contacts into the contacts stand-in, launches the app as the launcher would, waits out the splash,
 * opens the screen that the splash starts and prints it. Not a test. */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import contactlist.pkg.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
		Context context = RuntimeEnvironment.getApplication();
		addContact(context.getContentResolver(), new String[]{StructuredName.CONTENT_ITEM_TYPE, "Ann Lee", "Ann", "Lee"},
				new String[]{Phone.CONTENT_ITEM_TYPE, "555-0101", "2"}, new String[]{Email.CONTENT_ITEM_TYPE, "ann@example.com", "1"});
		addContact(context.getContentResolver(), new String[]{StructuredName.CONTENT_ITEM_TYPE, "Bo Chan", "Bo", "Chan"},
				new String[]{Phone.CONTENT_ITEM_TYPE, "555-0102", "1"});
		addContact(context.getContentResolver(), new String[]{StructuredName.CONTENT_ITEM_TYPE, "Cy Diaz", "Cy", "Diaz"});

		Activity splash = launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Activity main = launch(shadowOf(splash).getNextStartedActivity());

		System.out.println(main.getClass().getSimpleName() + ": " + ((TextView) main.findViewById(R.id.tview1)).getText());
		for (int id : new int[]{R.id.help, R.id.setting, R.id.button1, R.id.button2, R.id.sendemail}) {
			Button button = main.findViewById(id);
			System.out.println("  " + button.getText() + (button.getVisibility() == View.VISIBLE ? ": shows" : ": hidden"));
		}
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	// adds a contact as an app would: a raw contact, then its data rows, each a mimetype with data1, data2, … in turn
	public static void addContact(ContentResolver resolver, String[]... rows) {
		long id = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
		for (String[] row : rows) {
			ContentValues values = new ContentValues();
			values.put(Data.RAW_CONTACT_ID, id);
			values.put(Data.MIMETYPE, row[0]);
			for (int i = 1; i < row.length; i++) {
				values.put("data" + i, row[i]);
			}
			resolver.insert(Data.CONTENT_URI, values);
		}
	}
}
