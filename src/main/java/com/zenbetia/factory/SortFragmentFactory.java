/*
 * Lazily builds and caches one sort-tab fragment for each position 0 to 2, so repeated calls with
 * a position return the same instance. Unlike FragmentFractory, the cache belongs to each factory
 * object, so two factories hand out separate fragments. Any other position yields null.
 */
package com.zenbetia.factory;

import android.support.v4.util.SparseArrayCompat;

import com.zenbetia.base.SortBaseFragment;
import com.zenbetia.fragment.child.sortchild.SortHotFragment;
import com.zenbetia.fragment.child.sortchild.SortNewFragment;
import com.zenbetia.fragment.child.sortchild.SortSortFragment;

public class SortFragmentFactory {
    /**
     * Instance field: the cached fragments live only as long as this factory object.
     */
    private SparseArrayCompat<SortBaseFragment> caches = new SparseArrayCompat<>();

    public SortBaseFragment getFragment(int position) {

        SortBaseFragment fragment = null;
        SortBaseFragment tempFragment = caches.get(position);

        if (tempFragment == null) {

            switch (position) {

                case 0:

                    fragment = new SortHotFragment();
                    break;
                case 1:
                    fragment = new SortNewFragment();
                    break;
                case 2:

                    fragment = new SortSortFragment();
                    break;
                default:
                    break;
            }

            caches.put(position, fragment);
            tempFragment = fragment;
        }
        return tempFragment;
    }
}
