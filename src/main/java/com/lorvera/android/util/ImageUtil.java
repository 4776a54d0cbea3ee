package com.lorvera.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorvera.android.logcontroller.LogController;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    /**
     * File names are prefixed with baselinePixel times density, truncated to an int; at density
     * 1.5 this gives 480, e.g. "lorvera/480_lorvera_sdk_bar.png".
     */
    private static final int baselinePixel = 320;
    private static final float defaultDesity = 1.5f;

    /**
     * Return the corresponding Bitmap from key by providing the bundle images
     *
     * @param context current Context
     * @param fileKey fileKey to indicate the image to get
     * @return the Bitmap for the specific fileKey
     */
    public static Bitmap getAssetBitmap(Context context, String fileKey) {

        Bitmap bitmap = null;

        float density = context.getResources().getDisplayMetrics().density;

        String fileName = key2FileName(fileKey, density);
        if (fileName == null) {

            // An unknown key stays null here too, since key2FileName only depends on density for
            // the prefix.
            fileName = key2FileName(fileKey, defaultDesity);

        }

        int count = 0;
        boolean needRetry = false;

        do {

            count += 1;
            needRetry = false;

            try {

                LogController.debug("[ImageUtil] getAssetBitmap(): fileName = [" + fileName + "]");
                LogController.debug("[ImageUtil] getAssetBitmap(): density = [" + density + "]");

                InputStream is = context.getAssets().open(fileName);

    			/* Convert the InputStream into a Bitmap. */
                bitmap = BitmapFactory.decodeStream(is);


            } catch (IOException e) {

                LogController.error("[ImageUtil] getAssetBitmap()", e);

                // When the asset for the device density is missing, the 1.5 density name is tried
                // once; count <= 1 limits the loop to two attempts in total.
                fileName = key2FileName(fileKey, defaultDesity);
                needRetry = true;

            }

        } while (needRetry && count <= 1);

        return bitmap;
    }

    /**
     * Return the corresponding file name by specify a file key and convert file name according to density
     *
     * @param fileKey file key to indicate the image to get
     * @param density density
     * @return file name, null if the file key does not exist
     */
    private static String key2FileName(String fileKey, float density) {

        String fileName = null;

        // Only these seven keys map to files; any other key yields null, and a null fileKey
        // throws.
        if (fileKey.equals("lorvera_image_footer_background")) {

            fileName = "lorvera/" + (int) (baselinePixel * density) + "_lorvera_sdk_bar.png";

        } else if (fileKey.equals("lorvera_image_footer_icon")) {

            fileName = "lorvera/" + (int) (baselinePixel * density) + "_lorvera_footer_icon.png";

        } else if (fileKey.equals("lorvera_image_close_button")) {

            fileName = "lorvera/" + (int) (baselinePixel * density) + "_lorvera_popup_close_button.png";

        } else if (fileKey.equals("lorvera_image_footer_close_button")) {

            fileName = "lorvera/" + (int) (baselinePixel * density) + "_lorvera_close_button.png";

        } else if (fileKey.equals("lorvera_image_footer_back_button")) {

            fileName = "lorvera/" + (int) (baselinePixel * density) + "_lorvera_back_button.png";

        } else if (fileKey.equals("lorvera_image_footer_next_button")) {

            fileName = "lorvera/" + (int) (baselinePixel * density) + "_lorvera_next_button.png";

        } else if (fileKey.equals("lorvera_image_footer_share_button")) {

            fileName = "lorvera/" + (int) (baselinePixel * density) + "_lorvera_share_button.png";

        }

        return fileName;
    }
}
