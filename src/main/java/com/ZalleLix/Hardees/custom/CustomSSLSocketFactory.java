package com.ZalleLix.Hardees.custom;

import android.content.Context;

import com.ZalleLix.Hardees.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Gives the trust store of the app's own CA, which the HTTP clients hand to their SSL socket
 * factories so that only the portal's certificate is trusted.
 */
public class CustomSSLSocketFactory {

	/**
	 * Loads the single X.509 certificate from the esaraha raw resource into an empty keystore
	 * under alias "ca", as BeginActivity.generateKeyStore does. Returns null if the factory,
	 * parsing or keystore creation fails; the resource stream is closed in every case.
	 */
	public static KeyStore getKeystoreOfCA(Context context) {
		KeyStore keyStore = null;
		// Load CAs from an InputStream
		CertificateFactory cf = null;
		InputStream caInput = context.getResources().openRawResource(R.raw.esaraha);
		try {
			cf = CertificateFactory.getInstance("X.509");
			Certificate ca = cf.generateCertificate(caInput);
			System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());

			String keyStoreType = KeyStore.getDefaultType();
			keyStore = KeyStore.getInstance(keyStoreType);
			// A keystore must be loaded before entries can be set, and null input creates an empty
			// one.
			keyStore.load(null, null);
			keyStore.setCertificateEntry("ca", ca);
		} catch (CertificateException | NoSuchAlgorithmException | KeyStoreException | IOException e) {
			e.printStackTrace();
		} finally {
			try {
				caInput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return keyStore;
	}
}
