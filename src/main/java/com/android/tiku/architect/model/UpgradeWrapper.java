/*
 * Mirrors the upgrade endpoint's reply: a Status holding the result code, and a Data block
 * describing the new package with its download URL and md5.
 */
package com.android.tiku.architect.model;

/**
 * 升级接口的返回
 */
public class UpgradeWrapper {
    public Status status;
    public Data data;

    public static class Status {
        public int code;
    }

    public static class Data {
        public int versionId;
        public String downloadUrl;
        public int force;
        public String md5;
        public String updateInfo;
        public String apkSize;
    }
}
