package com.quadarix.mapssdk;

public final class BuildConfig
{
    public static final boolean DEBUG = false;
    @Deprecated
    public static final String APPLICATION_ID = "com.quadarix.mapssdk";
    public static final String BUILD_TYPE = "release";
    public static final String LIBRARY_PACKAGE_NAME = "com.quadarix.mapssdk";
    public static final int VERSION_CODE = 410;
    public static final String VERSION_NAME = "3.11.2";
    // Setting: the map data gateway, here the backend stand-in on this machine (see README).
    public static final String apiURL = "http://127.0.0.1:8765/quadarix";
    public static final String liveDataApi = "https://liveapi.example";
    public static final String liveDataMqtt = "ssl://livedata-mq.example:8883";
    public static final String FLAVOR = "prod";
}
