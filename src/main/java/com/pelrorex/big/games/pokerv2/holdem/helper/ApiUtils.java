/*
 * Helpers for handling server responses: it maps HTTP status codes to success, pulls the response
 * field out of a JSON body, turns Base64 gzip text back into a string, and encrypts a value
 * prefixed with part of the stored OTP. Message constants are split between static fields and
 * instance fields, so only the static ones can be read without an ApiUtils instance.
 */
package com.pelrorex.big.games.pokerv2.holdem.helper;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.ui.screens.UIScreen;
import com.pelrorex.big.utils.GamePreferences;
import com.pelrorex.big.utils.compress.Base64;
import com.pelrorex.big.utils.encryption.AES;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.IOUtils;

public class ApiUtils {
	public UIScreen uiScreen;
	public static final String MAX_TABLES_CREATED = "You have reached the max limit of 10 private tables today.";
	public static final String UNDER_MAINTENANCE = "Under maintenance.";
	public static final String NOT_ACCEPTABLE = "Not Acceptable.";
	public static final String SERVER_BUSY = "Server Busy..";
	public static final String NETWORK_ERROR = "Please check your internet connection.";
	public final String NETWORK_ISSUE = "Please check your internet connection.";
	public final String TRY_AGAIN = "Try Again..";
	public final String SUCCESS = "Success";
	public final String NO_CONTENT = "No live tournaments..";
	public final String ALREADY_REGISTERED = "Already registered.";
	public final String FORBIDDEN = "Already Full.";
	public final String QR_NOT_FOUND = "QR value not found";

	public ApiUtils() {
	}

	/**
	 * Returns true only for 200. Codes 500, 226 and 503, and any unlisted code, give false; 503
	 * also calls openServerMaintenance first.
	 */
	public boolean errorCodeHandling(int responseCode) {
		boolean isSuccess = false;
		switch (responseCode) {
			case HttpURLConnection.HTTP_OK:
				isSuccess = true;
				break;
			case HttpURLConnection.HTTP_INTERNAL_ERROR:
			case 226:
				isSuccess = false;
				break;
			case 503:
				openServerMaintenance();
				isSuccess = false;
				break;
		}
		return isSuccess;
	}

	private void openServerMaintenance() {

	}

	// Here we are passing entire string to parser class and getting values.
	public String parseToGetZipData(String res) {
		// Returns an empty string when parsing fails or the response key is absent, because the
		// exception is swallowed.
		String getZipData = "";
		try {
			JsonValue val = new JsonReader().parse(res);
			if (val.has(JsonParseKeys.PAYTM_BALANCE)) {
			}
			if (val.has(JsonParseKeys.LIFE)) {
			}
			if (val.has("userWalletDto")) {
			}
			if (val.has(JsonParseKeys.IS_PRIZE_GIVEN)) {
			}
			getZipData = val.getString(JsonParseKeys.RESPONSE);

		} catch (Exception e) {

		}
		return getZipData;
	}

	public void parsePaytmLinkDto(JsonValue val) {

	}

	@SuppressWarnings("resource")
	public String uncompressString(String zipText) throws Exception {
		byte[] gzipBuff = Base64.decodeBase64(zipText);
		GZIPInputStream gzipInput = null;
		String uncompressed;

		try {
			gzipInput = new GZIPInputStream(new ByteArrayInputStream(gzipBuff));
			uncompressed = IOUtils.toString(gzipInput);
		} finally {
			// closeQuietly tolerates a null stream, so this is harmless when the GZIPInputStream
			// constructor itself failed.
			IOUtils.closeQuietly(gzipInput);
		}
		return uncompressed;
	}

	public String encryptValue(String value, String apiName) {
		String encryMessage = "";
		try {
			AES encryption = new AES();
			// The first three OTP characters are prefixed to the value, so OTP "482913" and value
			// "50" encrypt "48250". An OTP shorter than three characters throws here and yields an
			// empty result.
			encryMessage = encryption.encrypt(apiName, GamePreferences.getInstance().getOTP().substring(0, 3) + value);
		} catch (Exception e) {
		}
		return encryMessage;
	}

	public void setUserWalletResponseContestApi(JsonValue val) {
		val.has("userWalletDto");

	}

	public void parseLowBalanceResponse(String response) {

	}

}
