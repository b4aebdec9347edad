/*
 * Checks two things: the file log the app sets up, and FileLogger's rotation. The first test waits
 * for the startup line in move.txt under the app data directory. It then lets a thread die with an
 * uncaught exception and waits for its message and type to appear in the same file. The second
 * test runs a standalone FileLogger with a tiny size limit and a count of two. It checks that only
 * the current file and one rolled file remain, with the oldest lines gone.
 */
package com.dalrira.android.moving.common.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalrira.android.common.logging.FileLogger;
import com.dalrira.android.common.logging.Logger;
import com.dalrira.android.common.util.PathUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The file log MoveApplication sets up, the crash handler, and the log's rotation. */
@RunWith(RobolectricTestRunner.class)
public class FileLogTest {

	private static String read(File f) throws Exception {
		// A file that does not exist yet reads as empty, so awaitText keeps polling instead of
		// throwing.
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
	}

	private static void awaitText(File f, String text) throws Exception {
		// Polls for up to 500 × 10 ms = 5 s, since the log is written off the test thread.
		for (int i = 0; i < 500 && !read(f).contains(text); i++) {
			Thread.sleep(10);
		}
		assertTrue(f + " should hold " + text, read(f).contains(text));
	}

	@Test
	public void appLogsToItsFileAndACrashIsWrittenThere() throws Exception {
		// the main process logs as "move" under the app data directory
		File log = new File(PathUtil.getAppDataDir(RuntimeEnvironment.getApplication(), ""), "move.txt");
		// Written while Robolectric creates the Application, before the test body runs.
		awaitText(log, "initFileLog");

		// Thrown with no handler of its own, so it reaches the process-wide uncaught-exception
		// handler, which writes it to the log.
		Thread crashing = new Thread(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException("sensor thread died");
			}
		});
		crashing.start();
		crashing.join();
		awaitText(log, "sensor thread died");
		assertTrue(read(log).contains("IllegalStateException"));
	}

	@Test
	public void aFullFileRollsOverAndOnlyFileCountFilesStay() throws Exception {
		File dir = Files.createTempDirectory("log").toFile();
		FileLogger logger = new FileLogger(dir.getPath(), "move");
		// With a 300-byte limit, 40 lines roll over many times; a count of 2 keeps only move.txt
		// and move.1.txt.
		logger.setMaxFileSize(300);
		logger.setFileCount(2);
		for (int i = 0; i < 40; i++) {
			logger.log("Step", Logger.LEVEL_INFO, "line " + i);
		}
		File current = new File(dir, "move.txt");
		File previous = new File(dir, "move.1.txt");
		assertTrue(read(current).contains("line 39"));
		assertTrue(previous.length() >= 300);
		// The first line must have been dropped by an earlier rollover, not kept in the rolled
		// file.
		assertFalse(read(previous).contains("line 0\n"));
		assertFalse(new File(dir, "move.2.txt").exists());
		assertEquals(2, dir.list().length);
	}
}
