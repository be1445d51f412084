/*
 * Renders point transactions one row each, showing the signed point change coloured by sign, a
 * description, a medium-style date and the running balance. The transaction and balance lists are
 * parallel: the row at position n reads element n of both. That means balancesList must be at
 * least as long as transactionList, or binding throws IndexOutOfBoundsException. Rows whose
 * backing Realm object is no longer valid are left showing whatever the recycled holder displayed
 * before.
 */
package it.quanolio.shopping.ui.rewards.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.RealmObject;

import it.quanolio.androidsdk.models.Action;
import it.quanolio.androidsdk.models.Redemption;
import it.quanolio.androidsdk.models.Transaction;
import it.quanolio.shopping.R;
import it.quanolio.shopping.util.pluralization.Plural;
import it.quanolio.shopping.util.pluralization.PluralType;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class PointHistoryAdapter extends RecyclerView.Adapter<PointHistoryAdapter.ViewHolder>  {
    private final List<Transaction> transactionList;
    private final List<Integer> balancesList;
    private final Context context;

    PointHistoryAdapter(List<Transaction> transactionList, Context context, List<Integer> balancesList) {
        this.transactionList = transactionList;
        this.balancesList = balancesList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A Realm-backed list can throw IllegalStateException from size(), for example once its
        // Realm is closed. That case is treated as having no rows.
        try {
            return transactionList.size();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.transaction = transactionList.get(position);
        holder.balance = balancesList.get(position);

        // valid check
        if (holder.transaction instanceof RealmObject && !((RealmObject) holder.transaction).isValid()) {
            // Binding stops here for an invalid Realm object, since its fields can no longer be
            // read. The recycled views keep their earlier text.
            return;
        }

        // point details
        int value = holder.transaction.getValue();
        // A negative int already prints its minus sign, so only zero and positive values get a "+"
        // prefix. For example, -20 shows "-20" plus the plural word in red, and 0 shows "+0" in
        // green.
        if (value < 0) {
            holder.tvPointDetails.setText(value + " " + Plural.Companion.points(new PluralType.Counted(value)));
            holder.tvPointDetails.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.tvPointDetails.setText("+" + value + " " + Plural.Companion.points(new PluralType.Counted(value)));
            holder.tvPointDetails.setTextColor(context.getResources().getColor(R.color.green));
        }

        // point action
        if (holder.transaction instanceof Action) {
            // Actions show their subject text and redemptions their description. Any other
            // Transaction subtype leaves the recycled view's text unchanged.
            holder.tvPointAction.setText(((Action) holder.transaction).getSubjectText());
        } else if (holder.transaction instanceof Redemption) {
            holder.tvPointAction.setText(holder.transaction.getDescription());
        }

        // point date
        Date date = holder.transaction.getCreated_at();
        // Uses the default locale's medium date style, with no time of day.
        String dateString = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
        holder.tvPointDate.setText(dateString);

        // point balance
        holder.tvPointBalance.setText(holder.balance.toString() + " " + Plural.Companion.points(new PluralType.Counted(holder.balance)));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.point_history_item, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvPointDetails;
        TextView tvPointAction;
        TextView tvPointDate;
        TextView tvPointBalance;
        /**
         * Per-row data copied in onBindViewHolder, paired by position with the balance below.
         */
        private Transaction transaction;
        private Integer balance;

        public ViewHolder(View itemView) {
            super(itemView);
            tvPointAction = itemView.findViewById(R.id.tv_point_action);
            tvPointDate = itemView.findViewById(R.id.tv_point_date);
            tvPointDetails = itemView.findViewById(R.id.tv_point_details);
            tvPointBalance = itemView.findViewById(R.id.tv_point_balance);
        }
    }
}
