/*
 * Loads ResTO lists through the base list loader. It builds one ModelRequest for each URL the
 * loader passes in and hands itself to the request as the callback. Optional POST parameters,
 * which only the third constructor sets, are attached to every such request when they are not
 * empty.
 */
package com.zennomex.xarcade.data.model;

import android.net.Uri;

import com.dorrevik.android.base.data.Request;
import com.dorrevik.android.base.data.RequestQueue;
import com.dorrevik.android.base.data.model.ListLoader;
import com.zennomex.xarcade.XArcadeApp;
import com.zennomex.xarcade.data.to.ResTO;

import java.util.List;
import java.util.Map;

public class ResourcePaginatedList extends ListLoader<ResTO> {

	private Map<String, String> params;

	public ResourcePaginatedList(RequestQueue requestQueue, Uri uri) {
		super(requestQueue, uri);

	}

	public ResourcePaginatedList(Uri uri, boolean autoLoadNextPage) {
		super(XArcadeApp.get().getRequestQueue(), uri, autoLoadNextPage);
	}

	public ResourcePaginatedList(Uri uri, Map<String, String> params,
			boolean autoLoadNextPage) {
		super(XArcadeApp.get().getRequestQueue(), uri, autoLoadNextPage);
		this.params = params;
	}

	@Override
	public Request<List<ResTO>, byte[]> makeRequest(String url) {
		ModelRequest<List<ResTO>> d = new ModelRequest<List<ResTO>>(
				XArcadeApp.get(), Uri.parse(url), this);
		if (params != null && !params.isEmpty()) {
			d.addPostParams(params);
		}
		return d;
	}

}
