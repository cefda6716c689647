import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.jdesktop.jdic.tray.SystemTray;
import org.jdesktop.jdic.tray.TrayIcon;

public class miniPad {
	
	private String version = "miniPad r0.1.20";
	private String date = "05.18.06";
	
	// Application-specific variables.
	public static Image icon;
	public static Image icon2;
	public static int scheme = 3;   
	public static int defaultStyle = 4;
	public static boolean wordWrap = true;
	public static int saveRate = 1;            // Auto-save interval, in minutes
	
	// MenuItem references
	private JMenu showNotes;
	// Actions
	private AbstractAction schemeChangeAction1;
	private AbstractAction schemeChangeAction2;
	private AbstractAction schemeChangeAction3;
	private AbstractAction schemeChangeAction4;
	private AbstractAction styleChangeAction1;
	private AbstractAction styleChangeAction2;
	private AbstractAction styleChangeAction3;
	private AbstractAction styleChangeAction4;
	private AbstractAction styleChangeAction5;	
	private AbstractAction wrapChangeAction;
	
	// Collection of all padNotes
	HashMap notes;
	// Random generator (currently unused)
	private Random generator;
	// Next style handed out when the default style is alternating
	private int nextStyle = 1;
	
	// Tray icon (JDIC)
	private TrayIcon ti;
	private NewNoteListener n;
	
