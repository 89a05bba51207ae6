// Stand-in for the offer-wall ad SDK's banner settings: only the background colour is shown.
package com.nd.dianjin.resource;

import com.nd.dianjin.OfferBanner;

public class BannerConfig {

	private int backgroundColor;

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setDetailColor(int color) {
	}

	public void setNameColor(int color) {
	}

	public void setRewardColor(int color) {
	}

	public void setBannerStyle(OfferBanner.OfferBannerStyle style) {
	}
}
