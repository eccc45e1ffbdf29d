package com.solteno.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.netinformatika.netcab.R;
import com.solteno.requests.UserHasCompanyOrders;
import com.solteno.util.AppSettings;

/**
 * A sheet for choosing how to pay an order: cash, taxi-blok (company orders), card at the POS
 * terminal or the saved payment card. A choice closes the sheet and goes to
 * PaymentTypeInterface.setPaymentDetails with the payment type ("CASH", "TAXI_BLOK", "CARD_POS",
 * "CREDIT_CARD") and, for the card, its type and mask. With no saved card, the card button and
 * the manage button go to openCardDetails.
 */
public class PaymentTypeBottomSheetDialog extends BottomSheetDialogFragment {

    public interface PaymentTypeInterface {
        void setPaymentDetails(String selectedPaymentType, String paymentCardType, String paymentCardMask);

        void openCardDetails();
    }

    private String cardNumber = "";
    private String cardType = "";
    private PaymentTypeInterface paymentTypeInterface;

    /** For the framework only; a sheet made this way closes itself. */
    public PaymentTypeBottomSheetDialog() {
    }

    public PaymentTypeBottomSheetDialog(String cardNumber, String cardType, PaymentTypeInterface paymentTypeInterface) {
        this.cardNumber = cardNumber != null ? cardNumber : "";
        this.cardType = cardType != null ? cardType : "";
        this.paymentTypeInterface = paymentTypeInterface;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_payment_type_bottom_sheet, container, false);
        if (paymentTypeInterface == null) {
            dismissAllowingStateLoss();
            return view;
        }
        Button cash = view.findViewById(R.id.paymentTypeCash);
        Button taxiBlok = view.findViewById(R.id.paymentTypeTaxiBlok);
        Button cardPos = view.findViewById(R.id.paymentTypeCardPos);
        Button card = view.findViewById(R.id.paymentTypeCard);
        Button manageCard = view.findViewById(R.id.paymentTypeManageCard);

        boolean cardEnabled = AppSettings.getEnablePaymentTypeIPay() || AppSettings.getEnablePaymentTypeMonri();
        taxiBlok.setVisibility(AppSettings.getEnablePaymentTypeBlokTaxi() && UserHasCompanyOrders.hasCompanyOrders ? View.VISIBLE : View.GONE);
        cardPos.setVisibility(AppSettings.getEnablePaymentTypeCardPos() ? View.VISIBLE : View.GONE);
        card.setVisibility(cardEnabled ? View.VISIBLE : View.GONE);
        manageCard.setVisibility(cardEnabled ? View.VISIBLE : View.GONE);
        if (!cardNumber.isEmpty()) {
            card.setText(getString(R.string.payment_type_card_saved, cardType, cardNumber));
        }

        cash.setOnClickListener(v -> choose("CASH", "", ""));
        taxiBlok.setOnClickListener(v -> choose("TAXI_BLOK", "", ""));
        cardPos.setOnClickListener(v -> choose("CARD_POS", "", ""));
        card.setOnClickListener(v -> {
            if (cardNumber.isEmpty()) {
                openCardDetails();
            } else {
                choose("CREDIT_CARD", cardType, cardNumber);
            }
        });
        manageCard.setOnClickListener(v -> openCardDetails());
        return view;
    }

    private void choose(String paymentType, String paymentCardType, String paymentCardMask) {
        dismiss();
        paymentTypeInterface.setPaymentDetails(paymentType, paymentCardType, paymentCardMask);
    }

    private void openCardDetails() {
        dismiss();
        paymentTypeInterface.openCardDetails();
    }
}
