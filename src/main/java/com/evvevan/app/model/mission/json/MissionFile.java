package com.evvevan.app.model.mission.json;

import com.evvevan.app.App;
import com.evvevan.app.model.mission.Mission;
import com.evvevan.app.util.Blog;
import com.google.gson.Gson;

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

/**
 * Persists a {@link Mission} in JSON format.
 */
public class MissionFile {

	/**
	 * Written into every saved file. The reading code shown here never checks it.
	 */
	public static final int CURRENT_VERSION = 1;

	private static final String TAG = MissionFile.class.getSimpleName();	
	
	/**
	 * Data version of this file.
	 */
	@SuppressWarnings("unused")
	private int version = CURRENT_VERSION;

	/**
	 * The encoded mission.
	 */
	private String mission;

	/**
	 * Gson needs a no-argument constructor to build this on read.
	 */
	private MissionFile() {
		// GSON use only!
	}

	private MissionFile(Mission mission) {
		setMission(mission);
	}

	/**
	 * Returns the JSON encoded mission as a new {@link Mission} object.
	 */
	public Mission getMission() {
		return MissionJson.fromJson(mission);
	}

	/**
	 * Encodes the specified mission as a JSON string and stores for later use.
	 */
	public void setMission(Mission mission) {
		this.mission = MissionJson.toJson(mission);
	}

	/**
	 * Reads a JSON encoded mission from the specified file.
	 * @param filename		the name of the file to read
	 * @return				a {@link Mission} object or a new mission object if there was a problem reading the file
	 */
	public static Mission readFile(String filename) {
		Mission mission;
		// Any failure, including a missing file or bad JSON, is logged and shown as a toast, and
		// an empty new Mission is returned instead of throwing.
		try {
			File file = new File(filename);
			mission = readFile(new FileReader(file));
		} catch (Exception e) {
			Blog.e(TAG, "Error reading mission file '" + filename + "'", e);
			App.toast("Error reading mission file.");
			mission = new Mission();
		}
		return mission;
	}

	/**
	 * Reads a JSON encoded mission from the specified stream.
	 * @param stream		the stream to read from
	 * @return				a {@link Mission} object or a new mission object if there was a problem reading the file
	 */
	public static Mission readStream(InputStream stream) {
		Mission mission;
		try {
			// Decodes with the platform default charset.
			InputStreamReader reader = new InputStreamReader(stream);
			mission = readFile(reader);
		} catch (Exception e) {
			Blog.e(TAG, "Error reading mission file.", e);
			App.toast("Error reading mission file.");
			mission = new Mission();
		}
		return mission;
	}

	/**
	 * Reads a JSON encoded mission from the specified reader.
	 * @param reader		the reader to read from
	 * @return				a {@link Mission} object
	 */
	public static Mission readFile(Reader reader) throws IOException {
		BufferedReader file = new BufferedReader(reader);
		Gson gson = new Gson();
		// Gson returns null for empty input. getMission() then throws, and the calling methods
		// catch this and return an empty Mission.
		MissionFile missionFile;
		try {
			missionFile = gson.fromJson(file, MissionFile.class);
		} finally {
			// Closing here also closes the reader passed in and its underlying stream.
			file.close();
		}
		return missionFile.getMission();
	}

	/**
	 * Write out the mission to the provided filename using this files format.
	 * @param mission		the mission to write
	 * @param filename		the name of the file to write
	 */
	public static void writeFile(Mission mission, String filename) {
		File file = new File(filename);
		try {
			writeFile(mission, new FileWriter(file));
		} catch (IOException e) {
			Blog.e(TAG, "Error writing mission file '" + filename + "'", e);
			App.toast("Error writing mission file.");
		}
	}

	/**
	 * Write out the mission to the provided stream using this files format.
	 * @param mission		the mission to write
	 * @param stream		the stream to write to
	 */
	public static void writeStream(Mission mission, OutputStream stream) {
		try {
			writeFile(mission, new OutputStreamWriter(stream));
		} catch (IOException e) {
			Blog.e(TAG, "Error writing mission file ''", e);
			App.toast("Error writing mission file.");
		}
	}

	/**
	 * Write out the mission to the provided writer using this files format.
	 * @param mission		the mission to write
	 * @param writer		the writer to write to
	 */
	public static void writeFile(Mission mission, Writer writer) throws IOException {
		// Closing at the end also closes the caller's writer or stream.
		BufferedWriter file = new BufferedWriter(writer);
		MissionFile missionFile = new MissionFile(mission);
		Gson gson = new Gson();
		String json = gson.toJson(missionFile);
		try {
			file.write(json);
			file.flush();
		} finally {
			file.close();
		}
	}

}
