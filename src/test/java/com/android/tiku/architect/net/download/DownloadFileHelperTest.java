/*
 * Writes a small package file to a temporary folder and checks the MD5 helpers against a digest
 * whose hex form begins with a zero.
 */
package com.android.tiku.architect.net.download;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DownloadFileHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void md5WithLeadingZeroMatchesTheServersDigest() throws Exception {
        File apk = folder.newFile("tk_jinrong_241.apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write("apk-13".getBytes("UTF-8"));
        out.close();

        // getFileMd5 must give all 32 hex digits, keeping the leading zero.
        assertEquals("0f88144c31d70b055f04410b0a6d6030", DownloadFileHelper.getFileMd5(apk));
        assertTrue(DownloadFileHelper.verifyDownloadFile(apk, "0f88144c31d70b055f04410b0a6d6030"));
        // The same digest without its leading zero is 31 characters and does not verify, so the
        // comparison is on the full string.
        assertFalse(DownloadFileHelper.verifyDownloadFile(apk, "f88144c31d70b055f04410b0a6d6030"));
    }
}
