/*
 * One bid entry played by a user: amount, number, game, bid time and date, bid type, game name,
 * win amount, user and total amount, all strings. Four lists hold keys, numbers, amounts and
 * positions. The lists start empty in every object and their getters return them live, so callers
 * fill them in place. Nothing in this class keeps the four lists the same length.
 */
package com.lorvono.matka_ling.Model;

import java.util.ArrayList;

public class TodayPlayedClassModel {
    private String amount;
    private String number;
    private String gameid;
    private String id;
    private String bidtime;
    private String biddate;
    private String bid_type;
    private String gamename;
    private String winam;
    private String userid;
    private String username;
    private String total_am;
    /**
     * Created at declaration, so each getter returns a list, never null, on a freshly built
     * object.
     */
    private ArrayList<String> bid_key_list = new ArrayList<>();
    private ArrayList<String> bid_num_list = new ArrayList<>();
    private ArrayList<String> bid_am_list = new ArrayList<>();
    /**
     * Holds boxed Integer values, so a null entry throws NullPointerException when unboxed to int.
     */
    private ArrayList<Integer> bid_pos_list = new ArrayList<>();

    public TodayPlayedClassModel() {
    }

    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }
    public String getGameid() { return gameid; }
    public void setGameid(String gameid) { this.gameid = gameid; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getBidtime() { return bidtime; }
    public void setBidtime(String bidtime) { this.bidtime = bidtime; }
    public String getBiddate() { return biddate; }
    public void setBiddate(String biddate) { this.biddate = biddate; }
    public String getBid_type() { return bid_type; }
    public void setBid_type(String bid_type) { this.bid_type = bid_type; }
    public String getGamename() { return gamename; }
    public void setGamename(String gamename) { this.gamename = gamename; }
    public String getWinam() { return winam; }
    public void setWinam(String winam) { this.winam = winam; }
    /**
     * userid has a setter but no getter in this class.
     */
    public void setUserid(String userid) { this.userid = userid; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getTotal_am() { return total_am; }
    public void setTotal_am(String total_am) { this.total_am = total_am; }
    public ArrayList<String> getBid_key_list() { return bid_key_list; }
    public ArrayList<String> getBid_num_list() { return bid_num_list; }
    public ArrayList<String> getBid_am_list() { return bid_am_list; }
    public ArrayList<Integer> getBid_pos_list() { return bid_pos_list; }
}
