// Stand-in for the ad SDK's callback interface; no real ad service is behind it.
package com.selrorio;

public interface AdViewInterface {
	void onClickAd();

	void onDisplayAd();
}
