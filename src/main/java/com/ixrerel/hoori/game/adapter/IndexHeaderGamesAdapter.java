/*
 * Binds the header grid cells from GameInfo items: each cell gets its item as tag, its icon
 * through ImageLoader, and its title.
 */
package com.ixrerel.hoori.game.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrerel.hoori.R;
import com.ixrerel.hoori.game.bean.GameInfo;

import java.util.List;

import shared.app.core.image.ImageLoader;

/**
 * Grid cells of the game list header: icon and title; the cell's tag is its GameInfo.
 */
public class IndexHeaderGamesAdapter extends BaseQuickAdapter<GameInfo, BaseViewHolder> {

    public IndexHeaderGamesAdapter(List<GameInfo> data) {
        super(R.layout.huoyui_item_header_game, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameInfo item) {
        helper.itemView.setTag(item);
        // Unlike the list adapter, this loads icons on every bind and has no paused state.
        ImageLoader.getInstance().loadImage(helper.getView(R.id.item_icon), item.getIcon());
        helper.setText(R.id.item_title, item.getTitle());
    }
}
