/*
 * Fills a two-column list from a MoreAppsCollection, where row n shows the apps at indices 2n and
 * 2n+1 and the second cell is hidden when the list runs out. Row views are recycled, and their
 * child views are looked up once and kept in a MyTag stored on the view. Icons are loaded with
 * Picasso, and names use the shared app typeface.
 */
package com.rendanix.android.learnwithellie.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendanix.android.learnwithellie.R;
import com.rendanix.android.learnwithellie.models.more_apps.MoreAppsCollection;
import com.rendanix.android.learnwithellie.models.more_apps.MoreAppsObject;
import com.rendanix.android.learnwithellie.tools.Util;
import com.squareup.picasso.Picasso;

public class MoreAppsListViewItemAdapter extends BaseAdapter {

	private Activity mContext;
	int mCount;

	private Typeface mTypeface;

	private MoreAppsCollection mMoreAppsCollection;

	int px80 ;
	private float dpWidth;

	/**
	 * Constructor of MoreAppsListViewItemAdapter
	 */
	public MoreAppsListViewItemAdapter (Activity context, MoreAppsCollection moreAppsCollection) {
		mMoreAppsCollection = moreAppsCollection;
		// Rows are half the app count rounded up, so 5 apps give ceil(2.5) = 3 rows.
		mCount = (int)Math.ceil((double)mMoreAppsCollection.mMoreAppsObjectArrayList.size()/2.0);
		mContext = context;

		px80 = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 80,
				mContext.getResources().getDisplayMetrics());

		DisplayMetrics displayMetrics =  context.getResources().getDisplayMetrics();
		// Screen width in dp: pixels divided by density, for example 1080 / 3 = 360.
		this.dpWidth = displayMetrics.widthPixels / displayMetrics.density;

		mTypeface = Util.getTypeface (mContext);
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		// Always null, so callers cannot fetch apps through getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh tag is used only for newly inflated rows; recycled rows replace it with the tag
		// stored on the view.
		MyTag mTag = new MyTag();

		if (convertView == null) {

			convertView = View.inflate(mContext, R.layout.grid_list_view_more_apps_item, null);

			mTag.relativeLayoutRoot = (RelativeLayout)convertView.findViewById(R.id.relative_layout_more_apps_item_root);
			mTag.linearLayoutObject1 = (LinearLayout)convertView.findViewById(R.id.linear_layout_more_apps_item_object_1);
			mTag.linearlayoutObject2 = (LinearLayout)convertView.findViewById(R.id.linear_layout_more_apps_item_object_2);
			mTag.imageViewObject1 = (ImageView)convertView.findViewById(R.id.image_view_more_apps_item_object_1);
			mTag.imageViewObject2 = (ImageView)convertView.findViewById(R.id.image_view_more_apps_item_object_2);
			mTag.textViewObject1 = (TextView)convertView.findViewById(R.id.text_view_more_apps_item_object_1);
			mTag.textViewObject2 = (TextView)convertView.findViewById(R.id.text_view_more_apps_item_object_2);

			convertView.setTag(mTag);
		}
		else{
			mTag = (MyTag)convertView.getTag();
		}

		// The first cell of row n always exists, because the row count is rounded up from the app
		// count.
		MoreAppsObject moreAppsObject = mMoreAppsCollection.mMoreAppsObjectArrayList.get(position*2);

		Picasso.with(mContext)
		.load(moreAppsObject.mImageURL)
		.into(mTag.imageViewObject1);
		mTag.textViewObject1.setText(moreAppsObject.mName);
		mTag.textViewObject1.setTypeface(mTypeface);

		// Second item of the row, if any
		if(position*2+1<mMoreAppsCollection.mMoreAppsObjectArrayList.size())
		{
			// Visibility is set in both branches because a recycled row may have hidden its second
			// cell on an earlier bind; with 5 apps, row 2 checks 5 < 5 and hides it.
			mTag.linearlayoutObject2.setVisibility(View.VISIBLE);
			moreAppsObject = mMoreAppsCollection.mMoreAppsObjectArrayList.get(position*2+1);
			mTag.textViewObject2.setText(moreAppsObject.mName);
			mTag.textViewObject2.setTypeface(mTypeface);

			Picasso.with(mContext)
			.load(moreAppsObject.mImageURL)
			.into(mTag.imageViewObject2);
		}
		else
			mTag.linearlayoutObject2.setVisibility(View.GONE);

		return convertView;
	}

	/**
	 * Holds the child views of one row so recycled rows skip findViewById.
	 */
	public class MyTag {
		private RelativeLayout relativeLayoutRoot;
		private LinearLayout linearLayoutObject1;
		private LinearLayout linearlayoutObject2;
		private ImageView imageViewObject1;
		private ImageView imageViewObject2;
		private TextView textViewObject1;
		private TextView textViewObject2;
	}
}