	public miniPad() throws InterruptedException {
		
		if (schemeConstants.debugOpt) debug.logDebug("enter miniPad constructor");
		
		// Action definitions.
		defineActions();
		generator = new Random();
		
		// Collection of notes
		notes = new HashMap();
		
		// Load application-specific data.
		icon = loadImage("Duke16.gif");
		icon2 = loadImage("Duke32.gif");
		dataWriter.readConfigData();
					
		// Private stuff
		JPopupMenu menu = makeSwingPopup();
		// Built after readConfigData so the radio and check items preselect from the values it
		// leaves in scheme, defaultStyle and wordWrap.
		ti = new TrayIcon(new ImageIcon(icon), 
			version + "\nLeft click for a new note.", menu);
		
		// Alternate mouse option with JDIC - for NewNote
		ti.addActionListener(new NewNoteListener());
	
		// We get an instance of SystemTray object
		SystemTray tray = SystemTray.getDefaultSystemTray();
		
		// We add the TrayIcon to SystemTray which makes it appear
		tray.addTrayIcon(ti);
		
		// Read previous note data
		notes = dataWriter.readNoteData();
		
		// Auto-save notes to disk
		Timer saveTimer = new Timer();
		
		// Save rate
		int rate = saveRate*60*1000;
		
		// Runs on the Timer's own thread and hands each save to the Swing event thread, where the
		// notes change; the first save comes one full interval after startup, e.g. saveRate 1 gives
		// 60000 ms for both delay and period. A saveRate of 0 or less makes schedule throw, and very
		// large values overflow int.
		saveTimer.schedule(new TimerTask() {
			public void run() 
			{
				System.out.println("SAVING NOTES TO DISK!");
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						dataWriter.writeNoteData(notes);
					}
				});
			}
		}, rate, rate);
		
		if (schemeConstants.debugOpt) debug.logDebug("exit miniPad constructor");
	}
	
	public JPopupMenu makeSwingPopup() {
		
		if (schemeConstants.debugOpt) debug.logDebug("enter makeSwingPopup");
		
		JPopupMenu popup = new JPopupMenu();
		
		JMenuItem item = new JMenuItem("New note", new ImageIcon(icon));
		item.addActionListener(new NewNoteListener());
		popup.add(item);
		item = new JMenuItem("Space holder");
		popup.addSeparator();
		
		showNotes = new JMenu("Show note...");
		popup.add(showNotes);
		
		// Menu listener for the showNotes submenu.
		showNotes.addMenuListener(new MenuListener() {
			
			public void menuSelected(MenuEvent arg0) {
				
				if (schemeConstants.debugOpt) debug.logDebug("enter menuSelected for showNotes");

				// Remove all JMenuItems from the menu.
				// This method should be revised for efficiency, JMenuItems shouldn't be removed but enabled/disabled.
				showNotes.removeAll();
				int num=0;
				// Refill showNotes with JMenuItems. Keep list in sync with showAll, hideAll etc. methods.
				
				// Collection is used to access hashmap 'notes'
				Collection c = notes.values();
				Iterator i = c.iterator();
				while (i.hasNext()) {
					final padNote frame = (padNote) i.next();
					JMenuItem noteItem = new JMenuItem(frame.getTitle(), new ImageIcon(icon));
					// Hidden notes stay listed but grayed; choosing one shows it again.
					if (!frame.isVisible()) noteItem.setForeground(Color.GRAY);
					noteItem.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent arg0) {
							frame.setVisible(true);
						}
					});
					showNotes.add(noteItem);
					num++;
				}
				// Placeholder so an empty map does not leave an empty submenu.
				if (num==0) showNotes.add("(none)");
				
				if (schemeConstants.debugOpt) debug.logDebug("exit menuSelected for showNotes");

			}

			// However MenuListener needs to implement all methods
			public void menuDeselected(MenuEvent arg0) {
			}
			
			public void menuCanceled(MenuEvent arg0) {
			}
		});

		popup.addSeparator();

		item.addActionListener(new ShowAllListener());
		item = new JMenuItem("Show all notes", new ImageIcon(loadImage("Diskmap.gif")));
		item.addActionListener(new ShowAllListener());
		popup.add(item);
		item = new JMenuItem("Hide all notes", new ImageIcon(loadImage("Battery.gif")));
		item.addActionListener(new HideAllListener());
		popup.add(item);
		
		popup.addSeparator();
		
		// This is a "Options" submenu.
		JMenu optionsMenu = new JMenu("Options");
		// Color scheme menu
		JMenu schemeMenu = new JMenu("Color scheme");
		// Style menu
		JMenu styleMenu = new JMenu("Default style");
		
		ButtonGroup gr = new ButtonGroup();
		
		// Scheme options
		JRadioButtonMenuItem scheme1 = new JRadioButtonMenuItem("Aqua blue");
		scheme1.setAction(schemeChangeAction1);
		
		JRadioButtonMenuItem scheme2 = new JRadioButtonMenuItem("Sea green");
		scheme2.setAction(schemeChangeAction2);
		
		JRadioButtonMenuItem scheme3 = new JRadioButtonMenuItem("Sydney pink");
		scheme3.setAction(schemeChangeAction3);
		
		JRadioButtonMenuItem scheme4 = new JRadioButtonMenuItem("Desert yellow");
		scheme4.setAction(schemeChangeAction4);
	    
		gr.add(scheme1);
		gr.add(scheme2);
		gr.add(scheme3);
		gr.add(scheme4);
		
		// Scheme numbers do not follow menu order: Desert yellow is 2 and Sydney pink is 3,
		// matching the actions in defineActions.
		if (scheme==0) scheme1.setSelected(true);
			else if (scheme==1) scheme2.setSelected(true);
				else if (scheme==3) scheme3.setSelected(true);
					else if (scheme ==2) scheme4.setSelected(true);
		
		schemeMenu.add(scheme1);
		schemeMenu.add(scheme2);
		schemeMenu.add(scheme3);
		schemeMenu.add(scheme4);
		optionsMenu.add(schemeMenu);
		// Scheme menu done

		// Style menu
		ButtonGroup gr2 = new ButtonGroup();

		JRadioButtonMenuItem style1 = new JRadioButtonMenuItem("None");
		style1.setAction(styleChangeAction1);
		
		JRadioButtonMenuItem style2 = new JRadioButtonMenuItem("Lines");
		style2.setAction(styleChangeAction2);
		
		JRadioButtonMenuItem style3 = new JRadioButtonMenuItem("Dots");
		style3.setAction(styleChangeAction3);
		
		JRadioButtonMenuItem style5 = new JRadioButtonMenuItem("Highlight");
		style5.setAction(styleChangeAction5);
		
		// setAction replaces this text with the action's name, so the item shows "Alternating".
		JRadioButtonMenuItem style4 = new JRadioButtonMenuItem("Random");
		style4.setAction(styleChangeAction4);
		
		gr2.add(style1);
		gr2.add(style2);
		gr2.add(style3);
		gr2.add(style4);
		gr2.add(style5);
		
		// Highlight is style 3 and Alternating is 4, so the checks here are not in menu order.
		if (defaultStyle==0) style1.setSelected(true);
		else if (defaultStyle==1) style2.setSelected(true);
		else if (defaultStyle==2) style3.setSelected(true);
		else if (defaultStyle==4) style4.setSelected(true);
		else if (defaultStyle==3) style5.setSelected(true);
				
		styleMenu.add(style1);
		styleMenu.add(style2);
		styleMenu.add(style3);
		styleMenu.add(style5);
		styleMenu.add(style4);
		optionsMenu.add(styleMenu);
		// Style menu done
		
		optionsMenu.addSeparator();
		
		// Word wrap menu item
		JCheckBoxMenuItem wordBox = new JCheckBoxMenuItem("Word wrap");
		// The wrap action toggles wordWrap instead of reading the box, so the box must start in
		// step with the flag.
		wordBox.setAction(wrapChangeAction);
		if (wordWrap) wordBox.setSelected(true); 
		optionsMenu.add(wordBox);
		
		popup.add(optionsMenu);
		
		// Options menu done
		
		// All done! Add About menu to be nice
		item = new JMenuItem("About", new ImageIcon(loadImage("About.gif")));
		item.addActionListener(new AboutListener());
		popup.add(item);
				
		// OK Exit menu
		item = new JMenuItem("Exit", new ImageIcon(loadImage("Balloon.gif")));
		item.addActionListener(new ExitListener());
		popup.add(item);
		
		if (schemeConstants.debugOpt) debug.logDebug("exit makeSwingPopup");
		
		return popup;
	}
	
	/**
	 * Resolves "images/<name>" against the working directory; Toolkit.getImage returns an Image
	 * even for a missing file, so a bad name shows up only as a blank icon.
	 */
	public static Image loadImage(String fileName) {
		return Toolkit.getDefaultToolkit().getImage(
				"images" + File.separator + fileName);
	}
	
	public static void main(String[] args) {  // Exception is ignored since application dies immediately after
		try {
		    if (schemeConstants.debugOpt) debug.startDebug();
			// The tray menu has no Swing window to paint into, so popups are made heavyweight.
			JPopupMenu.setDefaultLightWeightPopupEnabled(false);
			// It's good to keep a String with the application's name.
			String appName = "miniPada";
			
			new miniPad();
		} catch (InterruptedException e) {}
	}
	
	private class ExitListener implements ActionListener {
		ExitListener() {
		}
		public void actionPerformed(ActionEvent evt) {
			if (schemeConstants.debugOpt) debug.logDebug("inside exitListener");
		
			// Store config settings
			dataWriter.writeConfigData();
			
			// Store notes
			dataWriter.writeNoteData(notes);
			
			System.exit(0);
		}
	}
	
	private class NewNoteListener implements ActionListener {
		
		NewNoteListener() {
		}
		public void actionPerformed(ActionEvent evt) {
			
			if (schemeConstants.debugOpt) debug.logDebug("enter NewNoteListener");
			
			int id = findNextId();
			// Create the new note, specifying notes collection reference and id
			final padNote frame = new padNote(id, notes);
			// Set the title
			String noteTitle = "untitled note " + id;
			frame.setTitle(noteTitle);
			// Keys are Integer ids; findNextId looks them up with the same type.
			notes.put(new Integer(id), frame);
			
			
			// Alternating hands out styles 1, 2, 3, 0, 1, ... across new notes; nextStyle never
			// holds 4.
			if (defaultStyle == 4) {
				frame.setStyle(nextStyle);
				nextStyle++;
				if (nextStyle == 4) nextStyle = 0;
			} else {
				frame.setStyle(defaultStyle);
			}
			// Get rid of borders, looks cooler
			frame.setUndecorated(true);
			// Set scheme and wrap options
			frame.setScheme(scheme);
			frame.setWordWrap(wordWrap);
			frame.pack();
			// A null component centers the note on the screen.
			frame.setLocationRelativeTo(null);
			frame.setVisible(true);
			frame.toFront();
			
			if (schemeConstants.debugOpt) debug.logDebug("exit NewNoteListener");
			
		}
	}
	
	private class ShowAllListener implements ActionListener {
		ShowAllListener() {
		}
		public void actionPerformed(ActionEvent evt) {
			
			if (schemeConstants.debugOpt) debug.logDebug("enter ShowAllListener");
			
			Collection c = notes.values();
			Iterator i = c.iterator();
			while (i.hasNext()) {
				final padNote frame = (padNote) i.next();
				frame.setVisible(true);
			}
			
			if (schemeConstants.debugOpt) debug.logDebug("exit ShowAllListener");
			
		}
	}
	
	private class HideAllListener implements ActionListener {
		HideAllListener() {
		}
		public void actionPerformed(ActionEvent evt) {
			
			if (schemeConstants.debugOpt) debug.logDebug("enter HideAllListener");
			
			Collection c = notes.values();
			Iterator i = c.iterator();
			while (i.hasNext()) {
				final padNote frame = (padNote) i.next();
				frame.setVisible(false);
			}
			// Counts every note, since all were just hidden; only the count of 1 gets the singular
			// wording.
			String message = "There are " + notes.size() + " hidden notes.";
			if (notes.size() == 1) message = "There is 1 hidden note.";
			ti.displayMessage("miniPad", message, 0);
			
			if (schemeConstants.debugOpt) debug.logDebug("exit HideAllListener");
			
		}
	}
	
	// miniPad finds the lowest unused id for the noteframe
	private int findNextId() {
		
		if (schemeConstants.debugOpt) debug.logDebug("enter findNextId");
		
		int i = 0;
		boolean keepSearching = true;
		while (keepSearching) {
			if (notes.get(new Integer(i)) == null) {
				keepSearching = false;
			} else i++;
		}
		
		if (schemeConstants.debugOpt) debug.logDebug("exit findNextId");
		
		return i;
		
	}

	private class AboutListener implements ActionListener {
		AboutListener() {
		}
		public void actionPerformed(ActionEvent evt) {
			JOptionPane.showMessageDialog(null, "Created on "
				+ date + " by Alex Sample.\n",
					version, JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
	private void defineActions() {

		schemeChangeAction1 = new AbstractAction("Aqua blue") {
			public void actionPerformed(ActionEvent evt) {
				// Scheme changes apply to every existing note at once and are persisted
				// immediately.
				scheme = 0;
				// Set all collected pads' scheme
				Collection c = notes.values();
				Iterator i = c.iterator();
				while (i.hasNext()) {
					final padNote frame = (padNote) i.next();
					frame.setScheme(scheme);
					frame.repaint();
				}
				dataWriter.writeConfigData();
			}
		};

		schemeChangeAction2 = new AbstractAction("Sea green") {
			public void actionPerformed(ActionEvent evt) {
				scheme = 1;
				// Set all collected pads' scheme
				Collection c = notes.values();
				Iterator i = c.iterator();
				while (i.hasNext()) {
					final padNote frame = (padNote) i.next();
					frame.setScheme(scheme);
					frame.repaint();
				}
				dataWriter.writeConfigData();
			}
		};
		
		schemeChangeAction3 = new AbstractAction("Sydney pink") {
			public void actionPerformed(ActionEvent evt) {
				scheme = 3;
				// Set all collected pads' scheme
				Collection c = notes.values();
				Iterator i = c.iterator();
				while (i.hasNext()) {
					final padNote frame = (padNote) i.next();
					frame.setScheme(scheme);
					frame.repaint();
				}
				dataWriter.writeConfigData();
			}
		};
		
		schemeChangeAction4 = new AbstractAction("Desert yellow") {
			public void actionPerformed(ActionEvent evt) {
				scheme = 2;
				// Set all collected pads' scheme
				Collection c = notes.values();
				Iterator i = c.iterator();
				while (i.hasNext()) {
					final padNote frame = (padNote) i.next();
					frame.setScheme(scheme);
					frame.repaint();
				}
				dataWriter.writeConfigData();
			}
		};
		
		// Style menu: None, Lines, Dots, Alternating, Highlight
		styleChangeAction1 = new AbstractAction("None") {
			public void actionPerformed(ActionEvent evt) {
				// Style changes only affect notes created afterwards; existing notes keep their
				// style.
				defaultStyle = 0;
				dataWriter.writeConfigData();
			}
		};
		
		styleChangeAction2 = new AbstractAction("Lines") {
			public void actionPerformed(ActionEvent evt) {
				defaultStyle = 1;
				dataWriter.writeConfigData();
			}
		};
		
		styleChangeAction3 = new AbstractAction("Dots") {
			public void actionPerformed(ActionEvent evt) {
				defaultStyle = 2;
				dataWriter.writeConfigData();
			}
		};
		
		styleChangeAction4 = new AbstractAction("Alternating") {
			public void actionPerformed(ActionEvent evt) {
				defaultStyle = 4;
				dataWriter.writeConfigData();
			}
		};
		
		styleChangeAction5 = new AbstractAction("Highlight") {
			public void actionPerformed(ActionEvent evt) {
				defaultStyle = 3;
				dataWriter.writeConfigData();
			}
		};
		
		wrapChangeAction = new AbstractAction("Word wrap") {
			public void actionPerformed(ActionEvent evt) {
				// Applied to every existing note as well as new ones.
				wordWrap = !wordWrap;
				// Set all collected pads' word wrap
				Collection c = notes.values();
				Iterator i = c.iterator();
				while (i.hasNext()) {
					final padNote frame = (padNote) i.next();
					frame.setWordWrap(wordWrap);
				}
				dataWriter.writeConfigData();
			}
		};
	}


}
