/*
 * Turns one JSON ad object into an AdvTO for the JsonParser interface, under the data type key
 * "adv". Each field is read with an opt call, so a missing key yields an empty string or 0 instead
 * of an exception.
 */
package com.hj.advsdk.json;

import com.dorrevik.android.base.data.extra.JsonParser;
import com.dorrevik.android.base.exception.ParserException;
import com.hj.advsdk.to.AdvTO;
import com.hj.utils.LOG;

import org.json.JSONObject;

public class AdvTOParser implements JsonParser<AdvTO> {

    @Override
    public String getDataType() {
        return "adv";
    }

    @Override
    public AdvTO parseObject(JSONObject jsonData) throws ParserException {
        AdvTO g = new AdvTO();
        LOG.hj("AdvTOParser", "" + jsonData);
        g.tags = jsonData.optString("tags");
        g.clickModel = jsonData.optInt("clickModle");
        g.showModel = jsonData.optInt("showModle");
        g.loopModel = jsonData.optInt("loopModle");
        // The ad's target link arrives as toUrl and its image as advImage.
        g.httpUrl = jsonData.optString("toUrl");
        g.fileUrl = jsonData.optString("fileUrl");
        g.imageUrl = jsonData.optString("advImage");
        g.name = jsonData.optString("advName");
        g.desc = jsonData.optString("description");
        g.pid = jsonData.optInt("projectId");
        g.id = jsonData.optInt("id");
        return g;
    }

}
