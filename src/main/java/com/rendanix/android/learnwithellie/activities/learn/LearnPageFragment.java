/*
 * Fragment that shows one image of a learning object as a page of the learn pager; tapping the
 * page can lead on to the puzzle game. create stores the image resource id in the arguments and
 * onCreate reads it back. onCreateView inflates the page and attaches a shared static click
 * listener, and onActivityCreated puts the image into the view. The listener acts only once
 * LearnActivity.mIsNext is true, and it takes the activity and its position from
 * LearnPagerAdapter.mContext.
 */
package com.rendanix.android.learnwithellie.activities.learn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rendanix.android.learnwithellie.R;
import com.rendanix.android.learnwithellie.activities.puzzle.PuzzleGameSimpleActivity;
import com.rendanix.android.learnwithellie.adapters.LearnPagerAdapter;

public class LearnPageFragment extends Fragment {

    // Key pour pouvoir retrouver l'image
    public static final String ARG_IMAGE_RES_ID = "res_id";

    // L'image que la fragment affiche
    private int mImageResId;

    // L'image View où la fragment affiche l'image
    private ImageView mImageView;

    /**
     * Passes the id through the arguments Bundle so that it survives when the system recreates the
     * fragment.
     */
    public static LearnPageFragment create(int imgResId) {
        LearnPageFragment learnPageFragment = new LearnPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_IMAGE_RES_ID, imgResId);
        learnPageFragment.setArguments(args);

        return learnPageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the id falls back to -1.
        mImageResId = getArguments() != null ? getArguments().getInt(ARG_IMAGE_RES_ID) : -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.fragment_learn_page, container, false);
        mImageView = (ImageView)rootView.findViewById(R.id.image_view_learn_page);
        rootView.setOnClickListener(onClickListener);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mImageView is already set at this point.
        mImageView.setImageResource(mImageResId);
    }


    /**
     * One listener shared by every page. It matches LearnActivity.next: it opens the puzzle for
     * the same position with the same transition, then finishes the learn screen.
     */
    private static View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(LearnActivity.mIsNext){
                Intent puzzleIntent = new Intent(LearnPagerAdapter.mContext, PuzzleGameSimpleActivity.class);
                puzzleIntent.putExtra("learning_object_position", LearnPagerAdapter.mContext.mPosition);
                LearnPagerAdapter.mContext.startActivity(puzzleIntent);
                LearnPagerAdapter.mContext.overridePendingTransition(R.anim.anim_push_left_in, R.anim.anim_push_left_out);
                LearnPagerAdapter.mContext.finish();

            }
        }
    };
}
