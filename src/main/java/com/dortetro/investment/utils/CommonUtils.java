/*
 * Static helpers: four of them only forward to AppUtils with the same arguments, so their
 * behaviour lives there. showQrImage is the only one with its own logic: it encodes a string with
 * QRCodeWriter into a black and white bitmap and puts that bitmap into an ImageView. The class
 * keeps no state.
 */
package com.dortetro.investment.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Older helpers; all but showQrImage hand on to AppUtils.
 */
public class CommonUtils {

    /**
     * 二维码边长（像素）
     */
    private static final int QR_SIZE = 400;

    public static void showToast(String message) {
        AppUtils.showToast(message);
    }

    public static String formatMoney(double money) {
        return AppUtils.formatMoney(money);
    }

    public static void hideKeyboard() {
        AppUtils.hideKeyboard();
    }

    public static void startFragment(Class<? extends Fragment> page, Bundle args) {
        AppUtils.startFragment(page, args);
    }

    /**
     * 把 url 编成二维码显示在 target 中
     */
    public static void showQrImage(String url, ImageView target) {
        try {
            // The writer is asked for a QR_SIZE by QR_SIZE matrix, but the bitmap and the loops
            // below take their size from the matrix itself.
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
            // RGB_565 needs no alpha channel, since every pixel is set to opaque black or white.
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.RGB_565);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            target.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // When encoding fails, only the stack trace is printed and target keeps whatever image
            // it already had.
            e.printStackTrace();
        }
    }
}
