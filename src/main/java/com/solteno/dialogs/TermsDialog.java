package com.solteno.dialogs;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.netinformatika.netcab.R;

public class TermsDialog {

	private Activity activity;
	/**
	 * This flag is static, so only one terms alert is open across all instances. It is cleared
	 * when a button runs hideTermsDialog or the alert is cancelled (back key, a tap outside).
	 */
	private static boolean alertOn;
	private AlertDialog dialog;
	private TermsInterface callback;

	public TermsDialog(Activity act){
		this.activity=act;
	}

	public void showTermsDialog(TermsInterface callback){
    	// The callback is stored before the open check, so a repeated call on the same instance
    	// redirects the open alert's buttons to the new callback.
    	this.callback=callback;
    	if(alertOn){
    		return;
    	}
    	alertOn=true;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialog);
        builder.setTitle(activity.getResources().getString(R.string.terms))
                .setMessage(activity.getResources().getString(R.string.general_terms));
        builder.setPositiveButton(activity.getResources().getString(R.string.accept), (dialog, which) -> {
        	if(this.callback!=null){
        		this.callback.onTermsAccepted();
        	}
			// The callback runs before the open flag is cleared.
			hideTermsDialog();
    	});
        builder.setNegativeButton(activity.getResources().getString(R.string.cancel), (dialog, which) -> {
        	if(this.callback!=null){
        		this.callback.onTermsCanceled();
        	}
			hideTermsDialog();
    	});
        builder.setOnCancelListener(dialog -> alertOn = false);

         dialog = builder.create();
         dialog.show();

    }

	private void hideTermsDialog(){
		if(alertOn && this.dialog!=null){
			dialog.hide();
            alertOn=false;
		}
	}

	public interface TermsInterface{
   		void onTermsAccepted();
   		void onTermsCanceled();
   	}
}
