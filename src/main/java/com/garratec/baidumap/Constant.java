package com.garratec.baidumap;

/**
 * Coordinate-type names. EARTH_WEIGHT is public and non-final, so any caller can change it for all
 * users.
 */
public class Constant {

	public static final String CoorType_BD09LL = "bd09ll";

	// 默认权重
	public static float[] EARTH_WEIGHT = new float[] { 0.1f, 0.2f, 0.4f,
			0.6f, 0.8f };

	// bd09ll 百度经纬度坐标；
	// gcj02 国测局加密坐标；
	// bd09 百度墨卡托坐标；
	public static final String CoorType_BD09MC = "bd09";

	public static final String CoorType_GCJ02 = "gcj02";
}
