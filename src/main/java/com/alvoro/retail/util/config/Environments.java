package com.alvoro.retail.util.config;

/**
 * Key names looked up in env.json through the EnvironmentManager getters; each value must have the
 * JSON type its matching getter expects. The constants hold only key strings, never defaults, so a
 * missing key always falls back to the default the caller passes. Renaming a constant's value
 * breaks every existing env.json that uses the old key.
 */
public class Environments {
    //It is used for controlling the Wearable function value
    public static final String ENABLE_WEARABLE = "enableWearableFunction";
    //Flavor value
    public static final String FLAVOR = "flavor";
    //Supported carriers string array value
    public static final String SUPPORT_CARRIERS = "supportCarriers";
    //Supported countries string array value
    public static final String SUPPORT_COUNTRIES = "supportCountries";
    //Supported languages string array value
    public static final String SUPPORT_LANGUAGES = "supportLanguages";
    //Supported device models string array value
    public static final String SUPPORT_DEVICE_MODELS = "supportDeviceModels";
    //Show play pause seek button value
    public static final String SHOW_PLAY_PAUSE_SEEK_BUTTON = "showTestVideoControlButtons";
    //Show video sub-title value
    public static final String ENABLE_VIDEO_TITLE = "showSubTitleOnVideo";
    //Show video content info value
    public static final String SHOW_VIDEO_PAGE_INFO = "showTestVideoContentInfo";
    //Show or hide the video timer value
    public static final String SHOW_VIDEO_TIMER = "showTestVideoTimer";
    //Max volume percent of speaker value
    public static final String MAX_VOLUME_PERCENT_SPEAKER = "speakerMaxVolume";
    //Max volume percent of headset value
    public static final String MAX_VOLUME_PERCENT_HEADSET = "headsetMaxVolume";
    //Enable max volume control feature value
    public static final String ENABLE_MAX_VOLUME_CONTROL = "enableVolumeControl";
    //Brightness percentage value
    public static final String BRIGHTNESS_PERCENTAGE = "brightness";
    //Enable monkey test or not
    public static final String ENABLE_MONEKY_TEST = "enableMonkeyTest";
    //Enable face detection or not
    public static final String ENABLE_FACEDETECTION = "enableFaceDetection";
}
