/*
 * Holds public references to the payment screen's views so that the activity and its click handler
 * can reach them. initView looks them up and must be called after setContentView. Otherwise
 * findViewById returns null and the later calls on these fields fail.
 */
package com.solteno.activity.paymentOption;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solteno.activity.ActivityConnected;
import com.solteno.click.PaymentCardsBrandingOnClickListener;
import com.solteno.util.AppSettings;
import com.netinformatika.netcab.R;

public class PaymentOptionView extends ActivityConnected{
    public TextView TxtCash;
    public ImageView cashTick, btnCross, iPayCardTypeImage, deleteIPayCard, cardTick, taxiBlockTick, cardPosTick;
    public TextView iPayCardNumber;
    public RelativeLayout selectCash;
    public View iPayBlock, taxiBlock, cardPosBlock;
    public RecyclerView monriCardsRecyclerView;
    public CardView addMonriCardButton;
    public void initView(){
        TxtCash = findViewById(R.id.TxtCash);
        cashTick = findViewById(R.id.cashTick);
        btnCross = findViewById(R.id.btnCross);
        selectCash =  findViewById(R.id.selectCash);
        // The iPay card fields are bound to the views whose ids carry Monri names, so one set of
        // layout views shows the iPay card.
        iPayCardTypeImage = findViewById(R.id.moriCardTypeImage);
        iPayCardNumber = findViewById(R.id.monriCardNumber);
        deleteIPayCard = findViewById(R.id.deleteMonriPaymentCard);
        cardTick = findViewById(R.id.cardTick);
        iPayBlock = findViewById(R.id.iPayBlock);
        taxiBlock = findViewById(R.id.taxiBlock);
        cardPosBlock = findViewById(R.id.cardPosBlock);
        taxiBlockTick = findViewById(R.id.taxiBlockTick);
        cardPosTick = findViewById(R.id.cardPosTick);
        monriCardsRecyclerView = findViewById(R.id.monriCardsList);
        // A RecyclerView shows no items until it has a layout manager, so one is set here before
        // any adapter is attached.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        monriCardsRecyclerView.setLayoutManager(layoutManager);
        addMonriCardButton = findViewById(R.id.addMonriCardButton);
        ConstraintLayout paymentCardBrandingContainer = findViewById(R.id.payment_cards_branding_container);
        // The null check lets layouts without the branding container skip it. When present, it is
        // only made visible, never hidden, and only when the setting allows.
        if(paymentCardBrandingContainer != null){
            if(AppSettings.showSupportedCardsBranding()){
                paymentCardBrandingContainer.setVisibility(View.VISIBLE);
                PaymentCardsBrandingOnClickListener.GenerateClickListeners(paymentCardBrandingContainer, this);
            }
        }
    }
}
