/*
 * Holds a search outcome of result text, error text and stores, with empty defaults for the
 * no-argument constructor.
 */
package com.garrirex.dataonline.model;

import java.util.ArrayList;

public class SearchResult {
    private String result = "";
    private String errormsg = "";
    private ArrayList<Store> storeList = new ArrayList<>(0);

    public SearchResult() {}

    public SearchResult(String result, String errormsg, ArrayList<Store> storeList) {
        this.result = result;
        this.errormsg = errormsg;
        // Copies the elements into this object's own list, so later edits to the caller's list are
        // not seen here.
        this.storeList.addAll(storeList);
    }

    public String getResult() {
        return result;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public ArrayList<Store> getStoreList() {
        return storeList;
    }

}
