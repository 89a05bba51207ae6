// Stand-in for the offer-wall ad SDK's platform, which no registry serves. It shows no ads and
// answers unpaid: the offer wall reports code 8 with amount 0 to the listener that was set.
package com.nd.dianjin;

import android.content.Context;

import com.nd.dianjin.listener.AppActivatedListener;

public class DianJinPlatform {

	public enum Oriention { SENSOR }

	private static AppActivatedListener listener;

	public static void initialize(Context context, int id, String key) {
	}

	public static void setAppActivatedListener(AppActivatedListener appActivatedListener) {
		listener = appActivatedListener;
	}

	public static void showOfferWall(Context context, Oriention oriention) {
		if (listener != null) {
			listener.onAppActivatedResponse(8, 0f);
		}
	}

	public static void destroy() {
		listener = null;
	}
}
