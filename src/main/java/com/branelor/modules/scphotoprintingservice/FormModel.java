package com.branelor.modules.scphotoprintingservice;

/**
 * The send form's values; every field starts empty rather than null.
 */
public class FormModel {
    private String name = "";
    private String email = "";
    private String number = "";
    private String toAddress = "";
    private String message = "";

    public void setName(String value) {
        this.name = value;
    }

    public String getName() {
        return this.name;
    }

    public void setEmail(String value) {
        this.email = value;
    }

    public String getEmail() {
        return this.email;
    }

    public void setNumber(String value) {
        this.number = value;
    }

    public String getNumber() {
        return this.number;
    }

    public void setToAddress(String value) {
        this.toAddress = value;
    }

    public String getToAddress() {
        return this.toAddress;
    }

    public void setMessage(String value) {
        this.message = value;
    }

    public String getMessage() {
        return this.message;
    }
}
