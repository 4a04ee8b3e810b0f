package com.norrevik.posmobile.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.norrevik.posmobile";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 70;
  public static final String VERSION_NAME = "3.6.6";
  
  public static final String REST ="https://apipm.orderhub.example/pos_mobile/ws/";
  public static final String FOODBOOK_REST ="https://api.orderhub.example/pos/ws/";
  public static final String URL_UPLOAD = "https://imagepm.orderhub.example/pos_mobile/uploadFile";
}
