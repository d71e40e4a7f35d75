/*
 * Column names for the adv table, shared by the create statement in DBHelper and by the queries,
 * inserts and cursor order in DatabaseUtil.
 */
package com.hj.advsdk.db;

public interface AdvColumns {
    String ID               = "id";
    String NAME             = "name";
    String PID              = "pid";
    String TAGS             = "tags";
    String SHOWTIMEMODEL    = "showTimeModel";
    String SHOWMODEL        = "showModel";
    String CLICKMODEL       = "clickModel";
    String HTTPURL          = "httpUrl";
    String FILEURL          = "fileUrl";
    String IMAGEURL         = "imageUrl";
    String DESC             = "desc";
}
