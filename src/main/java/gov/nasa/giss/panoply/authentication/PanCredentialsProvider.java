/*
 * Lets the user give a name and password when the server of a remote dataset asks for them.
 * install gives netcdf-java's readers of plain HTTP files, OPeNDAP and CDM remote one shared HTTP
 * client built around a new instance of this provider, and that client calls getCredentials
 * whenever it needs credentials. getCredentials may be called from any thread: it puts a modal
 * dialog on the event dispatch thread and blocks until the user answers.
 */
package gov.nasa.giss.panoply.authentication;

import gov.nasa.giss.panoply.PanFrame;

import java.awt.EventQueue;

import opendap.dap.DConnect2;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.auth.AuthScheme;
import org.apache.commons.httpclient.auth.CredentialsNotAvailableException;
import org.apache.commons.httpclient.auth.CredentialsProvider;

import ucar.nc2.dataset.NetcdfDataset;
import ucar.nc2.stream.CdmRemote;
import ucar.nc2.util.net.HttpClientManager;
import ucar.unidata.io.http.HTTPRandomAccessFile;

/**
 * Asks the user, through a PanBasicAuthenticationDialog, for the name and password a server wants
 * before it gives out a remote dataset. The HTTP client keeps what was given for the server and
 * realm, and asks again if the server refuses it.
 */
public class PanCredentialsProvider implements CredentialsProvider
{
	/**
	 * Set once install has wired up the client, and read and written only under the class lock
	 * that install holds.
	 */
	private static boolean installed_;

	/**
	 * Makes netcdf-java open remote datasets (plain files over HTTP, OPeNDAP, CDM remote) with one
	 * HTTP client that asks through this provider. Later calls do nothing.
	 */
	public static synchronized void install()
	{
		if (installed_)
			return;
		// All four readers get the same client, so they share whatever it keeps for a server and
		// realm.
		HttpClient client = HttpClientManager.init(new PanCredentialsProvider(), null);
		NetcdfDataset.setHttpClient(client);
		HTTPRandomAccessFile.setHttpClient(client);
		DConnect2.setHttpClient(client);
		CdmRemote.setHttpClient(client);
		installed_ = true;
	}

	/**
	 * Shows the dialog on the event dispatch thread and waits for the user.
	 * @throws CredentialsNotAvailableException if the user cancels
	 */
	public Credentials getCredentials(final AuthScheme scheme, final String host, final int port,
		boolean proxy) throws CredentialsNotAvailableException
	{
		// A one-slot array lets the anonymous Runnable, which may only capture final locals, hand
		// the dialog back to this thread.
		final PanBasicAuthenticationDialog[] dialog = new PanBasicAuthenticationDialog[1];
		Runnable ask = new Runnable() {
			public void run() {
				dialog[0] = new PanBasicAuthenticationDialog(PanFrame.getActiveFrame(), scheme, host, port);
				dialog[0].setVisible(true);
				dialog[0].dispose();
			}
		};
		try {
			// EventQueue.invokeAndWait throws an Error when called on the dispatch thread itself,
			// so there the dialog runs directly.
			if (EventQueue.isDispatchThread())
				ask.run();
			else
				EventQueue.invokeAndWait(ask);
		}
		catch (Exception exc) {
			// An interruption, or an exception thrown while the dialog runs, counts as no
			// credentials.
			throw new CredentialsNotAvailableException(exc.toString(), exc);
		}
		if (!dialog[0].isSuccessful())
			throw new CredentialsNotAvailableException("No credentials given for " + host + ":" + port);
		return dialog[0].getCredentials();
	}
}
