/*
 * Tests how NcCatalogTreeTablePanel reads catalog XML files from a temporary folder into a tree of
 * NcCatalog and NcCatalogDataset nodes. Dataset addresses are built from a service base plus
 * urlPath, and catalogRef entries are read from their own file. The same catalog cannot be added
 * twice, and inputs that are not catalogs are refused without changing the count.
 */
package gov.nasa.giss.netcdf.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.nasa.giss.gui.treetable.TreeTableNode;
import gov.nasa.giss.netcdf.NcCatalog;
import gov.nasa.giss.netcdf.NcCatalogDataset;
import gov.nasa.giss.netcdf.NcException;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NcCatalogTreeTablePanelTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Opens a catalog element with its namespaces but leaves the tag unfinished, so each test
	 * appends its own name attribute and body.
	 */
	private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
		+ "<catalog xmlns=\"http://www.unidata.ucar.edu/namespaces/thredds/InvCatalog/v1.0\""
		+ " xmlns:xlink=\"http://www.w3.org/1999/xlink\" ";

	private File write(String name, String xml) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), xml.getBytes("UTF-8"));
		return f;
	}

	/**
	 * The index follows the order in which the elements appear in the XML.
	 */
	private NcCatalogDataset child(TreeTableNode node, int i) {
		return (NcCatalogDataset)node.getChildren()[i];
	}

	/**
	 * Nested datasets, OPeNDAP preferred over HTTP, a catalogRef read from its own file; the
	 * address of a directory ending in "/" reads its catalog.xml; a second add is refused.
	 */
	@Test
	public void readsTreeOfDatasets() throws Exception {
		write("catalog.xml", HEAD + "name=\"Test\">\n"
			+ "<service name=\"all\" serviceType=\"Compound\" base=\"\">\n"
			+ " <service name=\"dap\" serviceType=\"HTTPServer\" base=\"http://h/files/\"/>\n"
			+ " <service name=\"odap\" serviceType=\"OPeNDAP\" base=\"http://h/dap/\"/>\n"
			+ "</service>\n"
			+ "<service name=\"web\" serviceType=\"HTTPServer\" base=\"http://h/files/\"/>\n"
			+ "<dataset name=\"Top\">\n"
			+ " <dataset name=\"a1.nc\" urlPath=\"a/a1.nc\" serviceName=\"all\"/>\n"
			+ " <dataset name=\"a2.nc\" urlPath=\"a/a2.nc\" serviceName=\"web\"/>\n"
			+ " <catalogRef xlink:href=\"sub.xml\" xlink:title=\"Sub\"/>\n"
			+ "</dataset></catalog>\n");
		write("sub.xml", HEAD + "name=\"Sub\">\n"
			+ "<service name=\"odap\" serviceType=\"OPeNDAP\" base=\"http://h/dap/\"/>\n"
			+ "<dataset name=\"s1.nc\" urlPath=\"s/s1.nc\" serviceName=\"odap\"/>\n"
			+ "</catalog>\n");
		NcCatalogTreeTablePanel panel = new NcCatalogTreeTablePanel();
		// The folder URL ends in '/', so the panel reads the catalog.xml inside it, and the
		// catalog's URI is that file.
		NcCatalog cat = (NcCatalog)panel.addCatalog(tmp.getRoot().toURI().toURL());
		assertEquals("Test", cat.getName());
		assertEquals(new File(tmp.getRoot(), "catalog.xml").toURI(), cat.getURI());
		assertEquals(1, panel.getCatalogCount());

		NcCatalogDataset top = child(cat, 0);
		assertEquals("Top", top.getName());
		assertTrue(top.getAllowsChildren());
		// A dataset that only groups others has no urlPath, so its URI is null.
		assertNull(top.getURI());
		// a1.nc uses the compound service, which offers both HTTP and OPeNDAP, so its address
		// takes the OPeNDAP base; a2.nc has only the HTTP service.
		assertEquals(URI.create("http://h/dap/a/a1.nc"), child(top, 0).getURI());
		assertEquals(URI.create("http://h/files/a/a2.nc"), child(top, 1).getURI());
		assertFalse(child(top, 0).getAllowsChildren());
		assertTrue(child(top, 0).getDetail().contains("http://h/dap/a/a1.nc"));

		NcCatalogDataset ref = child(top, 2);
		assertEquals("Sub", ref.getName());
		assertTrue(ref.getAllowsChildren());
		// The catalogRef href is resolved against the parent catalog's location, which gives
		// sub.xml in the same folder.
		assertEquals(new File(tmp.getRoot(), "sub.xml").toURI().toURL(), ref.getCatalogURL());
		assertEquals("s1.nc", child(ref, 0).getName());
		assertEquals(URI.create("http://h/dap/s/s1.nc"), child(ref, 0).getURI());

		try {
			// The file URL names the same catalog as the folder URL did, so it counts as a
			// duplicate.
			panel.addCatalog(new File(tmp.getRoot(), "catalog.xml").toURI().toURL());
			fail("added twice");
		} catch (NcException expected) {
		}
		panel.removeCatalog(cat);
		assertEquals(0, panel.getCatalogCount());
	}

	/**
	 * A missing catalog.xml, and a file that is no catalog (tried again as a directory), are
	 * refused and add nothing.
	 */
	@Test
	public void refusesWhatIsNoCatalog() throws Exception {
		NcCatalogTreeTablePanel panel = new NcCatalogTreeTablePanel();
		URL[] bad = {
			new File(tmp.getRoot(), "catalog.xml").toURI().toURL(),
			write("other.xml", "<html><body>no</body></html>").toURI().toURL() };
		for (URL url : bad) {
			try {
				panel.addCatalog(url);
				fail("added " + url);
			} catch (NcException expected) {
			}
			assertEquals(0, panel.getCatalogCount());
		}
	}
}
