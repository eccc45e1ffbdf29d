package com.solteno.model;

/**
 * One message between the dispatcher and a driver. Type 3 is a message the dispatcher sent; other
 * types came from the driver.
 */
public class MessagingListItem {
    private final String messageText;
    private final int messageType;

    public MessagingListItem(String messageText, int messageType) {
        this.messageText = messageText;
        this.messageType = messageType;
    }

    public String getMessageText() {
        return messageText;
    }

    public int getMessageType() {
        return messageType;
    }
}
