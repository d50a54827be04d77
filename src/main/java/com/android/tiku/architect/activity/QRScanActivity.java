/*
 * Reads a question QR code. On a scan click it takes a picture from Camera.takePicture, decodes it
 * with ZXing's QRCodeReader, parses the text as a URI and reads the query parameter named
 * QrScanHelper.KEY_QID. A found id opens the solution through QrScanHelper. No picture, a decode
 * error or a missing parameter all leave qid null and show one "not recognised" toast.
 */
package com.android.tiku.architect.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.base.BaseActivity;
import com.android.tiku.architect.utils.ToastUtils;
import com.android.tiku.architect.utils.helper.QrScanHelper;
import com.android.tiku.stub.camera.Camera;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫一扫：识别题目二维码，打开该题的解析
 */
public class QRScanActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_qr_scan);
        TextView title = (TextView) findViewById(R.id.tv_arrow_title);
        title.setText("扫一扫");
        title.setOnClickListener(this);
        findViewById(R.id.btn_scan).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The title and the scan button share this listener, so every view except the title starts
        // a scan.
        if (v.getId() == R.id.tv_arrow_title) {
            finish();
            return;
        }
        String qid = null;
        Bitmap picture = Camera.takePicture();
        if (picture != null) {
            // getPixels writes one ARGB int per pixel, row by row with a stride of the width; a
            // 640 by 480 picture fills 307200 ints.
            int[] pixels = new int[picture.getWidth() * picture.getHeight()];
            picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
            // Decoding errors, and a text whose URI cannot carry query parameters, are caught here
            // and leave qid null.
            try {
                String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)))).getText();
                // getQueryParameter returns null when the decoded URI lacks the parameter, which
                // also leads to the toast.
                qid = Uri.parse(text).getQueryParameter(QrScanHelper.KEY_QID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (qid == null) {
            ToastUtils.showShort(this, "未识别到题目二维码");
        } else {
            QrScanHelper.launchQrSolutionActivity(this, qid, true);
        }
    }
}
