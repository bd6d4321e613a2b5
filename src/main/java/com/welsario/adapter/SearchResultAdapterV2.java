/*
 * Search results where each type, given as a string, forms a section. The type label and section
 * dividers appear only on the first row of each run of the same type. When mIsShowAll is false and
 * a third consecutive row shares the type, a "see more" link can appear. Clicking it asks
 * SearchResultActivity to search again for that type. dealStr prepares titles and content,
 * highlighting the first occurrence of the search word in orange.
 */
package com.welsario.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsario.activity.SearchResultActivity;
import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.model.SearchResultEntity;
import com.welsario.utils.StringUtils;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SearchResultAdapterV2 extends CommonAdapter<SearchResultEntity> {

    /**
     * When false, rows may show the "see more" link described below.
     */
    private boolean mIsShowAll = true;
    private String mSearchWord = "";

    /**
     * @param searchWord 搜索的关键字
     */
    public SearchResultAdapterV2(Context context, List<SearchResultEntity> mDatas, String searchWord, boolean isShowAll) {
        super(context, mDatas, R.layout.item_search_result_v2);
        mIsShowAll = isShowAll;
        mSearchWord = searchWord;
    }

    @Override
    public void convertView(ViewHolder viewHolder, final SearchResultEntity itemData, int position) {
        ImageView image = viewHolder.getView(R.id.iv_show);
        TextView tvTitle = viewHolder.getView(R.id.tv_title);
        TextView tvType = viewHolder.getView(R.id.tv_type);
        TextView tvContent = viewHolder.getView(R.id.tv_content);
        View dividView = viewHolder.getView(R.id.view_divid);
        LinearLayout linSeemore = viewHolder.getView(R.id.lin_see_more);

        View dividLineView = viewHolder.getView(R.id.view_divid_line);
        View typeDividView = viewHolder.getView(R.id.view_top_divid_line);

        ImageOptions option = getImageOptions();

        // Types are compared as strings.
        switch (itemData.getType()) {
            case "1": // 校友
                option = new ImageOptions.Builder().setCircular(true).setCrop(true)
                        .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                        .setLoadingDrawableId(R.drawable.usericon_default)
                        .setFailureDrawableId(R.drawable.usericon_default)
                        .build();
                tvType.setText(mContext.getResources().getString(R.string.str_search_type_alumni));
                break;
            case "2": // 服务
                option = new ImageOptions.Builder().setCircular(true).setCrop(true)
                        .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                        .setLoadingDrawableId(R.drawable.usericon_default)
                        .setFailureDrawableId(R.drawable.usericon_default)
                        .build();
                tvType.setText(mContext.getResources().getString(R.string.str_search_type_service));
                break;
            case "3": // 学校
                tvType.setText(mContext.getResources().getString(R.string.str_search_type_school));
                break;
            case "4": // 新闻
                tvType.setText(mContext.getResources().getString(R.string.str_search_type_news));
                break;
        }

        x.image().bind(image, itemData.getUrl(), option);
        tvTitle.setText(dealStr(itemData.getName_title()));
        tvContent.setText(dealStr(itemData.getContent()));

        // The first row always shows its type label, with no top dividers and no "see more" link.
        if (position > 0) {
            if (mDatas.get(position - 1).getType().equals(itemData.getType())) {
                tvType.setVisibility(View.GONE);
                dividView.setVisibility(View.GONE);
                typeDividView.setVisibility(View.GONE);
            } else {
                typeDividView.setVisibility(View.VISIBLE);
                tvType.setVisibility(View.VISIBLE);
                dividView.setVisibility(View.VISIBLE);
            }

            // The divider line is shown by default and hidden again below for rows that end a
            // list.
            dividLineView.setVisibility(View.VISIBLE);
            // For example, types ["1", "1", "1"] in compact mode meet this test at position 2, as
            // judged by StringUtils.isEquals over the three types. That row then shows "see more"
            // if getHasMore() returns 1.
            if (!(mIsShowAll) && position >= 2
                    && StringUtils.isEquals(
                    mDatas.get(position - 2).getType(),
                    mDatas.get(position - 1).getType(),
                    itemData.getType())) {
                if (itemData.getHasMore() == 1) {
                    linSeemore.setVisibility(View.VISIBLE);
                } else {
                    linSeemore.setVisibility(View.GONE);
                    // When there is nothing more to load, both the link and the divider under the
                    // row are removed.
                    dividLineView.setVisibility(View.GONE);
                }
            } else {
                linSeemore.setVisibility(View.GONE);
            }

            // The last row drops its divider line unless a "see more" link is showing beneath it.
            if (position == getCount() - 1 && linSeemore.getVisibility() == View.GONE) {
                dividLineView.setVisibility(View.GONE);
            }

        } else {
            tvType.setVisibility(View.VISIBLE);
            dividView.setVisibility(View.GONE);
            typeDividView.setVisibility(View.GONE);
            linSeemore.setVisibility(View.GONE);
        }

        // The listener is set on every bind, so it captures the itemData of the current position.
        linSeemore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a SearchResultActivity host reacts. In any other context the click does
                // nothing.
                if (mContext instanceof SearchResultActivity) {
                    // Integer.valueOf throws on a non-numeric type. The exception is caught and
                    // printed, and no search runs.
                    try {
                        ((SearchResultActivity)mContext).searchV2(Integer.valueOf(itemData.getType()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Turns null into an empty string and returns the text unchanged when there is no search word.
     * Otherwise it highlights only the first match.
     */
    private CharSequence dealStr(String textStr) {
        CharSequence txt = "";
        if (textStr == null) {
            return "";
        }

        txt = textStr;

        if (StringUtils.isEmpty(mSearchWord)) {
            return txt;
        }

        if (textStr.contains(mSearchWord)) {
            // For example, searching "ab" in "abcab" highlights characters 0 to 2, and the later
            // match is left plain.
            int start = textStr.indexOf(mSearchWord);
            txt = StringUtils.getHighLightText(textStr,
                    getColor(R.color.col_my_orange),
                    start, start + mSearchWord.length()
            );
        }

        // If highlighting produced empty text, the plain input is returned instead.
        if (StringUtils.isEmpty(txt)) {
            return textStr;
        }

        return txt;
    }
}
