/*
 * A horizontal tab bar of up to four equal tabs, one for each directory entry. A background thread
 * built by the constructor loads the cached list from DatabaseUtil and shows it if it is
 * non-empty. It then calls loadData, which requests the list through AsyncModel and, when the
 * result is non-empty and differs from the shown one, saves it to the database and rebuilds the
 * tabs. All view changes and most listener calls are posted through a Handler created with the
 * view, so they run on the thread that built it. The listener hears of loading, errors, data being
 * ready and tab changes.
 */
package com.hj.advsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.android.base.data.AsyncCallback;
import com.hj.advsdk.SdkApp;
import com.hj.advsdk.db.DatabaseUtil;
import com.hj.advsdk.model.AsyncModel;
import com.hj.advsdk.to.DirTO;
import com.hj.advsdk.util.UriUtil;
import com.hj.utils.LOG;

import java.util.List;

public class TitileButtons extends LinearLayout
{
	private SdkApp app;
	private List<DirTO> list;
	private TitleButton arr[];
	private onChangedListener listener;
	/**
	 * Index of the selected tab, -1 before any selection; clicks on this index are ignored.
	 */
	private int nowPosition;
	private Handler handler;
	/**
	 * Id of the selected entry, updated only when a selection resolves to an id above 0 and passed
	 * to onDataReady.
	 */
	private long mNowId;

	public TitileButtons(final Context context, onChangedListener listener)
	{
		super(context);
		this.app = SdkApp.get();
		// Exactly four tab views are created up front and shown or hidden later, so at most four
		// entries can ever appear.
		arr = new TitleButton[4];
		nowPosition = -1;
		setOnChoosedListener(listener);
		handler=new Handler();

		android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, app.getIntForScalX(64));
		// Weight 1 on every tab splits the bar width equally among the visible tabs.
		lp.weight = 1;

