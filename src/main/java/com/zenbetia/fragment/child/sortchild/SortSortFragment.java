/*
 * Lists the sub-categories of the category that its host Act_Sort is showing, in a two-column
 * staggered grid. initView reads the category id from the host, and initData requests that
 * category's sub-category list. The answer is passed through sendMsg to getMessage, which builds
 * the adapter and its tap handler. A tap opens another Act_Sort with the sub-category's title and
 * id as extras.
 */
package com.zenbetia.fragment.child.sortchild;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.zenbetia.R;
import com.zenbetia.activity.Act_Sort;
import com.zenbetia.adapter.MySortAdapter;
import com.zenbetia.base.SortBaseFragment;
import com.zenbetia.data.BaseBackResult;
import com.zenbetia.data.SortBackResult;

import java.util.ArrayList;

/**
 * The category's sub-categories; a tap opens Act_Sort for that sub-category.
 */
public class SortSortFragment extends SortBaseFragment {
    private String mCurrentId;
    private RecyclerView mRecyclerView;
    private ArrayList<BaseBackResult> mData;

    @Override
    protected void getMessage(Message msg) {
        // The list is replaced, not appended. The adapter and the tap handler both read this same
        // list, so their positions match.
        mData = ((SortBackResult) msg.obj).body.cats;
        MySortAdapter adapter = new MySortAdapter(getActivity(), mData);
        adapter.setOnClickListener(new MySortAdapter.OnItemClickListener() {
            @Override
            public void ItemClickListener(View view, int position) {
                Intent intent = new Intent(getActivity(), Act_Sort.class);
                intent.putExtra("title", mData.get(position).title);
                // The id is sent as a string under "position", the key that Act_Sort reads; the
                // test starts Act_Sort the same way.
                intent.putExtra("position", mData.get(position).id + "");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.trans_next_in, R.anim.trans_next_out);
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_wallpaer_hot;
    }

    @Override
    protected void initView(View view) {
        // The host must be an Act_Sort; for any other host this cast fails.
        mCurrentId = ((Act_Sort) getActivity()).getCurrentId();
        // The list is loaded once, with no paging, so pull-to-refresh is turned off.
        view.findViewById(R.id.swipeRefreshLayout).setEnabled(false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
    }

    @Override
    protected void initData() {
        // Uses the same address form as Act_ShowPic uses for categories, with 0 in the last two
        // places.
        String url = "http://api.wallpaper.example/w/showCatSub/" + mCurrentId + "/0/0.do";
        httpHelper.NetObject(Request.Method.GET, url, null, SortBackResult.class, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                sendMsg(0, response);
            }
        });
    }
}
