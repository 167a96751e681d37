/*
 * Shows a list of OsusumeBasemodel entries, one row each, with an icon loaded through the
 * application's shared ImageFetcher plus the game name and explanation. The constructor needs a
 * context whose application object is App, since it casts to that to get the fetcher.
 */
package jp.co.cyvabex.speedtap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.co.cyvabex.speedtap.google.imageCache.ImageFetcher;

public class OsusumeBaseAdapter extends BaseAdapter {
private List<OsusumeBasemodel> mOsusumeList  = null;
	private ImageFetcher mImageFetcher = null ;
	

	public OsusumeBaseAdapter(Context context, List<OsusumeBasemodel> osusume) {
		mOsusumeList = osusume;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//グローバル変数を取得
		App app = (App)context.getApplicationContext();
		//ImageFetcher取得
		mImageFetcher = app.getImageFetcher(context);
	}

	public int getCount() {

		// A null list gives an empty adapter.
		return mOsusumeList == null ? 0 :mOsusumeList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	private LayoutInflater mInflater;


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Reuses the recycled row when given one, so only the first use of a row inflates the
		// layout.
		if (v == null) {
			v = mInflater.inflate(R.layout.osusume_list_item, parent, false);
		}
		ImageView imgicon = (ImageView) v.findViewById(R.id.iv_gameicon);

		// The logo drawable is set as the loading image before each load; a recycled row's
		// ImageView is reused for the new position's url.
		mImageFetcher.setLoadingImage(R.drawable.logo);
		mImageFetcher.loadImage( mOsusumeList.get(position).getAppPicUrl() , imgicon , R.drawable.logo);

		TextView gamename = (TextView) v.findViewById(R.id.tv_gamename);
		TextView gameexplian = (TextView) v.findViewById(R.id.tv_gameexplain);
		
		gamename.setText(mOsusumeList.get(position).getGameName());
		gameexplian.setText(mOsusumeList.get(position).getGameExplain());

		return v;
	}

}
