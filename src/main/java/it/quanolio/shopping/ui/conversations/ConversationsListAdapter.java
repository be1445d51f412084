/*
 * A RecyclerView adapter over its own copy of conversation view models. Each row shows the shop
 * name, the post name, a Picasso-loaded thumbnail and a status line whose text and color depend on
 * the reservation state. Unread rows show the post name in bold. Read rows whose state is resolved
 * are dimmed to half opacity and made non-clickable. Taps pass the current adapter position to the
 * listener set through setOnClick, which must be set before a row is tapped.
 */
package it.quanolio.shopping.ui.conversations;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import it.quanolio.shopping.R;

import java.util.ArrayList;
import java.util.List;

public class ConversationsListAdapter extends RecyclerView.Adapter<ConversationsListAdapter.ConversationsAdapterViewHolder> {
    private final List<ConversationViewModel> conversationViewModel;
    private final Context context;
    private OnConversationsItemClicked onClick;

    ConversationsListAdapter(Context context, List<ConversationViewModel> conversationViewModel) {
        this.context = context;
        // The list is copied, so later changes to the caller's list do not reach this adapter.
        this.conversationViewModel = new ArrayList<>(conversationViewModel);
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        if (this.conversationViewModel != null) {
            itemCount = this.conversationViewModel.size();
        }
        return itemCount;
    }

    void setOnClick(OnConversationsItemClicked onClick) {
        this.onClick = onClick;
    }

