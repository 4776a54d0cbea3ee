package com.lorvera.android.tools;

import android.app.Activity;

import com.lorvera.android.constant.Constant;
import com.lorvera.android.logcontroller.LogController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

/**
 * Helper class which provide general functions
 *
 */
public class Tools {

    private Random random = new Random();
    private NetworkManager networkManager;

    /**
     * Connect to the URL and return InputStream.
     *
     * @param activity current Activity
     * @param url      the URL to connect to
     * @return InputStream, null when failed
     */
    public InputStream getUrlToInputStream(Activity activity, String url) {

        InputStream is = null;

        // A new NetworkManager replaces the field on every call; without network the method
        // returns null without trying to connect.
        networkManager = new NetworkManager();
        boolean hasNetwork = networkManager.checkNetwork(activity);

        LogController.debug("[Tools] getUrlToInputStream( activity = [" + activity + "], url = [" + url + "] )");
        if (!hasNetwork) {

            LogController.debug("[Tools] getUrlToInputStream(): hasNetwork = [" + hasNetwork + "]");

        } else {

            try {

                // A random query parameter is appended to make each request URL distinct; it
                // assumes the URL already has a query string, since "&" is added without "?".
                // Math.abs of Integer.MIN_VALUE stays negative, so the value can carry a minus
                // sign.
                String s = url + "&random=" + Math.abs(random.nextInt());

                LogController.debug("[Tools] getUrlToInputStream(): connect to url = [" + s + "] ...");

                /* Open a connection to that URL. */
                URL myURL = new URL(s);

                /*
                 * Create a new HttpURLConnection object.
                 * Since URL.openConnection() method will return a URLConnection object
                 * (not HttpURLConnection object),
                 * we need to cast the URLConnection object to HttpURLConnection to use HTTP specific features.
                 */
                HttpURLConnection ucon = (HttpURLConnection) myURL.openConnection();

                // Both connect and read waits are capped at 30 seconds.
                ucon.setConnectTimeout(Constant.LORVERA_BANNER_CONNECTION_TIMEOUT);
                ucon.setReadTimeout(Constant.LORVERA_BANNER_READ_TIMEOUT);
                ucon.connect();

                int responseCode = ucon.getResponseCode();

                LogController.debug("[Tools] getUrlToInputStream(): connect to url = [" + s + "] ... responseCode = [" + responseCode + "]");

                // Any status other than 200, including redirects that were not followed, leaves
                // the result null and the connection is not disconnected here.
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    is = ucon.getInputStream();
                }


            } catch (Exception e) {
                // Every failure, including a malformed URL or timeout, is swallowed and reported
                // to the caller only as a null return.
                e.printStackTrace();

            }
        }

        return is;
    }


}
