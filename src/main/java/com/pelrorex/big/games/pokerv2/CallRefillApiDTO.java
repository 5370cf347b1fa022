/*
 * Parses a refill API JSON response into balance, poker balance and refill status, which the
 * getters return.
 */
package com.pelrorex.big.games.pokerv2;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class CallRefillApiDTO {

  int balance;
  int pokerBalance;
  String refillStatus;

  public CallRefillApiDTO(String response) {

    JsonReader json = new JsonReader();
    final JsonValue parsed = json.parse(response);

    // JsonValue.getInt throws when the field is absent, so construction fails if the response
    // lacks it.
    balance = parsed.getInt("balance");
    pokerBalance = parsed.getInt("pokerBalance");
    refillStatus = parsed.getString("refillStatus");

  }

  public int getBalance() {
    return balance;
  }

  public String getRefillStatus() {
    return refillStatus;
  }

  public int getPokerBalance() {
    return pokerBalance;
  }
}
