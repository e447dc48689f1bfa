package com.Brivira.blockedNumber.classes;

/**
 * One blocked call: the block-list name, the number and the date and time it was blocked.
 */
public class CallNewRecord {

    private int id;
    private String name;
    private String number;
    private String date;

    public CallNewRecord(String name, String number, String date) {
        this(0, name, number, date);
    }

    public CallNewRecord(int id, String name, String number, String date) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getDate() {
        return date;
    }
}
