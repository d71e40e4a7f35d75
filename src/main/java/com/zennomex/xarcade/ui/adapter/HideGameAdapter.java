/*
 * Lists hidden downloaded games, read from DatabaseUtil by refresh(), with every row shown in
 * delete mode. Pressing a row's button un-hides that game. The list is then reloaded, or MainView
 * shows its more-games view once none are left. Until refresh() is first called the list is null
 * and the count is 0.
 */
package com.zennomex.xarcade.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hj.utils.StringUtil;
import com.zennomex.xarcade.XArcadeApp;
import com.zennomex.xarcade.data.db.DatabaseUtil;
import com.zennomex.xarcade.data.to.GameTO;
import com.zennomex.xarcade.ui.widget.GameListItem;
import com.zennomex.xarcade.ui.widget.MainView;
import com.zennomex.xarcade.util.BitmapUtil;

import java.util.List;

public class HideGameAdapter extends BaseAdapter {

	private MainView mMainView;
	private Context mContext;
	private List<GameTO> list;

	public HideGameAdapter(Context context, MainView mainView) {
		this.mContext = context;
		this.mMainView = mainView;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the GameTO.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GameListItem item;
		if (convertView == null) {
			item = new GameListItem(mContext);
		} else {
			item = (GameListItem) convertView;
		}

		final GameTO to = list.get(position);

		item.setName(to.name);
		item.setDesc(to.desc);
		item.setFileSize(StringUtil.getFileSizeString(to.fileSize));
		if (to.icon != null) {
			BitmapUtil.bindIcon(item.getImageView(), to.icon);
		}

		// Every row is forced into delete mode, so the button always un-hides.
		item.onDelelte();
		item.setOnDeleteButtonClickLinstener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				XArcadeApp.get().removeHideGameTO(to);
				// Once the last hidden game is removed, the screen changes instead of showing an
				// empty list.
				if (XArcadeApp.get().hasHideGames()) {
					refresh();
				} else {
					mMainView.showMoreGameView();
				}
			}
		});

		return item;
	}

	public void refresh() {
		list = DatabaseUtil.getInstance(mContext).getHideDownlaodedTOs();
		notifyDataSetChanged();
	}
}
