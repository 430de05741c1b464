package com.meldato.third.sdk;

public final class R {
	public static final class layout {
		public static final int activity_capture = 0x7f050000;
		public static final int update_client_progress = 0x7f05000c;
	}

	public static final class color {
		public static final int color_titlebar = 0x7f010000;

		public static final int color_white = 0x7f010001;
		public static final int contents_text = 0x7f010002;
		public static final int encode_view = 0x7f010003;
		public static final int possible_result_points = 0x7f010004;
		public static final int result_minor_text = 0x7f010005;
		public static final int result_points = 0x7f010006;
		public static final int result_text = 0x7f010007;
		public static final int result_view = 0x7f010008;
		public static final int status_text = 0x7f010009;
		public static final int transparent = 0x7f01000a;
		public static final int viewfinder_frame = 0x7f010010;
		public static final int viewfinder_laser = 0x7f010011;
		public static final int viewfinder_mask = 0x7f010012;
	}

	public static final class id {
		public static final int auto_focus = 0x7f040002;
		public static final int decode = 0x7f040007;
		public static final int decode_failed = 0x7f040008;
		public static final int decode_succeeded = 0x7f040009;
		public static final int goBack = 0x7f04000c;
		public static final int launch_product_query = 0x7f040018;
		public static final int preview_view = 0x7f040021;
		public static final int progress = 0x7f040022;
		public static final int quit = 0x7f040023;
		public static final int restart_preview = 0x7f040024;
		public static final int return_scan_result = 0x7f040025;
		public static final int top = 0x7f040033;
		public static final int viewfinder_view = 0x7f040039;
	}

	public static final class raw {
		public static final int beep = 0x7f060000;
	}

	public static final class drawable {
		public static final int common_btn_close_styl = 0x7f030000;
		public static final int common_btnbg = 0x7f030001;
		public static final int common_btnpres = 0x7f030002;
		public static final int nav_back = 0x7f03000c;
	}

	public static final class string {
		public static final int cameraNotOpend = 0x7f070001;
		public static final int dataFailed = 0x7f070003;
		public static final int iflyAppid = 0x7f070026;
		public static final int loginCancel = 0x7f070027;
		public static final int payCancel = 0x7f070029;

		public static final int paySdkIniting = 0x7f07002a;
		public static final int paymentFaild = 0x7f07002b;
		public static final int paymentNotFound = 0x7f07002c;
		public static final int scan_title = 0x7f07002d;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f080000;

		/** Application theme. */
		public static final int AppTheme = 0x7f080001;
	}
}
