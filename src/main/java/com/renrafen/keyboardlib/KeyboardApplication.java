/*
 * Sets up third-party services once, when the application process starts. onCreate first sets the
 * download source, which in turn sets up the Umeng, Firebase and Facebook analytics. It then
 * starts the ad SDK and, unless the user refused data collection, Bugly crash reporting. Last, it
 * starts an asynchronous Remote Config fetch. Every helper reads mAppContext, so it must be
 * assigned before any of them run.
 */
package com.renrafen.keyboardlib;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDexApplication;

import com.renrafen.keyboardlib.preference.Preference;
import com.renrafen.lib.appuser.AppUseInfo;
import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.renrafen.lib.gpmanager.IDownloadInfo;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.statistical.facebook.FacebookEvent;
import com.renrafen.lib.statistical.firebase.FirebaseEvent;
import com.renrafen.lib.statistical.privacy.PrivacyManager;
import com.renrafen.lib.statistical.umeng.UmengEvent;
import com.renrafen.lib.tools.ToolUtils;
import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.tencent.bugly.crashreport.CrashReport;

public class KeyboardApplication extends MultiDexApplication {
   private static final String PRODUCT_NAME = "amber_keyboard_skin";
   private Context mAppContext;

   @Override
   public void onCreate() {
      super.onCreate();
      // Must come before the init calls, because initDownloadAppManager, initStatistical and
      // initAmberAdSdk all dereference mAppContext.
      this.mAppContext = this;
      this.initDownloadAppManager();
      this.initAmberAdSdk();
      // Only crash reporting depends on this privacy check; the analytics and ad set-up above have
      // already run either way.
      if (!PrivacyManager.getInstance().isUserRefusedAuthorizeDataCollection(this)) {
         CrashReport.initCrashReport(this.mAppContext, "BUGLY_APP_ID", false);
      }

      // The fetch returns at once; fetched values are activated only if the task succeeds, and on
      // failure nothing new is activated.
      FirebaseRemoteConfig.getInstance().fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
         @Override
         public void onComplete(@NonNull Task<Void> task) {
            if (task.isSuccessful()) {
               FirebaseRemoteConfig.getInstance().activateFetched();
            }

         }
      });
   }

   @Override
   protected void attachBaseContext(Context base) {
      // Forwards to MultiDexApplication, which installs the secondary dex files at this point;
      // dropping the super call would break that.
      super.attachBaseContext(base);
   }

   /**
    * Passes the app's recorded install time from AppUseInfo along with the ad app id resource; the
    * last argument is false.
    */
   private void initAmberAdSdk() {
      AmberAdSdk.INSTANCE.initSDK(this.mAppContext, this.mAppContext.getString(R.string.amber_ad_app_id), AppUseInfo.getInstance(this.mAppContext).getInstallTime(this.mAppContext), false);
   }

   private void initDownloadAppManager() {
      // Every download that goes through DownloadAppManager reports the fixed PRODUCT_NAME as its
      // source.
      DownloadAppManager.getInstance().setDownloadInfo(new IDownloadInfo() {
         @Override
         public String getSource() {
            return PRODUCT_NAME;
         }
      });
      this.initStatistical();
   }

   /**
    * Attaches the same referrer and main-app flag to all three backends. It then registers them
    * with StatisticalManager in this order: Umeng, Firebase, Facebook.
    */
   private void initStatistical() {
      UmengEvent umengEvent = UmengEvent.getInstance();
      umengEvent.init(this.mAppContext, this.mAppContext.getPackageName(), this.getString(R.string.um_secret_key));
      FirebaseEvent firebaseEvent = FirebaseEvent.getInstance(this.mAppContext);
      FacebookEvent facebookEvent = FacebookEvent.getInstance();
      facebookEvent.init(this.mAppContext, this.getString(R.string.facebook_app_id));
      String referrer = Preference.getReferrer(this.mAppContext);
      // The result is stored as the string "true" or "false" in each backend's base map or user
      // property.
      boolean hasInstallMainApp = ToolUtils.checkAppInstalled(this.mAppContext, "appid");
      umengEvent.addBaseMap("referrer", referrer);
      umengEvent.addBaseMap("mainAppInstalled", String.valueOf(hasInstallMainApp));
      facebookEvent.updateUserProperty("mainAppInstalled", String.valueOf(hasInstallMainApp));
      facebookEvent.updateUserProperty("referrer", referrer);
      firebaseEvent.updateUserProperty("referrer", referrer);
      firebaseEvent.updateUserProperty("mainAppInstalled", String.valueOf(hasInstallMainApp));
      StatisticalManager.getInstance().addEventAble(umengEvent);
      StatisticalManager.getInstance().addEventAble(firebaseEvent);
      StatisticalManager.getInstance().addEventAble(facebookEvent);
   }
}
