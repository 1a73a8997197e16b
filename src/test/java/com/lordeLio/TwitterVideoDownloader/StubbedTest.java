/*
 * Base for the Robolectric tests. Before each test it makes sure one TwitterVineStub server is
 * running and points both Util hosts at it. It also has AsyncTasks run their background work
 * inline, so idle() completes them.
 */
package com.lordeLio.TwitterVideoDownloader;

import android.content.*;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import stubs.TwitterVineStub;

import static org.robolectric.Shadows.shadowOf;

/** Points both services at the stand-in and runs AsyncTasks in place, so idle() finishes them. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubbedTest {
	static HttpServer stub;

	@Before
	public void pointAtStub() throws Exception {
		// Port 0 lets the system pick a free port. The static field keeps one server for the whole
		// JVM, serving stubs/data relative to the working directory.
		if (stub == null) stub = TwitterVineStub.start(0, new File("stubs/data"));
		System.setProperty("twitter.address", "http://127.0.0.1:" + stub.getAddress().getPort());
		System.setProperty("vine.address", "http://127.0.0.1:" + stub.getAddress().getPort());
		// Without this, background work would run on another thread and idle() could return before
		// it finished.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void copy(Context context, String text) {
		((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
	}

	static String caption(View v) {
		return ((TextView) v.findViewById(R.id.caption)).getText().toString();
	}
}
