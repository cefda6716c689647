/*
 * Tests each job of a real miniPad by clicking items in its tray popup menu and in the menus on
 * the notes' strips, then checking notes, visibility, styles, scheme, word wrap, save and restore,
 * config parsing, deletion and debug logging. miniPad and dataWriter keep their settings and file
 * paths in static fields. setUp therefore points the data files at a temporary folder, and
 * tearDown disposes the notes and puts every saved static value back. Tests that preset a static
 * setting do so before calling start.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Each job through the tray menu of a real miniPad, with its data files in a temporary folder. */
public class miniPadTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * These are read when the test instance is built, before any test changes them, so tearDown
	 * can restore them.
	 */
	private int scheme = miniPad.scheme, style = miniPad.defaultStyle, rate = miniPad.saveRate;
	private boolean wrap = miniPad.wordWrap;
	private String notesPath = dataWriter.pathNotesData, configPath = dataWriter.pathConfigData;
	private miniPad pad;
	private JPopupMenu menu;

	@Before
	public void setUp() throws Exception {
		// Runs before start, so every config and note write in a test lands in the temporary
		// folder.
		dataWriter.pathNotesData = new File(tmp.getRoot(), "notes.dat").getPath();
		dataWriter.pathConfigData = new File(tmp.getRoot(), "config.dat").getPath();
	}

	@After
	public void tearDown() {
		// Disposes the note windows so they do not outlive the test.
		if (pad != null) for (Iterator i = pad.notes.values().iterator(); i.hasNext();) ((padNote) i.next()).dispose();
		miniPad.scheme = scheme;
		miniPad.defaultStyle = style;
		miniPad.saveRate = rate;
		miniPad.wordWrap = wrap;
		schemeConstants.debugOpt = false;
		dataWriter.pathNotesData = notesPath;
		dataWriter.pathConfigData = configPath;
	}

	private void start() throws Exception {
		pad = new miniPad();
		menu = pad.makeSwingPopup();
	}

	/**
	 * Searches depth first, submenus included. It returns the first item whose text matches, or
	 * null if none does.
	 */
	private static JMenuItem find(MenuElement m, String text) {
		for (MenuElement e : m.getSubElements()) {
			if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText())) return (JMenuItem) e;
			JMenuItem found = find(e, text);
			if (found != null) return found;
		}
		return null;
	}

	private padNote click(String text) {
		find(menu, text).doClick();
		// Assumes the newest note has id size-1, which holds while ids fill 0 to n-1 with no gaps.
		// For example, after two new notes the size is 2, so it fetches id 1.
		return (padNote) pad.notes.get(Integer.valueOf(pad.notes.size() - 1));
	}

	/** Right clicks the note's title strip and chooses an item of the menu it opens. */
	private static void stripMenu(padNote note, String text) {
		// Component 0 is the strip, which was added first, and component 1 is the scroll pane.
		JComponent strip = (JComponent) note.getContentPane().getComponent(0);
		// The press is flagged as a popup trigger, so the strip's handler shows its menu. That
		// menu is then the first element of the selected path.
		strip.dispatchEvent(new MouseEvent(strip, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				MouseEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
		find(MenuSelectionManager.defaultManager().getSelectedPath()[0], text).doClick();
	}

	private static JTextArea textArea(padNote note) {
		return (JTextArea) ((JScrollPane) note.getContentPane().getComponent(1)).getViewport().getView();
	}

	private String config() throws Exception {
		return new String(Files.readAllBytes(new File(dataWriter.pathConfigData).toPath()));
	}

	@Test
	public void newNotesTakeIdsTitlesAndAlternatingStyles() throws Exception {
		// With default style 4, the test expects new notes to take styles 1 and 2 in turn.
		miniPad.defaultStyle = 4;
		start();
		padNote first = click("New note");
		padNote second = click("New note");
		assertEquals(0, first.getId());
		assertEquals(1, second.getId());
		assertEquals("untitled note 0", first.getTitle());
		assertEquals("untitled note 1", second.getTitle());
		assertTrue(first.isVisible() && second.isVisible());
		assertEquals(1, first.getStyle());
		assertEquals(2, second.getStyle());
	}

	@Test
	public void showNoteListsNotesAndShowsAHiddenOne() throws Exception {
		start();
		JMenu showNotes = (JMenu) find(menu, "Show note...");
		// The test relies on selecting the menu to fill in its items. With no notes, the menu
		// holds a single "(none)" entry.
		showNotes.setSelected(true);
		assertEquals("(none)", ((JMenuItem) showNotes.getMenuComponent(0)).getText());
		showNotes.setSelected(false);
		click("New note");
		padNote hidden = click("New note");
		stripMenu(hidden, "Hide note");
		assertFalse(hidden.isVisible());
		showNotes.setSelected(true);
		assertEquals(2, showNotes.getMenuComponentCount());
		JMenuItem item = find(showNotes, "untitled note 1");
		// A hidden note is listed in gray, and a visible one is not.
		assertEquals(Color.GRAY, item.getForeground());
		assertNotEquals(Color.GRAY, find(showNotes, "untitled note 0").getForeground());
		item.doClick();
		assertTrue(hidden.isVisible());
	}

	@Test
	public void hideAllAndShowAll() throws Exception {
		start();
		padNote a = click("New note");
		padNote b = click("New note");
		click("Hide all notes");
		assertFalse(a.isVisible() || b.isVisible());
		click("Show all notes");
		assertTrue(a.isVisible() && b.isVisible());
	}

	@Test
	public void colorSchemeAppliesToEveryNoteAndIsSaved() throws Exception {
		start();
		padNote a = click("New note");
		padNote b = click("New note");
		click("Sea green");
		assertEquals(1, miniPad.scheme);
		// The text area's parent is the viewport, whose background setScheme sets.
		assertEquals(schemeConstants.paperColors[1], textArea(a).getParent().getBackground());
		assertEquals(schemeConstants.paperColors[1], textArea(b).getParent().getBackground());
		assertTrue(config().contains("COLOR_SCHEME 1"));
	}

	@Test
	public void defaultStyleGoesToTheNextNewNote() throws Exception {
		start();
		click("Dots");
		assertEquals(2, click("New note").getStyle());
		assertTrue(config().contains("DEFAULT_STYLE 2"));
	}

	@Test
	public void wordWrapToggleAppliesToEveryNote() throws Exception {
		miniPad.wordWrap = true;
		start();
		padNote a = click("New note");
		padNote b = click("New note");
		assertTrue(textArea(a).getLineWrap());
		click("Word wrap");
		assertFalse(textArea(a).getLineWrap() || textArea(b).getLineWrap());
		assertTrue(config().contains("WORD_WRAP false"));
	}

	@Test
	public void notesSurviveSaveAndRestore() throws Exception {
		// The temporary folder starts empty, so reading the notes gives an empty map.
		assertTrue(dataWriter.readNoteData().isEmpty());
		start();
		padNote a = click("New note");
		padNote b = click("New note");
		a.setText("ab\ncd");
		a.setLocation(40, 60);
		a.setNoteSize(new Dimension(230, 170));
		a.setStyle(3);
		a.setAlwaysOnTop(true);
		a.pack();
		b.setVisible(false);
		dataWriter.writeNoteData(pad.notes);
		HashMap back = dataWriter.readNoteData();
		try {
			assertEquals(2, back.size());
			padNote ra = (padNote) back.get(Integer.valueOf(0));
			padNote rb = (padNote) back.get(Integer.valueOf(1));
			assertEquals(0, ra.getId());
			assertEquals(1, rb.getId());
			assertEquals("ab\ncd", ra.getText());
			// Compared with a's actual location, because packing or the window manager may have
			// moved it from (40,60).
			assertEquals(a.getLocation(), ra.getLocation());
			assertEquals(new Dimension(230, 170), ra.getNoteSize());
			assertEquals(3, ra.getStyle());
			assertTrue(ra.isVisible());
			assertFalse(rb.isVisible());
			assertTrue(ra.isAlwaysOnTop());
			assertFalse(rb.isAlwaysOnTop());
		} finally {
			// The restored notes are separate windows, which tearDown would not dispose, so they
			// are disposed here.
			for (Iterator i = back.values().iterator(); i.hasNext();) ((padNote) i.next()).dispose();
		}
	}

	@Test
	public void configReadsTheFourKeysAndSkipsABadValue() throws Exception {
		Files.write(new File(dataWriter.pathConfigData).toPath(),
				"COLOR_SCHEME 2\nDEFAULT_STYLE 3\nCOLOR_SCHEME oops\nWORD_WRAP false\nSAVE_RATE 5\n".getBytes());
		// Set to the opposite of the file's value, so that reading false proves the key was read.
		miniPad.wordWrap = true;
		dataWriter.readConfigData();
		assertEquals(2, miniPad.scheme);
		assertEquals(3, miniPad.defaultStyle);
		assertFalse(miniPad.wordWrap);
		assertEquals(5, miniPad.saveRate);
	}

	@Test
	public void deletedNoteFreesItsId() throws Exception {
		start();
		padNote a = click("New note");
		click("New note");
		stripMenu(a, "Delete note");
		assertNull(pad.notes.get(Integer.valueOf(0)));
		assertFalse(a.isDisplayable());
		// Clicked directly instead of through click. After the delete, the new note reuses id 0
		// and the size becomes 2, so click would fetch key 1, which is the other note.
		find(menu, "New note").doClick();
		assertEquals(0, ((padNote) pad.notes.get(Integer.valueOf(0))).getId());
		assertEquals(2, pad.notes.size());
	}

	@Test
	public void debugLogRecordsAJob() throws Exception {
		// A snapshot of the working directory, so the new ".DEBUG.txt" file can be told apart from
		// any old ones.
		File[] before = new File(".").listFiles();
		schemeConstants.debugOpt = true;
		debug.startDebug();
		start();
		click("New note");
		File log = null;
		for (File f : new File(".").listFiles())
			if (f.getName().endsWith(".DEBUG.txt") && !java.util.Arrays.asList(before).contains(f)) log = f;
		try {
			String text = new String(Files.readAllBytes(log.toPath()));
			assertTrue(text.contains("enter NewNoteListener"));
			assertTrue(text.contains("exit NewNoteListener"));
		} finally {
			// The log is closed before it is deleted.
			debug.outLog.close();
			log.delete();
		}
	}
}
