package com.meldato.third;

/**
 * Handed to ZXSdk.onApplication; registers the app's SDK delegates with ThirdManager.
 */
public abstract class ThirdListener {

	public abstract void registerDelegate();
}
