/*
 * Maps a JSON reply's CODE and MSG strings onto a SimpleReplyTO, under the SimpleReplyTO Clz name.
 */
package com.zennomex.xarcade.data.json;

import com.dorrevik.android.base.data.extra.JsonParser;
import com.dorrevik.android.base.exception.ParserException;
import com.zennomex.xarcade.data.to.Clz;
import com.zennomex.xarcade.data.to.SimpleReplyTO;

import org.json.JSONObject;

public class SimpleReplyTOParser implements JsonParser<SimpleReplyTO> {

	@Override
	public String getDataType() {
		return Clz.SimpleReplyTO.name();
	}

	@Override
	public SimpleReplyTO parseObject(JSONObject json) throws ParserException {
		SimpleReplyTO s = new SimpleReplyTO();
		// Absent keys give empty strings, and the object is returned even if reading fails.
		try {
			s.code = json.optString("CODE");
			s.msg = json.optString("MSG");
		} catch (Exception e) {
		}
		return s;
	}

}
