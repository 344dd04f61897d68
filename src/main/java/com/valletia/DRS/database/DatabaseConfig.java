/*
 * Holds the names and SQL statements for a local database: a file name and schema version, plus
 * nested classes for user data, districts and records not yet sent to the server. Each nested
 * class builds a CREATE TABLE IF NOT EXISTS statement from its own column constants and a SELECT
 * that returns every row ordered by its key ascending. Renaming a column constant therefore
 * changes both statements together.
 */
package com.valletia.DRS.database;

//Class is used for maintaining database configuration
public class DatabaseConfig {

    // Static Values
    static final int DATABASE_VERSION = 1;
    /**
     * Package-private, like the version above, so only classes in this package can read the file
     * name and version.
     */
    static final String LOCAL_DATABASE_NAME = "drs.db";

    //  Table for User Data in Local Database
    public static class UserDataTable {
        // Constants
        public static final String TABLE_NAME = "UserDataTable";
        /**
         * The only non-TEXT column in this table; both the create query and QUERY_SELECT_ALL take
         * the key name from this constant.
         */
        public static final String COLUMN_ID = "id";
        /**
         * These lowercase constants are the literal column names used in the create query, so the
         * spelling here is the spelling in the table.
         */
        public static final String user_fullname = "user_fullname";
        public static final String facility_name = "facility_name";
        public static final String facility_id = "facility_id";
        public static final String username = "username";
        public static final String user_password = "user_password";


        // Create Table query
        public static final String QUERY_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY, "
                + " " + user_fullname + " TEXT , "
                + " " + facility_name + " TEXT , "
                + " " + facility_id + " TEXT , "
                + " " + username + " TEXT , "
                + " " + user_password + " TEXT   "
                + " );";

        // Select All Query
        public static final String QUERY_SELECT_ALL = "SELECT * FROM " + TABLE_NAME
                + " ORDER BY " + COLUMN_ID
                + " ASC;";
    }
    //  Table for District Data in Local Database
    public static class DistrictTable {
        // Constants
        public static final String TABLE_NAME = "DistrictTable";
        /**
         * Named col_id here while the other two tables use id, so code reading this table's key
         * must use this constant rather than a literal.
         */
        public static final String COLUMN_ID = "col_id";
        public static final String district_Id = "district_id";
        public static final String district_name = "district_name";
        public static final String town = "town";


        // Create Table query
        public static final String QUERY_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY, "
                + " " + district_Id + " TEXT , "
                + " " + district_name + " TEXT , "
                + " " + town + " TEXT   "
                + " );";

        // Select All Query
        public static final String QUERY_SELECT_ALL = "SELECT * FROM " + TABLE_NAME
                + " ORDER BY " + COLUMN_ID
                + " ASC;";
    }

    //  Table for records not yet sent to the server
    public static class UnSentRecordTable {
        // Constants
        public static final String TABLE_NAME = "un_sent_record_table";
        /**
         * Each row pairs a target URL with a JSON body, both stored as TEXT, under this integer
         * key.
         */
        public static final String COLUMN_ID = "id";
        public static final String URL = "url";
        public static final String JSON_OBJECT = "json_object";

        // Create Table query
        public static final String QUERY_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY, "
                + " " + URL + " TEXT , "
                + " " + JSON_OBJECT + " TEXT   "
                + " );";


        // Select All Query
        public static final String QUERY_SELECT_ALL = "SELECT * FROM " + TABLE_NAME
                + " ORDER BY " + COLUMN_ID
                + " ASC;";
    }

}
