/*
 * Exports every contact on the device either as CSV rows or as concatenated vCards on external
 * storage, shows progress while it runs, and then lets the user mail the result. The start button
 * launches the inner AsyncTask, whose doInBackground picks the CSV or vCard path from sendertype,
 * which onResume refreshes from setting.exportType. The task and the activity share state through
 * fields: cancelled stops the export loops, id selects rows in the per-contact lookups, csv_status
 * gates the send button, and execute lets a back press decide whether to finish. After the send
 * chooser returns, onActivityResult restarts the activity, which resets its buttons.
 */
package contactlist.pkg;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/*Main class of CSV and VCARD export
 * calling all activity from this class
 * help.java
 * setting.java
 * calling asyncTask class
 * export CSV file
 * export vcard file
 * used sender type variable for sending mail 
 * */
public class CsvSender extends Activity {

	private ProgressDialog mProgressDialog;
	/**
	 * Set true by the background task once the contacts cursor had at least one row; the send
	 * button builds an email intent only while it is true.
	 */
	private boolean csv_status = false;
	
	/**
	 * Holds the contacts cursor of the vCard path; getVcardString closes it when it is done.
	 */
	private Cursor cursor;
	
	/**
	 * Total contacts counted in onCreate, used as the denominator of the progress text, e.g.
	 * "TOTAL CONTACTS: 3/120".
	 */
	int count;
	
	/**
	 * File name under the external storage root that the vCard path writes; get sets it for each
	 * contact.
	 */
	String vfile;
	/**
	 * The _ID of the contact being exported, as text. getName, getaddress, getOrganisation,
	 * getNote and getInstantmessenger use this field, not their argument, as their selection
	 * value, so it must be set before they run.
	 */
	String id;
	
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	
	private static final int CANCELLED = 0;

	/**
	 * One raw vCard string per contact exported in the current run; its size tells get whether to
	 * truncate or append to the output file.
	 */
	ArrayList<String> vCard;
	
	/**
	 * Request code for the email chooser, matched in onActivityResult.
	 */
	static final int ACTIVITY_CREATE = 1;
	
	Button cancel;
	
	/**
	 * Becomes 1 when a task reaches onPostExecute and goes back to 0 when the export is restarted
	 * after a cancel; onBackPressed reads it.
	 */
	int execute = 0;

	/**
	 * Chooses the export format: "csv" in any case writes CSV, and any other value writes vCards.
	 * It is read once at construction and again in each onResume.
	 */
	String sendertype = setting.exportType;
	/**
	 * Set by the task's onCancelled; both export loops check it before each contact and stop, and
	 * onPostExecute uses it to choose which buttons to show.
	 */
	boolean cancelled = false;
	
	Button helpBtn;
	private Button startBtn;
	
	Button settingBtn;
	
	 /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);

        Button startBtn = findViewById(R.id.button1);
        Button send = findViewById(R.id.sendemail);
        
        cancel=findViewById(R.id.button2);
                
        helpBtn=findViewById(R.id.help);
       
        settingBtn=findViewById(R.id.setting);
        
       
        
    
       //setting up disable button
        cancel.setEnabled(false);
        // Cancel stays hidden until an export is started.
        cancel.setVisibility(View.INVISIBLE);
        
       //handle cancel button
        
        cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Restores the help and settings buttons that the start click hid.
				helpBtn.setEnabled(true);
				helpBtn.setVisibility(View.VISIBLE);
				settingBtn.setEnabled(true);
				settingBtn.setVisibility(View.VISIBLE);
				
				new createCSV().cancel(true);
				
				Log.i("cancel click", "cancel asynch task");
			}
		});
        
		
helpBtn.setOnClickListener(new OnClickListener() {
			
			  //open help.java class
			@Override
			public void onClick(View v) {
				Intent i=new Intent(CsvSender.this,help.class);
				startActivity(i);
				
			}
		});        


