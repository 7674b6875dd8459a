package com.melnora;

/**
 * One saved number. GlobalActivity keeps the list of them as JSON through Gson.
 */
public class Phone {
    String name;
    String phone;
    String date;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
