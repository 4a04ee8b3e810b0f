/*
 * Fixes the database file name, directory and schema version, plus a DROP DATABASE prefix.
 */
package com.norrevik.posmobile.database.constants;

import android.annotation.SuppressLint;

/**
 * Suppresses the lint warning raised by the hard-coded /data/data path in DATABASE_PATH.
 */
@SuppressLint("SdCardPath")
public class  PosMobileDatabaseConstant {

    public static final String DROP_DATABASE = "DROP DATABASE ";
    public static final int DATABASE_VERSION = 16;
    public static final String DATABASE_PATH = "/data/data/com.norrevik.posmobile.app/databases/";
    public static final String DATABASE_NAME = "POSMOBILEv3.db";
}
