/*
 * Pins the host of a base URL on an OkHttp client builder, so connections to that host must
 * present a certificate matching one of four fixed SHA-256 public-key fingerprints; call it before
 * the builder is built.
 */
package it.quanolio.androidsdk.api;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

/**
 * Class that pins the HTTP certificates
 */

public class Certificates
{
	public static void pinCertificates(String baseUrl, OkHttpClient.Builder clientBuilder)
	{
		// Stays null when the URL fails to parse or has no host, and then no pinning is added.
		String domain = null;
		
		try
		{
			URI uri = new URI(baseUrl);
			domain = uri.getHost();
		}
		catch(URISyntaxException e)
		{
			e.printStackTrace();
		}
		
		if(domain != null)
		{
			List<String> myFingerprints = new ArrayList<>();
			
			myFingerprints.add("sha256/Vjs8r4z+80wjNcr1YKepWQboSIRi63WsWXhIMN+eWys=");
			myFingerprints.add("sha256/C5+lpZ7tcVwmwQIMcRtPbsQtWLABXhQzejna0wHFr8M=");
			myFingerprints.add("sha256/YLh1dUR9y6Kja30RrAn7JKnbQG/uEtLMkBgFF2Fuihg=");
			myFingerprints.add("sha256/sRHdihwgkaib1P1gxX8HFszlD+7/gTfNvuAybgLPNis=");
			
			CertificatePinner certificatePinner = new CertificatePinner.Builder()
				.add(domain, myFingerprints.toArray(new String[myFingerprints.size()]))
				.build();
			
			// Replaces any pinner already set on this builder.
			clientBuilder.certificatePinner(certificatePinner);
		}
	}
}
