/*
 * Turns one JSON object with upper-case keys into an AdvTO, and reports the AdvTO Clz name as the
 * type of data it handles.
 */
package com.zennomex.xarcade.data.json;

import com.dorrevik.android.base.data.extra.JsonParser;
import com.dorrevik.android.base.exception.ParserException;
import com.zennomex.xarcade.data.to.AdvTO;
import com.zennomex.xarcade.data.to.Clz;

import org.json.JSONObject;

public class AdvTOParser implements JsonParser<AdvTO> {

	@Override
	public String getDataType() {
		return Clz.AdvTO.name();
	}

	@Override
	public AdvTO parseObject(JSONObject json) throws ParserException {
		// Missing keys give empty strings, and 0 for TYPE and ID, instead of throwing.
		AdvTO to = new AdvTO();
		to.icon = json.optString("ICON");
		to.link = json.optString("LINK");
		to.desc = json.optString("DESC");
		to.endDate = json.optString("END_DATE");
		to.title = json.optString("TITLE");
		to.type = json.optInt("TYPE");
		to.id = json.optLong("ID");
		return to;
	}

}
