/*
 * Holds one print order's details: buyer name, first and last name, email, phone, address,
 * message, notes, card fields and an amount, each in a public mutable field with a getter and
 * setter. Every string field starts as "", so a getter returns null only after a setter has stored
 * null. The send-email form writes into an instance as the user types, then reads it back to
 * validate and to post the order.
 */
package com.branelor.modules.scphotoprintingservice;

import java.security.SecureRandom;

public class PrintOrderInfo {
    /**
     * Starts at 0; getAmount/setAmount and getPrice/setPrice all read and write this one field, so
     * a price set through either pair is seen by both.
     */
    public float amount = 0;
    public String name = "";
	public String email = "";
    public String phone = "";
    public String address = "";
    public String message = "";
    public String notes = "";
    public String cardNumber = "";
    public String cardCode = "";
    public String cardExpMonth = "";
    public String cardExpYear = "";
    public String firstName = "";
    public String lastName = "";

    static SecureRandom random = new SecureRandom();

    /**
     * Package-private, so only classes in this package can create an instance, as
     * SendEmailFragment does each time its view is built.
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

    /**
     * Same value as getAmount; there is no separate price field.
     */
    public float getPrice() {
        return this.amount;
    }

    public void setPrice(float value) {
        this.amount = value;
    }

    public void setCardNumber(String value) {
        this.cardNumber = value;
    }

    public String getCardNumber() {
        return this.cardNumber;
    }

    public void setCardCode(String value) {
        this.cardCode = value;
    }

    public String getCardCode() {
        return this.cardCode;
    }

    public void setCardExpMonth(String value) {
        this.cardExpMonth = value;
    }

    public String getCardExpMonth() {
        return this.cardExpMonth;
    }

    public void setCardExpYear(String value) {
        this.cardExpYear = value;
    }

    public String getCardExpYear() {
        return this.cardExpYear;
    }

    public void setFirstName(String value) {
        this.firstName = value;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public void setLastName(String value) {
        this.lastName = value;
    }

    public String getLastName() {
        return this.lastName;
    }
}
