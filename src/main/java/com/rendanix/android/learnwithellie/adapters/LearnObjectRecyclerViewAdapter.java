/*
 * Feeds a horizontal RecyclerView with three kinds of rows: position 0 is a narrow header,
 * positions 1 to mSize show learning objects at index position-1, and any later positions show
 * entries parsed from a "more_apps" JSON string kept in shared preferences. The first two learning
 * objects show progress stars from mTabGamesPosition and open LearnActivity when tapped; later
 * ones show a lock and call the activity's startPurchaseView. Binding also tells the hosting
 * activity to show or hide its full-version view, depending on which positions are being bound.
 * The listeners share mIsClickable and one MediaPlayer, and the player is released when the
 * adapter is detached.
 */
package com.rendanix.android.learnwithellie.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendanix.android.learnwithellie.R;
import com.rendanix.android.learnwithellie.activities.learn.LearnActivity;
import com.rendanix.android.learnwithellie.activities.learn.LearnSelectHorizontalActivity;
import com.rendanix.android.learnwithellie.models.learn.LearnObject;
import com.rendanix.android.learnwithellie.models.learn.LearnObjectCollection;
import com.rendanix.android.learnwithellie.models.more_apps.MoreAppsCollection;
import com.rendanix.android.learnwithellie.models.more_apps.MoreAppsObject;
import com.rendanix.android.learnwithellie.models.static_values.StaticValues;
import com.rendanix.android.learnwithellie.preferences.AndroidPreferences;
import com.rendanix.android.learnwithellie.tools.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

