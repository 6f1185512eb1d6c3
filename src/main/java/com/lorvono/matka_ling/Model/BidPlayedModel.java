/*
 * Holds bid totals for one number: the number, its maximum, the amount played and the amount
 * remaining, plus a bid type and an int index. All amounts are strings.
 */
package com.lorvono.matka_ling.Model;

public class BidPlayedModel {
    private String bno;
    private String max;
    private String played;
    private String remaining;
    private String bid_type;
    /**
     * An int that defaults to 0, so a model whose index was never set points at the first
     * position.
     */
    private int index;

    public BidPlayedModel() {
    }

    public String getBno() { return bno; }
    public void setBno(String bno) { this.bno = bno; }
    /**
     * max and played have setters but no getters here, so remaining is the only amount readable
     * from this class.
     */
    public void setMax(String max) { this.max = max; }
    public void setPlayed(String played) { this.played = played; }
    public String getRemaining() { return remaining; }
    public void setRemaining(String remaining) { this.remaining = remaining; }
    public String getBid_type() { return bid_type; }
    public void setBid_type(String bid_type) { this.bid_type = bid_type; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
}
