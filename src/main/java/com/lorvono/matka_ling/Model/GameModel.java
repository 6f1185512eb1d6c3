/*
 * One game's schedule and settings: name, times in several formats, rates, minutes, result time,
 * order, image, status and four on/off flags. It is Serializable, so it can travel inside a Bundle
 * or Intent. The no-arg constructor plus setters let it be filled by name, and two constructors
 * set the common fields directly. All times, rates and the order are strings.
 */
package com.lorvono.matka_ling.Model;

import java.io.Serializable;

/**
 * Every field is a String or boolean, so default Java serialization covers the whole object.
 */
public class GameModel implements Serializable {
    private String key;
    private String name;
    private String time12format;
    private String time24format;
    private String time12;
    private String rate;
    private String gante;
    private String minutes;
    private String harup_rate;
    private String result_time;
    /**
     * A string, so compared as text "10" sorts before "2". Sorting by number needs parsing.
     */
    private String order;
    private String imagelink;
    private String status;
    /**
     * Each flag is false until set.
     */
    private boolean gameOff;
    private boolean sundayoff;
    private boolean result_show;
    private boolean game_hide;

    public GameModel() {
    }

    /**
     * Sets only key, name, time12format, time12 and rate. time24format and the other strings stay
     * null, and the flags stay false.
     */
    public GameModel(String key, String name, String time12format, String time12, String rate) {
        this.key = key;
        this.name = name;
        this.time12format = time12format;
        this.time12 = time12;
        this.rate = rate;
    }

    /**
     * The argument order differs from the shorter constructor: here the fourth argument is
     * time24format and time12 moves to fifth. All are strings, so a mix-up compiles and silently
     * swaps the times.
     */
    public GameModel(String key, String name, String time12format, String time24format, String time12, String rate) {
        this(key, name, time12format, time12, rate);
        this.time24format = time24format;
    }

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTime12format() { return time12format; }
    public void setTime12format(String time12format) { this.time12format = time12format; }
    public String getTime24format() { return time24format; }
    public void setTime24format(String time24format) { this.time24format = time24format; }
    public String getTime12() { return time12; }
    public void setTime12(String time12) { this.time12 = time12; }
    public String getRate() { return rate; }
    public void setRate(String rate) { this.rate = rate; }
    public String getGante() { return gante; }
    public void setGante(String gante) { this.gante = gante; }
    public String getMinutes() { return minutes; }
    public void setMinutes(String minutes) { this.minutes = minutes; }
    public String getHarup_rate() { return harup_rate; }
    public void setHarup_rate(String harup_rate) { this.harup_rate = harup_rate; }
    public String getResult_time() { return result_time; }
    public void setResult_time(String result_time) { this.result_time = result_time; }
    public String getOrder() { return order; }
    public void setOrder(String order) { this.order = order; }
    public String getImagelink() { return imagelink; }
    public void setImagelink(String imagelink) { this.imagelink = imagelink; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    /**
     * These boolean getters use a "get" prefix, unlike the "is" prefix in AppDetailModel. Each
     * pairs with the matching set method, e.g. getGameOff with setGameOff.
     */
    public boolean getGameOff() { return gameOff; }
    public void setGameOff(boolean gameOff) { this.gameOff = gameOff; }
    public boolean getSundayoff() { return sundayoff; }
    public void setSundayoff(boolean sundayoff) { this.sundayoff = sundayoff; }
    public boolean getResult_show() { return result_show; }
    public void setResult_show(boolean result_show) { this.result_show = result_show; }
    public boolean getGame_hide() { return game_hide; }
    public void setGame_hide(boolean game_hide) { this.game_hide = game_hide; }
}
