package com.solteno;

/**
 * A booking made on this device: the account it was made with and its status ("true" once the
 * order was sent).
 */
public class Booking {
    private final String email;
    private final String password;
    private final String status;

    public Booking(String email, String password, String status) {
        this.email = email;
        this.password = password;
        this.status = status;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getStatus() {
        return status;
    }
}
