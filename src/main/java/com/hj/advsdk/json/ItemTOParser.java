/*
 * Builds an ItemTO from a JSON item object for the JsonParser interface, under the key "item". The
 * flat fields come from opt calls, which give 0 or an empty string when a key is absent. The
 * download url and file size come from a nested file object.
 */
package com.hj.advsdk.json;

import com.dorrevik.android.base.data.extra.JsonParser;
import com.dorrevik.android.base.exception.ParserException;
import com.hj.advsdk.to.ItemTO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析JSON格式数据的工具类。
 */
public class ItemTOParser implements JsonParser<ItemTO> {

    @Override
    public String getDataType() {
        return "item";
    }

    @Override
    public ItemTO parseObject(JSONObject jsonData) throws ParserException {
        ItemTO g = new ItemTO();
        g.id = jsonData.optLong("id");
        g.dirId = jsonData.optLong("id");
        g.name = jsonData.optString("itemName");
        g.title = jsonData.optString("title");
        g.desc = jsonData.optString("description");
        g.icon = jsonData.optString("icon");
        g.createdOn = jsonData.optLong("createdOn");
        g.updatedOn = jsonData.optLong("updatedOn");
        g.verCode = jsonData.optInt("versionCode");
        g.verName = jsonData.optString("versionName");
        g.score = jsonData.optInt("score");
        g.tags = jsonData.optString("tags");
        JSONObject fileJson = jsonData.optJSONObject("file");
        g.downloadUrl = fileJson.optString("downloadUrl");
        g.fileSize = fileJson.optLong("fileSize");
        // A missing or non-array snapshots value throws JSONException, which is caught and leaves
        // snapshots unassigned. An error partway through keeps the strings already copied.
        try {
            JSONArray ja = jsonData.getJSONArray("snapshots");
            g.snapshots = new String[ja.length()];
            for (int i = 0; i < ja.length(); i++) {
                g.snapshots[i] = ja.getString(i);
            }
        } catch (JSONException e) {
        }
        return g;
    }
}
