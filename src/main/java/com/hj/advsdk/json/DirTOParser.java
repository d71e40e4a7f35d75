/*
 * Builds a DirTO from a JSON object under the key "dir", taking id and dirName. Missing keys yield
 * 0 and an empty string, and each object is logged before it is parsed.
 */
package com.hj.advsdk.json;

import com.dorrevik.android.base.data.extra.JsonParser;
import com.dorrevik.android.base.exception.ParserException;
import com.hj.advsdk.to.DirTO;
import com.hj.utils.LOG;

import org.json.JSONObject;

public class DirTOParser implements JsonParser<DirTO>{

    @Override
    public String getDataType() {
        return "dir";
    }
    
    @Override
    public DirTO parseObject(JSONObject jsonData) throws ParserException {
        LOG.hj("parseObject dir", "" + jsonData);
        DirTO g = new DirTO();
        g.id = jsonData.optLong("id");
        g.name = jsonData.optString("dirName");
        return g;
    }
}
