package com.lorvera.android.view;

/**
 * Callback interface for getting callback from Banner.
 */
public interface LorveraBannerCallback {

    /**
     * Each callback receives the id of the banner that triggered it.
     */
    public void didLoadBanner(String bannerId);

    public void didShowBanner(String bannerId);

    public void didHideBanner(String bannerId);


}
