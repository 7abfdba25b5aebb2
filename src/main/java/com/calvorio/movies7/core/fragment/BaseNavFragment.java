/*
 * Holds a callback that takes an entity paired with the view showing it and starts the detail
 * activity, passing that view as a shared element so its image can animate into the new screen.
 */
package com.calvorio.movies7.core.fragment;

import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.view.View;

import com.calvorio.movies7.core.activity.DetailActivity;
import com.calvorio.movies7.core.api.Callback;
import com.calvorio.movies7.core.entity.BaseEntity;

public class BaseNavFragment extends Fragment {
    // Opens the detail page, with a shared image transition where supported
    private Callback detailOpener = new Callback<Pair<BaseEntity, View>>() {
        @Override
        public void onResult(Pair<BaseEntity, View> pairResult) {

            Intent intent = new Intent(getActivity(), DetailActivity.class);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The shared element name is "transition_image_" plus the entity id, so id 42
                // gives "transition_image_42"; the animation only matches if the tapped view
                // carries that same name.
                ActivityOptionsCompat options = ActivityOptionsCompat
                        .makeSceneTransitionAnimation(getActivity(), pairResult.second, "transition_image_" + pairResult.first.getId());

                startActivity(intent, options.toBundle());
            } else {
                startActivity(intent);
            }


        }
    };
}
