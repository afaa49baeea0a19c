/*
 * Checks the splash screen's timed hand-off to CsvSender and the opening of the help screen's
 * text, both under Robolectric.
 */
package contactlist.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import phone.ContactsStandIn;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void splashOpensMainScreenAfterTwoSeconds() {
		Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
		Activity splash = Robolectric.buildActivity(splashscreen.class).setup().get();
		// One second in, nothing has been started yet. One more second, two in all, and CsvSender
		// has been started and the splash is finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(null, shadowOf(splash).peekNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(CsvSender.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void helpShowsItsText() {
		Activity help = Robolectric.buildActivity(help.class).setup().get();
		String text = ((TextView) help.findViewById(R.id.tview1)).getText().toString();
		// Only the opening words are checked, so the rest of the help text can change without
		// breaking this test.
		assertTrue(text, text.startsWith("My contact Backup is the easiest way"));
	}
}
