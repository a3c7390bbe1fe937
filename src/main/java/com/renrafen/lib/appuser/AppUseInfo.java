/*
 * Keeps per-app usage figures in a private config table through AbsConfigSharedPreference: first
 * install time, last update time, the version code last recorded at an update, and an open count.
 * Install and update times are taken first from PackageManager, then from the stored config, and
 * only then computed and saved, so stored values act as a fallback when the package lookup fails
 * or reports zero.
 */
package com.renrafen.lib.appuser;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.renrafen.lib.storage.impl.AbsConfigSharedPreference;

/**
 * desc: 用户使用信息
 * 比如首次安装时间、更新时间、打开次数等
 *
 */
public class AppUseInfo extends AbsConfigSharedPreference {
	
	/**
	 * Built once by getInstance from the first Context given; later calls return it whatever
	 * Context they pass.
	 */
	private static AppUseInfo mInstance;

	private final String OPEN_COUNT = "open_time";
	private final String mFirstInit = "install_time";
	private final String mUpdateVersion = "update_version";
	private final String mUpdateTime = "update_time";
	
	private AppUseInfo(Context cxt) {
		super(cxt);
	}

	public static AppUseInfo getInstance(Context c) {
		if (mInstance == null) {
			synchronized (AppUseInfo.class) {
				if (mInstance == null) {
					mInstance = new AppUseInfo(c);
				}
			}
		}
		
		return mInstance;
	}
	
	protected String getTabName(Context cxt){
		return "__toollib_appuse";
	}

	protected int getTabMode(Context cxt){
		return Context.MODE_PRIVATE;
	}
	
	/**
	 * Prefers the first-open time from two older preference files, in that order, then the current
	 * time; a value of 0 in a file counts as absent.
	 */
	private void setInstallTime(Context cxt){
		// 依次从旧的配置中读取首次打开时间
		long installTime = cxt.getSharedPreferences("base_share_preference", Context.MODE_PRIVATE).getLong("widget_base_first_open_time", 0);
		
		if (installTime == 0) {
			installTime = cxt.getSharedPreferences("mul_world", Context.MODE_PRIVATE).getLong("first_open_time", 0);
		}
		
		// 都读取不到，就使用当前时间
		if (installTime == 0) {
			installTime = System.currentTimeMillis();
		}
		setConfig(cxt, mFirstInit, installTime);
	}

	/**
	 * 获取安装时间
	 * 
	 * @return
	 */
	public long getInstallTime(Context ctx){
		long fistinitTime = 0;
		try{
			// step 1 获取系统安装时间
			PackageManager manager = ctx.getPackageManager();
			PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
			fistinitTime =  info.firstInstallTime;
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		if(0L == fistinitTime){
			// step 2 失败后读取保存的配置
			fistinitTime = getConfig(ctx, mFirstInit, 0L); // 读取安装时间
			if(0L == fistinitTime){
				// step 3 失败后 重新设置安装时间
				setInstallTime(ctx);
				// Returns the value just saved, which an older file may have held.
				fistinitTime = getConfig(ctx, mFirstInit, 0L);
			}
		}
		
		return fistinitTime;
	}
	
	/**
	 * The stored version defaults to -1, so the first call with a real version code records the
	 * time and code, and a later call with the same code writes nothing. If getVersionCode fails
	 * it returns -1, which never exceeds the stored value.
	 */
	private void setUpdateTime(Context ctx){
		// 更新时判断更新版本，新的版本才会过去更新时间
		int nowVersion = getVersionCode(ctx);
		int oldVersion = getUpdateVersion(ctx);
		if(nowVersion > oldVersion){
			long updateTime = System.currentTimeMillis();
			setConfig(ctx, mUpdateTime, updateTime);
			setUpdateVersion(ctx, nowVersion);
		}
	}

	/**
	 * 获取更新时间
	 * @return
	 */
	public long getUpdateTime(Context ctx){
		long updateTime = 0;
		try{
			// step 1 获取系统更新时间
			PackageManager manager = ctx.getPackageManager();
			PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
			updateTime =  info.lastUpdateTime;
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		if(0L == updateTime){
			// step 2 失败后读取保存的配置
			updateTime = getConfig(ctx, mUpdateTime, 0L); // 读取更新时间
			if(0L == updateTime){
				// step 3 失败后 重新设置更新时间
				setUpdateTime(ctx);
				// Returns now, not what setUpdateTime stored.
				updateTime = System.currentTimeMillis();
			}
		}
		return updateTime;
	}
	
	private void setUpdateVersion(Context ctx, int nowVersion){
		setConfig(ctx, mUpdateVersion, nowVersion);
	}
	
	/**
	 * 获取保存的升级版本
	 * @return
	 */
	public int getUpdateVersion(Context ctx){
		return getConfig(ctx, mUpdateVersion, -1);
	}
	
	/**
	 * With no stored count, the default 0 makes the first call store 1.
	 */
	public void addOpenCount(Context cxt) {
		int count = getOpenCount(cxt);
		count++;
		setConfig(cxt, OPEN_COUNT, count);
	}

	public int getOpenCount(Context cxt) {
		int count = getConfig(cxt, OPEN_COUNT, 0);
		return count;
	}

	/**
	 * Returns -1 when the package manager or its info is null or the lookup throws.
	 */
	private int getVersionCode(Context ctx) {
		int versionCode = -1;
		try {
			PackageManager p = ctx.getPackageManager();
			if(p == null) return -1;
			PackageInfo pk = p.getPackageInfo(ctx.getPackageName(),0);
			if(pk == null) return -1;
			return pk.versionCode;
		} catch (Exception e) {
		}
		
		return versionCode;
	}
	
	/**
	 * 是否有更新，安装以后有没有更新过
	 * 
	 */	
	public boolean hasUpdate(Context ctx){
		// Defaults to true, so a failed lookup reports an update; only equal first-install and
		// last-update times give false.
		boolean hasUpdate = true;
		try {
			PackageManager manager = ctx.getPackageManager();
			PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
			long fistinitTime =  info.firstInstallTime;
			long updateTime =  info.lastUpdateTime;
			if(fistinitTime == updateTime){
				hasUpdate = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return hasUpdate;
	}
	
}