public class LearnObjectRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
	 * onBindViewHolder; they are unrelated to adapter positions.
	 */
	private static final int TYPE_FIRST_VIEW = 0;
	private static final int TYPE_LEARN_OBJECT = 1;
	private static final int TYPE_MORE_APPS = 2;

	private LearnSelectHorizontalActivity mContext;
	private ArrayList<LearnObject> mLearnObjects;
	private MoreAppsCollection mMoreAppsCollection;
	/**
	 * Click gate shared by the purchase and launch listeners; the purchase listener sets it false,
	 * and nothing in this adapter sets it back to true.
	 */
	public boolean mIsClickable;
	private MediaPlayer mMediaPlayer;

	/**
	 * Stored progress count per learning object, indexed like mLearnObjects; it is read when stars
	 * are bound and refilled by updateTabGamesPosition.
	 */
	private int[] mTabGamesPosition;

	private Bitmap mBitmapStar;
	private Bitmap mBitmapStarHalfGrey;
	private Bitmap mBitmapStarGrey;
	private Bitmap mBitmapStepsGrey;
	private Bitmap mBitmapLock;

	/**
	 * Pixel sizes converted once from density-independent units and reused for every bind.
	 */
	int px80 ;
	int px120 ;
	int px22 ;

	private Typeface typeface;

	/**
	 * Learning object count captured at construction; getItemViewType uses it to split learning
	 * rows from more-apps rows.
	 */
	private int mSize;

	public LearnObjectRecyclerViewAdapter(LearnSelectHorizontalActivity context) {
		super();
		mContext = context;
		mIsClickable = true;
		// One player for the tap sound, shared by the launch and more-apps listeners.
		mMediaPlayer = MediaPlayer.create(mContext, R.raw.plop);

		mLearnObjects = LearnObjectCollection.getInstance(context);
		mSize = mLearnObjects.size();

		// The resource integers are treated as dp values and scaled by the screen density, so a
		// value of 80 on a density-2 screen becomes 160 pixels.
		px80 = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, mContext.getResources().getInteger(R.integer.dimen_80),
				mContext.getResources().getDisplayMetrics());
		px120 = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, mContext.getResources().getInteger(R.integer.dimen_120),
				mContext.getResources().getDisplayMetrics());
		px22 = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, mContext.getResources().getInteger(R.integer.dimen_22),
				mContext.getResources().getDisplayMetrics());

		typeface = Util.getTypeface(mContext);

		AndroidPreferences prefs = new AndroidPreferences(mContext.getSharedPreferences("MyPrefsFileAndroid", Context.MODE_PRIVATE));
		String strMoreApps = prefs.getString("more_apps");

		// When no text is stored, parsing is skipped; if parsing throws, mMoreAppsCollection stays
		// null and getItemCount adds no more-apps rows.
		if (strMoreApps.length() > 0) {
			try {
				mMoreAppsCollection = new MoreAppsCollection(new JSONObject(strMoreApps));
			} catch (Exception e) {
			}
		}

		// The array must be allocated before updateTabGamesPosition fills it.
		mTabGamesPosition = new int[mSize];
		// Update nb of activity completed (stars)
		updateTabGamesPosition();

		// The star, footprint and lock bitmaps are decoded once here at their display size and
		// shared by every row.
		mBitmapStar = Util.decodeSampledBitmapFromResource(mContext.getResources(),
				R.drawable.star, px22, px22);
		mBitmapStarHalfGrey = Util.decodeSampledBitmapFromResource(mContext.getResources(),
				R.drawable.star_half_grey, px22, px22);
		mBitmapStarGrey = Util.decodeSampledBitmapFromResource(mContext.getResources(),
				R.drawable.star_grey, px22, px22);
		mBitmapStepsGrey = Util.decodeSampledBitmapFromResource(mContext.getResources(),
				R.drawable.pattes, px80, px80);
		mBitmapLock = Util.decodeSampledBitmapFromResource(mContext.getResources(),
				R.drawable.cadenas, px22, px22);
	}

	/**
	 * Caches the child views of a learning-object row so binding avoids repeated findViewById
	 * calls.
	 */
	public static class ViewHolderLearnObject extends RecyclerView.ViewHolder {

		public ImageView imageViewFootPrint;
		public ImageView imageViewObject;
		public ImageView imageViewLock;
		public RelativeLayout relativeLayoutRoot;
		public RelativeLayout relativeLayoutObject;
		public LinearLayout linearLayoutStars;
		public ImageView imageViewStar1;
		public ImageView imageViewStar2;
		public ImageView imageViewStar3;
		public TextView  textViewName;

		public ViewHolderLearnObject(View convertView) {
			super(convertView);

			imageViewFootPrint = (ImageView)convertView.findViewById(R.id.image_view_learn_item_footprint);
			imageViewObject = (ImageView)convertView.findViewById(R.id.image_view_learn_item_object);
			imageViewLock = (ImageView)convertView.findViewById(R.id.image_view_learn_item_lock);
			relativeLayoutRoot = (RelativeLayout)convertView.findViewById(R.id.relative_layout_learn_item_root);
			relativeLayoutObject = (RelativeLayout)convertView.findViewById(R.id.relative_layout_learn_item_object);
			linearLayoutStars = (LinearLayout)convertView.findViewById(R.id.linear_layout_learn_item_stars);
			imageViewStar1 = (ImageView)convertView.findViewById(R.id.image_view_star_1);
			imageViewStar2 = (ImageView)convertView.findViewById(R.id.image_view_star_2);
			imageViewStar3 = (ImageView)convertView.findViewById(R.id.image_view_star_3);
			textViewName = (TextView)convertView.findViewById(R.id.text_view_learn_item_name);
		}
	}

	public static class ViewHolderMoreApps extends RecyclerView.ViewHolder {

		public ImageView imageViewFootPrint;
		public ImageView imageViewObject;
		public RelativeLayout relativeLayoutRoot;
		public RelativeLayout relativeLayoutObject;
		public TextView  textViewName;

		public ViewHolderMoreApps(View convertView) {
			super(convertView);

			imageViewFootPrint = (ImageView)convertView.findViewById(R.id.image_view_learn_item_footprint);
			imageViewObject = (ImageView)convertView.findViewById(R.id.image_view_learn_item_object);
			relativeLayoutRoot = (RelativeLayout)convertView.findViewById(R.id.relative_layout_learn_item_root);
			relativeLayoutObject = (RelativeLayout)convertView.findViewById(R.id.relative_layout_learn_item_object);
			textViewName = (TextView)convertView.findViewById(R.id.text_view_learn_item_name);
		}
	}
	/**
	 * The header row needs only its root, for background and width.
	 */
	public static class ViewHolderFirstView extends RecyclerView.ViewHolder {

		public RelativeLayout relativeLayoutRoot;

		public ViewHolderFirstView(View convertView) {
			super(convertView);
			relativeLayoutRoot = (RelativeLayout)convertView.findViewById(R.id.relative_layout_learn_item_root);
		}
	}




	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;

		View view;

		// Unknown view types fall back to the learning-object layout and holder.
		switch (viewType) {
		case TYPE_FIRST_VIEW:

			view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.recycler_view_learn_select_first_view, parent, false);

			holder = new ViewHolderFirstView(view);

			break;

		case TYPE_LEARN_OBJECT:

			view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.recycler_view_learn_select, parent, false);

			holder = new ViewHolderLearnObject(view);

			break;

		case TYPE_MORE_APPS:

			view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.recycler_view_learn_select_more_apps, parent, false);

			holder = new ViewHolderMoreApps(view);

			break;

		default:

			view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.recycler_view_learn_select, parent, false);

			holder = new ViewHolderLearnObject(view);

			break;

		}

		return holder;
	}

	@Override
	public int getItemViewType(int position) {
		
		// Maps a position to a row type; for example, with mSize 10, position 0 is the header, 1
		// to 10 are learning objects and 11 onward are more-apps rows.
		if(position>0 && position<=mSize)
			position=TYPE_LEARN_OBJECT;
		else if(position==0)
			position=TYPE_FIRST_VIEW;
		else if (position>mSize)
			position=TYPE_MORE_APPS;

		return position;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Switches on the holder's stored view type, so the cast below always matches the holder
		// built in onCreateViewHolder.
		switch (holder.getItemViewType()) {
		
		/* First item fake -------------------------------- */
		case TYPE_FIRST_VIEW:

			// The full-version view is shown whenever the header is bound and hidden when a
			// learning row past position 5 is bound, so it follows which rows are being bound
			// during scrolling.
			mContext.showFullVersion();
			ViewHolderFirstView viewHolderFirstView = (ViewHolderFirstView)holder;

			viewHolderFirstView.relativeLayoutRoot.setBackgroundResource(StaticValues.TAB_RES_DRAWABLE_BACKGROUND[position%StaticValues.TAB_RES_DRAWABLE_BACKGROUND.length]);

			// The header is a fixed px80 wide and fills the parent's height.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(px80,RelativeLayout.LayoutParams.MATCH_PARENT);

			viewHolderFirstView.relativeLayoutRoot.setLayoutParams(layoutParams);

			break;
			/* Learning objects -------------------------------- */
		case TYPE_LEARN_OBJECT:

			ViewHolderLearnObject viewHolderLearnObject = (ViewHolderLearnObject)holder;

			if(position>5)
				mContext.hideFullVersion();

			// Items after the second one are locked
			if(position>2) {
				// Locked rows set no tag, because the purchase listener does not read one; the
				// stars are hidden so only the lock shows.
				viewHolderLearnObject.imageViewLock.setImageBitmap(mBitmapLock);
				viewHolderLearnObject.imageViewLock.setVisibility(View.VISIBLE);

				viewHolderLearnObject.imageViewStar1.setVisibility(View.GONE);
				viewHolderLearnObject.imageViewStar2.setVisibility(View.GONE);
				viewHolderLearnObject.imageViewStar3.setVisibility(View.GONE);

				viewHolderLearnObject.relativeLayoutObject.setOnClickListener(mPurchaseOnclickListener);
			}
			else
			{
				viewHolderLearnObject.imageViewLock.setVisibility(View.GONE);

				viewHolderLearnObject.imageViewStar1.setVisibility(View.VISIBLE);
				viewHolderLearnObject.imageViewStar2.setVisibility(View.VISIBLE);
				viewHolderLearnObject.imageViewStar3.setVisibility(View.VISIBLE);

				// Set stars or not depending on the number of completed activity
				int gamePosition = mTabGamesPosition[position-1];

				// Each star covers two progress steps: 0 gives three grey stars, 1 a half first
				// star, 2 a full first star, and so on up to 6 or more for three full stars; for
				// example, 3 gives a full first star, a half second star and a grey third star.
				if(gamePosition==1)
					viewHolderLearnObject.imageViewStar1.setImageBitmap(mBitmapStarHalfGrey);
				else if(gamePosition>1)
					viewHolderLearnObject.imageViewStar1.setImageBitmap(mBitmapStar);
				else
					viewHolderLearnObject.imageViewStar1.setImageBitmap(mBitmapStarGrey);

				if(gamePosition==3)
					viewHolderLearnObject.imageViewStar2.setImageBitmap(mBitmapStarHalfGrey);
				else if(gamePosition>3)
					viewHolderLearnObject.imageViewStar2.setImageBitmap(mBitmapStar);
				else
					viewHolderLearnObject.imageViewStar2.setImageBitmap(mBitmapStarGrey);

				if(gamePosition==5)
					viewHolderLearnObject.imageViewStar3.setImageBitmap(mBitmapStarHalfGrey);
				else if(gamePosition>5)
					viewHolderLearnObject.imageViewStar3.setImageBitmap(mBitmapStar);
				else
					viewHolderLearnObject.imageViewStar3.setImageBitmap(mBitmapStarGrey);

				// The tag holds the zero-based object index, which the launch listener sends as
				// the "learning_object_position" extra.
				viewHolderLearnObject.relativeLayoutObject.setTag(position-1);
				viewHolderLearnObject.relativeLayoutObject.setOnClickListener(mLaunchOnclickListener);
			}

			// Subtracting 1 skips the header row, so position 1 reads element 0.
			LearnObject learnObject = mLearnObjects.get(position-1);

			viewHolderLearnObject.relativeLayoutRoot.setBackgroundResource(StaticValues.TAB_RES_DRAWABLE_BACKGROUND[position%StaticValues.TAB_RES_DRAWABLE_BACKGROUND.length]);

			/*************************** Object layout ******************************/

			RelativeLayout.LayoutParams objectLayoutParams = new RelativeLayout.LayoutParams(px120,px120);

			// Margins, angles and backgrounds are looked up with position modulo the table length,
			// so the layout pattern repeats every table length rows.
			objectLayoutParams.setMargins(0, Util.TAB_MARGIN_LAYOUT[position%Util.TAB_MARGIN_LAYOUT.length], 0, 0);

			viewHolderLearnObject.relativeLayoutObject.setLayoutParams(objectLayoutParams);
			
			RelativeLayout.LayoutParams starsLayoutParams = new RelativeLayout.LayoutParams(px120,px120);

			// The stars box uses the object's top margin minus a fifth of px120, so with px120 at
			// 240 pixels it sits 48 pixels higher than the object.
			starsLayoutParams.setMargins(0, Util.TAB_MARGIN_LAYOUT[position%Util.TAB_MARGIN_LAYOUT.length] - px120/5, 0, 0);

			viewHolderLearnObject.linearLayoutStars.setLayoutParams(starsLayoutParams);

			/*************************** Image footprint ******************************/

			// Rotation
			viewHolderLearnObject.imageViewFootPrint.setRotation(Util.TAB_ANGLE[position%Util.TAB_ANGLE.length]);

			// Margin
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(px80,px80);
			
			// The left margin of px120 shifts the footprint past the object box, which is px120
			// wide.
			params.setMargins(px120, Util.TAB_MARGIN_IMAGE[position%Util.TAB_MARGIN_IMAGE.length], 0, 0);
			
			viewHolderLearnObject.imageViewFootPrint.setLayoutParams(params);

			// Picasso loads the thumbnail resource into the view asynchronously.
			Picasso.with(mContext)
			.load(learnObject.mResIdThumb)
			.into(viewHolderLearnObject.imageViewObject);
			viewHolderLearnObject.imageViewObject.setVisibility(View.VISIBLE);

			viewHolderLearnObject.textViewName.setVisibility(View.VISIBLE);
			viewHolderLearnObject.textViewName.setText(learnObject.mName);
			viewHolderLearnObject.textViewName.setTypeface(typeface);

			// Taps on the row background open the purchase view for every learning row, unlocked
			// ones included; only the object area launches an activity.
			viewHolderLearnObject.relativeLayoutRoot.setOnClickListener(mPurchaseOnclickListener);

			break;
			
		/* More apps -------------------------------- */
		case TYPE_MORE_APPS:

			ViewHolderMoreApps viewHolderMoreApps = (ViewHolderMoreApps)holder;

			// Converts the position to an index into the more-apps list; with 10 learning objects,
			// position 11 reads element 0.
			MoreAppsObject moreAppsObject = mMoreAppsCollection.mMoreAppsObjectArrayList.get(position-(mLearnObjects.size()+1));

			RelativeLayout.LayoutParams objectLayoutParams2 = new RelativeLayout.LayoutParams(px120,px120);

			objectLayoutParams2.setMargins(0, Util.TAB_MARGIN_LAYOUT[position%Util.TAB_MARGIN_LAYOUT.length], 0, 0);

			viewHolderMoreApps.relativeLayoutObject.setLayoutParams(objectLayoutParams2);

			viewHolderMoreApps.relativeLayoutRoot.setBackgroundResource(StaticValues.TAB_RES_DRAWABLE_BACKGROUND[position%StaticValues.TAB_RES_DRAWABLE_BACKGROUND.length]);

			viewHolderMoreApps.textViewName.setText(moreAppsObject.mName);
			viewHolderMoreApps.textViewName.setTypeface(typeface);

			Picasso.with(mContext)
			.load(moreAppsObject.mImageURL)
			.into(viewHolderMoreApps.imageViewObject);

			viewHolderMoreApps.relativeLayoutObject.setTag(moreAppsObject.mLinkURL);
			viewHolderMoreApps.relativeLayoutObject.setOnClickListener(mMoreAppsOnclickListener);

			// The footprint is shown on every more-apps row except the last one; with 10 objects
			// and 3 apps, positions 11 and 12 show it and position 13 hides it.
			if(position<(mLearnObjects.size()+mMoreAppsCollection.mMoreAppsObjectArrayList.size())) {
				viewHolderMoreApps.imageViewFootPrint.setVisibility(View.VISIBLE);
				viewHolderMoreApps.imageViewFootPrint.setImageBitmap(mBitmapStepsGrey);

				// Rotation
				viewHolderMoreApps.imageViewFootPrint.setRotation(Util.TAB_ANGLE[position%Util.TAB_ANGLE.length]);

				// Margin
				RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(px80,px80);
				
				params2.setMargins(px120, Util.TAB_MARGIN_IMAGE[position%Util.TAB_MARGIN_IMAGE.length], 0, 0);
				
				viewHolderMoreApps.imageViewFootPrint.setLayoutParams(params2);
			}
			else
				viewHolderMoreApps.imageViewFootPrint.setVisibility(View.GONE);

			break;

		default:
		}
	}
	@Override
	public int getItemCount() {

		// Count is the learning objects plus the header plus any parsed apps; for example, 10
		// objects and 3 apps give 14 rows.
		return mLearnObjects.size()+1+(mMoreAppsCollection != null ? mMoreAppsCollection.mMoreAppsObjectArrayList.size() : 0);
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		// The shared player is released once the RecyclerView lets go of this adapter.
		mMediaPlayer.release();
	}

	/**
	 * Start the purchase view
	 */
	private View.OnClickListener mPurchaseOnclickListener = new View.OnClickListener() {

		// Clearing the flag before opening the purchase view makes any further taps, here or on
		// unlocked items, return early.
		@Override
		public void onClick(View v) {

			// If not clickable (still one in use in backStack)
			if(!mIsClickable) return;

			// Set not clickable anymore
			mIsClickable = false;

			mContext.startPurchaseView();
		}
	};

	/**
	 * Display selected learning object
	 */
	private View.OnClickListener mLaunchOnclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// If not clickable (still one in use in backStack)
			if(!mIsClickable) return;

			// The sound plays only when the global Util.mIsSound flag is on.
			if(Util.mIsSound)
				mMediaPlayer.start();

			Intent intent = new Intent(mContext, LearnActivity.class);
			// Unboxes the Integer index stored as the tag during binding.
			intent.putExtra("learning_object_position", (int)v.getTag());
			mContext.startActivity(intent);
		}
	};

	/**
	 * Open the link of the selected application
	 */
	private View.OnClickListener mMoreAppsOnclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if(Util.mIsSound)
				mMediaPlayer.start();

			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The tag is the app's link URL set during binding; ACTION_VIEW lets the system pick
			// an app to open it, and this listener does not check mIsClickable.
			intent.setData(Uri.parse((String)v.getTag()));
			mContext.startActivity(intent);
		}
	};

	/**
	 * Reloads stored progress for indices 0 to mSize-1; it does not notify the adapter, so rows
	 * already bound keep their old stars until they are bound again.
	 */
	public void updateTabGamesPosition() {
		for(int i=0; i<mSize; i++)
			mTabGamesPosition[i] = Util.getLearningObjectPreferences(mContext, i);
	}
}
