/*
 * Drives the two export dialogs from the test thread. Each dialog is shown on another thread,
 * because showing it blocks, and found by polling for its title. Fields are then set and buttons
 * clicked on the event thread. The tests check that Cancel yields null and that invalid qualities
 * are reset to 90 and keep the dialog open. They also check that a fractional quality is rounded
 * and that JpgExportDialog keeps the typed numbers.
 */
package beldetia.marvin.swing.modules;

import static java.util.concurrent.CompletableFuture.supplyAsync;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import beldetia.marvin.common.swing.modules.image.io.export.JpgExportDialog;
import beldetia.marvin.io.image.exporter.JpegExport;

import java.awt.*;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import javax.swing.*;

import org.junit.Test;

public class ExportDialogsTest {
	private final JpegExportOptsDialog opts = new JpegExportOptsDialog();

	private static JDialog dialog(String title) throws Exception {
		// Polls every 50 ms, up to 100 times, then fails with the missing title.
		for (int i = 0; i < 100; i++, Thread.sleep(50)) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog d && d.getTitle().equals(title)) {
					return d;
				}
			}
		}
		throw new AssertionError(title);
	}

	private static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			// Every Swing child is a JComponent and so a Container, which makes the cast hold.
			found.addAll(find((Container) child, type));
		}
		return found;
	}

	private static JTextField field(Container c, int i) {
		return find(c, JTextField.class).get(i);
	}

	/** Runs r on the event thread; returns once it is done or shows a modal message. */
	private static void user(Runnable r) throws Exception {
		SwingUtilities.invokeLater(r);
		// The empty task runs after r. If r opens a modal message, that dialog's own event loop
		// runs the task, so this returns in both cases.
		SwingUtilities.invokeAndWait(() -> {});
	}

	private static void click(Container c, String text) throws Exception {
		for (AbstractButton b : find(c, AbstractButton.class)) {
			if (b.getText().equals(text)) {
				user(b::doClick);
			}
		}
	}

	private void type(JDialog d, String text) throws Exception {
		user(() -> {
			field(d, 0).setText(text);
			// Calls focusLost directly so the dialog checks the value without a real focus change.
			opts.focusLost(new FocusEvent(field(d, 0), FocusEvent.FOCUS_LOST));
		});
	}

	@Test
	public void optsDialogKeepsTheQualityOnCancelRejectsBadValuesAndRoundsOnOk() throws Exception {
		// getExportModule blocks until the dialog closes, so it runs off the test thread.
		Future<Object> result = supplyAsync(opts::getExportModule);
		type(dialog("Export options"), "50");
		click(dialog("Export options"), "Save source");
		click(dialog("Export options"), "Cancel");
		assertNull(result.get(9, SECONDS));
		result = supplyAsync(opts::getExportModule);
		JDialog d = dialog("Export options");
		for (String bad : new String[] { "abc", "101" }) {
			type(d, bad);
			// Closes the error message that the rejected value opened.
			click(dialog("Invalid value"), "OK");
			assertEquals("90", field(d, 0).getText());
			click(d, "OK");
			// OK after a rejected value only clears the flag, so the dialog stays open.
			assertTrue(d.isShowing());
		}
		type(d, "75.6");
		click(d, "Save source");
		// 75.6 was rounded to 76 when focusLost checked it.
		assertEquals("76", field(d, 0).getText());
		click(d, "OK");
		JpegExport export = (JpegExport) result.get(9, SECONDS);
		assertEquals(76, export.qualityValue);
		// The toggle in the cancelled run was undone, so this single toggle gives false.
		assertFalse(export.saveSource);
	}

	@Test
	public void jpgDialogSavesTheTypedWholeNumbers() throws Exception {
		JpgExportDialog d = new JpgExportDialog(null);
		// setVisible blocks because the dialog is modal, so approved is read only after it closes.
		Future<Boolean> shown = supplyAsync(() -> { d.setVisible(true); return d.approved; });
		dialog("Export as JPG image");
		assertEquals(4, d.getContentPane().getComponentCount());
		// An empty width fails to parse, so Save shows an error and the dialog stays open.
		field(d, 0).setText("");
		click(d, "Save");
		click(dialog("Invalid value"), "OK");
		assertTrue(d.isShowing());
		field(d, 0).setText("300");
		field(d, 1).setText("200");
		field(d, 2).setText("70");
		click(d, "Save source");
		click(d, "Save");
		assertTrue(shown.get(9, SECONDS));
		assertEquals(List.of(300, 200, false, 70), List.of(d.imageWidth, d.imageHeight, d.saveSource, d.compressionLevel));
	}
}
