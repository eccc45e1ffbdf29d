/*
 * Opens the voucher-code dialog when TxtVoucher is tapped and, on Activate, submits a non-empty
 * code through VoucherActivity.addVoucher.
 */
package com.solteno.activity.voucher;

import android.os.Handler;
import android.view.View;

import com.solteno.util.KeyBoard;
import com.netinformatika.netcab.R;

public class VoucherClickEvent implements View.OnClickListener {
    private VoucherActivity voucherActivity;

    public VoucherClickEvent(VoucherActivity voucherActivity) {
        this.voucherActivity = voucherActivity;
        // Binds at once, so the activity's initView must already have run, or TxtVoucher is null.
        setOnClickListener();
    }

    private void setOnClickListener() {
        voucherActivity.TxtVoucher.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.TxtVoucher) {
            // Cleared on each opening so that the previous code isn't shown again.
            voucherActivity.voucherDialog.EtVoucherCode.setText("");
            voucherActivity.voucherDialog.setCanceledOnTouchOutside(false);
            voucherActivity.voucherDialog.show();
            KeyBoard.openKeyboard(voucherActivity);

            // Reassigned on each opening, replacing the earlier listener; empty text leaves the
            // dialog open and sends nothing.
            voucherActivity.voucherDialog.BtnActivate.setOnClickListener(v1 -> {
                if (!voucherActivity.voucherDialog.EtVoucherCode.getText().toString().equals("")) {
                    voucherActivity.addVoucher();
                    voucherActivity.voucherDialog.dismiss();
                    // The no-argument Handler posts to the click thread's looper and hides the
                    // keyboard 100 ms after the dialog is dismissed.
                    new Handler().postDelayed(() -> KeyBoard.hideKeyboard(voucherActivity), 100);
                }
            });
        }
    }
}
