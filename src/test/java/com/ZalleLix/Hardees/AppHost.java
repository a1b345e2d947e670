package com.ZalleLix.Hardees;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/**
 * Test support: runs the portal stand-in (stubs/portal) as a process of its own, as GUIDE.md asks,
 * and lets the main looper deliver the app's network callbacks while a test waits for them.
 */
final class AppHost {

	/** The system property holding the id of the stand-in process the tests started (each Robolectric sandbox loads this class anew). */
	private static final String PORTAL_PID = "hardees.portal.pid";

	private AppHost() {
	}

	/** Starts the stand-in unless it already answers, keeps its process id, and waits until both of its ports do. */
	static synchronized void startPortal() {
		if (answers(443) && answers(80)) {
			return;
		}
		try {
			File log = new File("target/portal.log");
			log.getParentFile().mkdirs();
			Process portal = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
					"stubs/portal/PortalServer.java").redirectErrorStream(true).redirectOutput(log).start();
			System.setProperty(PORTAL_PID, Long.toString(portal.pid()));
			Runtime.getRuntime().addShutdownHook(new Thread(portal::destroy));
			long end = System.currentTimeMillis() + 60000;
			while (!(answers(443) && answers(80))) {
				if (!portal.isAlive() || System.currentTimeMillis() > end) {
					fail("the portal stand-in did not start; see target/portal.log");
				}
				Thread.sleep(100);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Ends the stand-in that startPortal started, by its process id, as when the portal is down; startPortal brings it
	 * back with nothing kept. Fails, ending nothing, when the stand-in that answers was not started by the tests.
	 */
	static synchronized void stopPortal() throws InterruptedException {
		String pid = System.clearProperty(PORTAL_PID);
		if (pid == null || !ProcessHandle.of(Long.parseLong(pid)).map(ProcessHandle::destroy).orElse(false)) {
			fail("the portal stand-in that answers was not started by the tests; stop it and run the tests again");
		}
		long end = System.currentTimeMillis() + 30000;
		while (answers(443) || answers(80)) {
			if (System.currentTimeMillis() > end) {
				fail("the portal stand-in did not stop");
			}
			Thread.sleep(100);
		}
	}

	private static boolean answers(int port) {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", port), 300);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Idles the main looper with short sleeps until done holds, for at most 30 s. */
	static void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
