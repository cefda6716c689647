/*
 * Saves and restores the editor's settings and notes as plain text files of space-separated "KEY
 * value" lines. The config pair copies four static fields of miniPad to and from config.dat.
 * writeNoteData writes a count line, then one block per note that ends with a length-prefixed
 * text. readNoteData parses that layout, builds and shows padNote objects, and returns them keyed
 * by id. The reader relies on NOTE_TEXT being the last key of each block, because the raw text is
 * read straight after that line.
 */
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

public class dataWriter
{

	/**
	 * Both paths are relative, so the files are read and written in the process's working
	 * directory.
	 */
	public static String pathNotesData = "notes.dat";
	public static String pathConfigData = "config.dat";
	/**
	 * readLine accepts any of \n, \r or \r\n, so files written with another platform's separator
	 * still parse.
	 */
	public static String sep = System.getProperty("line.separator");
	
	/**
	 * A missing config file returns at once and leaves the miniPad fields unchanged. Unknown keys
	 * and any tokens after the second on a line are ignored.
	 */
	public static void readConfigData()
	{
		
		if (schemeConstants.debugOpt)
			debug.logDebug("enter readConfigData");
		
		FileReader f;
		
		BufferedReader in;
		
		String line = "";
		
		StringTokenizer t;
		
		try
		{
			f = new FileReader(pathConfigData);
		}
		catch (FileNotFoundException e)
		{
			return;
		}
		
		in = new BufferedReader(f);
		
		while (line != null) 
		{
			
			try
			{
				line = in.readLine();
			}
			catch (IOException e)
			{
				return;
			}
			
			if (line == null)
				break;
			
			t = new StringTokenizer (line, " ");
			
			// Lines with fewer than two tokens are skipped, for example a bare "WORD_WRAP".
			if ( !t.hasMoreTokens() )
			{
				continue;
			}
			
			String option = t.nextToken();
			
			if ( !t.hasMoreTokens() )
			{
				continue;
			}
			
			String val = t.nextToken();
			
			// A non-numeric value skips only its own line. Boolean.parseBoolean never throws; any
			// value other than "true" (in any case) gives false.
			try
			{
				if (option.equals("COLOR_SCHEME"))
				{
					miniPad.scheme = Integer.parseInt(val);
				}
				else if (option.equals("DEFAULT_STYLE"))
				{
					miniPad.defaultStyle = Integer.parseInt(val);				
				}
				else if (option.equals("WORD_WRAP"))
				{
					miniPad.wordWrap = Boolean.parseBoolean(val);
				}
				else if (option.equals("SAVE_RATE"))
				{
					miniPad.saveRate = Integer.parseInt(val);
				}
			}
			catch (NumberFormatException e)
			{
				continue;
			}

		}
		
		try {
			in.close();
			f.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if (schemeConstants.debugOpt)
			debug.logDebug("exit readConfigData");

	}
	
	
	/**
	 * Replaces the whole of config.dat with the four current settings. The reader does not depend
	 * on the order of these lines.
	 */
	public static void writeConfigData()
	{
		
		if (schemeConstants.debugOpt)
			debug.logDebug("enter writeConfigData");
		
		FileOutputStream fileOut;
		
		BufferedWriter out;

		try
		{
			fileOut = new FileOutputStream(pathConfigData);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return;
		}
		
	    out = new BufferedWriter(new OutputStreamWriter(fileOut));
		
		try
		{
			out.write("COLOR_SCHEME " + miniPad.scheme + sep);
			out.write("DEFAULT_STYLE " + miniPad.defaultStyle + sep);
			out.write("WORD_WRAP " + miniPad.wordWrap + sep);
			out.write("SAVE_RATE " + miniPad.saveRate + sep);
			// Closing the BufferedWriter flushes its buffer; without this the buffered lines would
			// not reach the file.
			out.close();
			fileOut.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return;
		}

		if (schemeConstants.debugOpt)
			debug.logDebug("exit writeConfigData");
		
	}
	
	
	/**
	 * The static lock on the class lets only one save of the notes file run at a time.
	 */
	public synchronized static void writeNoteData(HashMap notes)
	{
		
		if (schemeConstants.debugOpt)
			debug.logDebug("enter writeNoteData");
		
		// This is a string comparison: "1.4.2" sorts below "1.5", while "1.6.0" and "11" sort at
		// or above it.
		String version = System.getProperty("java.version");
		
		boolean latest = false;
		
		// The pin flag is written only when the running Java version is 1.5 or later.
		if ( version.compareTo("1.5") >= 0 )
		{
			latest = true;
		}



		FileOutputStream fileOut;
		
		BufferedWriter out;
		
		try
		{
			fileOut = new FileOutputStream(pathNotesData);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return;
		}
		
	    out = new BufferedWriter(new OutputStreamWriter(fileOut));
		
		try
		{
			
			// The count comes first; readNoteData uses it as the number of blocks to try.
			out.write("NUM_NOTES " + notes.size() + sep);
			
			Collection c = notes.values();
			Iterator i = c.iterator();
			
			while ( i.hasNext() )
			{
				padNote frame = (padNote)i.next();
				
				String text = frame.getText();
				
				out.write("NOTE_NAME " + frame.getId() + sep);
				out.write("NOTE_WIDTH " + frame.getNoteSize().width + sep);
				out.write("NOTE_HEIGHT " + frame.getNoteSize().height + sep);
				out.write("NOTE_POS_X " + frame.getLocation().x + sep);
				out.write("NOTE_POS_Y " + frame.getLocation().y + sep);
				if (latest)
				{
					out.write("NOTE_PIN " +
							  frame.isAlwaysOnTop() + sep);
				}
				out.write("NOTE_STATUS " + frame.isVisible() + sep);
				out.write("NOTE_STYLE " + frame.getStyle() + sep);
				// The text is written raw after its length in chars, so it may contain line
				// breaks: "a\nb" becomes "NOTE_TEXT 3" followed by those three chars.
				out.write("NOTE_TEXT " + text.length() + sep);
				out.write(text);
				// This trailing separator is what the reader's readLine after the text consumes.
				out.write(sep);

			}
			
			out.close();
			fileOut.close();
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return;
		}

		if (schemeConstants.debugOpt)
			debug.logDebug("exit writeNoteData");

	}
	
	/**
	 * Returns an empty map if the file is missing or its first line is empty or has one token.
	 * Each note is shown as soon as its block is parsed.
	 */
	public static HashMap readNoteData()
	{
		
		if (schemeConstants.debugOpt)
			debug.logDebug("enter readNoteData");
		
		String version = System.getProperty("java.version");
		
		boolean latest = false;
		
		if ( version.compareTo("1.5") >= 0 )
		{
			latest = true;
		}

		
		FileReader f;
		
		BufferedReader in;
		
		String line;
		
		StringTokenizer t;

		
		//create new HashMap for the padNote objects
		HashMap notes = new HashMap();
		
		try
		{
			f = new FileReader(pathNotesData);
		}
		catch (FileNotFoundException e)
		{
			return notes;
		}
		
		in = new BufferedReader(f);
		
		
		//read in the number of notes
		try
		{
			line = in.readLine();
		}
		catch (IOException e)
		{
			return notes;
		}
		
		if (line == null)
			return notes;
		
		t = new StringTokenizer (line, " ");
		
		if ( !t.hasMoreTokens() )
			return notes;
		
		// The first token is the NUM_NOTES key; only its value is used.
		t.nextToken();

		if ( !t.hasMoreTokens() )
			return notes;
		
		int numNotes = Integer.parseInt(t.nextToken());
		
		int id;
		int width;
	    int height;
	    int posX;
	    int posY;
	    int style;
	    int textSize;
	    String text;
	    String option;
	    String val;
	    boolean almostDone;
	    boolean visible;
	    boolean ontop;

		notesLoop: for (int i = 0; i < numNotes; i++)
		{
			try
			{

 				// Each field starts at -1, meaning "not present"; visibility defaults to shown and
 				// pinning to off.
 				almostDone = false;
				
				id = -1;
				width = -1;
				height = -1;
			    posX = -1;
			    posY = -1;
			    style = -1;
			    textSize = -1;
			    visible = true;
			    ontop = false;
			    
			    // Reads key lines until NOTE_TEXT. End of file or a line with fewer than two
			    // tokens stops all loading, and the notes built so far are kept.
			    while (! almostDone)
			    {
					line = in.readLine();
					
					if (line == null)
						break notesLoop;
					
					t = new StringTokenizer (line, " ");
					
					if ( !t.hasMoreTokens() )
						break notesLoop;
					
					option = t.nextToken();

					if ( !t.hasMoreTokens() )
						break notesLoop;
					
					val = t.nextToken();
					
					if (option.equals("NOTE_NAME"))
					{
						id = Integer.parseInt(val);
					}
					else if (option.equals("NOTE_WIDTH"))
					{
						width = Integer.parseInt(val);				
					}
					else if (option.equals("NOTE_HEIGHT"))
					{
						height = Integer.parseInt(val);				
					}
					else if (option.equals("NOTE_POS_X"))
					{
						posX = Integer.parseInt(val);				
					}
					else if (option.equals("NOTE_POS_Y"))
					{
						posY = Integer.parseInt(val);				
					}
					else if (option.equals("NOTE_PIN"))
					{
						ontop = Boolean.parseBoolean(val);
					}
					else if (option.equals("NOTE_STATUS"))
					{
						visible = Boolean.parseBoolean(val);
					}
					else if (option.equals("NOTE_STYLE"))
					{
						style = Integer.parseInt(val);				
					}
					else if (option.equals("NOTE_TEXT"))
					{
						// the note text follows directly after this line
						textSize = Integer.parseInt(val);
						almostDone = true;
					}

			    }

				
				// This point is reached only after a NOTE_TEXT line, so -1 here means the file
				// itself stored -1.
				if (textSize == -1)
					break notesLoop;
					
				char[] textArr = new char[textSize];
				
				in.read(textArr, 0, textSize);
				
				text = new String(textArr);
				
				if (text == null)
					return notes;
				
				// Consumes the line separator that follows the text.
				in.readLine();
				

				// A block without NOTE_NAME is still read through but creates no note.
				if ((id != -1) && (textSize != -1)) 
				{
					
					padNote frame = new padNote(id, notes);
					
					String noteTitle = "untitled note " + id;
					
					frame.setTitle(noteTitle);
					
					// A duplicate id replaces the earlier entry in the map.
					notes.put(new Integer(id), frame);
					
					if (style != -1)
						frame.setStyle(style);
					
					frame.setUndecorated(true);

					frame.setScheme(miniPad.scheme);
					
					frame.setWordWrap(miniPad.wordWrap);
					
					frame.setText(text);
					
					if ((posX != -1) && (posY != -1))
						frame.setLocation(posX, posY);
					
					if ((width != -1) && (height != -1))
						frame.setNoteSize(new Dimension(width, height));
					
					frame.pack();
					
					// A NOTE_PIN read from the file takes effect only when this run's version is also
					// 1.5 or later.
					if (latest && ontop)
						frame.setAlwaysOnTop(true);
					
					// Visibility is set last, so the note appears with all its stored settings
					// applied.
					if (visible)
						frame.setVisible(true);
				}

				
			}
			catch (Exception e)
			{
				// Any failure inside a block, such as "NOTE_WIDTH abc", ends loading and returns
				// the notes already built.
				e.printStackTrace();
				break notesLoop;
			}
		}
		
		try {
			in.close();
			f.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (schemeConstants.debugOpt)
			debug.logDebug("exit readNoteData");
		
		return notes;
	}
	
}
