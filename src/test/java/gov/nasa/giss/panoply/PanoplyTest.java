package gov.nasa.giss.panoply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.panoply.sources.PanDatasetsPanel;
import gov.nasa.giss.panoply.sources.PanSourcesFrame;
import gov.nasa.giss.panoply.utils.PanFileUtilitiesTest;

import java.awt.EventQueue;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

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

	/**
	 * A second start hands its file through PanProtocol to the running program, which opens it;
	 * with nothing listening there is nobody to hand it to.
	 */
	@Test
	public void secondStartHandsFileToRunningProgram() throws Exception {
		File f = PanFileUtilitiesTest.writeSample(tmp.newFile("handed.nc"));
		ServerSocket server = Panoply.serve(0);
		int port = server.getLocalPort();
		try {
			assertTrue(Panoply.handOff(port, Arrays.asList(f)));
			EventQueue.invokeAndWait(new Runnable() { public void run() {} });
			PanDatasetsPanel panel = PanSourcesFrame.findFrame(false).getDatasetsSubpanel();
			NcDataset last = (NcDataset) PanSourcesFrame.findFrame(false).getSelectedNode();
			assertEquals("handed.nc", last.getName());
			assertTrue(panel.getDatasetCount() > 0);
		} finally {
			server.close();
		}
		ServerSocket unused = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		unused.close();
		assertFalse(Panoply.handOff(unused.getLocalPort(), Arrays.asList(f)));
	}
}
