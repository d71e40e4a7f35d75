/*
 * Reads upgrade details from JSON into an UpgradeTO: the download and content URLs, a description,
 * the target version code and a force-upgrade flag.
 */
package com.zennomex.xarcade.data.json;

import com.dorrevik.android.base.data.extra.JsonParser;
import com.dorrevik.android.base.exception.ParserException;
import com.zennomex.xarcade.data.to.Clz;
import com.zennomex.xarcade.data.to.UpgradeTO;
import com.zennomex.xarcade.util.LOG;

import org.json.JSONObject;

public class UpgradeTOParser implements JsonParser<UpgradeTO> {

	@Override
	public String getDataType() {
		return Clz.UpgradeTO.name();
	}

	@Override
	public UpgradeTO parseObject(JSONObject json) throws ParserException {
		LOG.hj("UpgradeTO", "" + json);
		UpgradeTO to = new UpgradeTO();
		try {
			to.url = json.optString("DOWN_URL");

			to.cntUrl = json.optString("URL");

			to.desc = json.optString("DESC");
			// VC and IS_FORCE_UPGRADE stay ints and are 0 when absent; the flag is not turned into
			// a boolean.
			to.newVersion = json.optInt("VC");
			to.isForceUpgrade = json.optInt("IS_FORCE_UPGRADE");

			to.url = json.optString("DOWN_URL");
		} catch (Exception e) {
		}
		return to;
	}

}
