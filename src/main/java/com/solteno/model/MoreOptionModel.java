package com.solteno.model;

/**
 * One option tile on the main screen (MoreOptionAdapter): a category the order can ask for.
 * The id is the category's slot (0..19) in the booking's type flags.
 */
public class MoreOptionModel {

    private final int id;
    private final int optionIcon;
    private final String optionName;
    private boolean selected;

    public MoreOptionModel(int id, int optionIcon, String optionName, boolean selected) {
        this.id = id;
        this.optionIcon = optionIcon;
        this.optionName = optionName;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public int getOptionIcon() {
        return optionIcon;
    }

    public String getOptionName() {
        return optionName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
