package com.solteno.model;

/**
 * A Monri payment card as the app keeps it (Gson list in prefs "MonriPaymentCards" /
 * "MonriPaymentCardsList") and sends it (GenerateMonriPaymentCardPanToken, InsertTarget
 * payment_card_monri_data). The full card number is only set while the card is being tokenised;
 * a saved card keeps the pan token, the last four digits, brand, expiry and CVC.
 */
public class MonriPaymentCardModel {
    private String pan;
    private String cardToken;
    private String last4;
    private String brand;
    private String expMonth;
    private String expYear;
    private String CVC;
    private boolean defaultPaymentCard;

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getCardToken() {
        return cardToken;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public String getLast4() {
        return last4;
    }

    public void setLast4(String last4) {
        this.last4 = last4;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getExpMonth() {
        return expMonth;
    }

    public void setExpMonth(String expMonth) {
        this.expMonth = expMonth;
    }

    public String getExpYear() {
        return expYear;
    }

    public void setExpYear(String expYear) {
        this.expYear = expYear;
    }

    public String getCVC() {
        return CVC;
    }

    public void setCVC(String CVC) {
        this.CVC = CVC;
    }

    public boolean isDefaultPaymentCard() {
        return defaultPaymentCard;
    }

    public void setDefaultPaymentCard(boolean defaultPaymentCard) {
        this.defaultPaymentCard = defaultPaymentCard;
    }
}
