/*
 * Parses the share-and-earn response. The String constructor builds a JsonValue tree with
 * JsonReader and passes it to the JsonValue constructor, which hands each subtree to the matching
 * nested DTO constructor. Each nested class reads its own keys, so the outer constructor only
 * decides which subtree, if any, each part receives.
 */
package com.pelrorex.big.ui.widgets.refer;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pelrorex.big.network.responses.UserWalletDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Share-and-earn page data: the rewards won so far, the follow cards and the share cards. Keys are
 * the field names; missing keys fall back to empty lists, 0, "" or false.
 */
public class ShareAndEarnDTO {
    public ShareAndEarnBalanceDto shareAndEarnBalanceDto;
    public List<FollowEarnDto> followEarnDto = new ArrayList<>();
    public List<ShareEarnDto> shareEarnDto = new ArrayList<>();

    public ShareAndEarnDTO(String json) {
        this(new JsonReader().parse(json));
    }

    public ShareAndEarnDTO(JsonValue jsonValue) {
        JsonValue balance = jsonValue.get("shareAndEarnBalanceDto");
        // A missing or JSON-null balance becomes an empty object, so shareAndEarnBalanceDto is
        // never null and its counts read as 0.
        shareAndEarnBalanceDto = new ShareAndEarnBalanceDto(balance == null || balance.isNull() ? new JsonValue(JsonValue.ValueType.object) : balance);
        JsonValue follow = jsonValue.get("followEarnDto");
        // A key holding anything other than an array, such as an object, is ignored and the list
        // stays empty. Each array element becomes one card.
        if (follow != null && follow.isArray()) {
            for (JsonValue value : follow) followEarnDto.add(new FollowEarnDto(value));
        }
        JsonValue share = jsonValue.get("shareEarnDto");
        if (share != null && share.isArray()) {
            for (JsonValue value : share) shareEarnDto.add(new ShareEarnDto(value));
        }
    }

    public static class ShareAndEarnBalanceDto {
        public int chipsWon;
        public int diamondWon;
        public int lotteryWon;
        public UserWalletDTO userWallet;

        public ShareAndEarnBalanceDto(JsonValue jsonValue) {
            chipsWon = jsonValue.getInt("chipsWon", 0);
            diamondWon = jsonValue.getInt("diamondWon", 0);
            lotteryWon = jsonValue.getInt("lotteryWon", 0);
            JsonValue wallet = jsonValue.get("userWallet");
            // userWallet is left null when the key is absent or holds null.
            if (wallet != null && !wallet.isNull()) userWallet = new UserWalletDTO(wallet);
        }
    }

    public static class FollowEarnDto {
        public String id, logoUrl, rewardType, channelName, redirection;
        public boolean isAvailable;
        public float value;

        public FollowEarnDto(JsonValue jsonValue) {
            id = jsonValue.getString("id", "");
            logoUrl = jsonValue.getString("logoUrl", "");
            // rewardType is kept as the raw string, empty when absent, and is not converted to
            // RewardType here.
            rewardType = jsonValue.getString("rewardType", "");
            channelName = jsonValue.getString("channelName", "");
            redirection = jsonValue.getString("redirection", "");
            isAvailable = jsonValue.getBoolean("isAvailable", false);
            // value is read as a float, so a whole-number reward such as 50 arrives as 50.0.
            value = jsonValue.getFloat("value", 0);
        }
    }

    public static class ShareEarnDto {
        public String id, logoUrl, imageUrl, rewardType, channelName, bannerUrl;
        public boolean isAvailable;
        public float value;
        /** Epoch milliseconds at which the card can be used again; 0 when available. */
        public long availableTime;

        public ShareEarnDto(JsonValue jsonValue) {
            id = jsonValue.getString("id", "");
            logoUrl = jsonValue.getString("logoUrl", "");
            imageUrl = jsonValue.getString("imageUrl", "");
            rewardType = jsonValue.getString("rewardType", "");
            channelName = jsonValue.getString("channelName", "");
            bannerUrl = jsonValue.getString("bannerUrl", "");
            // isAvailable defaults to false, so a card without the key reads as unavailable.
            isAvailable = jsonValue.getBoolean("isAvailable", false);
            value = jsonValue.getFloat("value", 0);
            availableTime = jsonValue.getLong("availableTime", 0);
        }
    }
}
