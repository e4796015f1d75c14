package com.branelor.modules.scqrgenerator.model;

/**
 * A contact (profile) QR code: name, phone and email, each possibly empty.
 */
public class QrContactData {
    private final String name;
    private final String phone;
    private final String email;

    public QrContactData(String name, String phone, String email) {
        this.name = name;
        this.phone = phone;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
