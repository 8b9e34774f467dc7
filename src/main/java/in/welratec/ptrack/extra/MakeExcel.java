/*
 * Appends location fixes as comma-separated rows to a CSV file on external storage.
 * exportEmailInCSV must run first, because it creates the folder and sets the shared static path.
 * Until then filename is null, and each write fails and is only printed. Each appendlog call
 * writes one row on its own new thread.
 */
package in.welratec.ptrack.extra;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class MakeExcel
{
	private static String filename; 
	
	public static void exportEmailInCSV() throws IOException 
	{
		String csv = Environment.getExternalStorageDirectory() + "/MobiGps";
		File file = new File(csv);
		if(!file.exists()) 
		{
			file.mkdir();
		}
		
		filename = file.toString() + "/" + "MobiGps" + ".csv";	
	}
	
	public static void appendlog(final String SystemTime,final String LocationTime,final String Accuracy,final String Speed,final String Altitude,final String hasAltitude,final String Latitude,final String Longitude,final String Bearing) 
	{
		// The threads run independently, so rows from calls made close together may be written in
		// any order.
		Thread th = new Thread()
		{
			public void run()
			{
				// Each thread has its own writer, closed however the write ends.
				try (FileWriter fw = new FileWriter(filename, true))
				{
						fw.append(SystemTime);
						fw.append(',');
						
						fw.append(LocationTime);
						fw.append(',');
						
						fw.append(Accuracy);
						fw.append(',');
						
						fw.append(Speed);
						fw.append(',');
						
						fw.append(Altitude);
						fw.append(',');
						
						fw.append(hasAltitude);
						fw.append(',');
						
						fw.append(Latitude);
						fw.append(',');
						
						fw.append(Longitude);
						fw.append(',');
						
						fw.append(Bearing);
						fw.append(',');
						
						// Each of the nine fields is followed by a comma, so every row ends with a
						// trailing comma before the newline.
						fw.append('\n');
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		};
		th.start();
	}
}