settingBtn.setOnClickListener(new OnClickListener() {
	
	 //open setting.java class
	@Override
	public void onClick(View v) {
		
		Intent i=new Intent(CsvSender.this,setting.class);
		startActivity(i);
	}
});
	
       
        // Counts all rows of the contacts table only to show the total; the export itself queries
        // the table again.
        Cursor cursor = managedQuery(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		
		count = cursor.getCount();
		
		TextView tv = findViewById(R.id.tview1);
		// Shows zero done out of count, e.g. "TOTAL CONTACTS : 0/57", until the task publishes
		// progress.
		tv.setText("TOTAL CONTACTS : 0/"+count);
		
		Log.i("total no contacts in list", Integer.toString(count));
		
		
		
		//setting up disable button
		send.setEnabled(false);
		// Send stays hidden until an export completes without being cancelled.
		send.setVisibility(View.INVISIBLE);
		
		//assign click event to export (start) button
		startBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides help, settings and start so that only cancel can be used while the task
				// runs; a restart after a cancel uses the listener that onPostExecute installs
				// instead.
				helpBtn.setEnabled(false);
				helpBtn.setVisibility(View.INVISIBLE);
				settingBtn.setEnabled(false);
				settingBtn.setVisibility(View.INVISIBLE);
				cancel.setEnabled(true);
				cancel.setVisibility(View.VISIBLE);
				startBtn.setEnabled(false);
				startBtn.setVisibility(View.INVISIBLE);
				
		        new createCSV().execute();
			}
		});
		
		//assign click event to send email button
		send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exportCSV();
				Log.i("send button click", "click send button");
				Log.i("sendertype on click", sendertype);
			}

			private void exportCSV() 
			{
				// csv_status is false when no export has found a contact, so only a toast is
				// shown.
				if(csv_status)
				{
						 
					File CSVFile;
					Intent emailIntent;
					Log.i("sendertype", sendertype);
					// "V.Card" in any case attaches the vCard file that get writes; any other
					// value attaches the path used by the CSV branch of doInBackground.
					if(sendertype.equalsIgnoreCase("V.Card"))
					{
						 CSVFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+"Contacts"+".vcf");
			            	emailIntent = new Intent(
							android.content.Intent.ACTION_SEND);
			            	emailIntent.setType("text/v-card");
					}
					else
					{
						 CSVFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/my_test_contact.csv");
			            	emailIntent = new Intent(
							android.content.Intent.ACTION_SEND);
			            	emailIntent.setType("text/csv");
					}
					
					
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Test contacts");
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\n\n My Android Mobile Contacts\n");
					emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://"+ CSVFile.getAbsolutePath()));
					// This last setType replaces text/v-card or text/csv, so the intent is sent as
					// message/rfc822.
					emailIntent.setType("message/rfc822");
					
					try {
						// The chooser lets the user pick an app; its return arrives in
						// onActivityResult with ACTIVITY_CREATE.
						startActivityForResult(Intent.createChooser(emailIntent, "Send mail..."), ACTIVITY_CREATE);
					}
					catch(ActivityNotFoundException ex) {
						// If no activity can handle the chooser, the exception text is shown as a
						// toast.
						Toast.makeText(getApplicationContext(), 
						"Email client : " + ex.toString(), Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Information not available to create CSV.", Toast.LENGTH_SHORT).show();
				}
				
			}	
		});
    }
    
    
    @Override
    protected void onResume() {
    	super.onResume();
    	try{
    		// readPrefs reloads setting's values before sendertype is copied, so a format changed
    		// on the settings screen applies to the next export; a NullPointerException leaves
    		// sendertype unchanged.
    		setting.readPrefs(this);
    		sendertype=setting.exportType;
    	}catch(NullPointerException e) {
    	
    	}
    	
    }
 
    @Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) 
	{
		switch(requestCode) 
		{                           
			// Returning from the email chooser starts a fresh CsvSender and finishes this one,
			// which brings back the initial buttons and a new contact count; the result code is
			// not checked.
			case ACTIVITY_CREATE:
				Intent i = new Intent(this, CsvSender.class);
				startActivity(i);
				finish();
				break;
			}
	}
	
	 /**
	  * Runs the export off the UI thread. doInBackground writes the file, onProgressUpdate shows
	  * the running count, and onPostExecute or onCancelled switch the buttons.
	  */
	 private class createCSV extends AsyncTask<String, String, Boolean> {
		 
	        private ProgressDialog dialog;
	        private Context context;
	 
	        @Override
			protected void onPreExecute() 
	        {	
	        	
	        	
	        }
	        
	        
	        @Override
	        protected void onCancelled() {
	        	// Sets the shared flag that both export loops test before each contact.
	        	cancelled=true;
	        	
	        	Log.i("onCancelled()", "onCancelled()");
	        	
	        }
	 
	        @Override
	        protected void onPostExecute(final Boolean success) {
	            
	        	
	        	// Records that a task has finished, which lets onBackPressed finish the activity.
	        	execute =1;
	        	
	        	// After a cancelled run, the start button is shown again and send stays hidden.
	        	if(cancelled)
	        	{
	        		cancel.setEnabled(false);
	        		cancel.setVisibility(View.INVISIBLE);
	        		
		        	//show start button again, hide send email button
		    		
	        		startBtn=findViewById(R.id.button1);
			        
	        		startBtn.setEnabled(true);
	        		startBtn.setVisibility(View.VISIBLE);
	        		
			    	Button send = findViewById(R.id.sendemail);
			    		
			    	send.setEnabled(false);
			    	send.setVisibility(View.INVISIBLE);
			    	
			    	// The new listener resets execute and cancelled first; if cancelled were still
			    	// true, the next run would stop at its first contact.
			    	startBtn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							execute=0;
							cancelled=false;
							helpBtn.setEnabled(false);
			        		helpBtn.setVisibility(View.INVISIBLE);
			        		settingBtn.setEnabled(false);
			        		settingBtn.setVisibility(View.INVISIBLE);
			        		cancel.setEnabled(true);
			        		cancel.setVisibility(View.VISIBLE);
			        		startBtn.setEnabled(false); 
			        		startBtn.setVisibility(View.INVISIBLE);
			        		
			        		new createCSV().execute();
						}
					});
	        	}
	        	else
	        	{
	        		// A completed run hides start and shows send, since only sending is left;
	        		// start is not offered again until the activity restarts.
	        		Button startBtn = findViewById(R.id.button1);
	        		startBtn.setEnabled(false); 
	        		startBtn.setVisibility(View.INVISIBLE);
			    	Button send = findViewById(R.id.sendemail);
			    		
			    	send.setEnabled(true);
			    	send.setVisibility(View.VISIBLE);
	        	}
	        }
	 
	 
	        @Override
	        protected Boolean doInBackground(final String... args)
	        {
	        	
	 Log.i("doInBackground(String... args)",Boolean.toString(cancelled));	
	        	
	        	CSVWriter writer;
				
	        	long _id;
				String givenName, familyName,Note,EmailType,EmailId,pobox, street, city, state, postalCode, country,addrType,orgName,title,imName,imType;
				String[] displayName ;
				try 
		        {
					// The check ignores case, so "csv" or "CSV" takes this branch; every other
					// sendertype goes to getVcardString.
					if(sendertype.equalsIgnoreCase("csv")){
						Log.i("sender",sendertype);
		        	// The CSV always goes to the same path on external storage, and FileWriter
		        	// overwrites any earlier file there.
		        	writer = new CSVWriter(new FileWriter(Environment.getExternalStorageDirectory().getAbsolutePath() + "/my_test_contact.csv"));
		            // Column names are written once, before the first row.
		            writer.writeColumnNames();
		 
		            Cursor cur = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		    		
		    		// Hands the cursor's lifecycle to the activity.
		    		startManagingCursor(cur);
		    		
		    		int m=1;
		    		
		    		// An empty contacts table skips the loop and leaves csv_status false.
		    		if (cur.moveToFirst())
		    		{
		    			do {
		    				
		    				// Checked before each contact. On cancel the progress text is reset to
		    				// 0 and the loop stops, and the rows written so far stay in the file.
		    				if(cancelled)
		    				{
		    					publishProgress("0");
		    					break;
		    				}
		    				
		    				// Progress is published before contact m is read, so the text shows
		    				// contact m as under way, e.g. "3/120" while the third contact is
		    				// processed.
		    				publishProgress(Integer.toString(m));
		    				m++;
		    				_id = Long.parseLong(cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID)));
		    				// The same _ID is kept as text in the shared id field, which the
		    				// lookup helpers below use as their selection value, so it has to be
		    				// assigned before getName.
		    				id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
		    				
		    				
		    				// Returns the given name, then the family name, each blank when
		    				// missing.
		    				displayName = getName(_id);
		    				
		    				givenName=displayName[0];
		    				familyName=displayName[1];
		    				
		    				// get address 
		    				
		    				if(setting.address.equalsIgnoreCase("true"))
		    				{
		    					Log.i("address true?", "true");
			    				// Returns seven values in a fixed order: pobox, street, city,
			    				// state, postalCode, country, addrType.
			    				String[] address=getaddress(_id);
								
								
								pobox=address[0];
								street=address[1];								
								city=address[2];
								state=address[3];								
								postalCode=address[4];
								country=address[5];
								addrType=address[6];
								
		    				}
		    				else
		    				{
		    					Log.i("address false?", "false");
		    					
		    					// When addresses are off, only pobox, street, city and state are
		    					// cleared, because only these are read later by the row and the
		    					// log.
		    					pobox="";
								street="";								
								city="";
								state="";								
		    				}
		    				
		    				//organisation
		    				
		    				if(setting.organisation.equalsIgnoreCase("true"))
		    				{
		    					Log.i("organisation true?", "true");
		    					// Returns the organisation name, then the job title.
		    					String[] Organisation=getOrganisation(_id);
								orgName=Organisation[0];
								title=Organisation[1];
		    				}
		    				else
		    				{
		    					Log.i("organisation false?", "false");
		    					
		    					orgName="";
								title="";
		    				}
		    			//note	
							String[] notes=getNote(_id);
							// The note and the IM details are fetched for every contact, with no
							// setting to turn them off.
							Note=notes[0];
							
							
							//Instant Messanger
							
							String[] Instantmessenger=getInstantmessenger(_id);
							imName=Instantmessenger[0];
							// Only imType is written to the row.
							imType=Instantmessenger[1];
							
		    				//phone
		    				String number;
		    				if(setting.phone.equalsIgnoreCase("true"))
		    				{
		    					Log.i("number true?", "true");
		    					// Returns the number from the last phone row the query yields, or
		    					// an empty string.
		    					number=getPrimaryNumber(_id);
		    					
		    				}
		    				else
		    				{
		    					Log.i("number false?", "false");
		    					
		    					number="";
		    				}
		    				//email
		    				
		    				
							if(setting.email.equalsIgnoreCase("true"))
							{
								Log.i("email true?", "true");
								String[] emailid=getEmailid(_id);						
								// The address and its type come from the last email row of the
								// contact.
								EmailId=emailid[0];
								EmailType=emailid[1];
								
							}else
							{
								Log.i("email false?", "false");
								
								EmailId="";
								EmailType="";
							}
		    				
							Log.i("emailid return",EmailId+" "+EmailType+"   "+number+"  "+givenName+"    "+familyName+"  "+Note+"   "+orgName+"   "+title+"  "+street+"  "+city+"  "+state);
		    				
						try
						{
							
		    				// Twelve columns in this order: given, family, number, email, email
		    				// type, pobox, street, city, organisation, title, note, IM type.
		    				// postalCode, state and country are not written. A failure writing one
		    				// row is ignored and the loop goes on.
		    				writer.writeNext(new String[]{givenName,familyName,number,EmailId,EmailType,pobox,street,city,orgName,title,Note,imType});
						}
						catch (Exception e) {
							
						}
						
		    			}
		    			while (cur.moveToNext());
		    			
		    			
		    			// Set even when the loop stopped on cancel, as long as the cursor had a
		    			// first row.
		    			csv_status = true;
		    		}
		            
		            else 
		            {
		            	csv_status = false;
		            }
		            
		            if (writer != null)
		            {
		            	try {
							// An error on close is logged instead of failing the task.
							writer.close();
						} catch (IOException e) {
							Log.w("Test", e.toString());
						}
		            }
		            
		            
					}
					else
					{
						getVcardString();
					}
				} 
		        catch (IOException e) {
					e.printStackTrace();
				}
				// The result is null on every path, and onPostExecute does not read it.
				return null;
	        	
	        	
	        }
	       
	        
	        private void getVcardString() 
	        {
	            // A new list each run, so get's size check starts over and the first contact
	            // truncates the file.
	            vCard = new ArrayList<String>();
	            
	            int m=1;
	            
	            cursor = getContentResolver().query(
	                     ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
	            // A null cursor counts as zero contacts.
	            if ((cursor != null ? cursor.getCount() : 0) > 0)
	            {
	            cursor.moveToFirst();

	            // Walks exactly getCount rows, advancing after each. On cancel the progress shows
	            // 0 and the loop stops, but csv_status still becomes true.
	            for (int i = 0; i < cursor.getCount(); i++) 
	            {
	                  if(cancelled)
	                  {
	                  	publishProgress("0");
	                  	break;
	                  }
	                  // read is the list size before get runs; if get added a string it sits at
	                  // index read, otherwise null is logged.
	                  int read=vCard.size();
	                  get(cursor);
	                  Log.d("TAG","Contact "+ (i+1) +"VcF String is" + (vCard.size() > read ? vCard.get(read) : null));
	                  // Unlike the CSV path, progress is published after the contact is written.
	                  publishProgress(Integer.toString(m));
	                  m++;
	                  cursor.moveToNext();
	            }
	            	csv_status = true;

	            } 
	            else 
	            {
	            Log.d("TAG", "No Contacts in Your Phone");
	            }
	            if (cursor != null) {
	            	cursor.close();
	            }

	            
	            }
	            

	            public void get(Cursor cursor) 
	            {    
	            	vfile="Contacts.vcf" ;
	            	
	            	// The contact's lookup key selects its vCard under CONTENT_VCARD_URI.
	            	String lookupKey=cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
	            	
	                 Uri uri=Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);

	                 AssetFileDescriptor fd;
	                 try {
	                         fd = getContentResolver().openAssetFileDescriptor(uri, "r");
	                         FileInputStream fis = fd.createInputStream();
	                         ByteArrayOutputStream buf = new ByteArrayOutputStream();
	                         byte[] part = new byte[1024];
	                         // Copies the stream in 1024-byte chunks until read returns -1, so a
	                         // vCard of any length is read whole.
	                         for (int n; (n = fis.read(part)) != -1; )
	                         	buf.write(part, 0, n);
	                         fis.close();
	                         // Decoded with the platform default charset.
	                         String vcardstring = new String(buf.toByteArray());
	                        
	                         vCard.add(vcardstring);
	                  
	                         //write to file
	                       String  storage_path = Environment.getExternalStorageDirectory().toString()
	                                      + File.separator
	                                      + vfile;
	                         // the first contact of a backup starts the file anew
	                         FileOutputStream mFileOutputStream = new FileOutputStream(storage_path, vCard.size() > 1);
	                         // With contacts A, B and C, A makes the list size 1 and truncates the
	                         // file, then B and C (sizes 2 and 3) append. If reading A fails it is
	                         // never added, so B reaches size 1 and truncates instead.
	                         mFileOutputStream.write(vcardstring.getBytes());
	                         mFileOutputStream.close();
	                         
	                 } catch (Exception e1) 
	                 {
	                        // A failure for one contact is printed and skipped, and the loop in
	                        // getVcardString moves on.
	                        e1.printStackTrace();
	                 }
	                 
	            }
	      
	            
	            
	            
	            /**
	             * Takes the IM row for the contact in id, reading DATA1 as the name and DATA2 as
	             * the type; a null cursor's NullPointerException is caught and blanks are
	             * returned.
	             */
	            private String[] getInstantmessenger(long _id) {
	            	String imWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
					String[] imWhereParams = new String[]{id, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE};
					
					String imName="",imType="";
					
					Cursor temp=null;
					
					temp=getContentResolver().query(ContactsContract.Data.CONTENT_URI,null,imWhere,imWhereParams,null);
					
					
					
					try{
					// Only the first matching row is used.
					if (temp.moveToFirst()) {
						imName = temp.getString(
								temp.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA1));
						imType = temp.getString(
								temp.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA2));
					}
					if (temp != null) {
						temp.deactivate();
						temp.close();
					}
	    			} catch(NullPointerException e) {
	    				
	    			}
					
					return new String[]{imName,imType};
					
				}

				/**
				 * Reads DATA1 of the first note row for the contact in id, or returns "" when
				 * there is none.
				 */
				private String[] getNote(long _id) {
					
					//note
					
					String noteWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
					String[] noteWhereParams = new String[]{id, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE};
					
					String note="";
					
					Cursor temp=null;
					
					temp=getContentResolver().query(ContactsContract.Data.CONTENT_URI,null,noteWhere,noteWhereParams,null);
					try{
					if (temp.moveToFirst()) {
						note = temp.getString(
								temp.getColumnIndex(ContactsContract.CommonDataKinds.Note.DATA1));
						
					}
					if (temp != null) {
						temp.deactivate();
						temp.close();
					}
					
        			} catch(NullPointerException e) {
        				
        			}
        			return new String[]{note};
        		
				}

				/**
				 * Uses the first organisation row for the contact in id; null column values become
				 * "".
				 */
				private String[] getOrganisation(long _id) {
					 String orgWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
						String[] orgWhereParams = new String[]{id, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
						
						String orgName=null,title=null;
						Cursor temp=null;
						
						temp=getContentResolver().query(ContactsContract.Data.CONTENT_URI,null,orgWhere,orgWhereParams,null);
						
						try{
				if(temp.moveToFirst()) {
					
				    orgName=temp.getString(temp.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
				    title=temp.getString(temp.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
				}
				if (temp != null) {
					temp.deactivate();
					temp.close();				
				}
				if(orgName==null)
					orgName="";
				if(title==null)
					title="";
				
				}
				
				catch(NullPointerException e)
				{			
					
				}
				
				return new String[]{orgName,title};
			}
	           
				/**
				 * Visits every postal row of the contact in id and keeps the last one's values,
				 * e.g. a contact with a home address and then a work address yields the work
				 * address.
				 */
				private String[] getaddress(long _id)
		    	 {
		    		
					String addrWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
					String[] addrWhereParams = new String[]{id, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE};
					
					String pobox="",street="",city="",state="",postalCode="",country="",addrType="";
					Cursor temp=null;
					
					
					temp=getContentResolver().query(ContactsContract.Data.CONTENT_URI,null,addrWhere,addrWhereParams,null);
					
					try
					{
					while(temp.moveToNext()) {
						
					  pobox=temp.getString(temp.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX));										
					  street=temp.getString(temp.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
					  city=temp.getString(temp.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
					  state=temp.getString(temp.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
					  postalCode=temp.getString(temp.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
					  country=temp.getString(temp.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
					  addrType=temp.getString(temp.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
					}
					}catch(NullPointerException e)
					{
						
					}
					if (temp != null) {
						temp.deactivate();
						temp.close();
					}
					
						// Nulls become "" after the cursor is closed, so callers always get seven
						// non-null strings.
						if(pobox==null)
							pobox="";
						if(street==null)
							street="";
						if(city==null)
							city="";
						if(state==null)
							state="";
						if(postalCode==null)
							postalCode="";
						if(country==null)
							country="";
						if(addrType==null)
							addrType=""; 
					
					return new String[]{pobox,street,city,state,postalCode,country,addrType};
		    	 }

				//get name
				
				
				public String[] getName(long _id)
				{
					// Reads every StructuredName row for the contact in id and keeps the last
					// one's given and family names; any exception ends the loop, and nulls then
					// become "".
					String addrWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
					String[] addrWhereParams = new String[]{id, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE};
					
					String givenname=null,familyname=null;
					Cursor temp=null;
					
					
					temp=getContentResolver().query(ContactsContract.Data.CONTENT_URI,null,addrWhere,addrWhereParams,null);
					
					
					try{
					while(temp.moveToNext()) {
						
						  givenname=temp.getString(temp.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));										
						  familyname=temp.getString(temp.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
						  Log.i("given name", givenname);
					}
					}catch(Exception e)
					{
						
					}
					if (temp != null) {
						temp.deactivate();
						temp.close();
					}
					
					if(givenname==null)
					{
						givenname="";
					}
					if(familyname==null)
					{
						familyname="";
					}
					return new String[]{givenname,familyname};
				}


	            
			    
	        /**
	         * Runs on the UI thread with the value passed to publishProgress; the "0" sent on
	         * cancel shows e.g. "TOTAL CONTACTS: 0/120".
	         */
	        protected void onProgressUpdate(String... progress) {
	        	
	        	TextView tv = findViewById(R.id.tview1);
				tv.setText("TOTAL CONTACTS: "+ progress[0]+"/"+count);
	        	
	    }

	        private void exportCSV() {
	        }

		//---------email
		
		public String[] getEmailid(long contactId)
		{
			
			// Puts contactId straight into the selection and keeps the address and type of the
			// last email row; when no address is found, both become "".
			String emailid=null,emailType=null;
			Cursor emailCur = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
			    new String[] {ContactsContract.CommonDataKinds.Email.DATA,ContactsContract.CommonDataKinds.Email.TYPE },
			    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " +contactId,
			    null, null);
			try
			{
				while (emailCur.moveToNext()) 
				{
					 emailid = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
					 emailType = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
					}
			}
			catch (Exception e) {
				
			}
			
			// Only the address is checked, and the type is blanked together with it.
			if(emailid==null)
			{
				emailid="";
				emailType="";
				}
						if (emailCur != null) {
				emailCur.deactivate();
				emailCur.close();
			}

			return new String[]{emailid,emailType};
		}

     //---------get primary number into  contact only
		public String getPrimaryNumber(long contactId) {
			// Queries the phone rows for contactId and keeps the NUMBER of the last row; finally
			// closes the cursor even when a NullPointerException is caught, and a missing number
			// is returned as "".
			String primaryNumber = null;
			Cursor pCur;
			pCur = getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER,
							ContactsContract.CommonDataKinds.Phone.TYPE },
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
							+ contactId, null, null);
			try {
				while (pCur.moveToNext()) {
						
						
						primaryNumber = pCur
								.getString(pCur
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					
					}}catch(NullPointerException e){
						Log.i("test","Exception "+e.toString());
							}finally{
						if (pCur!=null){
							pCur.deactivate();
							pCur.close();
						}
				}
			if(primaryNumber==null)
			{
				primaryNumber="";
			}
			return primaryNumber;
		}
	 }
	 
	 
  // this is for back button pressed action
	 	@Override
	    public void onBackPressed() {
	    	
	    		// Back always restores the help and settings buttons before deciding whether to
	    		// finish.
	    		helpBtn.setEnabled(true);
				helpBtn.setVisibility(View.VISIBLE);
				settingBtn.setEnabled(true);
				settingBtn.setVisibility(View.VISIBLE);
				new createCSV().cancel(true);
				// Finishes when execute is 1, or when it is 0 and cancelled is false; only execute
				// 0 with cancelled true keeps the activity open.
				if(execute==1)
				{
					finish();
				}
				if(execute==0 && (!cancelled))
				{
					finish();
				}
	    }
		
}
