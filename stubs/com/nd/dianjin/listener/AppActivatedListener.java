// Stand-in for the offer-wall ad SDK's callback: code 7 rewards the amount, other codes do not.
package com.nd.dianjin.listener;

public interface AppActivatedListener {
	void onAppActivatedResponse(int resultCode, Float currencyAmount);
}
