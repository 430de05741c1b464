/*
 * Supplies the app's set of third-party delegates: registerDelegate adds one new instance each of
 * four delegate classes to ThirdManager, which is where an SDK is added or removed.
 */
package com.meldato.sdk;

import com.meldato.ddz.HWDelegate;
import com.meldato.third.ThirdListener;
import com.meldato.third.ThirdManager;
import com.meldato.third.bugly.ZXBuglyDelegate;
import com.meldato.third.ext.ZXTalkingDataDelegate;
import com.meldato.third.xgpush.ZXGPushDelegate;

public class ZThirdManager extends ThirdListener {
	@Override
	public void registerDelegate() {

        ThirdManager.addDelegate(new ZXTalkingDataDelegate());
        ThirdManager.addDelegate(new ZXBuglyDelegate());
        ThirdManager.addDelegate(new ZXGPushDelegate());

        ThirdManager.addDelegate(new HWDelegate());
	}
}
