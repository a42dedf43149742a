/*
 * Checks Panoply's single-instance handoff. The test starts the program in-process with one file
 * and waits for the Datasets tab to select it. It then starts a second JVM with another file,
 * which must pass that file to the first program and exit with status 0. selected polls the
 * sources frame, since both openings finish after the calls that start them return.
 */
package gov.nasa.giss.panoply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.nasa.giss.gui.treetable.TreeTableNode;
import gov.nasa.giss.panoply.sources.PanSourcesFrame;
import gov.nasa.giss.panoply.utils.PanFileUtilitiesTest;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PanoplyTest
{
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void prefsInTemp() {
		System.setProperty("user.home", tmp.getRoot().getPath());
	}

	/** Waits up to 10 s for the Datasets tab to select the dataset of the name, as it does each one it opens. */
	private static boolean selected(String name) throws Exception {
		// The sleep sits in the loop's update, so it runs after each failed check: 100 tries at
		// 100 ms. The frame may not exist yet, which reads as no selection.
		for (int i = 0; i < 100; i++, Thread.sleep(100)) {
			PanSourcesFrame frame = PanSourcesFrame.findFrame(false);
			TreeTableNode node = (frame == null ? null : frame.getSelectedNode());
			if (node != null && node.getName().equals(name)) return true;
		}
		return false;
	}

	/**
	 * Started with a dataset, the program lists it; a second start with another dataset hands it
	 * through PanProtocol to the running program, which lists it, and ends.
	 */
	@Test
	public void secondStartHandsItsFileToTheRunningProgram() throws Exception {
		File first = PanFileUtilitiesTest.writeSample(tmp.newFile("first.nc"));
		File second = PanFileUtilitiesTest.writeSample(tmp.newFile("second.nc"));
		// Binding throws if the port is already taken, which stops the test before the program
		// starts.
		new ServerSocket(Panoply.PORT, 0, InetAddress.getLoopbackAddress()).close();   // no other copy of the program runs
		Panoply.main(new String[] {first.getPath()});
		assertTrue(selected("first.nc"));

		// The second program runs in its own JVM from the same Java home, with the same classpath
		// and home folder as this one.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-cp", System.getProperty("java.class.path"), "-Duser.home=" + tmp.getRoot().getPath(),
			Panoply.class.getName(), second.getPath()).inheritIO().start();
		// waitFor with a timeout returns false if the child is still running after 60 s, which
		// would mean it did not hand off and end.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
		// The file shows up in this JVM's window, so it arrived through the running program.
		assertTrue(selected("second.nc"));
	}
}
