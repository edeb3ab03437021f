package com.zalvolin.home.lexianyu.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

import config.Common;

public class CommonUtils {

    /**
     * A decimal string with two decimals: "11.0" gives "11.00", "1.0E7" gives "10000000.00".
     */
    public static String point2(String number) {
        return new BigDecimal(number).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * True when external storage is mounted.
     */
    public static boolean ExistSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Writes the bitmap as a JPEG to dirPath/fileName. Returns false if the file cannot be written.
     */
    public static boolean SaveBitmap(Bitmap bitmap, String dirPath, String fileName) {
        try (FileOutputStream out = new FileOutputStream(new File(dirPath, fileName))) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Starts the system crop screen for uri (square). Its result comes back to activity as request
     * Common.PHOTO_CROP with the cropped Bitmap in the "data" extra.
     */
    public static void getCropImageIntent(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, Common.PHOTO_CROP);
    }
}
