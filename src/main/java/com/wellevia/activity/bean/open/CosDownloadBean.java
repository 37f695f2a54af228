package com.wellevia.activity.bean.open;

/**
 * What to download: business type, remote file name (uuid), the name to save it under and its folder.
 */
public class CosDownloadBean {
    public String businessType;
    public String customFileName;
    public String saveFileName;
    public String saveDir;
    public String cutRule;
}
