package com.renrafen.lib.gpmanager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Opens the app-store page of a package, with a referrer naming the source and the campaign.
 */
public class DownloadAppManager {

    private static final String MARKET_URL = "market://details?id=";
    private static final String WEB_URL = "https://play.google.com/store/apps/details?id=";

    private static final DownloadAppManager sInstance = new DownloadAppManager();

    /**
     * Must be set before downloadApp, which reads it without a null check.
     */
    private IDownloadInfo mDownloadInfo;

    private DownloadAppManager() {
    }

    public static DownloadAppManager getInstance() {
        return sInstance;
    }

    public void setDownloadInfo(IDownloadInfo downloadInfo) {
        mDownloadInfo = downloadInfo;
    }

    /**
     * Opens the market app when one answers, otherwise the store's web page. The referrer is
     * "utm_source=<source>&utm_campaign=<campaign>", URL-encoded.
     */
    public void downloadApp(Context context, String pkg, String campaign) {
        String query;
        try {
            // Only the referrer is encoded, so its & and = stay inside one value. For example, pkg
            // "a.b", source "s" and campaign "c" give
            // "a.b&referrer=utm_source%3Ds%26utm_campaign%3Dc".
            query = pkg + "&referrer=" + URLEncoder.encode("utm_source=" + mDownloadInfo.getSource()
                    + "&utm_campaign=" + campaign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this path is not reached.
            throw new IllegalStateException(e);
        }
        Intent market = viewIntent(MARKET_URL + query);
        // The catch covers a market app that resolved here but fails to start.
        if (market.resolveActivity(context.getPackageManager()) != null) {
            try {
                context.startActivity(market);
                return;
            } catch (ActivityNotFoundException e) {
                // falls through to the web page
            }
        }
        context.startActivity(viewIntent(WEB_URL + query));
    }

    private static Intent viewIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an activity start the view.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
