/*
 * One game result: game key and name, result text, jodi rate, result date, date-time, key, month
 * and harup rate, all strings. A transient list of strings is attached for extra values. The
 * no-arg constructor with setters allows filling by name. The seven-argument constructor sets
 * everything except month, harup_rate and the list.
 */
package com.lorvono.matka_ling.Model;

import java.util.ArrayList;

public class ResultModel {
    private String game_key;
    private String game_name;
    private String result;
    private String jodi_rate;
    private String result_date;
    private String date_time;
    private String key;
    private String month;
    private String harup_rate;
    /**
     * Transient, so serializers that honour the modifier skip it. It starts empty in every new
     * object, including one made by the no-arg constructor.
     */
    private transient ArrayList<String> list = new ArrayList<>();

    public ResultModel() {
    }

    /**
     * month and harup_rate stay null, and the list stays empty. All arguments are strings, so a
     * wrong order still compiles.
     */
    public ResultModel(String game_key, String game_name, String result, String jodi_rate, String result_date, String date_time, String key) {
        this.game_key = game_key;
        this.game_name = game_name;
        this.result = result;
        this.jodi_rate = jodi_rate;
        this.result_date = result_date;
        this.date_time = date_time;
        this.key = key;
    }

    public String getGame_key() { return game_key; }
    public void setGame_key(String game_key) { this.game_key = game_key; }
    public String getGame_name() { return game_name; }
    public void setGame_name(String game_name) { this.game_name = game_name; }
    public String getResult() { return result; }
    public void setResult(String result) { this.result = result; }
    public String getJodi_rate() { return jodi_rate; }
    public void setJodi_rate(String jodi_rate) { this.jodi_rate = jodi_rate; }
    public String getResult_date() { return result_date; }
    public void setResult_date(String result_date) { this.result_date = result_date; }
    public String getDate_time() { return date_time; }
    public void setDate_time(String date_time) { this.date_time = date_time; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getMonth() { return month; }
    public void setMonth(String month) { this.month = month; }
    public String getHarup_rate() { return harup_rate; }
    public void setHarup_rate(String harup_rate) { this.harup_rate = harup_rate; }
    /**
     * Returns the live list, not a copy, so callers add values to it in place.
     */
    public ArrayList<String> getList() { return list; }
}
