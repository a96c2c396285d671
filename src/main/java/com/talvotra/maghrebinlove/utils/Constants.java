/*
 * Shared values used across the app: string keys for intent extras, push and user-state codes,
 * activity request codes, ad frequency numbers and a notification timer value. APP_IN_FORGROUND is
 * the only field that is not final; it starts false and changes only if other code assigns it.
 */
package com.talvotra.maghrebinlove.utils;

public  class Constants {
    /**
     * Because it is static and not final, any class can change it, and there is one value for the
     * whole process.
     */
    public static boolean APP_IN_FORGROUND = false;
    public static final String TYPE_VISIT ="VISIT";
    public static final String TYPE_FLASH ="FLASH";

    public static final int TIMER_CHECK_NOTIF = 30000;

    public static final String PUSH_TYPE_INFO ="INFO";
    public static final String PUSH_TYPE_MSG ="MESSAGE";
    /**
     * PUSH_TYPE_FLASH and TYPE_FLASH hold the same string "FLASH", so the value alone cannot tell
     * the two apart.
     */
    public static final String PUSH_TYPE_FLASH ="FLASH";

    public static final String EXTRA_MESSAGE = "message";
    public static final String PROPERTY_REG_ID = "registration_id";
    public static final String PROPERTY_APP_VERSION = "appVersion";

    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Available values for users Codes
    */
    public static final String CODE_VALUE_ONLINE ="ONLINE";
    public static final String CODE_VALUE_WAITING ="WAITING";
    public static final String CODE_VALUE_REFUSED ="REFUSED";

    /**
     * INTENT Extra Fields
     */
    public static final String INTENT_EXTRA_USER_INFO ="USER_INFO";
    public static final String INTENT_EXTRA_SEARCH_INFO ="SEARCH_INFO";
    public static final String INTENT_EXTRA_ME_ID ="ME_ID";
    /**
     * The key ends with a trailing space, so readers must use this constant and not retype the
     * literal; MLUtils.getIntentLogOut reads it this way.
     */
    public static final String INTENT_EXTRA_USER_LOG_OUT ="USER_LOG_OUT ";
    public static final String INTENT_EXTRA_SO_MUSLIM_NOTIF ="SO_MUSLIM_NOTIF";


    /**
     * Position, album and picture Extra Fields
     */
    public static final String INTENT_EXTRA_POSITION_LAT ="LAT";
    public static final String INTENT_EXTRA_POSITION_LONG ="POSITION_LONG";
    public static final String INTENT_EXTRA_POSITION_COUNTRY ="POSITION_COUNTRY";
    public static final String INTENT_EXTRA_POSITION_CITY ="POSITION_CITY";
    public static final String INTENT_EXTRA_ALBUM_ID ="ID_ALBUM";
    public static final String INTENT_EXTRA_ALBUM_NAME ="NAME_ALBUM";
    public static final String INTENT_EXTRA_PIC_NAME ="PIC_NAME";
    public static final String INTENT_EXTRA_PIC_LINK ="PIC_LINK";


    /**
     * REQUEST CODE for All Activities
     */
    public static final int REQUEST_PICK_POSITION = 200;
    /**
     * All request codes in this class (100, 200, 300, 301, 400, 401, 500, 9000) are distinct, so a
     * result handler can tell which request returned.
     */
    public static final int REQUEST_CHECK_SETTINGS = 100;
    public static final int REQUEST_UPDATE_USER_DETAILS = 300;
    public static final int REQUEST_UPDATE_USER_ACCOUNT = 301;
    public static final int REQUEST_CHAT_ACTIVITY = 500;


    /**
     * ADS Frequency Constants
     */
    public static final int NBR_ADS_PROFILE = 5;
    public static final int NBR_ADS_HOME = 10;

    /**
     * REQUEST CODE for All Activities
     */
    public static final int REQUEST_PICK_IMAGE_GALLERY = 400;
    public static final int REQUEST_CODE_ADD_PIC = 401;



}
