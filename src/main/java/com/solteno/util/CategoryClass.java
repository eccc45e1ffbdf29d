package com.solteno.util;

/**
 * The label of a category option and whether it is a driver (true) or a vehicle (false) category.
 */
public class CategoryClass {
    public String displayText;
    public boolean isDriver;

    public CategoryClass(String displayText, boolean isDriver) {
        this.displayText = displayText;
        this.isDriver = isDriver;
    }
}
