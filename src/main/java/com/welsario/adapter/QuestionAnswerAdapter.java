/*
 * Fills a question-and-answer row for a home list, showing either the hottest or the latest answer
 * depending on the adapter's type. It builds a tip line whose answer count is highlighted, then
 * feeds the question to the question view and the chosen answer to the answer view. It shows a
 * purchased marker when the answer view reports the answer as bought, and also when a payment on
 * that row succeeds. A private nested adapter renders a row of circular user avatars.
 */
package com.welsario.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.httpentity.QuestionHomeListProxy;
import com.welsario.model.AnswerEntity;
import com.welsario.model.CommentEntity;
import com.welsario.utils.QiniuUtil;
import com.welsario.utils.StringUtils;
import com.welsario.utils.UIUtils;
import com.welsario.view.AnswerView2;
import com.welsario.view.QuestionView;
import com.welsario.wxy.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class QuestionAnswerAdapter extends CommonAdapter<QuestionHomeListProxy.QuestionHomeEntity> {
    /**
     * Selects which answer each row shows and defaults to newest. setType does not refresh the
     * list, so rows change only when they are next bound.
     */
    private int type=TYPE_NEWEST;
   public static final int TYPE_HOT=17;
    public static final  int TYPE_NEWEST=18;
    public void setType(int type){
        this.type=type;
    }

    public QuestionAnswerAdapter(Context context, List<QuestionHomeListProxy.QuestionHomeEntity> mDatas) {
        super(context, mDatas, R.layout.view_question_answer);
    }

    @Override
    public List<QuestionHomeListProxy.QuestionHomeEntity> getDatas() {
        return super.getDatas();
    }

    @Override
    public void convertView(ViewHolder viewHolder, QuestionHomeListProxy.QuestionHomeEntity itemData, int position) {
        if(itemData!=null){
            QuestionView questionView=(QuestionView) viewHolder.getView(R.id.view_question);
            AnswerView2 answerView=(AnswerView2) viewHolder.getView(R.id.view_answer);
            final ImageView tvAlreadyBuy = ((ImageView) viewHolder.getView(R.id.tv_already_buy));
            TextView tvAnswerTips=(TextView) viewHolder.getView(R.id.tv_answer_tips);
            // For example, with 3 answers this reads "（已有3位导师回答）" before the hottest or newest
            // prefix is added.
            String hasAnswerAlumniNumStr="（已有"+itemData.getAnswer_count()+"位导师回答）";
            AnswerEntity answer;
            if(type==TYPE_HOT){
                hasAnswerAlumniNumStr="最热回答"+hasAnswerAlumniNumStr;
                answer= itemData.getHottest_answer();
                // Copies the hottest-answer alumni onto the answer object itself, which changes
                // the list item's answer before it reaches the answer view.
                answer.setAnswer_alumni(itemData.getHottest_answer_alumni());
            }else if(type==TYPE_NEWEST){
                hasAnswerAlumniNumStr="最新回答"+hasAnswerAlumniNumStr;
                answer=  itemData.getLatest_answer();
                answer.setAnswer_alumni(itemData.getLatest_answer_alumni());
            }else {
                // Any type other than the two constants gets an empty answer, and its tip text is
                // only the bracketed count with no prefix.
                answer=new AnswerEntity();
            }
            // The highlight starts just past the last '有' and is bounded by the last '位', so it
            // brackets the count digits, such as "3" in "最新回答（已有3位导师回答）".
            tvAnswerTips.setText(StringUtils.getHighLightText(hasAnswerAlumniNumStr,getColor(R.color.col_my_orange), hasAnswerAlumniNumStr.lastIndexOf("有")+1,hasAnswerAlumniNumStr.lastIndexOf("位")));
            questionView.setData(itemData);
            questionView.hideQuestionTgas();
            questionView.hideTime();
            answerView.setData(answer);
            answerView.setQuestionStr(itemData.getContent());
            answerView.setQuestionId(itemData.getQuestion_id());
            answerView.setTag(itemData);
            answerView.hideTime();
            // Both branches set visibility, so the marker always reflects this answer's isShowBuy
            // result rather than an earlier bind.
            if(answerView.isShowBuy(answer)){
                tvAlreadyBuy.setVisibility(View.VISIBLE);
            }else {
                tvAlreadyBuy.setVisibility(View.GONE);
            }
            // The listener holds this row's marker view, so a successful payment shows the marker
            // at once without a list refresh. A failed payment changes nothing.
            answerView.setOnPayListener(new AnswerView2.OnPayListener() {
                @Override
                public void onSuccess() {
                    tvAlreadyBuy.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailed() {

                }
            });
        }
    }

    /**
     * Avatar row adapter. It hides each cell's text, sizes the icon to 38 design units, and loads
     * real avatars only for the first five positions.
     */
    private class IconListAdapter extends CommonAdapter<CommentEntity.User>{
        public IconListAdapter(Context context, List<CommentEntity.User> mDatas) {
            super(context, mDatas, R.layout.item_img_text);

            // Circular, fading image options that use the default user icon for both the loading
            // and the failure states. They are stored in the inherited mImgOp field used at bind
            // time.
            mImgOp=new ImageOptions.Builder().setCircular(true).setFadeIn(true).setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                    .setFailureDrawableId(R.drawable.usericon_default).setLoadingDrawableId(R.drawable.usericon_default).build();

        }

        @Override
        public void convertView(ViewHolder viewHolder, CommentEntity.User itemData, int position) {
            viewHolder.getView(R.id.text).setVisibility(View.GONE);
            ImageView icon=(ImageView)viewHolder.getView(R.id.img);
            UIUtils.setViewLayouParams(icon,38,38, 1);
            UIUtils.setViewPadding(icon,2,2,2,2,2);
            // Thumbnail request size in pixels: 38 times the ratio returned for argument 1,
            // truncated. For example, a ratio of 1.5 gives 57.
            int size=(int)(38*UIUtils.getParamRatio(1));
            icon.setBackgroundResource(R.drawable.bg_icon_white_outer);
            // Positions 0 to 4 load a thumbnail. Every later position shows the same fixed image
            // resource instead.
            if(position<5){
                String iconUrl= QiniuUtil.getQiniuThumbnail(itemData.getUser_icon_url(),size,size);
                x.image().bind(icon,iconUrl,mImgOp);
            }else {
                icon.setImageResource(R.drawable.img_etc);
            }
            LinearLayout linBg=(LinearLayout) viewHolder.getView(R.id.lin_bg);
            UIUtils.setViewPadding(linBg,0,0,7,0,1);
        }
    }
}
