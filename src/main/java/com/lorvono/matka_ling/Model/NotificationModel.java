/*
 * A notification record: key, date, time, title, message and target user id, all strings. The
 * no-arg constructor with setters allows filling by name. The six-argument constructor sets every
 * field at once.
 */
package com.lorvono.matka_ling.Model;

public class NotificationModel {
    private String key;
    private String date;
    private String time;
    private String title;
    private String message;
    private String userId;

    public NotificationModel() {
    }

    /**
     * Arguments follow the field order key, date, time, title, message, userId. All are strings,
     * so a swapped pair compiles without error.
     */
    public NotificationModel(String key, String date, String time, String title, String message, String userId) {
        this.key = key;
        this.date = date;
        this.time = time;
        this.title = title;
        this.message = message;
        this.userId = userId;
    }

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
}
