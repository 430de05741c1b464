package com.meldato.platform.qrcode;

/**
 * @ClassName: Config
 * @Description: 配置类
 */
public class Config
{
    public static final String QR_TEXT = "qr_text";
    /** 屏幕横向 */
    public static final int LAND_SCREEN = 0;
    /** 屏幕纵向 */
    public static final int PORTRAIT_SCREEN = 1;

    /**
     * Starts as landscape; holds LAND_SCREEN or PORTRAIT_SCREEN.
     */
    protected static int orientation = LAND_SCREEN;

    /** 前置摄像头 */
    public static int FRONT_CAMERA = 1;
    /** 后置摄像头 */
    public static int BACK_CAMERA = 0;

    /**
     * Starts with the back camera (BACK_CAMERA).
     */
    protected static int cameraId = BACK_CAMERA;
}
