/*
 * Holds one device environment's configuration: a flavor, the supported device models, countries,
 * carriers and languages, volume and brightness limits, and feature and test-video flags. Values
 * arrive either through the full constructor or one setter at a time, and are read back through
 * the matching getters. The class is Serializable, and toString renders every field as a "name =
 * value" line for logging.
 */
package com.alvoro.retail.util.config.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serialization covers every field, because none is transient. A List passed in that is not itself
 * serializable would make writing the object fail.
 */
public class EnvironmentModel implements Serializable
{
    /**
     * Public, unlike the other fields, so callers can read or write it directly as well as through
     * getFlavor and setFlavor.
     */
    public String flavor;
    /**
     * Both constructors end in the full constructor, which assigns all four lists. These empty
     * ArrayLists are therefore always replaced, and the no-argument path leaves every list null.
     */
    private List<String> supportDeviceModels = new ArrayList<>();
    private List<String> supportCountries = new ArrayList<>();
    private List<String> supportCarriers = new ArrayList<>();
    private List<String> supportLanguages = new ArrayList<>();

    /**
     * Only stored here; nothing in this class ties the volume limits to this flag.
     */
    private boolean enableVolumeControl;
    /**
     * No range check is applied to the volume and brightness values; the no-argument constructor
     * uses 100, 50 and 100.
     */
    private int speakerMaxVolume;
    private int headsetMaxVolume;
    private int brightness;

    private boolean enableWearableFunction;

    private boolean showSubTitleOnVideo;

    private boolean enableFaceDetection;

    private boolean enableMonkeyTest;
    private boolean showTestVideoContentInfo;
    private boolean showTestVideoTimer;
    private boolean showTestVideoControlButtons;

    /**
     * Defaults: no flavor and null lists. Volume control is on, with speaker 100, headset 50 and
     * brightness 100. The wearable, subtitle, face-detection, monkey-test and test-video flags are
     * all false.
     */
    public EnvironmentModel()
    {
        this( null, null, null, null, null, true, 100, 50, 100, false,
                false, false, false, false, false, false );
    }

    /**
     * Arguments follow the field declaration order. Lists are stored by reference, so a caller
     * that later changes a list it passed in also changes this model.
     */
    public EnvironmentModel( String strFlavor, List<String> models,
                             List<String> countries, List<String> carriers, List<String> languages,
                             boolean bVolume, int nSpeakerVolume,
                             int nHeadsetVolume, int nBrightness, boolean bWearableFunc,
                             boolean bSubTitleOnVideo, boolean enableFaceDetection,
                             boolean bMonkeyTest, boolean bShowTestVideoContentInfo,
                             boolean bShowTestVideoTimer, boolean bShowTestVideoControlButtons )
    {
        flavor = strFlavor;
        supportDeviceModels = models;
        supportCountries = countries;
        supportCarriers = carriers;
        supportLanguages = languages;
        enableVolumeControl = bVolume;
        speakerMaxVolume = nSpeakerVolume;
        headsetMaxVolume = nHeadsetVolume;
        brightness = nBrightness;
        enableWearableFunction = bWearableFunc;
        showSubTitleOnVideo = bSubTitleOnVideo;
        this.enableFaceDetection = enableFaceDetection;
        enableMonkeyTest = bMonkeyTest;
        showTestVideoContentInfo = bShowTestVideoContentInfo;
        showTestVideoTimer = bShowTestVideoTimer;
        showTestVideoControlButtons = bShowTestVideoControlButtons;
    }

    public String getFlavor() { return flavor; }
    public void setFlavor( String strFlavor ) { flavor = strFlavor; }

    /**
     * The list getters return the stored list itself, not a copy, so adding to it changes this
     * model.
     */
    public List<String> getSupportDeviceModels() { return supportDeviceModels; }
    public void setSupportDeviceModels( List<String> models ) { supportDeviceModels = models; }

    public List<String> getSupportCountries() { return supportCountries; }
    public void setSupportCountries( List<String> countries ) { supportCountries = countries; }

    public List<String> getSupportCarriers() { return supportCarriers; }
    public void setSupportCarriers( List<String> carriers ) { supportCarriers = carriers; }

    public List<String> getSupportLanguages() { return supportLanguages; }
    public void setSupportLanguages( List<String> languages ) { supportLanguages = languages; }

    public boolean isEnableVolumeControl() { return enableVolumeControl; }
    public void setEnableVolumeControl( boolean enable ) { enableVolumeControl = enable; }

    public int getSpeakerMaxVolume() { return speakerMaxVolume; }
    public void setSpeakerMaxVolume( int volume ) { speakerMaxVolume = volume; }

    public int getHeadsetMaxVolume() { return headsetMaxVolume; }
    public void setHeadsetMaxVolume( int nVolume ) { headsetMaxVolume = nVolume; }

