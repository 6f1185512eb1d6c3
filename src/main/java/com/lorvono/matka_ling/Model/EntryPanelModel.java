/*
 * One entry-panel row: client name, game, a from/to date range, a total string and a list of
 * integer box values.
 */
package com.lorvono.matka_ling.Model;

import java.util.ArrayList;

public class EntryPanelModel {
    private String clientName;
    private String clientGame;
    private String fromDate;
    private String toDate;
    private String total;
    private ArrayList<Integer> box;

    public EntryPanelModel(String clientName, String clientGame, String fromDate, String toDate, String total, ArrayList<Integer> box) {
        this.clientName = clientName;
        this.clientGame = clientGame;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.total = total;
        // Stores the caller's list itself, not a copy, so a change made through getBox or through
        // the caller's reference shows in both.
        this.box = box;
    }

    public ArrayList<Integer> getBox() { return box; }
    public String getTotal() { return total; }
    public void setTotal(String total) { this.total = total; }
    public void setClientGame(String clientGame) { this.clientGame = clientGame; }
}
