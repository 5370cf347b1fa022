/*
 * Holds one set of install campaign values, plus a static slot for the current set. Every setter
 * turns null into "", so every getter returns a non-null string. The static value stays null until
 * setValue is called.
 */
package com.pelrorex.big.models;

/**
 * Install campaign data (utm parameters and referral link) from the install referrer. Every field
 * defaults to "" so the login request always carries its keys. The current value is held statically.
 */
public class CampaignHelper {

    /**
     * Shared current instance; getValue returns null until setValue runs and never creates an
     * instance itself.
     */
    private static CampaignHelper value;

    private String utmSource = "";
    private String utmMedium = "";
    private String utmContent = "";
    private String utmTerm = "";
    private String utmCampaign = "";
    private String referringLink = "";

    /**
     * A new instance reads "" for every field; values come only through the setters.
     */
    public CampaignHelper() {
    }

    public static CampaignHelper getValue() {
        return value;
    }

    public static void setValue(CampaignHelper value) {
        CampaignHelper.value = value;
    }

    public String getUtmSource() {
        return utmSource;
    }

    public void setUtmSource(String utmSource) {
        this.utmSource = utmSource == null ? "" : utmSource;
    }

    public String getUtmMedium() {
        return utmMedium;
    }

    public void setUtmMedium(String utmMedium) {
        this.utmMedium = utmMedium == null ? "" : utmMedium;
    }

    public String getUtmContent() {
        return utmContent;
    }

    public void setUtmContent(String utmContent) {
        this.utmContent = utmContent == null ? "" : utmContent;
    }

    public String getUtmTerm() {
        return utmTerm;
    }

    public void setUtmTerm(String utmTerm) {
        this.utmTerm = utmTerm == null ? "" : utmTerm;
    }

    public String getUtmCampaign() {
        return utmCampaign;
    }

    public void setUtmCampaign(String utmCampaign) {
        this.utmCampaign = utmCampaign == null ? "" : utmCampaign;
    }

    public String getReferringLink() {
        return referringLink;
    }

    public void setReferringLink(String referringLink) {
        // Same null rule as the utm setters.
        this.referringLink = referringLink == null ? "" : referringLink;
    }
}
