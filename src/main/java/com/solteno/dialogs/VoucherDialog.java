/*
 * Borderless voucher-code popup that builds its views in the constructor and enables the Activate
 * button only while the code field holds text. Cancel closes it and hides the keyboard shortly
 * after.
 */
package com.solteno.dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.solteno.util.KeyBoard;
import com.netinformatika.netcab.R;

public class VoucherDialog extends AppCompatDialog {

    Context context;
    /**
     * Public so code holding the dialog can read the entered code and attach an Activate click
     * handler; none is set here.
     */
    public AppCompatEditText EtVoucherCode;
    public AppCompatTextView BtnCancel,  BtnActivate;

    public VoucherDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
        // A transparent window background lets only the layout's own drawn background show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.voucher_popup_view);

        //Getting Id
        EtVoucherCode = findViewById(R.id.EtVoucherCode);
        BtnCancel = findViewById(R.id.BtnCancel);
        BtnActivate = findViewById(R.id.BtnActivate);

        addTextChangeListener(EtVoucherCode);

        BtnCancel.setOnClickListener(v -> {
            dismiss();
            // context must be an Activity for this cast; the Handler uses the looper of the thread
            // running the click and hides the keyboard 100 ms after dismiss.
            new Handler().postDelayed(() -> KeyBoard.hideKeyboard((Activity) context), 100);
        });
    }

    private void addTextChangeListener(AppCompatEditText EtVoucherCode) {
        EtVoucherCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text, even a single space, enables Activate; until the first edit
                // the button keeps whatever state the layout gives it.
                if (s.length() > 0) {
                    BtnActivate.setBackground(context.getDrawable(R.drawable.gradient_background));
                    BtnActivate.setEnabled(true);
                } else {
                    BtnActivate.setBackground(context.getDrawable(R.drawable.fade_gradient_background));
                    BtnActivate.setEnabled(false);
                }
            }
        });
    }
}
