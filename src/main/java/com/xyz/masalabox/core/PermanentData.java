/*
 * Stores a subclass instance as Gson JSON in the app's private files directory under
 * getFilePathToSave() plus "_live", and reads it back or deletes it. save() serializes the runtime
 * object, so subclass fields are written. loadFromFile() returns a new object of the given class
 * rather than filling this one. I/O and parse failures are logged, not thrown.
 */
package com.xyz.masalabox.core;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.xyz.masalabox.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public abstract class PermanentData{
	/**
	 * Shared static instance; Gson skips static fields by default, so it is not written into the
	 * saved JSON.
	 */
	private static final Gson GSON = new Gson();

	public void save(Context context){
		long startTime = System.nanoTime();
		File file = new File(context.getFilesDir(),getGeneratedPath(context));
		Logger.d(getClassTag(),"Saving to file:" +file);
		Writer writer = null;
		try {
			// FileWriter truncates any existing file, so each save replaces the previous content.
			writer = new FileWriter(file);
			writer.write(GSON.toJson(this));
		} catch (IOException e) {
			Logger.e(getClassTag(), "Failed saving data", e);
		} finally {
			IOUtils.closeQuietly(writer);
		}
		long finishTime = System.nanoTime();
		Logger.d(getClassTag(), String.format("Time to save to file %.1fms", (finishTime - startTime) / 1000000.0));
	}

	private String getGeneratedPath(Context context) {
		// E.g. a subclass returning "cart" is stored as "cart_live" under the files directory.
		return getFilePathToSave()+"_"+"live";
	}

	public abstract void load(Context context);
	
	protected abstract String getClassTag();
	
	/**
	 * Returns null when the file is missing, cannot be opened or does not hold valid JSON; the time
	 * is logged only when the file is missing.
	 */
	public <T> T loadFromFile(Context context, Class<T> Tclass) {
		long startTime = System.nanoTime();
		File file = new File(context.getFilesDir(), getGeneratedPath(context));
		Logger.d(getClassTag(), "Loading from file:" + file);
		T classObject = null;
		if (file.exists()) {
			FileReader reader = null;
			try {
				reader = new FileReader(file);
				classObject = GSON.fromJson(reader, Tclass);
			} catch (FileNotFoundException | JsonParseException fnfe) {
				Logger.e(getClassTag(), "Exception loading file", fnfe);
			} finally {
				IOUtils.closeQuietly(reader);
			}
		} else {
			long finishTime = System.nanoTime();
			Logger.d(getClassTag(), String.format("Time to load from file %.1fms", (finishTime - startTime) / 1000000.0));
		}
		return classObject;
	}

	public void wipe(Context context){
		File file = new File(context.getFilesDir(),getGeneratedPath(context));
		Logger.d(getClassTag(),"wiping file:" +file);
		try{
			if(file.exists()){
				// forceDelete throws when the file cannot be deleted; that failure is only logged.
				FileUtils.forceDelete(file);
			}
		} catch (IOException ie) {
				Logger.e(getClassTag(), "Failed deleting file", ie);
		} 
	}

	protected abstract String getFilePathToSave();
}
