/*
 * Holds one user's lottery balance entry read from JSON: user id, amount, prize type and the
 * nested wallet. All are set once in the constructor and only read afterwards.
 */
package com.pelrorex.big.models;

import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.network.responses.UserWalletDTO;

public class LotteryBalanceDetail {
    private int userId;
    private float amount;
    private UserWalletDTO userWalletDTO;
    private String prizeType;


    public int getUserId() {
        return userId;
    }


    public String getPrizeType() {
        return prizeType;
    }

    public float getAmount() {
        return amount;
    }


    public UserWalletDTO getUserWalletDTO() {
        return userWalletDTO;
    }

    /**
     * Missing numeric keys become 0 and a missing prizeType becomes an empty string. The
     * "userWallet" child is passed to UserWalletDTO as it is, so it is null when that key is
     * absent.
     */
    public LotteryBalanceDetail(JsonValue jsonValue){
        this.userId = jsonValue.getInt("userId", 0);
        this.amount = jsonValue.getFloat("amount", 0);
        this.userWalletDTO = new UserWalletDTO(jsonValue.get("userWallet"));
        this.prizeType = jsonValue.getString("prizeType", "");
    }
}