    @Override
    public void onBindViewHolder(@NonNull ConversationsAdapterViewHolder holder, int position) {
        holder.conversationShopNameTextView.setText(this.conversationViewModel.get(holder.getAdapterPosition()).getShopName());
        holder.conversationPostTextView.setText(this.conversationViewModel.get(holder.getAdapterPosition()).getPostName());

        // The position is read when the click happens, not at bind time, so it follows items that
        // have moved since binding.
        holder.constraintLayout.setOnClickListener(view -> onClick.onConversationsClick(holder.getAdapterPosition()));

        // Both branches set the typeface and alpha, because a recycled holder may still carry bold
        // text or 0.5 alpha from an earlier row.
        if (!this.conversationViewModel.get(holder.getAdapterPosition()).isRead()) {
            holder.conversationPostTextView.setTypeface(null, Typeface.BOLD);
            holder.constraintLayout.setAlpha(1f);
        } else {
            holder.conversationPostTextView.setTypeface(null, Typeface.NORMAL);
            holder.constraintLayout.setAlpha(1f);
            // Only rows that are already read and whose state string counts as resolved get
            // dimmed; unread resolved rows stay at full opacity.
            if (ReservationState.isResolved(this.conversationViewModel.get(holder.getAdapterPosition()).getState().getState())) {
                holder.constraintLayout.setAlpha(0.5f);
                holder.constraintLayout.setClickable(false);
            }
        }

        if (this.conversationViewModel.get(holder.getAdapterPosition()).getThumbnailUrl() != null) {
            // The image is scaled to 92 by 92 and center-cropped to fill the thumbnail slot.
            Picasso.get()
                    .load(this.conversationViewModel.get(holder.getAdapterPosition()).getThumbnailUrl())
                    .resize(92, 92)
                    .centerCrop()
                    .into(holder.conversationPostImageView);
        } else {
            // A pending load from the holder's previous row is cancelled, so it cannot later fill
            // this row's empty image.
            Picasso.get().cancelRequest(holder.conversationPostImageView);
            holder.conversationPostImageView.setImageDrawable(null);
        }

        switch (this.conversationViewModel.get(holder.getAdapterPosition()).getState()) {
            case WAITING_FOR_SHOP:
                holder.conversationStatusTextView.setText(context.getResources().getText(R.string.waiting_on_a_response));
                holder.conversationStatusTextView.setTextColor(context.getResources().getColor(R.color.medium));
                break;
            case READY_FOR_PICKUP:
            case RFP_WFS:
                String readyForPickupText = context.getResources().getText(R.string.ready_for_pickup) + " - ";
                // For example, 5 hours left gives "ready for pickup - " followed by the x-hours
                // text with 5, and 1 hour gives the one-hour text. Any value of 0 or less falls to
                // the less-than-one-hour text.
                if (this.conversationViewModel.get(holder.getAdapterPosition()).hoursLeft() > 1) {
                    readyForPickupText += context.getString(R.string.x_hours_left, this.conversationViewModel.get(holder.getAdapterPosition()).hoursLeft());
                } else if (this.conversationViewModel.get(holder.getAdapterPosition()).hoursLeft() == 1) {
                    readyForPickupText += context.getString(R.string.one_hour_left);
                } else {
                    readyForPickupText += context.getString(R.string.less_than_one_hour_left);
                }

                holder.conversationStatusTextView.setText(readyForPickupText);
                // Color thresholds: below 6 hours is red (so 5 is red), 6 to 23 hours is orange
                // (so 12 is orange), and 24 or more is green (so 30 is green).
                if (this.conversationViewModel.get(holder.getAdapterPosition()).hoursLeft() < 6) {
                    holder.conversationStatusTextView.setTextColor(context.getResources().getColor(R.color.red));
                } else if (this.conversationViewModel.get(holder.getAdapterPosition()).hoursLeft() < 24) {
                    holder.conversationStatusTextView.setTextColor(context.getResources().getColor(R.color.orange));
                } else if (this.conversationViewModel.get(holder.getAdapterPosition()).hoursLeft() >= 24) {
                    holder.conversationStatusTextView.setTextColor(context.getResources().getColor(R.color.green));
                }
                break;
            case WAITING_FOR_GUEST:
                holder.conversationStatusTextView.setText(context.getResources().getText(R.string.new_msg));
                holder.conversationStatusTextView.setTextColor(context.getResources().getColor(R.color.state));
                break;
            case PICKED_UP:
                holder.conversationStatusTextView.setText(context.getResources().getText(R.string.picked_up));
                holder.conversationStatusTextView.setTextColor(context.getResources().getColor(R.color.medium));
                break;
            case NOT_PICKED_UP:
                holder.conversationStatusTextView.setText(context.getResources().getText(R.string.not_picked_up));
                holder.conversationStatusTextView.setTextColor(context.getResources().getColor(R.color.medium));
                break;
            case GUEST_CANCELED:
                holder.conversationStatusTextView.setText(context.getResources().getText(R.string.canceled_by_you));
                holder.conversationStatusTextView.setTextColor(context.getResources().getColor(R.color.medium));
                break;
            case SHOP_DECLINED:
                holder.conversationStatusTextView.setText(context.getResources().getText(R.string.canceled_by_store));
                holder.conversationStatusTextView.setTextColor(context.getResources().getColor(R.color.medium));
                break;
            // UNKNOWN is the last case, so it needs no break.
            case UNKNOWN:
                holder.conversationStatusTextView.setText(context.getResources().getText(R.string.unknown_state));
                holder.conversationStatusTextView.setTextColor(context.getResources().getColor(R.color.medium));
        }
    }

    @NonNull
    @Override
    public ConversationsAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated against the parent for layout params but not attached, since
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_list_item, parent, false);
        return new ConversationsAdapterViewHolder(view);
    }

    public interface OnConversationsItemClicked {
        void onConversationsClick(int position);
    }

    /**
     * Looks up the five row views from conversation_list_item once, so binding does not repeat
     * findViewById.
     */
    class ConversationsAdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView conversationPostImageView;
        TextView conversationShopNameTextView;
        TextView conversationPostTextView;
        TextView conversationStatusTextView;
        ConstraintLayout constraintLayout;

        ConversationsAdapterViewHolder(View view) {
            super(view);
            conversationPostImageView = view.findViewById(R.id.conversation_post_image);
            conversationShopNameTextView = view.findViewById(R.id.conversation_shop_name);
            conversationPostTextView = view.findViewById(R.id.conversation_post_tv);
            conversationStatusTextView = view.findViewById(R.id.conversation_status_tv);
            constraintLayout = view.findViewById(R.id.conversation_list_item_layout);
        }
    }
}