		for (int i = 0; i < 4; i++)
		{
			arr[i] = new TitleButton(getContext());
			arr[i].setVisibility(View.GONE);
			addView(arr[i], lp);
			final int p = i;
			arr[i].setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (nowPosition != p)
					{
						refreshChoosed(p);
					}
				}
			});
		}
		// The database read runs off the building thread. refresh posts its work back through the
		// handler, and loadData then runs from this background thread.
		new Thread(){
			public void run() {
				list = DatabaseUtil.getInstance(getContext()).getDirList();
				if(list.size()!=0)
				{
					refresh();
				}
				loadData();
			};
		}.start();
	}

	private boolean same(List<DirTO> newList,List<DirTO> oldList)
	{
		// Lists are the same only when both are non-null, of equal length, and equal element by
		// element under DirTO.equals.
		if(newList==null || oldList==null || newList.size()!=oldList.size())
			return false;
		for(int i=0;i<list.size();i++)
		{
			if(!newList.get(i).equals(oldList.get(i))){
				return false;
			}
		}
		return true;
	}
	
	public void loadData()
	{
		if(listener!=null){
				// onLoading is posted because loadData may be called from the background thread.
				handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onLoading();			
				}
			});
		}
		new AsyncModel<List<DirTO>>(getContext(), UriUtil.getDirListUri(),
				new AsyncCallback<List<DirTO>>()
				{

					@Override
					public void onSuccess(List<DirTO> result)
					{
						// An empty or null result is ignored and leaves the cached tabs as they
						// are. An identical result skips both the database write and the rebuild.
						if(result!=null && result.size()!=0){
							LOG.hj("onSuccess",result+"");
							if(same(result, list))
								return;
							DatabaseUtil.getInstance(getContext()).updateDir(result);
							list=result;
							refresh();
						}	
					}

					@Override
					public void onFailure(Throwable t)
					{
						if (listener != null)
						{
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onError();			
								}
							});							
						}
					}
				}).startLoad();
	}

	private void refresh()
	{
		handler.post(new Runnable() {
			@Override
			public void run() {
				// size is capped at 4. For example, 6 entries show tabs 0 to 3, and 2 entries show
				// tabs 0 and 1 and hide tabs 2 and 3.
				int size = TitileButtons.this.getSize();
				if (size != 0)
				{
					if (size > 4)
						size = 4;
					for (int i = 0; i < 4; i++)
					{
						if (i < size)
						{
							arr[i].setVisibility(View.VISIBLE);
							arr[i].refresh(size, i, list.get(i).name);
						} else
						{
							arr[i].setVisibility(View.GONE);
						}
					}
					// The first tab is always selected after a rebuild, so mNowId holds its id,
					// provided that id is above 0, by the time onDataReady gets it.
					refreshChoosed(0);
					if(listener!=null)
					{
						setVisibility(View.VISIBLE);
						listener.onDataReady(mNowId);
					}
				}else {
					// An empty list at this point is reported as an error.
					if(listener!=null)
						listener.onError();
				}
			}
		});
	}

	public void refreshChoosed(int p)
	{
		nowPosition = p;
		long id=-1;
		// The loop stops at the smaller of the list size and four, so positions beyond that get no
		// visual change. If p has no entry, id stays -1 and the listener is not called.
		for (int i = 0; i < getSize() && i < arr.length; i++)
		{
			if (i == p)
			{
				if(list!=null && i<list.size()){
					id=list.get(i).id;
				}
				arr[i].onChoosed();	
			}
			else
			{
				arr[i].onUnChoosed();
			}
		}
		if (listener != null && id>0)
		{
			mNowId = id;
			listener.onTitleChanged(p, id);
		}
	}

	public void setOnChoosedListener(onChangedListener listener)
	{
		this.listener = listener;
	}
	
	private int getSize()
	{
		return list==null?0:list.size();
	}

	private class TitleButton extends RelativeLayout
	{
		private TextView textView;
		private View rightLine, leftLine,bottomLine;
		private int textColor;

		public TitleButton(Context context)
		{
			super(context);
			textColor = app.getColor(app.getColorId(app, "hj_advsdk_title_text"));
			textView = new TextView(context);
			LayoutParams tlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addView(textView, tlp);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(SdkApp.get().getTextSize(24));
			{
				leftLine = new View(context);
				leftLine.setBackgroundColor(textColor);;
				LayoutParams llp = new LayoutParams(1, LayoutParams.MATCH_PARENT);
				llp.addRule(ALIGN_PARENT_LEFT);
				llp.topMargin = app.getIntForScalX(16);
				llp.bottomMargin = llp.topMargin;
				addView(leftLine, llp);
			}
			{
				rightLine = new View(context);
				rightLine.setBackgroundColor(textColor);
				LayoutParams rlp = new LayoutParams(2, LayoutParams.MATCH_PARENT);
				rlp.addRule(ALIGN_PARENT_RIGHT);
				rlp.topMargin = app.getIntForScalX(16);
				rlp.bottomMargin = rlp.topMargin;
				addView(rightLine, rlp);
			}
			{
				bottomLine = new View(context);
				bottomLine.setBackgroundColor(Color.WHITE);
				bottomLine.setVisibility(View.GONE);
				LayoutParams blp = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
				blp.addRule(ALIGN_PARENT_BOTTOM);
				blp.leftMargin = app.getIntForScalX(24);
				blp.rightMargin = blp.leftMargin;
				addView(bottomLine, blp);
			}
		}

		public void refresh(int size, int p, String res)
		{
			textView.setText(res);
			if (p == 0)
			{
				leftLine.setVisibility(View.GONE);
				rightLine.setVisibility(View.VISIBLE);
			}
			else if (p == size - 1)
			{
				leftLine.setVisibility(View.VISIBLE);
				rightLine.setVisibility(View.GONE);
			} else
			{
				leftLine.setVisibility(View.VISIBLE);
				rightLine.setVisibility(View.VISIBLE);
			}
		}

		public void onChoosed()
		{
			textView.setTextColor(Color.WHITE);
			bottomLine.setVisibility(View.VISIBLE);
		}

		public void onUnChoosed()
		{
			textView.setTextColor(textColor);;
			bottomLine.setVisibility(View.GONE);
			
		}

	}
	
	/**
	 * Callbacks for the tab bar's host. onLoading comes before each request; onError comes after a
	 * request failure or a rebuild with no entries; onDataReady comes after each rebuild; and
	 * onTitleChanged comes when a selected tab resolves to an id above 0.
	 */
	public static interface onChangedListener
	{
		void onTitleChanged(int position ,long id);

		void onError();

		void onDataReady(long id);

		void onLoading();
		
	}
}
