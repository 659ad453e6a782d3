/*
 * Lazily builds one tab fragment for each position 0 to 4 and caches it in a static
 * SparseArrayCompat. As a result, every call with the same position returns the same instance for
 * as long as the class stays loaded. The first call for a position creates the fragment, and later
 * calls only read the cache.
 */
package com.zenbetia.factory;

import android.support.v4.util.SparseArrayCompat;

import com.zenbetia.fragment.child.BestWallpaper;
import com.zenbetia.fragment.child.HotFragment;
import com.zenbetia.fragment.child.NewFaragment;
import com.zenbetia.fragment.child.SortFragment;
import com.zenbetia.fragment.child.SubjectFragment;
import com.smoothframe.base.BaseFragment;

public class FragmentFractory {
    /**
     * Static, so the cache is shared by all callers rather than owned by one screen.
     */
    static SparseArrayCompat<BaseFragment> caches = new SparseArrayCompat<>();

    public static BaseFragment getFragment(int position) {

        BaseFragment fragment = null;
        BaseFragment tempFragment = caches.get(position);

        if (tempFragment == null) {

            switch (position) {
                case 0:
                    fragment = new BestWallpaper();
                    break;
                case 1:
                    fragment = new HotFragment();
                    break;
                case 2:
                    fragment = new NewFaragment();
                    break;
                case 3:
                    fragment = new SubjectFragment();
                    break;
                case 4:
                    fragment = new SortFragment();
                    break;
                default:
                    break;
            }

            // For a position outside 0 to 4, fragment stays null and null is stored. The next
            // lookup finds null again, so such positions always return null.
            caches.put(position, fragment);
            tempFragment = fragment;
        }
        return tempFragment;
    }
}
