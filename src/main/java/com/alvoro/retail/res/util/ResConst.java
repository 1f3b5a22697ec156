/*
 * Defines the default image folder and the file extensions used to build image override paths.
 */
package com.alvoro.retail.res.util;

public class ResConst {

    public static String IMAGE_FOLDER = "image";
    public static String JPEG_EXT = ".jpg";
    public static String PNG_EXT = ".png";
    public static String BMP_EXP = ".bmp";

}
