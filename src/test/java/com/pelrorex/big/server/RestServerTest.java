package com.pelrorex.big.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.utils.compress.Base64;
import com.pelrorex.big.utils.encryption.AES;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.zip.ZipEntry;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The REST stand-in and the project's own AES, Base64 and gzip code agree: the OTP sent encrypted at
 * login, the compressed appLaunch reply, encrypted initial parameters and an encrypted game score.
 * (Same steps as GameUtils.encrypt/decrypt/uncompress.)
 */
public class RestServerTest {
    private static int port;
    private static SSLContext ssl;

    @BeforeClass
    public static void startServer() throws Exception {
        port = RestServer.start();
        KeyStore trust = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/test/resources/server/local.p12")) {
            trust.load(in, RestServer.KEYSTORE_PASSWORD.toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        ssl = SSLContext.getInstance("TLS");
        ssl.init(null, tmf.getTrustManagers(), null);
    }

    @AfterClass
    public static void stopServer() {
        RestServer.stop();
    }

    private static byte[] call(String method, String path, String json, String uid, String otp, long tx) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://localhost:" + port + path).openConnection();
        c.setSSLSocketFactory(ssl.getSocketFactory());
        c.setRequestMethod(method);
        if (uid != null) {
            c.setRequestProperty("X-ID", uid);
            c.setRequestProperty("X-TRAN", "" + tx);
            c.setRequestProperty("X-AUTH", RestApi.sha256(uid + uid + tx + tx + uid + tx + otp));
        }
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    private static String decrypt(String value, String key) throws Exception {
        return new AES().decrypt(value, key);
    }

    private static String encrypt(String value, String key) throws Exception {
        return new AES().encrypt(value, key);
    }

    private static String uncompress(String data) throws Exception {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decodeBase64(data)))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static JsonValue envelope(byte[] body) {
        JsonValue v = new JsonReader().parse(new String(body, StandardCharsets.UTF_8));
        assertEquals(v.getString("statusMsg", ""), 200, v.getInt("status", -1));
        return v;
    }

    @Test
    public void loginAppLaunchAndGameRoundTrip() throws Exception {
        JsonValue login = new JsonReader().parse(envelope(call("POST", "/api-service/v1/user/login",
                "{\"authType\":\"GGL\",\"deviceId\":\"t1\",\"commonLoginData\":{\"accessToken\":\"test-token\"}}", null, null, 0)).getString("data"));
        String uid = login.getString("userId");
        String otp = decrypt(login.getString("otpAllocated"), "bsplay@");
        // (api() is null when another JVM's stand-in already holds the port.)
        if (RestServer.api() != null) assertEquals(RestServer.api().user(uid).otp, otp);
        assertEquals(6, otp.length());

        long tx = System.currentTimeMillis();
        String launch = uncompress(envelope(call("POST", "/api-service/v2/user/appLaunch?userId=" + uid, "{}", uid, otp, tx)).getString("data"));
        JsonValue root = new JsonReader().parse(launch);
        assertEquals("10", decrypt(root.get("configDto").get("initialParameters").getString("TEN"), otp));
        assertTrue(root.get("configDto").getString("assertValue").length() > 0);

        tx++;
        String start = "{\"userId\":\"" + uid + "\",\"transactionId\":" + tx + ",\"gameType\":\"CRICKET\",\"contestIdEn\":\""
                + encrypt("101", otp.substring(0, 3) + tx) + "\"}";
        JsonValue started = new JsonReader().parse(uncompress(envelope(call("POST", "/api-service/v1/game/start", start, uid, otp, tx)).getString("data")));
        assertEquals(490f, started.get("userWallet").getFloat("playingBalance"), 0.01f);

        tx++;
        String end = "{\"userId\":\"" + uid + "\",\"transactionId\":" + tx + ",\"gameType\":\"CRICKET\",\"gameFinalEnd\":true,\"playedEntryId\":"
                + started.getLong("playedEntryId") + ",\"cricketGameEndReqData\":{\"scoreEn\":\"" + encrypt("35", otp.substring(0, 3) + tx) + "\"}}";
        JsonValue ended = new JsonReader().parse(uncompress(envelope(call("POST", "/api-service/v1/game/end", end, uid, otp, tx)).getString("data")));
        assertEquals(3f, ended.getFloat("archivedDiamond"), 0.01f);
        assertEquals(3f, ended.get("userWallet").getFloat("earningBalance"), 0.01f);
    }

    @Test
    public void gameZipHoldsTexturesAndSounds() throws Exception {
        byte[] zip = call("GET", "/downloads/cricket_v1.zip", null, null, null, 0);
        boolean texture = false, sound = false;
        try (ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e = z.getNextEntry(); e != null; e = z.getNextEntry()) {
                texture |= e.getName().equals("textures/bat.png");
                sound |= e.getName().equals("sounds/hit.mp3");
            }
        }
        assertTrue(texture && sound);
    }
}
