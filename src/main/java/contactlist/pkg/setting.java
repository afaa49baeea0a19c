package contactlist.pkg;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

/* Settings page: export type (V.Card or CSV), the fields of the CSV export,
 * and Remove All Contacts. CsvSender reads the static fields. */
public class setting extends PreferenceActivity {

	static String exportType = "V.Card";
	static String address = "true";
	static String organisation = "true";
	static String phone = "true";
	static String email = "true";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		addPreferencesFromResource(R.xml.prefs);

		Button delete = findViewById(R.id.delete);
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
			}
		});
	}

	// read the stored settings into the fields that the export uses
	static void readPrefs(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		exportType = prefs.getString("exporttype", "V.Card");
		address = String.valueOf(prefs.getBoolean("address", true));
		organisation = String.valueOf(prefs.getBoolean("organisation", true));
		phone = String.valueOf(prefs.getBoolean("phone", true));
		email = String.valueOf(prefs.getBoolean("email", true));
	}
}
