/*
 * Loads the first page of media items for this fragment's configured page and shows them in a grid
 * whose column count subclasses choose. Loading starts when the page is first visible, on
 * swipe-to-refresh, or from the error view's retry. Each of these runs refresh(), which hides the
 * error view, shows the spinner, and on reply either replaces the list or shows the error.
 * MediaAdapter picks an ad row layout for items that carry an ad code.
 */
package com.ixrerel.hoori.index.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.hyiiio.iopl.view.DataChangeView;
import com.ixrerel.hoori.R;
import com.ixrerel.hoori.ad.view.widget.AdDrawVideoLayout;
import com.ixrerel.hoori.base.BaseCompatFragment;
import com.ixrerel.hoori.index.entity.MediaInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import common.app.core.user.callback.ResultCallback;
import lib.app.core.data.service.DataServiceManager;
import lib.main.core.config.GdtConfigProvider;
import shared.app.core.image.ImageLoader;

/** A leaf page: its page's media items from the backend; an item carrying an ad shows the ad. */
public abstract class MediaListFragment extends BaseCompatFragment<Void> {

    /**
     * Tells DataServiceManager to parse the reply into a List<MediaInfo>, which onSuccess casts
     * back to that type.
     */
    private static final Type ITEMS = new TypeToken<List<MediaInfo>>() {
    }.getType();

    /**
     * Created with the fragment and empty at first, so it exists before the list view is built.
     */
    private final MediaAdapter adapter = new MediaAdapter();
    private SwipeRefreshLayout refreshLayout;
    private DataChangeView dataView;

    /** Columns of the list. */
    protected int getSpanCount() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.huoyui_fragment_media_list;
    }

    @Override
    public void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.recycler_view);
        // The span count is read once, here, when the views are built.
        list.setLayoutManager(new GridLayoutManager(getContext(), getSpanCount()));
        list.setAdapter(adapter);
        dataView = (DataChangeView) findViewById(R.id.view_data);
        dataView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    @Override
    public void onFirstVisible() {
        refresh();
    }

    /** Reloads the first page of items; before the views exist, the first show loads them. */
    public void refresh() {
        // The views are set in initViews, so before that there is nothing to show; onFirstVisible
        // calls this again later.
        if (refreshLayout == null) {
            return;
        }
        dataView.setVisibility(View.GONE);
        refreshLayout.setRefreshing(true);
        Map<String, String> params = new HashMap<>();
        params.put("page_id", GdtConfigProvider.getPage(this).getId());
        // Always the first page; no later pages are requested here.
        params.put("page", "1");
        DataServiceManager.getInstance().get("api/media/list", params, ITEMS, new ResultCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object data) {
                refreshLayout.setRefreshing(false);
                // setNewData replaces the whole list rather than appending to it.
                adapter.setNewData((List<MediaInfo>) data);
            }

            @Override
            public void onFailure(int code, String msg) {
                refreshLayout.setRefreshing(false);
                // The list keeps what it showed before, and the error view's retry calls refresh
                // again.
                dataView.showErrorView(msg);
            }
        });
    }

    private static class MediaAdapter extends BaseQuickAdapter<MediaInfo, BaseViewHolder> {

        MediaAdapter() {
            // Null data gives an empty list until the first setNewData.
            super(R.layout.huoyui_item_media, null);
        }

        @Override
        protected int getDefItemViewType(int position) {
            // Returns type 1 for items with a detail ad code and 0 otherwise; e.g. an item whose
            // code is "" counts as having no ad.
            return TextUtils.isEmpty(getData().get(position).getDetail_ad_code()) ? 0 : 1;
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            return createBaseViewHolder(parent, viewType == 1 ? R.layout.huoyui_item_media_ad : R.layout.huoyui_item_media);
        }

        @Override
        protected void convert(BaseViewHolder helper, MediaInfo item) {
            // The choice goes by the row view's class, not the view type, so an ad row is bound as
            // an ad only if its layout's root is an AdDrawVideoLayout.
            if (helper.itemView instanceof AdDrawVideoLayout) {
                ((AdDrawVideoLayout) helper.itemView).showAd(item);
            } else {
                helper.setText(R.id.tv_title, item.getTitle());
                ImageLoader.getInstance().loadImage(helper.getView(R.id.iv_cover), item.getCover());
            }
        }
    }
}
