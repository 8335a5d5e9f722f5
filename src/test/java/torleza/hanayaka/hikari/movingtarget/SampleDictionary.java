/*
 * Builds the sample dictionary for a test by running a shell script into a given folder, and can
 * also record it as MainActivity's dictionary.
 */
package torleza.hanayaka.hikari.movingtarget;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The sample dictionary of stubs/sample (lexicon_main.s3db and mov_trg_audio.s3db), built by its
 * build.sh into a work folder of the test's own.
 */
public final class SampleDictionary {

	/** Builds it into dir and returns the path of lexicon_main.s3db. */
	public static String build(File dir) throws Exception {
		// The script path is relative, so tests must run from the folder holding stubs, with bash
		// on the path. inheritIO prints the script's output alongside the test's, and waitFor
		// blocks until the script ends.
		Process build = new ProcessBuilder("bash", "stubs/sample/build.sh", dir.getPath()).inheritIO().start();
		if (build.waitFor() != 0) {
			throw new IllegalStateException("stubs/sample/build.sh failed");
		}
		// The returned path is the file in dir named by Params.INTENTS_KEY_DBLEX.
		return new File(dir, Params.INTENTS_KEY_DBLEX).getPath();
	}

	/** Builds it into dir and sets it as MainActivity's dictionary, as DbDefineActivity's result does. */
	public static String setForMain(File dir) throws Exception {
		String path = build(dir);
		// This is the preference file MainActivity reads. commit writes it before an activity
		// started next can look.
		RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
				.putString(Params.INTENTS_KEY_DBLEX, path).commit();
		return path;
	}
}
