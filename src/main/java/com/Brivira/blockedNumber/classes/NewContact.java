package com.Brivira.blockedNumber.classes;

/**
 * One block-list entry. call and sms hold the stored yes/no strings that say which of the two is
 * blocked.
 */
public class NewContact {

    private int id;
    private String name;
    private String number;
    private String call;
    private String sms;

    public NewContact(String name, String number, String call, String sms) {
        this(0, name, number, call, sms);
    }

    public NewContact(int id, String name, String number, String call, String sms) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.call = call;
        this.sms = sms;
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

    public String getCall() {
        return call;
    }

    public String getSMS() {
        return sms;
    }
}
