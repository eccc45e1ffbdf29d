/*
 * Counts app launches in private "AppRate" preferences and, once both thresholds pass, overlays a
 * rate-the-app panel on the calling Activity. appLaunched decides and calls showRateDialog, which
 * inflates the panel, wires its buttons and returns the inner layout. appLaunched then sets a
 * blurred copy of the passed view behind that layout when Ekstra mode is on. Both methods share
 * one preferences editor: appLaunched applies it at the end, and the never-show button commits it
 * later.
 */
package com.solteno.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.renderscript.RenderScript;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solteno.util.AppSettings;
import com.solteno.util.BlurProcessor;
import com.solteno.util.LowMemoryBitmap;
import com.netinformatika.netcab.R;

/**
 * Asks the user to rate the app once enough launches and days since the first launch have passed.
 * In Ekstra mode the dialog background is a blurred copy of the given view.
 */
public class RateAppDialog {

//set after how many times the dialog will be shown
    private final static int LAUNCHES_UNTIL_PROMPT = 3;
//set after how many days the dialog will be shown
    private final static int DAYS_UNTIL_PROMPT = 3;

    public static void appLaunched(Context mContext, View splashView) {

        SharedPreferences prefs = mContext.getSharedPreferences("AppRate", Context.MODE_PRIVATE);
        // A stored neverShowAgain flag ends the method before anything is counted or written.
        if (prefs.getBoolean("neverShowAgain", false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // 0 means no first-launch time is stored yet; the current time is written then, so the day
        // count starts from the first call that reaches here.
        Long date_firstLaunch = prefs.getLong("date_first_launch", 0);
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                editor.putLong("date_first_launch", date_firstLaunch);
            }

            // Wait at least n days before opening
            if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
                // With both constants at 3, the panel needs a third call and 3 × 24 × 60 × 60 ×
                // 1000 = 259,200,000 ms since the first one. Nothing resets the counter, so every
                // later launch also passes until never-show is chosen.
                if (System.currentTimeMillis() >= date_firstLaunch + 
                        (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                	Bitmap blurredBackground=null;
                	if(splashView!=null && AppSettings.getEnableEkstraMode()){
                		LowMemoryBitmap memoryBitmap = BlurProcessor.getLowMemoryBitmapFromView(splashView, mContext);

                    	// Made from the application context and destroyed as soon as the blur
                    	// returns.
                    	RenderScript mRenderScript = RenderScript.create(mContext.getApplicationContext());

                    	BlurProcessor blurProcessor = new BlurProcessor(mRenderScript);
                        blurredBackground = blurProcessor.blur(memoryBitmap.getBitmap(), 10, 1);
                        mRenderScript.destroy();
                	}
                    View rateDialog=showRateDialog(mContext, editor);
                    // Only the inner layout returned by showRateDialog gets the blurred bitmap,
                    // not the whole inflated panel.
                    if(rateDialog!=null && blurredBackground!=null && AppSettings.getEnableEkstraMode()){
                    	rateDialog.setBackground(new BitmapDrawable(mContext.getResources(), blurredBackground));
                    }
                }
            }

        // apply writes the new count and first-launch date asynchronously; it runs after the panel
        // is shown, since showing only adds views and does not wait for a button.
        editor.apply();
    }

    private static View showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
    	// mContext must be an Activity: the panel is added on top of its content view rather than
    	// shown as a system dialog.
    	Activity activity = ((Activity) mContext);
    	LayoutInflater inflater = activity.getLayoutInflater();
    	RelativeLayout parentView = (RelativeLayout)inflater.inflate(R.layout.rate_app_dialog, null);
        activity.addContentView(parentView, activity.getWindow().getAttributes());
        
        RelativeLayout rlRateAppDialog=parentView.findViewById(R.id.rlRateAppDialog);
        
        TextView tvRateAppMessage=parentView.findViewById(R.id.tvRateAppMessage);
        String msg=mContext.getResources().getString(R.string.rate_app_message).replace("{0}", AppSettings.getAppName());
        tvRateAppMessage.setText(msg);
        
        parentView.setVisibility(View.VISIBLE);
        parentView.bringToFront();
        
        Button btnRate = parentView.findViewById(R.id.btnRate);
        Button btnRemindMeLater = parentView.findViewById(R.id.btnRemindMeLater);
        Button btnNeverShowAgain = parentView.findViewById(R.id.btnNeverShowAgain);
        
        btnRate.setOnClickListener(v -> {
            // Each button only hides the panel with GONE; the panel stays in the Activity's view
            // tree.
            parentView.setVisibility(View.GONE);
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName())));
        });
        // Remind-me-later stores nothing, so the panel comes back on the next launch.
        btnRemindMeLater.setOnClickListener(v -> parentView.setVisibility(View.GONE));
        btnNeverShowAgain.setOnClickListener(v -> {
            parentView.setVisibility(View.GONE);
            if (editor != null) {
                editor.putBoolean("neverShowAgain", true);
                // commit writes synchronously and also flushes any other pending edits on this
                // shared editor.
                editor.commit();
            }
        });
        return rlRateAppDialog;
    }

}
