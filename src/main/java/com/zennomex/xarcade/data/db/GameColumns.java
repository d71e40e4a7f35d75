/*
 * Column names shared by DBHelper's table definitions and DatabaseUtil's queries. Interface
 * constants are implicitly public, and DatabaseUtil implements this interface so it can use them
 * unqualified.
 */
package com.zennomex.xarcade.data.db;

public interface GameColumns {

  final static String ID = "gid";
  final static String NAME = "name";
  final static String ICON = "icon";
  final static String CATEGORY_NAME = "category";
  final static String FILE_SIZE = "file_size";
  final static String NUM_BY_BUTTON = "num_by_button";
  final static String DPLUSX = "dplusx";
  final static String START_CNT = "START_CNT";
  final static String ALL_START_CNT = "ALL_START_CNT";
  final static String INDEX = "position";
  final static String LANGUAGE = "language";

  final static String URL = "url";
  final static String CNT_URL = "CNT_URL";
  final static String DESC = "DESC";
  final static String SANAPSHONT = "SANAPSHONT";
  
}
