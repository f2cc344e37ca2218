/*
 * Represents a facility with an id, a name and two integer flags, built either from explicit
 * values or from a loosely typed map, and reports through isRedirect whether the flags select
 * redirection.
 */
package com.garrirex.dataonline.model;

import java.util.Map;

public class Facility {
    private int facility_id;
    private String name;
    private int redirect;
    private int is_stopped;

    public Facility() {
    }

    public Facility(int facility_id, String name, int redirect, int is_stopped) {
        this.facility_id = facility_id;
        this.name = name;
        this.redirect = redirect;
        this.is_stopped = is_stopped;
    }

    /**
     * Each value is read through String.valueOf, so a missing key becomes the text null and makes
     * parseInt throw; any failure then resets every field, discarding values already parsed.
     */
    public Facility(Map<String, Object> response) {
        try {
            facility_id = Integer.parseInt(String.valueOf(response.get("facility_id")));
            name = String.valueOf(response.get("name"));
            redirect = Integer.parseInt(String.valueOf(response.get("redirect")));
            is_stopped = Integer.parseInt(String.valueOf(response.get("is_stopped")));
        } catch (Exception e) {
            facility_id = -1;
            name = "";
            redirect = -1;
            is_stopped = -1;
        }
    }

    public int getFacilityId() {
        return facility_id;
    }

    public String getName() {
        return name;
    }

    public int getRedirect() {
        return redirect;
    }

    public int getIsStopped() {
        return is_stopped;
    }

    /**
     * True only when redirect is 1 and is_stopped is 0, so the -1 values left by a failed map
     * parse give false.
     */
    public boolean isRedirect() {
        return redirect == 1 && is_stopped == 0;
    }

}
