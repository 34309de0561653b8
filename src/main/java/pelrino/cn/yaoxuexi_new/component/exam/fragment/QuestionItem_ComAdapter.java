/*
 * Shows the options of one exam question in a RecyclerView, labelling each row with a letter taken
 * from its position and loading an image when the option has a URL. The adapter reads answers,
 * correctanswer and userAnswer from the GetexamdetailNetModel given to the constructor. When
 * showAnalysis is true, correct options get a green badge, and options the user picked that are
 * not correct get the round_bg_3 stroke. hideAnalysis and showAnalysis flip that flag and redraw
 * every row.
 */
package pelrino.cn.yaoxuexi_new.component.exam.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.RoundTextView;
import pelrino.cn.yaoxuexi_new.component.exam.model.GetexamdetailNetModel;
import pelrino.cn.yaoxuexi_new.component.exam.model.GetexamdetailNetModel.OptionItem;

public class QuestionItem_ComAdapter extends
        RecyclerView.Adapter<QuestionItem_ComAdapter.ViewHolder> {

        public Context context;
        /**
         * Same list object as examResultModel.answers, not a copy, so changes to that list appear
         * here after a notify call.
         */
        public List<OptionItem> mDataSet;
        public GetexamdetailNetModel examResultModel;
        /**
         * True by default, so answer colouring is on until hideAnalysis is called.
         */
        public boolean showAnalysis = true;
    /**
     * Built once per adapter and reused by every displayImage call; all three resource arguments
     * are transparent.
     */
    public DisplayImageOptions mOption = StringUtils.buildImageOptions(R.color.transparent,
            R.color.transparent, R.color.transparent, true, true);

    public QuestionItem_ComAdapter(Context context, GetexamdetailNetModel examResultModel) {
            this.context = context;
            this.examResultModel=examResultModel;
            this.mDataSet = examResultModel.answers;
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {

                public final RoundTextView roundtextview;
                public final TextView tvOptionDesc;
                public final ImageView ivOption;

                /**
                 * Looks up the three child views once per inflated row, so binding only reads
                 * fields.
                 */
                public ViewHolder(View v) {
                        super(v);
                        roundtextview = (RoundTextView) v.findViewById(R.id.tv_answer);
                        tvOptionDesc = (TextView) v.findViewById(R.id.tvOptionDesc);
                        ivOption = (ImageView) v.findViewById(R.id.ivOption);
                    }

                    public RoundTextView getRoundtextview(){ return roundtextview;}
                    public TextView getTvOptionDesc(){    return tvOptionDesc;}
                    public ImageView getIvOption(){ return ivOption;}
                }

                @Override
                public void onBindViewHolder(ViewHolder holder, final int position) {
                        OptionItem optionItem = mDataSet.get(position);
                        // The letter comes from the position: 65 is 'A', so position 0 gives "A"
                        // and position 2 gives "C".
                        char i = (char) (65+position);
                        String idx = String.valueOf(i);
                        holder.getRoundtextview().setText(idx);
                        holder.getTvOptionDesc().setText(optionItem.answertext);

                        // Both branches set visibility because a recycled row may still show the
                        // previous option's image.
                        if(!TextUtils.isEmpty(optionItem.answerimgurl)){
                                holder.getIvOption().setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImage(optionItem.answerimgurl,
                                        holder.getIvOption(), mOption);
                            }else {
                                holder.getIvOption().setVisibility(View.GONE);
                            }

                    // Resets the badge to the neutral style on every bind before any analysis
                    // colouring, since a recycled holder keeps the colours of the row it showed
                    // before.
                    holder.getRoundtextview().setTextColor(context.getResources().getColor(R.color.T3));
                    holder.getRoundtextview().setBorderWidth(1);
                    holder.getRoundtextview().setStrokeColor(context.getResources().getColor(R.color.round_bg_gray));
                        if(showAnalysis){
                            // Example: with correctanswer "B" and userAnswer "AB", row A gets the
                            // round_bg_3 stroke as a wrong pick and row B gets the green one. Rows
                            // the user did not pick and that are not correct stay neutral. A
                            // correct pick falls through to the else-if branch and shows green.
                            boolean isCorrectItem = examResultModel.correctanswer.contains(idx);
                                if(examResultModel.userAnswer.contains(idx) && !isCorrectItem){
                                    holder.getRoundtextview().setTextColor(context.getResources().getColor(R.color.white));
                                    holder.getRoundtextview().setBorderWidth(0);
                                        holder.getRoundtextview().setStrokeColor(context.getResources().getColor(R.color.round_bg_3));
                                    }else if(isCorrectItem){
                                        holder.getRoundtextview().setTextColor(context.getResources().getColor(R.color.white));
                                        holder.getRoundtextview().setBorderWidth(0);
                                            holder.getRoundtextview().setStrokeColor(context.getResources().getColor(R.color.round_bg_green));
                                        }

                                }
                            }

                    @Override
                    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                            // Passing the parent with attachToRoot false gives the row the
                            // parent's layout params while letting RecyclerView attach the row
                            // itself.
                            View v = LayoutInflater.from(viewGroup.getContext())
                                    .inflate(R.layout.yaoxuexi_exam_question_option_item_common, viewGroup, false);

                            ViewHolder viewHolder = new ViewHolder(v);
                            return viewHolder;
                        }

                        @Override
                        public int getItemCount() {
                                // The row count equals the number of options in the question.
                                return mDataSet.size();
                            }

                            public void hideAnalysis() {
                                    // notifyDataSetChanged rebinds every row, so the colour rules
                                    // run again with the new flag.
                                    showAnalysis = false;
                                    notifyDataSetChanged();
                                }

                                public void showAnalysis() {
                                        showAnalysis = true;
                                        notifyDataSetChanged();
                                    }
                            }
