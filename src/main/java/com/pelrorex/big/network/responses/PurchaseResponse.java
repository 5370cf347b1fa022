/*
 * Parses a purchase result into the updated wallet and the current pack list, reading
 * "purchaseData" with the same PurchasePack parser as PurchaseDTO but without any dialog texts.
 */
package com.pelrorex.big.network.responses;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class PurchaseResponse {
    private UserWalletDTO userWalletDTO;
    private List<PurchaseDTO.PurchasePack> packs;

    public PurchaseResponse(String responseVal) {
        JsonValue jsonValue = new JsonReader().parse(responseVal);
        userWalletDTO = new UserWalletDTO(jsonValue.get("userWallet"));
        packs = new ArrayList<>();
        // Packs are optional here as well; absent data leaves an empty list, not null.
        if(jsonValue.has("purchaseData")){
            JsonValue getAll = jsonValue.get("purchaseData");
            for (JsonValue value : getAll) {
                PurchaseDTO.PurchasePack purchasePack = new PurchaseDTO.PurchasePack(value);
                packs.add(purchasePack);
            }
        }
        // Prints the list to standard output on every construction; PurchasePack defines no
        // toString, so elements show as default object text.
        System.out.println("purchasePackDTO>>>"+packs);
    }

    public UserWalletDTO getUserWalletDTO() {
        return userWalletDTO;
    }

    public List<PurchaseDTO.PurchasePack> getPacks() {
        return packs;
    }
}
