/*
 * Models a store, parsed from a JSON object or given directly: its identity, name, coordinates as
 * text, a free message, a contract flag, pachinko and slot unit texts with a combined availability
 * flag, and per-game URLs. Every field starts as an empty string, and getters convert the stored
 * text into display strings, doubles or booleans on demand.
 */
package com.garrirex.dataonline.model;

import com.garrirex.dataonline.utility.Logger;

import org.json.JSONObject;

public class Store {
    private String store_id = "";
    private String store_nm = "";
    private String latitude = "";
    private String longitude = "";
    private String free_word = "";
    private String contract_flg = "";
    private String pachinko_unit = "";
    private String slot_unit = "";
    private String p_s_flg = "";
    private String pachinko_url = "";
    private String slot_url = "";

    public Store() {
    }

    /**
     * Only keys present in the JSON replace the empty defaults; if any read throws, fields read
     * before it keep their values, later ones stay empty, and the message goes to Logger.v.
     */
    public Store(JSONObject json) {
        try {
            if (json.has("store_id")) {
                store_id = json.getString("store_id");
            }
            if (json.has("store_nm")) {
                store_nm = json.getString("store_nm");
            }
            if (json.has("latitude")) {
                latitude = json.getString("latitude");
            }
            if (json.has("longitude")) {
                longitude = json.getString("longitude");
            }
            if (json.has("free_word")) {
                free_word = json.getString("free_word");
            }
            if (json.has("contract_flg")) {
                contract_flg = json.getString("contract_flg");
            }
            if (json.has("pachinko_unit")) {
                pachinko_unit = json.getString("pachinko_unit");
            }
            if (json.has("slot_unit")) {
                slot_unit = json.getString("slot_unit");
            }
            if (json.has("p_s_flg")) {
                p_s_flg = json.getString("p_s_flg");
            }
            if (json.has("pachinko_url")) {
                pachinko_url = json.getString("pachinko_url");
            }
            if (json.has("slot_url")) {
                slot_url = json.getString("slot_url");
            }
        } catch (Exception e) {
            Logger.v(e.getLocalizedMessage());
        }
    }

    public Store(final String store_id, final String store_nm, final String latitude, final String longitude, final String free_word,
                 final String contract_flg, final String pachinko_unit, final String slot_unit, final String p_s_flg, final String pachinko_url, final String slot_url) {
        this.store_id = store_id;
        this.store_nm = store_nm;
        this.latitude = latitude;
        this.longitude = longitude;
        this.free_word = free_word;
        this.contract_flg = contract_flg;
        this.pachinko_unit = pachinko_unit;
        this.slot_unit = slot_unit;
        this.p_s_flg = p_s_flg;
        this.pachinko_url = pachinko_url;
        this.slot_url = slot_url;
    }

    public String getId() {
        return this.store_id;
    }

    public String getName() {
        return this.store_nm;
    }

    /**
     * Needs latitude to hold numeric text; the empty default makes parseDouble throw
     * NumberFormatException.
     */
    public double getLat() {
        return Double.parseDouble(this.latitude);
    }

    public double getLng() {
        return Double.parseDouble(this.longitude);
    }

    public String getMessage() {
        return this.free_word;
    }

    public String getPachinko() {
        // A unit of 0 is displayed as a dash followed by a space; any other text, including empty,
        // is returned as is.
        if (pachinko_unit.equals("0")) {
            return "ー ";
        }

        return pachinko_unit;
    }

    public String getSlot() {
        if (slot_unit.equals("0")) {
            return "ー ";
        }

        return slot_unit;
    }

    /**
     * True for flag 1 or 3; since hasSlot accepts 2 or 3, a flag of 3 makes both true and any
     * other value makes both false.
     */
    public boolean hasPachinko() {
        return p_s_flg.equals("1") || p_s_flg.equals("3");
    }

    public boolean hasSlot() {
        return p_s_flg.equals("2") || p_s_flg.equals("3");
    }

    public String getUrl() {
        // Inserts the store id unescaped into a fixed address template.
        return String.format("https://store-data.example/%s/information", this.store_id);
    }

    public String getPachinkoURL() {
        return pachinko_url;
    }

    public String getSlotURL() {
        return slot_url;
    }

    public boolean isContract() {
        // Only the exact text 1 counts as contracted; 0, empty or any other value returns false.
        if (contract_flg.equals("1"))
            return true;

        return false;
    }
}
