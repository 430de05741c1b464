package com.meldato.third;

import org.json.JSONObject;

/**
 * The pay side of an SDK delegate.
 */
public interface ThirdPayInterface {

	void onThirdPay(PayInfo payInfo);

	JSONObject getOrderExt();
}
