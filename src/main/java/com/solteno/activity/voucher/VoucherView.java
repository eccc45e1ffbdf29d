/*
 * Base activity that looks up the voucher screen's views into package-visible fields, which
 * VoucherActivity and VoucherClickEvent read directly.
 */
package com.solteno.activity.voucher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.solteno.ui.CustomActionBar;
import com.netinformatika.netcab.R;

public class VoucherView extends AppCompatActivity {
    LinearProgressIndicator progressIndicator;
    AppCompatTextView TxtVoucher, txtActiveVoucher;
    LinearLayoutCompat noVoucher;
    RecyclerView rvActiveVoucher;

    /**
     * Must run after setContentView, since each lookup returns null until the voucher layout is
     * inflated; it also builds the CustomActionBar around the toolbar.
     */
    protected void initView() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        new CustomActionBar(this, toolbar).build(true);
        progressIndicator = findViewById(R.id.ProgressIndicator);
        TxtVoucher = findViewById(R.id.TxtVoucher);
        txtActiveVoucher = findViewById(R.id.txtActiveVoucher);
        noVoucher = findViewById(R.id.noVoucher);
        rvActiveVoucher = findViewById(R.id.rvActiveVoucher);
    }
}
