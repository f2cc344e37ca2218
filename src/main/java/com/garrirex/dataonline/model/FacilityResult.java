/*
 * Wraps a status flag and a map of facilities, exposing only the entry stored under the fixed key
 * facility; getFacility returns null when that key is absent.
 */
package com.garrirex.dataonline.model;

import java.util.Map;

public class FacilityResult {
    private Map<String, Facility> facility;
    private boolean status;

    public FacilityResult() {
    }

    public FacilityResult(Map<String, Facility> facility, boolean status) {
        this.facility = facility;
        this.status = status;
    }

    public Facility getFacility() {
        return facility.get("facility");
    }

    public boolean isStatus() {
        return status;
    }

}
