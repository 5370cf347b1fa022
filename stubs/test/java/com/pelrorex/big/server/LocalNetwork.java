// Part of the REST stand-in: points the app's host names at this machine and trusts the stand-in's
// certificate inside a running JVM, for JVMs started without the system properties (e.g. exec:java).
package com.pelrorex.big.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Without -Djdk.net.hosts.file, the host names listed in the hosts file beside the key store resolve
 * to 127.0.0.1 through a lookup placed in front of the JVM's own (needs --add-opens
 * java.base/java.net=ALL-UNNAMED); other names resolve as before. Without -Djavax.net.ssl.trustStore,
 * the trust store becomes the JDK's CAs plus the stand-in's certificate.
 */
final class LocalNetwork {
    private static boolean installed;

    private LocalNetwork() {
    }

    static synchronized void install(File keystore) {
        if (installed) return;
        installed = true;
        if (System.getProperty("jdk.net.hosts.file") == null) mapHosts(new File(keystore.getParentFile(), "hosts"));
        if (System.getProperty("javax.net.ssl.trustStore") == null) trust(keystore);
    }

    private static void mapHosts(File hostsFile) {
        try {
            Set<String> hosts = new HashSet<>();
            for (String line : Files.readAllLines(hostsFile.toPath())) {
                String[] parts = line.trim().split("\\s+");
                for (int i = 1; i < parts.length && parts[0].equals("127.0.0.1"); i++) hosts.add(parts[i].toLowerCase());
            }
            Field field = InetAddress.class.getDeclaredField("nameService");
            field.setAccessible(true);
            Object original = field.get(null);
            Class<?> type = Class.forName("java.net.InetAddress$NameService");
            Object local = java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                if (method.getName().equals("lookupAllHostAddr") && hosts.contains(String.valueOf(args[0]).toLowerCase())) {
                    return new InetAddress[]{InetAddress.getByAddress((String) args[0], InetAddress.getByName(RestServer.ADDRESS).getAddress())};
                }
                try {
                    Method m = method;
                    m.setAccessible(true);
                    return m.invoke(original, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            });
            field.set(null, local);
            RestServer.log("host names " + hosts + " now resolve to " + RestServer.ADDRESS);
        } catch (Exception e) {
            RestServer.log("could not map host names in this JVM (" + e + "); start it with -Djdk.net.hosts.file="
                    + hostsFile.getPath() + " or --add-opens java.base/java.net=ALL-UNNAMED");
        }
    }

    private static void trust(File keystore) {
        try {
            char[] password = RestServer.KEYSTORE_PASSWORD.toCharArray();
            KeyStore combined = KeyStore.getInstance("PKCS12");
            combined.load(null, password);
            File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
            if (cacerts.isFile()) {
                KeyStore jdk = KeyStore.getInstance(KeyStore.getDefaultType());
                try (InputStream in = new FileInputStream(cacerts)) {
                    jdk.load(in, null);
                }
                for (String alias : java.util.Collections.list(jdk.aliases())) {
                    if (jdk.isCertificateEntry(alias)) combined.setCertificateEntry(alias, jdk.getCertificate(alias));
                }
            }
            KeyStore own = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore)) {
                own.load(in, password);
            }
            combined.setCertificateEntry("rest-stand-in", own.getCertificate("trusted"));
            File file = File.createTempFile("rest-trust", ".p12");
            file.deleteOnExit();
            try (OutputStream out = new FileOutputStream(file)) {
                combined.store(out, password);
            }
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", RestServer.KEYSTORE_PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(combined);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, tmf.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
            RestServer.log("trusting the stand-in certificate in this JVM");
        } catch (Exception e) {
            RestServer.log("could not trust the stand-in certificate in this JVM (" + e + ")");
        }
    }
}
