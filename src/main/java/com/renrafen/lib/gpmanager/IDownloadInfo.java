package com.renrafen.lib.gpmanager;

/**
 * Names the source that DownloadAppManager puts into each store referrer.
 */
public interface IDownloadInfo {

    /**
     * Goes into utm_source, and the whole referrer is URL-encoded afterwards.
     */
    String getSource();
}
