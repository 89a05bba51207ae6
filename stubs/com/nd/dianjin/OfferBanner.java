// Stand-in for the offer-wall ad SDK's banner: a plain solid bar in the configured background
// colour, with no ads in it.
package com.nd.dianjin;

import android.content.Context;
import android.view.View;

import com.nd.dianjin.resource.BannerConfig;

public class OfferBanner extends View {

	public enum OfferBannerStyle { BROWN }

	public enum AnimationType { ANIMATION_PUSHUP }

	public OfferBanner(Context context, int interval, AnimationType animationType, BannerConfig config) {
		super(context);
		setBackgroundColor(config.getBackgroundColor());
		setMinimumHeight(50);
	}
}
