/*
 * Locates, verifies, deletes and opens the downloaded upgrade APK. Its path is the external
 * storage root plus appId_version.apk, so Download and UpgradePolicy reach the same file when they
 * pass the same version string. Verification compares a lowercase hex MD5 of the file with an
 * expected string.
 */
package com.android.tiku.architect.net.download;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.utils.Manifest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DownloadFileHelper {

    static MessageDigest sMd5 = null;

    public static final int REQUEST_CODE_OPEN_APK = 100;

    static int sBufferSize = 256 * 1024;

    static {
        try {
            sMd5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * False when storage is unavailable or no file exists for this version.
     */
    public static boolean verifyDownloadFileIfExist(String version, String standardMd5) {
        File file = getDownloadFile(version);
        return file != null && file.exists() ? verifyDownloadFile(file, standardMd5) : false;
    }

    public static boolean verifyDownloadFile(File file, String standardMd5) {
        String fileMd5 = getFileMd5(file);
        // equals is case-sensitive, so the expected value must be 32 lowercase hex characters to
        // match; a null on either side counts as a mismatch.
        return fileMd5 != null && standardMd5 != null ? fileMd5.equals(standardMd5) : false;
    }

    public static String getFileMd5(File file) {
        String md5 = null;
        FileInputStream in = null;
        try {
            in  = new FileInputStream(file);

            MessageDigest md = MessageDigest.getInstance("MD5");
            
            // Maps the whole file read-only, so the digest covers exactly file.length() bytes.
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());

            md.update(byteBuffer);
            byte[] bytes = md.digest();
            BigInteger bi = new BigInteger(1, bytes);
            in.close();
            
            // BigInteger drops leading zero bytes, and %032x pads them back: a digest starting 00
            // 1f gives a string that still starts "001f" and is 32 characters long.
            md5 = String.format("%032x", bi);
            
            return md5;
            
        }
        catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
            if(in != null) {
                try {
                    in.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        
        // Reached only after an exception, and then still null, which verifyDownloadFile treats as
        // a mismatch.
        return md5;
    }

    /**
     * 得到下载好的APK文件
     */
    public static File getDownloadFile(String destFileName){
        // Null when the external storage root is missing or not writable; callers must check for
        // it.
        File parentFile = Environment.getExternalStorageDirectory();
        return parentFile.exists() && parentFile.canWrite() ?
                new File(parentFile.getAbsolutePath(), generateDestFileName(destFileName)) :
                null;
    }

    /**
     * 删除下载好的APK文件
     */
    public static boolean deleteDownloadFile(String destFileName){
        File downloadFile = getDownloadFile(destFileName);
        return downloadFile != null && downloadFile.exists() ? downloadFile.delete() : false;
    }

    public static void openApkFile(Activity context, File apkFile) {
        // Silently ignores a null file, a missing file or a name without the .apk suffix.
        if(apkFile == null || (!apkFile.exists()) || (!apkFile.getName().endsWith(".apk")))
            return ;
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // Starts the system installer view; the result comes back to the activity under
        // REQUEST_CODE_OPEN_APK (100).
        context.startActivityForResult(intent, REQUEST_CODE_OPEN_APK);
    }

    /**
     * For app id "a.b" and version "42" this gives "a.b_42.apk".
     */
    private static String generateDestFileName(String destFileName) {
        StringBuilder fileNameBuilder = new StringBuilder();
        String packageName = Manifest.getStringAppId(BaseApplication.getInstance());
        fileNameBuilder.append(packageName).append("_").append(destFileName).append(".apk");
        return fileNameBuilder.toString();
    }
}
