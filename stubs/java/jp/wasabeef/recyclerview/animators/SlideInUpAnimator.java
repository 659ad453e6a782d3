/*
 * Stand-in for the recyclerview-animators library, whose served versions need AndroidX: added
 * items slide up into place.
 */
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SlideInUpAnimator extends DefaultItemAnimator {

    /**
     * Unlike the library, additions don't fade in and removals fade rather than slide down.
     */
    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        view.setTranslationY(view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels / 4f);
        dispatchAddStarting(holder);
        view.animate().translationY(0).setDuration(getAddDuration()).withEndAction(new Runnable() {
            @Override
            public void run() {
                dispatchAddFinished(holder);
            }
        }).start();
        return false;
    }
}
