// Stand-in for banner 1.4's OnBannerListener (not the real package): a tap on the shown image.
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
