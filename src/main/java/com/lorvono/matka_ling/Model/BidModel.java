/*
 * One placed bid as a flat record of strings: the bid text and amounts, the user who placed it,
 * the game, the date, month and time, and the type. The public no-arg constructor and a getter and
 * setter per field let it be created empty and filled by name. Every value, including amounts and
 * the total, is a string, so sums need parsing by the caller.
 */
package com.lorvono.matka_ling.Model;

public class BidModel {
    private String bid_string;
    /**
     * bid_amount_str and bid_amount are separate fields with no link in this class, so setting one
     * leaves the other unchanged.
     */
    private String bid_amount_str;
    private String userid;
    private String bid_type;
    /**
     * Date, month and time are kept as separate strings and are not checked against each other.
     */
    private String date;
    private String month;
    /**
     * Null until setKey is called. Nothing here generates a key.
     */
    private String key;
    private String time;
    private String total;
    private String bid_amount;
    private String game_name;
    private String gameid;
    /**
     * The name and phone are held as copies in this object, so a later change to the user does not
     * show up here.
     */
    private String username;
    private String userphone;
    private String item_type;

    /**
     * Public and empty, so a bid can be created first and filled through the setters.
     */
    public BidModel() {
    }

    public String getBid_string() { return bid_string; }
    public void setBid_string(String bid_string) { this.bid_string = bid_string; }
    public String getBid_amount_str() { return bid_amount_str; }
    public void setBid_amount_str(String bid_amount_str) { this.bid_amount_str = bid_amount_str; }
    public String getUserid() { return userid; }
    public void setUserid(String userid) { this.userid = userid; }
    public String getBid_type() { return bid_type; }
    public void setBid_type(String bid_type) { this.bid_type = bid_type; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getMonth() { return month; }
    public void setMonth(String month) { this.month = month; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getTotal() { return total; }
    public void setTotal(String total) { this.total = total; }
    public String getBid_amount() { return bid_amount; }
    public void setBid_amount(String bid_amount) { this.bid_amount = bid_amount; }
    public String getGame_name() { return game_name; }
    public void setGame_name(String game_name) { this.game_name = game_name; }
    public String getGameid() { return gameid; }
    public void setGameid(String gameid) { this.gameid = gameid; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getUserphone() { return userphone; }
    public void setUserphone(String userphone) { this.userphone = userphone; }
    public String getItem_type() { return item_type; }
    public void setItem_type(String item_type) { this.item_type = item_type; }
}
