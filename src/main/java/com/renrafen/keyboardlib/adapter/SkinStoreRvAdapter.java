/*
 * Shows a scrollable store of keyboard skins as one header row, one row per ThemeStoreItem and one
 * footer row, all from a single RecyclerView adapter. getItemViewType derives each row's kind from
 * its adapter position alone: position 0 is the header, the last position is the footer, and every
 * position between maps to data index position minus one. Normal rows load a preview image with
 * Glide and, on tap, start an app download for the item's package and send a click event. The
 * Decoration from getDecoration reads the same position rules to space the rows.
 */
package com.renrafen.keyboardlib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.keyboardlib.R;
import com.renrafen.keyboardlib.bean.ThemeStoreItem;
import com.renrafen.keyboardlib.preference.Preference;
import com.renrafen.keyboardlib.util.AdTipsUtils;
import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.tools.ToolUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * HEADER：   头部
 * FOOTER：   FOOTER
 * NORMAL：   普通布局
 */
@SuppressLint("InflateParams")
public class SkinStoreRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds returned by getItemViewType and switched on when creating, binding and spacing
     * rows; the default branches treat any other value as a normal row.
     */
    private final int ITEM_TYPE_HEADER = 0;
    private final int ITEM_TYPE_NORMAL = 1;
    private final int ITEM_TYPE_FOOTER = 2;

    //添加一头一尾
    private final int HEADER_COUNT = 1;
    /**
     * Together with HEADER_COUNT this adds two positions to getItemCount, so an empty data list
     * still yields a header at 0 and a footer at 1.
     */
    private final int FOOTER_COUNT = 1;

    /**
     * Campaign label passed to the download manager for every skin download started from this
     * list.
     */
    private final String DOWNLOAD_SKIN_CAMPAIGN = "more_theme";

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Starts as an empty list so getItemCount and addDataList work before setDataList is ever
     * called.
     */
    private List<ThemeStoreItem> mDataList = new ArrayList<>();
    private Decoration mDecoration;

    /**
     * Inflated once in the constructor; createHeaderHolder and createFooterHolder wrap these same
     * view instances each time they run.
     */
    public View headerView, footerView;

    /**
     * Decides whether each normal row keeps its ad tips label.
     */
    private boolean isAdTipsShow;

    public SkinStoreRvAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        headerView = mInflater.inflate(R.layout.rv_item_skin_store_header, null);
        footerView = mInflater.inflate(R.layout.rv_item_skin_store_footer, null);

        // The ad tips setting is sampled only here, so later changes do not reach rows built by
        // this adapter instance.
        isAdTipsShow = AdTipsUtils.showHilightAdTips(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Unknown view types fall back to a normal row, matching the default branch in
        // onBindViewHolder.
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                holder = createHeaderHolder();
                break;
            case ITEM_TYPE_NORMAL:
                holder = createNormalHolder();
                break;
            case ITEM_TYPE_FOOTER:
                holder = createFooterHolder();
                break;
            default:
                holder = createNormalHolder();
        }

        return holder;
    }

    private RecyclerView.ViewHolder createFooterHolder() {
        return new FooterHolder(footerView);
    }

    private RecyclerView.ViewHolder createNormalHolder() {
        View itemView = mInflater.inflate(R.layout.rv_item_skin_store_normal, null);

        // Hides the per-item ad tips label when the setting read in the constructor is off;
        // otherwise the label keeps its layout visibility.
        if (!isAdTipsShow) {
            TextView tvAdTips = (TextView) itemView.findViewById(R.id.tv_ad_tips_item);
            tvAdTips.setVisibility(View.GONE);
        }

        return new NormalHolder(itemView);
    }

    private RecyclerView.ViewHolder createHeaderHolder() {
        return new HeaderHolder(headerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the same position-based type used in onCreateViewHolder, so each cast
        // matches the holder class built for that type.
        switch (getItemViewType(position)) {
            case ITEM_TYPE_HEADER:
                bindHeaderView((HeaderHolder) holder, position);
                break;
            case ITEM_TYPE_NORMAL:
                bindNormalView((NormalHolder) holder, position);
                break;
            case ITEM_TYPE_FOOTER:
                bindFooterView((FooterHolder) holder, position);
                break;
            default:
                bindNormalView((NormalHolder) holder, position);
        }
    }

    private void bindFooterView(FooterHolder holder, int position) {

    }

    private void bindNormalView(NormalHolder holder, final int position) {
        // Converts the adapter position to a data index by removing the header, e.g. adapter
        // position 1 reads mDataList index 0.
        final ThemeStoreItem themeStoreItem = mDataList.get(getRealPosition(position));

        // The placeholder drawable shows while the image loads and also stays if loading fails.
        Glide.with(mContext)
                .load(themeStoreItem.previewImgUrl)
                .placeholder(R.drawable.ic_store_place_holder)
                .error(R.drawable.ic_store_place_holder)
                .into(holder.ivStoreImg);


        // The listener is set again on every bind, replacing the one a recycled holder kept from
        // its previous item, and captures this bind's item and adapter position.
        holder.vAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preference.getFormattedReferrer(mContext);
                DownloadAppManager.getInstance().downloadApp(mContext, themeStoreItem.realPkgName, DOWNLOAD_SKIN_CAMPAIGN);

                HashMap<String, String> params = new HashMap<>();
                params.put("package", themeStoreItem.realPkgName);
                // The position sent counts the header, so the first skin reports 1.
                params.put("position", String.valueOf(position));
                StatisticalManager.getInstance().sendAllEvent(mContext, "click_theme_item", params);
            }
        });
    }

    private void bindHeaderView(HeaderHolder holder, int position) {

    }

    /**
     * Meant only for positions between header and footer, where it maps 1 to data index 0.
     */
    private int getRealPosition(int position) {
        return position - 1;
    }

    public boolean isHeader(int position) {
        return getItemViewType(position) == ITEM_TYPE_HEADER;
    }

    public boolean isFooter(int position) {
        return getItemViewType(position) == ITEM_TYPE_FOOTER;
    }

    @Override
    public int getItemViewType(int position) {
        // The header is checked first; with three items, positions 1 to 3 are normal and 4 is the
        // footer.
        if (position == 0) {
            return ITEM_TYPE_HEADER;
        } else if (position == getItemCount() - 1) {
            return ITEM_TYPE_FOOTER;
        } else {
            return ITEM_TYPE_NORMAL;
        }
    }

    @Override
    public int getItemCount() {
        return (mDataList == null ? 0 : mDataList.size()) + HEADER_COUNT + FOOTER_COUNT;
    }

    public void setDataList(List<ThemeStoreItem> dataList) {
        // Replaces the whole list and redraws every row, including header and footer.
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    public void addDataList(List<ThemeStoreItem> dataList) {
        mDataList.addAll(dataList);
        // new items sit right before the footer
        int positionStart = getItemCount() - 1 - dataList.size();
        // Example: 10 items shown and 5 appended gives a count of 17, so the range starts at 17 -
        // 1 - 5 = 11, the adapter position of data index 10; addAll must run first for
        // getItemCount to include them.
        notifyItemRangeInserted(positionStart, dataList.size());
    }

    public RecyclerView.ItemDecoration getDecoration() {
        // Created lazily and cached, so repeated calls return the same decoration instance.
        if (mDecoration == null) {
            mDecoration = new Decoration();
        }

        return mDecoration;
    }

    class Decoration extends RecyclerView.ItemDecoration {
        /**
         * 5 dp converted to pixels once, when the decoration is created.
         */
        int offset = ToolUtils.dp2px(mContext, 5);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // For a view being removed this can be NO_POSITION (-1); getItemViewType then returns
            // the normal type, so it gets the normal spacing.
            int position = parent.getChildAdapterPosition(view);

            switch (getItemViewType(position)) {
                case ITEM_TYPE_HEADER:
                    // The header gets only a bottom gap; the footer gets a top gap and a doubled
                    // bottom gap (5 dp and 10 dp); normal rows get the offset on all four sides.
                    outRect.bottom = offset;
                    break;
                case ITEM_TYPE_FOOTER:
                    outRect.top = offset;
                    outRect.bottom = offset * 2;
                    break;
                default:
                    outRect.top = offset;
                    outRect.right = offset;
                    outRect.bottom = offset;
                    outRect.left = offset;
            }
        }
    }

    /**
     * Caches the preview image and the tappable view found in the normal row layout.
     */
    class NormalHolder extends RecyclerView.ViewHolder {
        ImageView ivStoreImg;
        View vAction;

        NormalHolder(View itemView) {
            super(itemView);
            ivStoreImg = (ImageView) itemView.findViewById(R.id.iv_store_img);
            vAction = itemView.findViewById(R.id.view_action);
        }
    }

    /**
     * Wraps the shared header view; it needs no fields because bindHeaderView sets nothing.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {

        HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Wraps the shared footer view; like the header holder it carries no fields.
     */
    class FooterHolder extends RecyclerView.ViewHolder {

        FooterHolder(View itemView) {
            super(itemView);
        }
    }
}
