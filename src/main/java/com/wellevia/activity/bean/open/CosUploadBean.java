/*
 * Describes one upload as public fields, plus a builder that writes them into a single instance.
 * CosUploadSignatureBean extends this class with a timeout. This Builder always creates a plain
 * CosUploadBean, so a signature upload has to be filled in directly.
 */
package com.wellevia.activity.bean.open;

/**
 * What to upload: a file path or bytes, under a business type, with an optional name, url and watermark.
 */
public class CosUploadBean {
    public String uuid;
    public String businessType;
    public String customFileName;
    public String uploadUrl;
    public String filePath;
    public byte[] data;
    public String appId;
    public String waterMark;
    /**
     * No Builder setter exists for this field; set it on the built object.
     */
    public String watermarkRuleExtend;

    public static class Builder {
        private final CosUploadBean bean = new CosUploadBean();

        public Builder setUuid(String uuid) {
            bean.uuid = uuid;
            return this;
        }

        public Builder setBusinessType(String businessType) {
            bean.businessType = businessType;
            return this;
        }

        public Builder setCustomFileName(String name) {
            bean.customFileName = name;
            return this;
        }

        public Builder setUploadUrl(String uploadUrl) {
            bean.uploadUrl = uploadUrl;
            return this;
        }

        public Builder setFilePath(String filePath) {
            bean.filePath = filePath;
            return this;
        }

        public Builder setData(byte[] data) {
            bean.data = data;
            return this;
        }

        public Builder setAppId(String appId) {
            bean.appId = appId;
            return this;
        }

        public Builder setWaterMark(String waterMark) {
            bean.waterMark = waterMark;
            return this;
        }

        /**
         * Returns the one instance this Builder writes into, not a copy, so reusing the Builder
         * changes beans already built.
         */
        public CosUploadBean build() {
            return bean;
        }
    }
}
