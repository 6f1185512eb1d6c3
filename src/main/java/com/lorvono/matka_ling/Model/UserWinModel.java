/*
 * Carries one winning entry as a plain bean of String fields, so amounts, dates and counts all
 * travel as text. Firebase's mapper can build it through the no-argument constructor and the
 * setters, taking child names from the getter names, so renaming an accessor changes the stored
 * key. Unlike UserModel it isn't Serializable, so it can't go into an intent extra as it stands.
 */
package com.lorvono.matka_ling.Model;

public class UserWinModel {
    private String userid;
    private String username;
    private String userphone;
    /**
     * Amounts are text: Utils.GetINT turns "250.75" into 250, and anything unparsable into 0.
     */
    private String win_amount;
    private String bit_amount;
    private String win_date;
    private String win_time;
    private String month;
    private String game_name;
    private String game_key;
    private String game_result;
    private String result_key;
    private String win_number;
    private String key;
    private String bid_type;
    private String bid_am_str;
    private String bidnumber;
    private String index;
    private String totalbid;
    private String totalwin;

    /**
     * Needed by Firebase's mapper, which creates the instance before applying the stored values.
     */
    public UserWinModel() {
    }

    /**
     * Sets ten of the twenty fields. bit_amount, win_time, month, win_number, bid_type,
     * bid_am_str, bidnumber, index, totalbid and totalwin stay null until their setters run.
     */
    public UserWinModel(String userid, String username, String userphone, String win_amount, String win_date, String game_name,
                        String game_key, String game_result, String result_key, String key) {
        this.userid = userid;
        this.username = username;
        this.userphone = userphone;
        this.win_amount = win_amount;
        this.win_date = win_date;
        this.game_name = game_name;
        this.game_key = game_key;
        this.game_result = game_result;
        this.result_key = result_key;
        this.key = key;
    }

    /**
     * The getter and setter pairs pass values straight through with no checks, so null or any text
     * is stored as given.
     */
    public String getUserid() { return userid; }
    public void setUserid(String userid) { this.userid = userid; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getUserphone() { return userphone; }
    public void setUserphone(String userphone) { this.userphone = userphone; }
    public String getWin_amount() { return win_amount; }
    public void setWin_amount(String win_amount) { this.win_amount = win_amount; }
    public String getBit_amount() { return bit_amount; }
    public void setBit_amount(String bit_amount) { this.bit_amount = bit_amount; }
    public String getWin_date() { return win_date; }
    public void setWin_date(String win_date) { this.win_date = win_date; }
    public String getWin_time() { return win_time; }
    public void setWin_time(String win_time) { this.win_time = win_time; }
    public String getMonth() { return month; }
    public void setMonth(String month) { this.month = month; }
    public String getGame_name() { return game_name; }
    public void setGame_name(String game_name) { this.game_name = game_name; }
    public String getGame_key() { return game_key; }
    public void setGame_key(String game_key) { this.game_key = game_key; }
    public String getGame_result() { return game_result; }
    public void setGame_result(String game_result) { this.game_result = game_result; }
    public String getResult_key() { return result_key; }
    public void setResult_key(String result_key) { this.result_key = result_key; }
    public String getWin_number() { return win_number; }
    public void setWin_number(String win_number) { this.win_number = win_number; }
    /**
     * When the object is written, getKey yields a child named "key". It is an ordinary stored
     * field, and it matches the node's own database key only if a caller sets it so.
     */
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getBid_type() { return bid_type; }
    public void setBid_type(String bid_type) { this.bid_type = bid_type; }
    public String getBid_am_str() { return bid_am_str; }
    public void setBid_am_str(String bid_am_str) { this.bid_am_str = bid_am_str; }
    public String getBidnumber() { return bidnumber; }
    public void setBidnumber(String bidnumber) { this.bidnumber = bidnumber; }
    public String getIndex() { return index; }
    public void setIndex(String index) { this.index = index; }
    public String getTotalbid() { return totalbid; }
    public void setTotalbid(String totalbid) { this.totalbid = totalbid; }
    public String getTotalwin() { return totalwin; }
    public void setTotalwin(String totalwin) { this.totalwin = totalwin; }
}
