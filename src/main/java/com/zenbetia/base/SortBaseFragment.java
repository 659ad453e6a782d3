package com.zenbetia.base;

import com.smoothframe.base.BaseFragment;

/**
 * Base of the tabs of Act_Sort, which read the category from their host.
 */
public abstract class SortBaseFragment extends BaseFragment {
}
