package contactlist.pkg;

import java.io.Writer;

/* opencsv's writer with the header row of CsvSender's CSV export */
public class CSVWriter extends com.opencsv.CSVWriter {

	public CSVWriter(Writer writer) {
		super(writer);
	}

	// one name for each column that CsvSender writes for a contact, in its order
	public void writeColumnNames() {
		writeNext(new String[]{"Given name", "Family name", "Phone", "E-mail", "E-mail type", "PO box",
				"Street", "City", "Organisation", "Title", "Note", "IM type"});
	}
}