    public int getBrightness() { return brightness; }
    public void setBrightness( int nBrightness ) { brightness = nBrightness; }

    public boolean isEnableWearableFunction() { return enableWearableFunction; }
    public void setEnableWearableFunction( boolean enable ) { enableWearableFunction = enable; }

    public boolean isShowSubTitleOnVideo() { return showSubTitleOnVideo; }
    public void setShowSubTitleOnVideo( boolean bDisplaySubTitle ) { showSubTitleOnVideo = bDisplaySubTitle; }

    public boolean isEnableFaceDetection() {return enableFaceDetection;}
    public void setEnableFaceDetection( boolean enable ) {enableFaceDetection = enable;}

    public boolean isEnableMonkeyTest() { return enableMonkeyTest; }
    public void setEnableMonkeyTest( boolean enable ) { enableMonkeyTest = enable; }

    public boolean isShowTestVideoContentInfo() { return showTestVideoContentInfo; }
    public void setShowTestVideoContentInfo( boolean bShow ) { showTestVideoContentInfo = bShow; }
    public boolean isShowTestVideoControlButtons() { return showTestVideoControlButtons; }
    public void setShowTestVideoControlButtons( boolean bShow ) { showTestVideoControlButtons = bShow; }
    public boolean isShowTestVideoTimer() { return showTestVideoTimer; }
    public void setShowTestVideoTimer( boolean bShow ) { showTestVideoTimer = bShow; }


    /**
     * Appends the platform's line separator after each entry, so every field ends up on its own
     * line.
     */
    private void appendLine( StringBuilder strBuilder, String line )
    {
        strBuilder.append( line + System.getProperty( "line.separator" ) );
    }

    @Override
    public String toString()
    {
        StringBuilder strBuilder = new StringBuilder();

        // A null flavor produces no line at all, unlike the lists, which always produce at least
        // one line.
        if ( flavor != null )
        {
            appendLine( strBuilder, "flavor = " + flavor );
        }
        // A list with entries gives one indexed line per entry. For example, ["A","B"] gives
        // "supportDeviceModels[0] = A" and "supportDeviceModels[1] = B". A null list and an empty
        // list both give the bare line "supportDeviceModels =", so the output cannot tell them
        // apart.
        if ( supportDeviceModels != null && supportDeviceModels.size() != 0 )
        {
            for ( int indx = 0; indx < supportDeviceModels.size(); indx++ )
            {
                appendLine( strBuilder, "supportDeviceModels[" + indx + "] = " + supportDeviceModels.get( indx ) );
            }
        }
        else
        {
            appendLine( strBuilder, "supportDeviceModels =" );
        }

        if ( supportCountries != null && supportCountries.size() != 0 )
        {
            for ( int indx = 0; indx < supportCountries.size(); indx++ )
            {
                appendLine( strBuilder, "supportCountries[" + indx + "] = " + supportCountries.get( indx ) );
            }
        }
        else
        {
            appendLine( strBuilder, "supportCountries =" );
        }

        if ( supportCarriers != null && supportCarriers.size() != 0 )
        {
            for ( int indx = 0; indx < supportCarriers.size(); indx++ )
            {
                appendLine( strBuilder, "supportCarriers[" + indx + "] = " + supportCarriers.get( indx ) );
            }
        }
        else
        {
            appendLine( strBuilder, "supportCarriers =" );
        }

        if ( supportLanguages != null && supportLanguages.size() != 0 )
        {
            for ( int indx = 0; indx < supportLanguages.size(); indx++ )
            {
                appendLine( strBuilder, "supportLanguages[" + indx + "] = " + supportLanguages.get( indx ) );
            }
        }
        else
        {
            appendLine( strBuilder, "supportLanguages =" );
        }


        // The scalar fields are printed unconditionally, in declaration order.
        appendLine( strBuilder, "enableVolumeControl = " + enableVolumeControl );
        appendLine( strBuilder, "speakerMaxVolume = " + speakerMaxVolume );
        appendLine( strBuilder, "headsetMaxVolume = " + headsetMaxVolume );
        appendLine( strBuilder, "brightness = " + brightness );

        appendLine( strBuilder, "enableWearableFunction = " + enableWearableFunction );

        appendLine( strBuilder, "showSubTitleOnVideo = " + showSubTitleOnVideo );

        appendLine( strBuilder, "enableFaceDetection = " + enableFaceDetection );

        appendLine( strBuilder, "enableMonkeyTest = " + enableMonkeyTest );

        appendLine( strBuilder, "showTestVideoContentInfo = " + showTestVideoContentInfo );
        appendLine( strBuilder, "showTestVideoTimer = " + showTestVideoTimer );
        appendLine( strBuilder, "showTestVideoControlButtons = " + showTestVideoControlButtons );

        return strBuilder.toString();
    }

}
