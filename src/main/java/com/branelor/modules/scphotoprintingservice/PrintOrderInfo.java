package com.branelor.modules.scphotoprintingservice;

import java.security.SecureRandom;

/**
 * Holds one order's payment amount and contact details. Every string field starts empty rather
 * than null, so the getters return "" until a setter stores something else.
 */
public class PrintOrderInfo {
    public float amount = 0;
    public String name = "";
	public String email = "";
    public String phone = "";
    public String address = "";
    public String message = "";
    public String notes = "";

    static SecureRandom random = new SecureRandom();

    /**
     * Package-private, so only classes in this package can create instances.
     */
    PrintOrderInfo() {
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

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

    public void setPhone(String value) {
        this.phone = value;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setAddress(String value) {
        this.address = value;
    }

    public String getAddress() {
        return this.address;
    }

    public void setMessage(String value) {
        this.message = value;
    }

    public String getMessage() {
        return this.message;
    }

    public void setNotes(String value) {
        this.notes = value;
    }

    public String getNotes() {
        return this.notes;
    }
}
