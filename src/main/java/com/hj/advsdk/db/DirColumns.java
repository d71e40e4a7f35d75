/*
 * Column names for the dir table, inherited unqualified by DatabaseUtil.
 */
package com.hj.advsdk.db;

public interface DirColumns {
    String ID   = "id";
    String NAME = "name";
}
