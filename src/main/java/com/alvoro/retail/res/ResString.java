/*
 * Holds one translation table, loaded from an XML file in external storage, that overrides the
 * app's packaged strings. setLanguage parses the file into a map from the "name" attribute to
 * text, and the getters resolve a resource to its entry name and look it up in that map. An entry
 * that is absent or empty falls back to Context.getString, so the app's own strings stay the
 * default. The table and current language are shared state on one singleton, and each setLanguage
 * call with a new language replaces them.
 */
package com.alvoro.retail.res;

import android.content.Context;

import com.alvoro.retail.res.util.ResFileUtil;
import com.alvoro.retail.res.util.ResUtil;

import com.google.common.io.Files;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ResString {

    private static final String TAG = ResString.class.getSimpleName();
    private static volatile ResString instance = null;
    private String language = null;
    /**
     * Maps a resource entry name, such as "title", to its translated text. It holds one language
     * at a time.
     */
    private HashMap<String, String> strings = new HashMap<>();

    static ResString getInstance() {
        if(instance == null) {
            synchronized (ResString.class) {
                if(instance == null) {
                    instance = new ResString();
                }
            }
        }
        return instance;
    }

    private ResString() {
    }

    String getLanguage() {
        return language;
    }

    void setLanguage(Context ctx, String lang) {

        // The table is cleared before loading, so a failed load leaves no strings and no
        // language, and asking for any language again reloads it.
        if(language == null || language.equals(lang) == false) {
            try {
                strings.clear();
                language = null;
                // If lang is null or empty, loadStrings returns an empty table and lookup then
                // finds nothing.
                strings = loadStrings(ctx, lang);
                language = lang;

            } catch(XmlPullParserException xe) {
                xe.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The file path comes from ResFileUtil.getPath. For "<resources>\n<string
     * name="ok">OK</string>\n</resources>", the outer element has no name, so its key is null, and
     * the inner element stores "ok" to "OK". An element with no text, such as <string name="x"/>,
     * is skipped because its value stays null.
     */
    private HashMap<String, String> loadStrings(Context ctx, String nativeRes) throws IOException, XmlPullParserException {

        if(ctx == null || nativeRes == null || nativeRes.length() == 0) {
            return new HashMap<>();
        }

        HashMap<String, String> strings = null;

        strings = new HashMap<>();
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xmlPullParser = factory.newPullParser();
        // The file is read whole and closed before parsing.
        InputStream inputStream = new ByteArrayInputStream(Files.toByteArray(new File(ResFileUtil.getInstance().getPath(ctx, nativeRes))));
        xmlPullParser.setInput(inputStream, "utf-8");

        int eventType;
        String key = null;
        String value = null;

        eventType = xmlPullParser.getEventType();

        while(eventType != XmlPullParser.END_DOCUMENT) {
            if(eventType == XmlPullParser.START_TAG) {

                String tag = null;
                tag = xmlPullParser.getAttributeValue(null, "name");
                key = tag;
                // Text before the start tag is not this element's.
                value = null;

            } else if(eventType == XmlPullParser.END_TAG) {

                if(key != null && value != null) {
                    // A repeated name overwrites the earlier value, so the last occurrence in the
                    // file wins.
                    strings.put(key, value);

                }

                // Resetting at every end tag means an element's text is stored only if it comes
                // straight before that element's own end tag.
                key = null;
                value = null;

            } else if(eventType == XmlPullParser.TEXT) {
                value = xmlPullParser.getText();
            }

            eventType = xmlPullParser.next();

        }

        return strings;

    }

    /**
     * Returns null for an empty table or an empty key, which the callers treat as "use the
     * packaged string".
     */
    private String lookup(String key) {
        String value = null;

        if(strings == null
                || strings.size() == 0
                || key == null
                || key.length() == 0) {
            return value;
        }


        if(strings.containsKey(key)) {
            value = strings.get(key);
        }

        return value;
    }

    String getStringByName(Context ctx, String nativeRes) {
        if(ctx == null || nativeRes == null || nativeRes.length() == 0) {
            nativeRes = null;

        } else {

            int resId = ResUtil.getInstance().getResId(ctx, nativeRes);
            if(resId > 0) {
                String vname = ResUtil.getInstance().getEntryName(ctx, resId);

                if(vname != null) {
                    String value = lookup(vname);
                    if(value == null || value.length() <= 0) {
                        if(resId > 0) {
                            value = ctx.getString(resId);
                        } else {
                            value = null;
                        }
                    }
                    nativeRes = value;
                }
            }
        }


        return nativeRes;
    }

    /**
     * Returns null for a null context or a non-positive id; otherwise it gives the table value, or
     * the packaged string when the value is missing or empty.
     */
    String getStringById(Context ctx, int nativeResId) {
        String vname = null;

        if(ctx != null && nativeResId > 0) {

            vname = ResUtil.getInstance().getEntryName(ctx, nativeResId);

            if(vname != null) {
                vname = lookup(vname);
                if(vname == null || vname.length() <= 0) {
                    if(nativeResId > 0) {
                        vname = ctx.getString(nativeResId);
                    } else {
                        vname = null;
                    }
                }
            }
        }

        return vname;
    }

}
