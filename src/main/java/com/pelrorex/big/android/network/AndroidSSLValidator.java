/*
 * Pins HTTPS connections to a public key. validate has the platform's default trust manager build
 * and check a trusted chain for the host, then hashes each certificate's public key with SHA-256
 * and Base64-encodes it. The connection passes as soon as one hash is in the pin set, which is
 * read from a string resource when the validator is built. Otherwise an SSLPeerUnverifiedException
 * lists every computed pin with its subject. Chain-validation errors and a missing digest
 * algorithm both surface as SSLException.
 */
package com.pelrorex.big.android.network;

import android.net.http.X509TrustManagerExtensions;
import android.util.Base64;

import com.pelrorex.big.R;
import com.pelrorex.big.android.AndroidLauncher;
import com.pelrorex.big.network.SSLValidator;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class  AndroidSSLValidator implements SSLValidator {

    private Set<String> validPins;

    public AndroidSSLValidator(AndroidLauncher activity) {
        // A singleton set, so exactly one pin is accepted. It must be the Base64 SHA-256 of a
        // certificate's encoded public key, the same form computed in validatePinning.
        validPins = Collections.singleton(activity.getString(R.string.ssl_key_3));
    }

    @Override
    public void validate(HttpsURLConnection connection) throws Exception {
        validatePinning(connection);
    }

    private X509TrustManagerExtensions getTrustManagerExt()
            throws NoSuchAlgorithmException, KeyStoreException {

        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the system's default trust store.
        factory.init((KeyStore) null);
        X509TrustManager x509TrustManager = null;
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                x509TrustManager = (X509TrustManager)trustManager;
                break;
            }
        }
        return new X509TrustManagerExtensions(x509TrustManager);
    }

    private void validatePinning(HttpsURLConnection connection) throws SSLException, KeyStoreException {
        StringBuilder pins = new StringBuilder();
        try {
            X509TrustManagerExtensions trustManagerExt = getTrustManagerExt();
            MessageDigest digest = MessageDigest.getInstance("SHA-256");

            // Walks the chain returned by the trust manager, not the raw list the server sent, so
            // a pin may match the leaf, an intermediate or the trust anchor.
            for (X509Certificate cert : trustedChain(trustManagerExt, connection)) {
                // calculate the pin digest
                byte[] rsaKey = cert.getPublicKey().getEncoded();
                // digest() resets the MessageDigest, so one instance can be reused for each
                // certificate without earlier keys mixing into the hash.
                digest.update(rsaKey, 0, rsaKey.length);
                String pin = Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
                // Each line reads "    sha256/<pin> : <subject>" and is kept only for the failure
                // message.
                pins.append("    sha256/").append(pin).append(" : ")
                        .append(cert.getSubjectDN().toString()).append("\n");
                if (validPins.contains(pin)) {
                    return;
                }
            }
            // Reached when no certificate matched, including when the trusted chain is empty.
            throw new SSLPeerUnverifiedException("Certificate pinning failure\n  Peer certificate chain:\n" + pins);
        } catch (NoSuchAlgorithmException e) {
            throw new SSLException(e);
        }
    }

    private List<X509Certificate> trustedChain(X509TrustManagerExtensions trustManagerExt,
                                               HttpsURLConnection connection) throws SSLException {
        Certificate[] serverCertificates = connection.getServerCertificates();
        // Every server certificate must be an X509Certificate, or Arrays.copyOf throws
        // ArrayStoreException.
        X509Certificate[] untrustedCerts = Arrays.copyOf(serverCertificates, serverCertificates.length, X509Certificate[].class);
        String host = connection.getURL().getHost();
        try {
            // Passing the host lets the platform apply host-aware trust checks. "RSA" is the auth
            // type it is given, and a rejected chain becomes an SSLException.
            return trustManagerExt.checkServerTrusted(untrustedCerts, "RSA", host);
        } catch (CertificateException e) {
            throw new SSLException(e);
        }
    }
}
