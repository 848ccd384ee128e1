/*
 * Holds the activation answer that Gson fills from JSON: playlist URLs, user agents, profile rules
 * with a default profile, and whether and how often a guide is loaded. It is Serializable, nested
 * classes included, so it can travel in an Intent extra.
 */
package com.pa.tva.model.io.models;

import java.io.Serializable;

/**
 * Activation answer handed to MainService as the "response" extra; read from JSON with Gson.
 */
public class ActivateResponse implements Serializable {
    /**
     * Starts as an empty array so the getter does not return null when the JSON leaves the key
     * out.
     */
    private String[] playlistUrls = new String[0];
    private String[] userAgents = new String[0];
    /**
     * Unlike the arrays, this stays null when the JSON has no profiles object.
     */
    private Profiles profiles;
    private boolean epg;
    /**
     * Milliseconds between two guide downloads.
     */
    private long downloadEPGEvery;

    public String[] getPlaylistUrls() {
        return playlistUrls;
    }

    public String[] getUserAgents() {
        return userAgents;
    }

    public Profiles getProfiles() {
        return profiles;
    }

    public boolean hasEpg() {
        return epg;
    }

    public long getDownloadEPGEvery() {
        return downloadEPGEvery;
    }

    public static class Profiles implements Serializable {
        private Rule[] rules = new Rule[0];
        private String defaultProfile;

        public Rule[] getRules() {
            return rules;
        }

        public String getDefaultProfile() {
            return defaultProfile;
        }
    }

    public static class Rule implements Serializable {
        private String urlContains;
        private String profile;

        public String getUrlContains() {
            return urlContains;
        }

        public String getProfile() {
            return profile;
        }
    }
}
