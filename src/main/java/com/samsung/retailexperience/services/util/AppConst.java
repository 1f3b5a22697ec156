/*
 * Holds app-wide constants: the package and activity class that name the app's launch target,
 * asset paths of JSON models for the home, in-use and attractor screens and the environment
 * config, and a list of font asset paths.
 */
package com.samsung.retailexperience.services.util;

import java.util.ArrayList;
import java.util.Arrays;

public class AppConst {

    // COMMON
    public static final boolean APP_SELF_FINISH = true;

    // app title to be used
    public static final String APP_TITLE = "services";

    // basic Intent for this application
    public static final String APP_PACKAGE = "com.samsung.retailexperience.services";
    /**
     * Paired with APP_PACKAGE, this names the activity class used to launch the app.
     */
    public static final String APP_CLASS = "com.samsung.retailexperience.services.ui.activity.MainActivity";

    // predefined action name
    public static final String SERVICES_HOME_ACTION = "model/decision_fragment.json";
    /**
     * Like the value above, this is an asset path to a JSON model, not an Intent action string.
     */
    public static final String SERVICES_IN_USE_ACTION = "model/inuse_fragment.json";

    // freq used
    public static final String ATTRACTOR_LOOP_JSON = "model/attractor.json";

    /**
     * Asset path of the JSON file holding the app's environment configuration.
     */
    public static final String APP_CONFIG_ENV = "model/app_environment.json";

    //Font array
    public static final ArrayList<String> fonts = new ArrayList<>(Arrays.asList(
            "fonts/SamsungSharpSans-Bold.ttf",
            "fonts/SamsungSharpSans-Medium.ttf",
            "fonts/SamsungOne-800_v1.0.ttf",
            "fonts/SamsungOne-700_v1.0.ttf",
            "fonts/SamsungOne-500_v1.0.ttf",
            "fonts/SamsungOne-400_v1.0.ttf",
            "fonts/SECRobotoLight-Regular.ttf",
            "fonts/Roboto-Light.ttf",
            "fonts/Roboto-Bold.ttf",
            "fonts/Roboto-Regular.ttf",
            "fonts/SECRobotoLight-Bold.ttf",
            "fonts/HelveticaNeue-Light.ttf"));
}
