/*
 * Handles every tap on the payment screen through one listener. The constructor attaches it to
 * views that initView looked up, so it must be created after initView. Each method choice sets
 * paymentType, redraws the ticks, and closes the screen through closePaymentOption, which returns
 * the choice to the caller.
 */
package com.solteno.activity.paymentOption;

import android.view.View;

import com.solteno.util.AppSettings;
import com.netinformatika.netcab.R;

public class PaymentOptionClick implements View.OnClickListener {
    PaymentOptionActivity paymentOptionActivity;

    public PaymentOptionClick(PaymentOptionActivity paymentOptionActivity){
        this.paymentOptionActivity = paymentOptionActivity;
        setOnClick();
    }
    private void setOnClick(){
        paymentOptionActivity.btnCross.setOnClickListener(this);
        paymentOptionActivity.selectCash.setOnClickListener(this);
        // This view has id deleteMonriPaymentCard, so its taps reach that case and start the iPay
        // add-card flow.
        paymentOptionActivity.deleteIPayCard.setOnClickListener(this);
        paymentOptionActivity.taxiBlock.setOnClickListener(this);
        paymentOptionActivity.cardPosBlock.setOnClickListener(this);
        paymentOptionActivity.iPayBlock.setOnClickListener(this);
        paymentOptionActivity.addMonriCardButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.selectCash:
                // preferences can be null for a logged-in user when neither card provider is
                // enabled. The flag goes to whichever file preferences currently points to.
                if(paymentOptionActivity.preferences != null){
                    paymentOptionActivity.preferences.edit().putBoolean("isDefaultCard", false).apply();
                }
                paymentOptionActivity.paymentType = "CASH";
                // Redraws the ticks, although closePaymentOption finishes the screen straight
                // away.
                paymentOptionActivity.setPaymentOption();
                paymentOptionActivity.closePaymentOption();
                break;
            case R.id.btnCross:
                paymentOptionActivity.closePaymentOption();
                break;
            case R.id.taxiBlock:
                paymentOptionActivity.paymentType = "TAXI_BLOK";
                paymentOptionActivity.setPaymentOption();
                paymentOptionActivity.closePaymentOption();
                break;
            case R.id.cardPosBlock:
                paymentOptionActivity.paymentType = "CARD_POS";
                paymentOptionActivity.setPaymentOption();
                paymentOptionActivity.closePaymentOption();
                break;
            case R.id.deleteMonriPaymentCard:
                paymentOptionActivity.addIPayCard();
                break;
            case R.id.iPayBlock:
                if(paymentOptionActivity.preferences != null){
                    paymentOptionActivity.preferences.edit().putBoolean("isDefaultCard", true).apply();
                }
                paymentOptionActivity.paymentType = "CREDIT_CARD";
                paymentOptionActivity.setPaymentOption();
                paymentOptionActivity.closePaymentOption();
                break;
            case R.id.addMonriCardButton:
                // Monri is checked before iPay here, the reverse of the activity; this matters
                // only when both are enabled.
                if(AppSettings.getEnablePaymentTypeMonri()){
                    paymentOptionActivity.addMonriPaymentCard();
                } else if (AppSettings.getEnablePaymentTypeIPay()){
                    paymentOptionActivity.addIPayCard();
                }
                break;
        }
    }
}
