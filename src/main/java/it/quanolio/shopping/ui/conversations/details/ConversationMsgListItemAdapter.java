/*
 * Binds conversation messages to recycled rows, showing each message's text and formatted update
 * time. When a message refers to a post, the row also shows the post's name and thumbnail. Each
 * bind resets the post image's size and click handler before loading, because a reused row may
 * carry a shrunken error image and a retry handler from an earlier item. When an image fails to
 * load, the view shows a half-size error icon centred in its container, and tapping the icon
 * doubles its size and retries the load. The sender type picks the bubble background, the text
 * colour and whether the bubble is anchored to the start or the end edge.
 */
package it.quanolio.shopping.ui.conversations.details;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import it.quanolio.androidsdk.models.Media;
import it.quanolio.androidsdk.models.Post;
import it.quanolio.androidsdk.models.conversation.Message;
import it.quanolio.shopping.R;
import it.quanolio.shopping.services.images.ImageHelper;
import it.quanolio.shopping.util.TimeHelper;

import java.util.ArrayList;
import java.util.List;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ConversationMsgListItemAdapter extends RecyclerView.Adapter<ConversationMsgListItemAdapter.ConversationMsgAdapterViewHolder> {

    /**
     * These values are matched exactly and case-sensitively by the switch in setSenderLayoutShape.
     */
    private final String SENDER_GUEST = "Guest";
    private final String SENDER_SHOP = "Shop";
    private final String SENDER_SHOP_USER = "ShopUser";
    private final Context context;
    /**
     * The setter can replace this with null; getItemCount then reports zero rows.
     */
    private List<Message> conversationMsgModel;

    public ConversationMsgListItemAdapter(final Context context) {
        this.context = context;
        conversationMsgModel = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        if (conversationMsgModel != null) {
            return conversationMsgModel.size();
        } else {
            return 0;
        }
    }

    /**
     * Stores the list reference only and does not notify the RecyclerView, so callers must trigger
     * a refresh before the new list appears.
     */
    void setConversationMsgModel(final List<Message> conversationMsgModel) {
        this.conversationMsgModel = conversationMsgModel;
    }

    @Override
    public void onBindViewHolder(final ConversationMsgAdapterViewHolder holder, int position) {
        // The item is looked up with getAdapterPosition rather than the position argument, and
        // each field below reads the same entry again.
        holder.conversationMsgTextView.setText(conversationMsgModel.get(holder.getAdapterPosition())
                .getContent());

        holder.conversationMsgDateTextView.setText(TimeHelper.Companion.parseMsgDate(conversationMsgModel
                .get(holder.getAdapterPosition()).getUpdatedAt().getTime(), context));
        holder.bindPost(conversationMsgModel.get(holder.getAdapterPosition()).getPost());
        // The sender type must not be null, since a switch on a null String throws
        // NullPointerException.
        holder.setSenderLayoutShape(conversationMsgModel.get(holder.getAdapterPosition())
                .getSenderType(), context);
    }

    @Override
    public ConversationMsgAdapterViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the row view itself.
        final View view = layoutInflater.inflate(R.layout.conversation_msg_list_item, parent, false);

        return new ConversationMsgAdapterViewHolder(view);
    }

    class ConversationMsgAdapterViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout constraintMsgLayout;
        ConstraintLayout constraintMsgContentLayout;
        ImageView conversationPostImageView;
        TextView conversationPostTextView;
        TextView conversationMsgTextView;
        TextView conversationMsgDateTextView;
        LinearLayout constraintMsgPostLayout;
        private final ProgressBar loadingPlaceHolder;
        private final ConstraintLayout conversationPostImageCl;
        /**
         * Snapshot of the image's layout params as inflated; it serves as the baseline that each
         * bind restores.
         */
        private final ConstraintLayout.LayoutParams postImageParams;


        ConversationMsgAdapterViewHolder(View view) {
            super(view);
            constraintMsgLayout = view.findViewById(R.id.conversation_msg_layout);
            constraintMsgContentLayout = view.findViewById(R.id.conversation_msg_content_layout);
            conversationPostImageView = view.findViewById(R.id.conversation_msg_post_image);
            conversationPostTextView = view.findViewById(R.id.conversation_msg_post_title);
            conversationMsgTextView = view.findViewById(R.id.conversation_msg_tv);
            conversationMsgDateTextView = view.findViewById(R.id.conversation_msg_date_tv);
            constraintMsgPostLayout = view.findViewById(R.id.conversation_msg_post_layout);
            loadingPlaceHolder = view.findViewById(R.id.progressBarPlaceHolder_msg_item);
            conversationPostImageCl = view.findViewById(R.id.cl_image_conversation_msg);
            // The params are copied so that later setLayoutParams calls on the view cannot alter
            // the saved baseline.
            postImageParams = new ConstraintLayout.LayoutParams(
                    (ConstraintLayout.LayoutParams) conversationPostImageView.getLayoutParams());
        }

        private void bindPost(final Post post) {
            // A fresh copy of the baseline undoes any size change left on this reused row by an
            // earlier failed load.
            conversationPostImageView.setLayoutParams(new ConstraintLayout.LayoutParams(postImageParams));
            // Removes a retry handler that a previous item's failed load may have attached.
            conversationPostImageView.setOnClickListener(null);
            if (post != null) {
                constraintMsgPostLayout.setVisibility(View.VISIBLE);
                conversationPostTextView.setText(post.getName());
                if (post.getThumbnail() != null) {
                    loadImage(post.getThumbnail());
                } else {
                    // Cancelling any pending Picasso request stops a late image for the previous
                    // item from landing in this row.
                    Picasso.get().cancelRequest(conversationPostImageView);
                    conversationPostImageView.setImageDrawable(null);
                }
            } else {
                // The image view is left as it was; it is only hidden together with the post
                // layout.
                constraintMsgPostLayout.setVisibility(View.GONE);
            }
        }

        private void loadImage(final Media media){
            ImageHelper.picassoLoadShowError(context, media, conversationPostImageView,
                    loadingPlaceHolder, new Callback() {
                        @Override
                        public void onSuccess() {
                            if (loadingPlaceHolder != null) {
                                loadingPlaceHolder.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            if (loadingPlaceHolder != null) {
                                loadingPlaceHolder.setVisibility(View.GONE);
                            }
                            conversationPostImageView.setImageResource(R.drawable.empty_state_icon_failed_to_load);
                            // Halves the measured size, for example a 200x160 view becomes 100x80.
                            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                                    conversationPostImageView.getWidth() / 2,
                                    conversationPostImageView.getHeight() / 2);
                            conversationPostImageView.setLayoutParams(params);

                            // Connecting all four edges to the container centres the smaller icon
                            // inside it; applyTo commits the constraints.
                            final ConstraintSet constraintSet = new ConstraintSet();
                            constraintSet.clone(conversationPostImageCl);
                            constraintSet.connect(conversationPostImageView.getId(), ConstraintSet.START,
                                    conversationPostImageCl.getId(), ConstraintSet.START, 0);
                            constraintSet.connect(conversationPostImageView.getId(), ConstraintSet.TOP,
                                    conversationPostImageCl.getId(), ConstraintSet.TOP, 0);
                            constraintSet.connect(conversationPostImageView.getId(), ConstraintSet.END,
                                    conversationPostImageCl.getId(), ConstraintSet.END, 0);
                            constraintSet.connect(conversationPostImageView.getId(), ConstraintSet.BOTTOM,
                                    conversationPostImageCl.getId(), ConstraintSet.BOTTOM, 0);

                            constraintSet.applyTo(conversationPostImageCl);

                            // Tapping the error icon restores the size and retries the load
                            conversationPostImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Doubles the current size back, for example 100x80 becomes
                                    // 200x160, before retrying.
                                    ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                                            conversationPostImageView.getWidth() * 2,
                                            conversationPostImageView.getHeight() * 2);
                                    conversationPostImageView.setLayoutParams(params);
                                    // The retry goes through the same callback, so another failure
                                    // halves the size again and attaches a new handler.
                                    loadImage(media);
                                }
                            });

                        }
                    });
        }

        /**
         * The constraints are cloned from the row, so a sender type that matches no case leaves
         * the background, text colour and anchoring as the recycled row already had them.
         */
        private void setSenderLayoutShape(final String senderType, final Context context) {
            final ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(constraintMsgLayout);
            switch (senderType) {
                case SENDER_SHOP:
                case SENDER_SHOP_USER:
                    constraintMsgContentLayout.setBackground(context.getResources()
                            .getDrawable(R.drawable.conversation_shop_rounded_corners_bg));
                    conversationMsgTextView.setTextColor(context.getResources()
                            .getColor(R.color.black));
                    // The opposite anchors are cleared first because a row reused from a guest
                    // message would otherwise keep its end anchor and be pinned to both sides.
                    constraintSet.clear(constraintMsgContentLayout.getId(), ConstraintSet.END);
                    constraintSet.clear(conversationMsgDateTextView.getId(), ConstraintSet.START);
                    constraintSet.connect(constraintMsgContentLayout.getId(), ConstraintSet.START,
                            constraintMsgLayout.getId(), ConstraintSet.START, 0);
                    // For shop senders the bubble sits at the start edge and the date lines up
                    // with the bubble's end edge.
                    constraintSet.connect(conversationMsgDateTextView.getId(), ConstraintSet.END,
                            constraintMsgContentLayout.getId(), ConstraintSet.END, 0);
                    break;

                case SENDER_GUEST:
                    constraintMsgContentLayout.setBackground(context.getResources()
                            .getDrawable(R.drawable.conversation_guest_rounded_corners_bg));
                    conversationMsgTextView.setTextColor(Color.WHITE);
                    constraintSet.clear(constraintMsgContentLayout.getId(), ConstraintSet.START);
                    constraintSet.clear(conversationMsgDateTextView.getId(), ConstraintSet.END);
                    constraintSet.connect(constraintMsgContentLayout.getId(), ConstraintSet.END,
                            constraintMsgLayout.getId(), ConstraintSet.END, 0);
                    // For guests this mirrors the shop case: the bubble sits at the end edge and
                    // the date lines up with the bubble's start edge.
                    constraintSet.connect(conversationMsgDateTextView.getId(), ConstraintSet.START,
                            constraintMsgContentLayout.getId(), ConstraintSet.START, 0);
                    break;
            }

            // Nothing changes on screen until the edited set is applied to the row layout.
            constraintSet.applyTo(constraintMsgLayout);

        }
    }
}
