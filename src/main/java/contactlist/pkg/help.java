/*
 * Shows a static help screen: on creation the activity inflates the help layout and fills its one
 * text view with bold, small-print HTML about backup, email sending, CSV export and deleting all
 * contacts.
 */
package contactlist.pkg;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

public class help extends Activity{

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.help);
        
      // The lookup only succeeds after setContentView, because tview1 belongs to the help layout.
      TextView tv=findViewById(R.id.tview1);
      // Html.fromHtml turns the tags into styled text, and the two trailing line breaks leave
      // blank space below it.
      tv.setText(Html.fromHtml(
          
              "<b><small>My contact Backup is the easiest way to backup and restore your contacts all from your phone." +
                      "You can backup all your contacts with a single touch" + "and send it as .vcf attachment via email." +
                      "All photos attached to contacts are backed u in vCard(.vcf)format ." + "You can also export contacts to Excel with this app." +
                      " But first need to change Export type setting to CSV" + "via Setting page." +"By using this app you can also delete all contacts using Remove All Contacts option." +
                 "so please be careful,first back up your contacts and then delete your all contacts if you need to.</small></b>"+"<br />"+"<br />"
          
            ));
      
      
    }
}
