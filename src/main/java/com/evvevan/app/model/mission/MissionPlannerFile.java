/*
 * Converts missions to and from the tab-separated waypoint text format whose first line is "QGC
 * WPL 110". The filename and stream entry points wrap their source in a Reader or Writer and
 * delegate to readFile(Reader) or writeFile(List, Writer), which hold the format itself. Any
 * failure is logged and shown as a toast, and a failed read returns an empty Mission, so these
 * entry points never throw. writeFile emits the twelve fields per line that readFile expects, so a
 * written mission reads back with the same commands in the same order.
 */
package com.evvevan.app.model.mission;

import com.evvevan.app.App;
import com.evvevan.app.util.Blog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.List;
import java.util.TreeMap;

/**
 * Utilities to read and write Mission Planner waypoint files.
 */
public class MissionPlannerFile
{
    private static final String TAG = MissionPlannerFile.class.getSimpleName();

    /**
     * Read file.
     */
    public static Mission readFile(String filename)
    {
        Mission mission;
        try
        {
            File file = new File(filename);
            // The reader is closed in the finally block whether parsing succeeds or throws. A
            // parse error such as a NumberFormatException is caught below along with I/O errors,
            // because the catch takes any Exception.
            FileReader fr = new FileReader(file);
            try
            {
                mission = readFile(fr);
            }
            finally
            {
                fr.close();
            }
        }
        catch (Exception ex)
        {
            Blog.e(TAG, "Error reading mission file '" + filename + "'", ex);
            App.toast("Error reading mission file.");
            mission = new Mission();
        }

        return mission;
    }

    /**
     * Read stream.
     */
    public static Mission readStream(InputStream stream)
    {
        Mission mission;
        try
        {
            // The stream is decoded with the platform default charset and is not closed here.
            InputStreamReader isr = new InputStreamReader(stream);
            mission = readFile(isr);
        }
        catch (Exception ex)
        {
            Blog.e(TAG, "Error reading mission file.", ex);
            App.toast("Error reading mission file.");
            mission = new Mission();
        }

        return mission;
    }

    /**
     * Read file.
     * @throws IOException
     */
    public static Mission readFile(Reader reader)
        throws IOException
    {
        Mission mission = new Mission();
        // Items are keyed by each line's sequence field, so they reach the mission in ascending
        // sequence order whatever order the lines appear in. When a sequence number repeats, only
        // the last line with it is kept.
        TreeMap<Integer, MissionCommand> missionItems = new TreeMap<Integer, MissionCommand>();

        BufferedReader fileReader = new BufferedReader(reader);
        String line;

        while ((line = fileReader.readLine()) != null)
        {
            // A line with leading whitespace splits into an empty first field plus the rest, so it
            // never has exactly twelve fields and is logged as malformed.
            String[] fields = line.split("\\s+"); // \\s+ = one or more whitespace characters

            // The twelve fields are sequence, current flag, frame, command, params 1 to 7 and auto
            // continue. For example, a line starting "3 0 3 16" gives sequence 3, not current,
            // frame 3 and command 16.
            if (fields.length == 12)
            {
                missionItems.put(Integer.parseInt(fields[0]),
                    MissionItemFactory.getItem(Integer.parseInt(fields[2]), Integer.parseInt(fields[3]),
                        fields[1].equals("1"), // is current
                        fields[11].equals("1"), // auto continue
                        Float.parseFloat(fields[4]), Float.parseFloat(fields[5]), Float.parseFloat(fields[6]),
                        Float.parseFloat(fields[7]), Float.parseFloat(fields[8]), Float.parseFloat(fields[9]),
                        Float.parseFloat(fields[10])));
            }
            else if (!line.startsWith("QGC"))
            {
                // Only the header line, which starts with "QGC", is skipped silently; blank lines
                // and other lines are logged and ignored.
                Blog.w(TAG, "Malformed line found in mission file.");
            }
        }

        for (Integer key : missionItems.keySet())
        {
            mission.addItemOrHome(missionItems.get(key));
        }

        return mission;
    }

    /**
     * Write file.
     */
    public static void writeFile(Mission mission, String filename)
    {
        MissionPlannerFile.writeFile(mission.getCommands(), filename);
    }

    /**
     * Write file.
     */
    public static void writeFile(List<MissionCommand> mission, String filename)
    {
        File file = new File(filename);
        try
        {
            // The FileWriter is also closed in finally, so it is released even when writing fails
            // partway; on success writeFile(List, Writer) has already closed it.
            FileWriter fw = new FileWriter(file);
            try
            {
                writeFile(mission, fw);
            }
            finally
            {
                fw.close();
            }
        }
        catch (IOException ex)
        {
            Blog.e(TAG, "Error writing mission file '" + filename + "'", ex);
            App.toast("Error writing mission file.");
        }
    }

    /**
     * Write stream.
     */
    public static void writeStream(Mission mission, OutputStream stream)
    {
        MissionPlannerFile.writeStream(mission.getCommands(), stream);
    }

    /**
     * Write stream.
     */
    public static void writeStream(List<MissionCommand> mission, OutputStream stream)
    {
        try
        {
            // On success, writeFile closes this writer and with it the caller's stream. On failure
            // the stream is left open.
            OutputStreamWriter osw = new OutputStreamWriter(stream);
            writeFile(mission, osw);
        }
        catch (IOException ex)
        {
            Blog.e(TAG, "Error writing mission file ''", ex);
            App.toast("Error writing mission file.");
        }
    }

    /**
     * Write file.
     * @throws IOException
     */
    public static void writeFile(List<MissionCommand> mission, Writer writer)
        throws IOException
    {
        BufferedWriter fileWriter = new BufferedWriter(writer);
        fileWriter.write("QGC WPL 110\n");

        MissionCommand item;
        for (int i = 0; i < mission.size(); i++)
        {
            item = mission.get(i);

            // The list index, not any stored sequence, becomes the sequence field, so a written
            // file is always numbered 0, 1, 2 and so on without gaps.
            fileWriter.write(String.valueOf(i)); // sequence
            fileWriter.write('\t');
            fileWriter.write(item.isCurrent() ? '1' : '0'); // is current
            fileWriter.write('\t');
            fileWriter.write(String.valueOf(item.getFrameId())); // frame
            fileWriter.write('\t');
            fileWriter.write(String.valueOf(item.command)); // command
            fileWriter.write('\t');
            for (int p = 1; p <= 7; p++)
            {
                fileWriter.write(String.valueOf(item.getParam(p))); // param 1, 2, 3, 4, 5, 6, 7
                fileWriter.write('\t');
            }
            fileWriter.write(item.autoContinue() ? '1' : '0'); // auto continue
            fileWriter.newLine();
        }

        fileWriter.flush();
        // Closing the buffered writer also closes the Writer passed in.
        fileWriter.close();
    }
}
