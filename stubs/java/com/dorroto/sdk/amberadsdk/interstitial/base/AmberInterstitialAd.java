/*
 * Stand-in for the ad SDK's interstitial ad (the maker's, not available): a plain full-screen dialog.
 * Showing it logs an impression, a tap on its body is a click, Close (or Back) closes it.
 */
package com.dorroto.sdk.amberadsdk.interstitial.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorroto.sdk.amberadsdk.analytics.AdAnalyticsAdapter;

public class AmberInterstitialAd {
    private final Context context;
    private final AmberInterstitialAdListener listener;
    private final AdAnalyticsAdapter analyticsAdapter = new AdAnalyticsAdapter();

    public AmberInterstitialAd(Context context, AmberInterstitialAdListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public AdAnalyticsAdapter getAnalyticsAdapter() {
        return analyticsAdapter;
    }

    public void showAd() {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(Gravity.CENTER);
        body.setBackgroundColor(0xFF1A237E);
        TextView text = new TextView(context);
        text.setText("Sponsored");
        text.setTextColor(Color.WHITE);
        text.setTextSize(32);
        body.addView(text);
        Button close = new Button(context);
        close.setText("Close");
        body.addView(close);
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(AmberInterstitialAd.this);
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onAdClose(AmberInterstitialAd.this);
                }
            }
        });
        dialog.setContentView(body);
        dialog.show();
        if (listener != null) {
            listener.onLoggingImpression(this);
        }
    }
}
