import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class debug
{

	public static SimpleDateFormat logDf;

	public static BufferedWriter outLog;

	public static void startDebug()
	{

		try {
			logDf = new SimpleDateFormat("MM.dd.yyyy-HH.mm.ss");
			// One log file per start, named after the start time and opened for appending.
			FileOutputStream log = new FileOutputStream(logDf.format(new Date()) + ".DEBUG.txt", true);
			outLog = new BufferedWriter (new OutputStreamWriter(log));
			outLog.write("Starting log...");
			outLog.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	

	/**
	 * Logs nothing until startDebug has opened the log file. Each entry is flushed at once, and
	 * write errors are ignored.
	 */
	public static void logDebug(String msg)
	{

		if (outLog == null)
			return;

		try {
			outLog.write(System.getProperty("line.separator") + logDf.format(new Date()) + " - " + msg);
			outLog.flush();
		} catch (IOException e) {
		}
				
	}
}
