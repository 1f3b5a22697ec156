/*
 * Serves typed configuration values read from a JSON file of key/value pairs. A getter returns its
 * default when the context is null, the key is absent or the value has the wrong type. Every
 * getter first calls refreshEnvironment, which checks whether the external file at envFilePath
 * exists and when it was last modified. It reloads all values through loadEnvironmentJson when
 * nothing is loaded yet, when the file changed, or when the file has just disappeared. Loading
 * replaces the whole map, so keys dropped from the file stop being returned, and the single shared
 * instance means every caller sees the same path and values.
 */
package com.alvoro.retail.util.config;

import android.content.Context;
import android.util.Log;

import com.alvoro.retail.util.FileUtil;
import com.alvoro.retail.util.JsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Environment manager
 */
@SuppressWarnings("SameParameterValue")
public class EnvironmentManager {
    private final String logTag = EnvironmentManager.class.getSimpleName();

    private static EnvironmentManager instance = null;
    /**
     * Maps top-level JSON keys to values as org.json parsed them; null until the first successful
     * load.
     */
    private HashMap<String, Object> envValues;

    private String envFilePath;//external path of "env.json" (full path), If it is NULL, the program use the env.json in asset folder instead.
    private Date lastModified = null;//Flag for updated external file
    private boolean fromExternalFile = false;//Flag for used json file : If it is false, using json file in asset folder

    private EnvironmentManager() {
        envValues = null;
    }

    public static EnvironmentManager getInstance() {
        if (instance == null) {
            synchronized (EnvironmentManager.class) {
                if (instance == null) {
                    instance = new EnvironmentManager();
                }
            }
        }
        return instance;
    }

    /**
     * getEnvFilePath : If it is NULL, the program use the env.json in asset folder instead.
     *
     * @return : return the file path
     */
    private String getEnvFilePath() {
        return envFilePath;
    }

    /**
     * setEnvFilePath : set path of env.json. If it is NULL, the program use the env.json in asset folder instead.
     *
     * @param path : file path
     */
    public void setEnvFilePath(String path) {
        // Takes effect on the next getter call, through refreshEnvironment.
        envFilePath = path;
    }

    public String getStringValue(Context context, String key, String defVal) {
        String ret = defVal;
        if (context != null) {
            refreshEnvironment(context);
            if (envValues != null) {
                if (envValues.containsKey(key)) {
                    try {
                        Object val = envValues.get(key);
                        if (val != null)
                            ret = (String) val;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }

    public List<Object> getListValue(Context context, String key, List<Object> listVal) {
        List<Object> ret = listVal;
        if (context != null) {
            refreshEnvironment(context);
            if (envValues != null) {
                if (envValues.containsKey(key)) {
                    JSONArray arrlstVal = (JSONArray) envValues.get(key);
                    // Null entries are skipped: for example, ["a", null, "b"] gives ["a", "b"]. An
                    // empty array keeps listVal and logs a warning.
                    if (arrlstVal != null && arrlstVal.length() > 0) {
                        List<Object> _lstVal = new ArrayList<>();
                        try {
                            for (int i = 0; i < arrlstVal.length(); i++) {
                                if (!arrlstVal.isNull(i))
                                    _lstVal.add(arrlstVal.get(i));
                            }
                            // listVal is replaced only after every element is copied, so a failure
                            // partway through returns it unchanged.
                            ret = _lstVal;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.w(logTag, "##ENV env list value is null");
                    }
                }
            }
        }
        return ret;
    }


    public int getIntValue(Context context, String key, int defVal) {
        int ret = defVal;
        if (context != null) {
            refreshEnvironment(context);

            if (envValues != null) {
                if (envValues.containsKey(key)) {
                    try {
                        Object val = envValues.get(key);
                        if (val != null) {
                            // Only values stored as Integer pass. A number like 3.5, or one beyond
                            // int range, is held as another type, so the default is kept.
                            ret = (Integer) val;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return ret;
    }

    public boolean getBooleanValue(Context context, String key, boolean defVal) {
        boolean ret = defVal;
        if (context != null) {
            refreshEnvironment(context);

            if (envValues != null) {
                if (envValues.containsKey(key)) {
                    try {
                        Object val = envValues.get(key);
                        if (val != null)
                            ret = (Boolean) val;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }

    private boolean loadEnvironmentJson(Context context, String jsonFilePath) {
        if (context == null)
            return false;
        boolean bRet = false;
        String txtEnv = JsonUtil.getInstance().getJsonText(context, jsonFilePath);
        if (txtEnv == null) {
            Log.e(logTag, "##ENV The environment json data is null");
        } else {
            try {
                // Text that fails to parse throws here, before the map is cleared, so earlier
                // values stay and false is returned.
                JSONObject _json = new JSONObject(txtEnv);
                Iterator<String> key = _json.keys();
                if (key != null) {
                    if (envValues == null)
                        envValues = new HashMap<>();
                    if (!envValues.isEmpty())
                        envValues.clear();
                    String _key;
                    Object oVal;
                    while (key.hasNext()) {
                        _key = key.next();
                        oVal = _json.get(_key);
                        // org.json gives JSONObject.NULL rather than null for a JSON null, so such
                        // keys are stored and later fail the typed casts.
                        if (oVal != null)
                            envValues.put(_key, oVal);
                    }
                    bRet = true;
                } else
                    Log.e(logTag, "##ENV the env key is null");
            } catch (JSONException err) {
                err.printStackTrace();
            }
        }

        return bRet;
    }

    private void refreshEnvironment(Context context) {
        if (context != null) {
            boolean bNeedUpdateEnvValues = false;
            if (FileUtil.exist(FileUtil.getFileFullPath(context, getEnvFilePath()))) {
                fromExternalFile = true;
                Date fileModifiedDate = new Date(FileUtil.getInstance().getLastModifiedTime(context, getEnvFilePath()));
                // The first check always differs because lastModified starts null. After that, a
                // reload happens only when the timestamp changes, for example from 1000 to 2000.
                if (!fileModifiedDate.equals(lastModified)) {
                    lastModified = fileModifiedDate;
                    bNeedUpdateEnvValues = true;
                    Log.d(logTag, "##ENV Environment setting updated from external json file");
                }
            } else {
                if (fromExternalFile) {
                    // Switching back triggers a reload; lastModified is dropped, so the file is
                    // reloaded when it returns, even unchanged.
                    fromExternalFile = false;
                    lastModified = null;
                    bNeedUpdateEnvValues = true;
                    Log.d(logTag, "##ENV Environment setting updated from json file in asset");
                }
            }

            // A failed first load leaves envValues null, so the next getter tries again.
            if (envValues == null || bNeedUpdateEnvValues) {
                if (!loadEnvironmentJson(context, getEnvFilePath()))
                    Log.e(logTag, "##ENV Failed parsing of environment json file");
                else
                    Log.d(logTag, "##ENV Environment setting updated from json file in asset.");
            }
        }
    }
}
