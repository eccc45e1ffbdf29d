package com.solteno.activity;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.solteno.model.CreditCardModel;
import com.solteno.ui.CustomActionBar;
import com.netinformatika.netcab.R;

/**
 * Sets the card shown on the payment screen (ActivityPayment): its type and number, of which only
 * the last four digits are kept (CreditCardModel). Save returns RESULT_OK; a number of fewer than
 * 13 digits is refused on the field.
 */
public class ActivityChangeCreditCard extends ActivityConnected {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_credit_card);

        Toolbar toolbar = findViewById(R.id.toolbar);
        new CustomActionBar(this, toolbar).build(true);
        setTitle(R.string.payment_set_card);

        EditText etCardNumber = findViewById(R.id.etCreditCardNumber);
        EditText etCardModel = findViewById(R.id.etCreditCardModel);
        CreditCardModel card = CreditCardModel.getInstance(this);
        etCardModel.setText(card.getCardModel());

        findViewById(R.id.btnSaveCreditCard).setOnClickListener(v -> {
            String number = etCardNumber.getText().toString().replaceAll("\\D", "");
            if (number.length() < 13) {
                etCardNumber.setError(getString(R.string.payment_invalid_card_number));
                return;
            }
            CreditCardModel.save(this, number, etCardModel.getText().toString().trim());
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        setResult(RESULT_CANCELED);
        finish();
        return super.onSupportNavigateUp();
    }
}
