/*
 * Lets the user pick how a ride is paid: cash, taxi block, card POS, or a saved card through
 * either iPay or Monri. paymentType starts from the P_TYPE extra and is changed by
 * PaymentOptionClick. setPaymentOption redraws the ticks from it, and closePaymentOption turns it
 * into the result intent. Saved cards come from SharedPreferences: the iPay card from
 * "IPayPaymentDetails" and the Monri cards as a JSON list in "MonriPaymentCards". Adding a card
 * can first go through the terms screen, and onActivityResult resumes the flow by request code 18,
 * 12 or 27. Where both are enabled, iPay is checked before Monri throughout this class.
 */
package com.solteno.activity.paymentOption;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solteno.Settings;
import com.solteno.activity.ActivityTermsAndConditions;
import com.solteno.activity.IPayActivity;
import com.solteno.activity.MonriPaymentAddCardActivity;
import com.solteno.dialogs.LoadingDialog;
import com.solteno.itemadapter.MonriPaymentCardAdapter;
import com.solteno.model.MonriPaymentCardModel;
import com.solteno.requests.UserHasCompanyOrders;
import com.solteno.util.AppSettings;
import com.netinformatika.netcab.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PaymentOptionActivity extends PaymentOptionView {
    LoadingDialog loadingDialog;
    /**
     * Holds one of "CASH", "TAXI_BLOK", "CARD_POS" or "CREDIT_CARD" as used across this screen.
     */
    public String paymentType = "";
    public int selectedCardPosition = -1;
    PaymentOptionClick paymentOptionClick;
    List<MonriPaymentCardModel> cards;
    MonriPaymentCardAdapter adapter;
    /**
     * Points to different preference files depending on the path taken, and PaymentOptionClick
     * writes "isDefaultCard" to whichever file is current.
     */
    SharedPreferences preferences;
    PaymentOptionView paymentOptionView;
    /**
     * Last digits and brand of the saved iPay card. Empty strings mean no card is saved.
     */
    String cardNumber = "",  cardType = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_option);
        paymentOptionView = this;
        loadingDialog = new LoadingDialog(this);
        // Must run before PaymentOptionClick is built and before setPaymentOption, because both
        // use the views that initView looks up.
        initView();
        paymentOptionClick = new PaymentOptionClick(PaymentOptionActivity.this);
        // The launching intent must carry P_TYPE, because the string methods are later called on
        // this value.
        paymentType = getIntent().getExtras().getString("P_TYPE");
        setPaymentOption();
        // Saved cards are loaded only for a logged-in user with a positive id.
        if(Settings.getInstance(getApplicationContext()).getLoginActive() && Settings.getInstance(getApplicationContext()).getIdAppUser() > 0){
            if (AppSettings.getEnablePaymentTypeIPay()){
                getSavedIPayPayment();
            } else if(AppSettings.getEnablePaymentTypeMonri()){
                // getSavedMonriPaymentCards reads from whatever file preferences points to, so it
                // has to be set here first.
                preferences = getSharedPreferences("MonriPaymentCards", Context.MODE_PRIVATE);
                getSavedMonriPaymentCards();
            }
        }else{
            // For a guest, any stored iPay selection is reset so that no card is offered.
            preferences = getApplicationContext().getSharedPreferences("IPayPaymentDetails", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("iPayCardSelected", false);
            editor.putString("iPaySelectedCardNumber", "");
            editor.putString("iPaySelectedCardType", "");
            editor.apply();
        }
    }

    /**
     * Ticks follow paymentType. The taxi and card POS blocks are only ever made visible here,
     * never hidden.
     */
    public void setPaymentOption(){
        if (paymentType.equals("CASH")) {
            cashTick.setVisibility(View.VISIBLE);
        } else {
            cashTick.setVisibility(View.GONE);
        }
        // The taxi block needs both the setting and the static company-orders flag.
        if ((AppSettings.getEnablePaymentTypeBlokTaxi() && UserHasCompanyOrders.hasCompanyOrders)) {
            taxiBlock.setVisibility(View.VISIBLE);
            if (paymentType.equals("TAXI_BLOK")) {
                taxiBlockTick.setVisibility(View.VISIBLE);
            } else {
                taxiBlockTick.setVisibility(View.GONE);
            }
        }
        if (AppSettings.getEnablePaymentTypeCardPos()) {
            cardPosBlock.setVisibility(View.VISIBLE);
            if (paymentType.equals("CARD_POS")) {
                cardPosTick.setVisibility(View.VISIBLE);
            } else {
                cardPosTick.setVisibility(View.GONE);
            }
        }
        if (AppSettings.getEnablePaymentTypeIPay()) {
            if (paymentType.equals("CREDIT_CARD")) {
                cardTick.setVisibility(View.VISIBLE);
            } else {
                cardTick.setVisibility(View.GONE);
            }
            monriCardsRecyclerView.setVisibility(View.GONE);
        }else if(AppSettings.getEnablePaymentTypeMonri()){
            iPayBlock.setVisibility(View.GONE);
            monriCardsRecyclerView.setVisibility(View.VISIBLE);
            // The adapter exists only when cards were non-empty at load, so this refreshes only a
            // list that is already shown.
            if(adapter != null && cards.size() > 0){
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Example: with iPay on, paymentType "CREDIT_CARD", cardNumber "1234" and cardType "VISA", the
     * result carries CREDIT_CARD, VISA and 1234. With no card saved it falls back to CASH. For a
     * guest choosing CREDIT_CARD, no P_TYPE is put at all.
     */
    public void closePaymentOption() {
        Intent intent = new Intent();
        if (paymentType.equals("CASH")) {
            intent.putExtra("P_TYPE", "CASH");
        }else if (paymentType.equals("TAXI_BLOK")) {
            intent.putExtra("P_TYPE", "TAXI_BLOK");
        }else if (paymentType.equals("CARD_POS")) {
            intent.putExtra("P_TYPE", "CARD_POS");
        }else{
            if(Settings.getInstance(getApplicationContext()).getLoginActive() && Settings.getInstance(getApplicationContext()).getIdAppUser() > 0) {
                if(AppSettings.getEnablePaymentTypeIPay()){
                    if (!cardNumber.isEmpty() && !cardType.isEmpty()) {
                        intent.putExtra("P_TYPE", "CREDIT_CARD");
                        intent.putExtra("CARD_TYPE", cardType);
                        intent.putExtra("CARD_NO", cardNumber);
                    } else {
                        intent.putExtra("P_TYPE", "CASH");
                    }
                }else if(AppSettings.getEnablePaymentTypeMonri()){
                    MonriPaymentCardModel selectedMonriCard = getSelectedMonriCard();
                    if (selectedMonriCard  != null) {
                        intent.putExtra("P_TYPE", "CREDIT_CARD");
                        intent.putExtra("CARD_TYPE", selectedMonriCard.getBrand());
                        intent.putExtra("CARD_NO", selectedMonriCard.getLast4());
                    } else {
                        intent.putExtra("P_TYPE", "CASH");
                    }
                }else{
                    intent.putExtra("P_TYPE", "CASH");
                }
            }
        }setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns the first card flagged as default whose CVC is non-null and not "0", or null, which
     * closePaymentOption turns into CASH.
     */
    private MonriPaymentCardModel getSelectedMonriCard(){
        if(cards != null && !cards.isEmpty()){
            for (MonriPaymentCardModel item : cards) {
                if (item.isDefaultPaymentCard() && (item.getCVC() != null && !item.getCVC().equals("0"))){
                    return item;
                }
            }

        }
        return null;
    }

    /**
     * With terms enabled but not yet accepted, the terms screen opens with isAddNewCard and
     * request 27. A RESULT_OK there then continues to the add-card screen under request 18.
     */
    public void addMonriPaymentCard(){
        if(AppSettings.getPaymentTermsAndConditionsEnabled()) {
            preferences = getApplicationContext().getSharedPreferences("PaymentTermsAndConditions", Context.MODE_PRIVATE);
            if(preferences.getBoolean("MonriTermsAndConditionsAccepted", false)){
                openMonriAddCardActivity();
            }else{
                Intent intent = new Intent(getApplicationContext(), ActivityTermsAndConditions.class);
                intent.putExtra("isAddNewCard",true);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 27);
            }
        }else{
            Intent intent = new Intent(this,MonriPaymentAddCardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 18);
        }
    }
    /**
     * Without acceptance the terms screen opens first; it passes the iPay screen's result back
     * with request code 12.
     */
    public void addIPayCard(){
        preferences = getApplicationContext().getSharedPreferences("PaymentTermsAndConditions", Context.MODE_PRIVATE);
        // Unlike the Monri path, this check does not depend on the payment-terms setting.
        if(preferences.getBoolean("IPayTermsAndConditionsAccepted", false)){
            Intent intent = new Intent(getApplicationContext(), IPayActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent,12);
        }else{
            Intent intent = new Intent(getApplicationContext(), ActivityTermsAndConditions.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent,12);
        }
    }

    /**
     * Only when both stored values are empty is the iPay block hidden and the choice forced to
     * CASH. closePaymentOption needs both values to be non-empty to report CREDIT_CARD.
     */
    private void getSavedIPayPayment(){
        preferences = getApplicationContext().getSharedPreferences("IPayPaymentDetails", Context.MODE_PRIVATE);
        cardNumber = preferences.getString("iPaySelectedCardNumber", "");
        cardType = preferences.getString("iPaySelectedCardType", "");
        Log.d("iPayCardSelected",":::" + preferences.getBoolean("iPayCardSelected", false));
        Log.d("cardNumber",":::" + cardNumber);
        Log.d("cardType",":::" + cardType);

        if(cardNumber.isEmpty() && cardType.isEmpty()) {
            iPayBlock.setVisibility(View.GONE);
            paymentType = "CASH";
            setPaymentOption();
        } else{
            iPayBlock.setVisibility(View.VISIBLE);
            cardTick.setVisibility(paymentType.equals("CREDIT_CARD") ? View.VISIBLE : View.GONE);
            // For example, stored digits "1234" display as "**** **** **** 1234".
            iPayCardNumber.setText("**** **** **** " + cardNumber);
            // The brand is upper-cased because getCardTypeImageResource compares against
            // upper-cased names.
            iPayCardTypeImage.setImageResource(getCardTypeImageResource(cardType.toUpperCase()));
        }
    }

    /**
     * The list is parsed with Gson using a TypeToken for the generic type. An empty stored string
     * yields a new empty list, so cards is non-null afterwards.
     */
    private void getSavedMonriPaymentCards(){
        Gson gson = new Gson();
        Type type = new TypeToken<List<MonriPaymentCardModel>>(){}.getType();
        String savedMonriPaymentCardsList = preferences.getString("MonriPaymentCardsList","");
        cards = savedMonriPaymentCardsList.equals("")? new ArrayList<MonriPaymentCardModel>(): gson.fromJson(savedMonriPaymentCardsList, type);
        if(cards.size() > 0){
            // When the callback receives 0, the list is hidden and the choice falls back to cash.
            adapter = new MonriPaymentCardAdapter(this, cards, preferences, position -> {
                if(position == 0){
                    monriCardsRecyclerView.setVisibility(View.GONE);
                    paymentType = "CASH";
                    setPaymentOption();
                }
            });
            monriCardsRecyclerView.setAdapter(adapter);
            monriCardsRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects an upper-cased brand; "VISA" maps to the Visa logo, and any unmatched brand gets the
     * generic card icon.
     */
    public int getCardTypeImageResource(String cardType){
        if (cardType.equals("MasterCard".toUpperCase())) {
            return R.drawable.ic_mc_vrt_pos;
        } else if (cardType.equals("Visa".toUpperCase())) {
            return R.drawable.ic_visa_logo_new;
        } else if (cardType.equals("Maestro".toUpperCase())) {
            return R.drawable.ic_maestro_vrt_pos;
        } else if (cardType.equals("DinaCard".toUpperCase())) {
            return R.drawable.ic_dinacard_logo_24dp;
        } else {
            return R.drawable.ic_credit_card_black_24dp;
        }
    }

    /**
     * Up navigation returns RESULT_OK with no extras, unlike back, which builds the result through
     * closePaymentOption.
     */
    @Override
    public boolean onSupportNavigateUp() {
        setResult(RESULT_OK);
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Request 18 on success reloads the cards, and recreate() then runs onCreate again. Request 12
     * reloads the iPay card whatever the result code. Request 27 on success continues to the
     * add-card screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 18) {
            if (resultCode == RESULT_OK) {
                getSavedMonriPaymentCards();
                recreate();
            }
        }else if(requestCode == 12){
            getSavedIPayPayment();
        }else if(requestCode == 27){
            if (resultCode == RESULT_OK) {
                openMonriAddCardActivity();
            }
        }
    }

    /**
     * closePaymentOption has already set the result and called finish before the default back
     * handling runs.
     */
    @Override
    public void onBackPressed() {
        closePaymentOption();
        super.onBackPressed();
    }

    public interface MonriPaymentCardListInterface{
        void onMonriPaymentCardDeleted(int position);
    }

    /**
     * Uses request 18, so onActivityResult reloads the cards after a card is added.
     */
    private void openMonriAddCardActivity(){
        Intent intent = new Intent(this,MonriPaymentAddCardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent,18);
    }

}
