package com.meldato.third.ifly;

public final class R {

	public static final class string {
		public static final int iflyAppid = 0x7f070026;
	}
}
