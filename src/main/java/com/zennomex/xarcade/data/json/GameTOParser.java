/*
 * Builds a GameTO from a JSON object. Package details come from a nested PKG object and screenshot
 * URLs from a SNAPSHOTS array, each read only when its key exists. After parsing, the default
 * download directory is checked for the game's ROM file. If the file is found and ArcadeManager
 * reports the game as neither downloaded nor downloading, the game is registered with
 * ArcadeManager as downloaded.
 */
package com.zennomex.xarcade.data.json;

import com.dorrevik.android.base.data.extra.JsonParser;
import com.dorrevik.android.base.exception.ParserException;
import com.zennomex.xarcade.ArcadeManager;
import com.zennomex.xarcade.data.to.Clz;
import com.zennomex.xarcade.data.to.GameTO;
import com.zennomex.xarcade.download.FileHelper;
import com.zennomex.xarcade.util.LOG;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameTOParser implements JsonParser<GameTO> {

	@Override
	public String getDataType() {
		return Clz.GameTO.name();
	}

	@Override
	public GameTO parseObject(JSONObject json) throws ParserException {
		LOG.hj("GameTOParser", "" + json);
		GameTO g = new GameTO();
		g.id = json.optLong("ID");
		g.icon = json.optString("ICON");
		g.name = json.optString("NAME");
		g.desc = json.optString("DESCRIPTION");
		g.language = json.optString("LANGUAGE_TYPE");
		g.category = json.optString("CATEGORY");

		if (json.has("PKG")) {
			JSONObject po = json.optJSONObject("PKG");
			g.downUrl = po.optString("DOWN_URL");
			g.cntUrl = po.optString("URL");
			g.fileSize = po.optLong("FILE_SIZE");
			g.dplusx = po.optInt("DPLUSX");
			g.num_by_button = po.optInt("NUM_BY_BUTTON");
		}

		if (json.has("SNAPSHOTS")) {
			JSONArray arr = json.optJSONArray("SNAPSHOTS");
			// The array keeps the JSON length, and any element that getString cannot read stays
			// null.
			g.snapshontArr = new String[arr.length()];
			for (int i = 0; i < arr.length(); i++) {
				try {
					g.snapshontArr[i] = arr.getString(i);
				} catch (JSONException e) {
				}
			}
		}
		// A ROM already present on disk is registered as downloaded
		try {
			// Any exception in this check is swallowed, so the parsed game is returned whether or
			// not its download state could be updated.
			ArcadeManager manager = ArcadeManager.getInstance();
			if (!manager.isDownloaded(g.id) && !manager.isDownloading(g.id)) {
				String romName = ArcadeManager
						.getEmulatorGameFileNameByUrl(g.downUrl);
				File dir = FileHelper.getDefaultDIR();
				File file = new File(dir, romName);
				if (file.exists()) {
					manager.addDownloadedTO(g);
				}
			}
		} catch (Exception e) {
		}
		return g;
	}

}
