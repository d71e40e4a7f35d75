/*
 * Builds the server addresses the app calls by appending a path, and for some requests fixed query
 * parameters, to BASE_URI and parsing the result with Uri.parse. BASE_URI is public and not final,
 * so reassigning it changes the host used by every method except getFeedbackUrl, which has its own
 * host and returns a plain String.
 */
package com.zennomex.xarcade.data;

import android.net.Uri;

public class UriUtil {

  // 正式
  public static String BASE_URI = "http://api.arcade-service.example/";

  public static Uri getStartlogUri() {
    StringBuilder sb = new StringBuilder();
    sb.append(BASE_URI).append("game/startlog");
    return Uri.parse(sb.toString());
  }
  
  public static Uri getAdvUri() {
    StringBuilder sb = new StringBuilder();
    sb.append(BASE_URI).append("listadv");
    return Uri.parse(sb.toString());
  }
  

  public static Uri getSearchUri(String key) {
    StringBuffer sb = new StringBuffer();
    // Result looks like "game/search?&k=mario&pn=1&ps=1000&did=0", with the key percent-encoded.
    sb.append(BASE_URI).append("game/search?");
    // Uri.encode percent-encodes the key so that spaces or "&" in it stay inside the k parameter.
    // Each parameter, the first one too, is prefixed with "&", so the query begins "?&".
    sb.append("&").append("k=").append(Uri.encode(key));

    int index = 1;// 起始页
    int pagesize = 1000;// 页面size
    sb.append("&").append("pn=").append(index);
    sb.append("&").append("ps=").append(pagesize);
    int did = 0;// 0 游戏列表 1001 版本管理
    sb.append("&").append("did=").append(did);

    String url = sb.toString();
    return Uri.parse(url);
  }

  /**
   * The caller chooses the page and page size, while did and sort stay fixed; for example, (2, 20)
   * gives game/more?&pn=2&ps=20&did=0&sort=2.
   */
  public static Uri getMoreGameListUri(int index, int pagesize) {
    StringBuffer sb = new StringBuffer();
    sb.append(BASE_URI).append("game/more?");

    sb.append("&").append("pn=").append(index);
    sb.append("&").append("ps=").append(pagesize);
    int did = 0;// 0 游戏列表 1001 版本管理
    sb.append("&").append("did=").append(did);
    int sort = 2;
    sb.append("&").append("sort=").append(sort);

    String url = sb.toString();
    return Uri.parse(url);
  }

  public static Uri getExceptionUri(String tracker) {
    StringBuffer sb = new StringBuffer();
    // The tracker text is percent-encoded into the e parameter. The overload without arguments
    // returns the bare exception path.
    sb.append(BASE_URI).append("exception?e=").append(Uri.encode(tracker));
    String url = sb.toString();
    return Uri.parse(url);
  }
  
  public static Uri getExceptionUri() {
    StringBuilder sb = new StringBuilder();
    sb.append(BASE_URI).append("exception");
    return Uri.parse(sb.toString());
  }

  public static String getFeedbackUrl() {
    StringBuffer sb = new StringBuffer();
    sb.append("http://apps.arcade-service.example/").append("gofeedback.html");
    return sb.toString();
  }

  /**
   * Uses the game/more endpoint with a first page holding a single item and did=1001, giving
   * game/more?&pn=1&ps=1&did=1001.
   */
  public static Uri getCheckVersionUrl() {
    StringBuffer sb = new StringBuffer();
    sb.append(BASE_URI).append("game/more?");

    int index = 1;
    int pagesize = 1;
    sb.append("&").append("pn=").append(index);
    sb.append("&").append("ps=").append(pagesize);
    int did = 1001;// 版本管理
    sb.append("&").append("did=").append(did);

    String url = sb.toString();
    return Uri.parse(url);
  }
}
