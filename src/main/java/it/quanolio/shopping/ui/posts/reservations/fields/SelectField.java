/*
 * Builds a single-choice input whose options come from the parameter, shown as buttons in a
 * RecyclerView. Clicking a button stores that option as the current value and emits it on the
 * subject returned by fieldChanged(). It then rebinds the whole list so only the chosen button
 * shows as selected. Validity only means some option has been picked, and value() returns null
 * until then.
 */
package it.quanolio.shopping.ui.posts.reservations.fields;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.subjects.PublishSubject;

import io.reactivex.Observable;

import it.quanolio.androidsdk.models.json.Parameters;
import it.quanolio.shopping.R;

import java.lang.ref.WeakReference;

public class SelectField implements Field {

    private final PublishSubject<String> itemSelected = PublishSubject.create();
    /**
     * Null means nothing is chosen yet, and isValid() depends on that.
     */
    private String currentValue = null;

    private final WeakReference<Activity> activityWeakReference;
    private final Parameters.Parameter parameter;


    public SelectField(WeakReference<Activity> activityWeakReference, Parameters.Parameter parameter) {
        this.activityWeakReference = activityWeakReference;
        this.parameter = parameter;
    }




    @Override
    public Observable<String> fieldChanged() {
        return itemSelected;
    }

    @Override
    public boolean isValid() {
        return currentValue != null;
    }

    @Override
    public Parameters.Parameter parameter() {
        return parameter;
    }

    @Override
    public String value() {
        return currentValue;
    }


    @Override
    public View view() {
        // Inflated without a parent, so the root's layout params are not resolved against a
        // container.
        View selectField = activityWeakReference.get().getLayoutInflater().inflate(R.layout.select_field_layout, null);

        TextView tv = selectField.findViewById(R.id.select_field_tv);
        tv.setText(parameter.getKey());

        RecyclerView rv = selectField.findViewById(R.id.select_field_rv);
        // The adapter is built inline so it can read and set currentValue and notify itself on
        // click. It uses a single view holder type.
        RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
            class OptionViewHolder extends RecyclerView.ViewHolder {
                final Button button;

                OptionViewHolder(View v) {
                    super(v);
                    button = v.findViewById(R.id.options_item);
                }
            }

            @Override
            public int getItemCount() {
                // The option count is read live from the parameter on every call.
                return parameter.getOptions().size();
            }


            @Override
            @NonNull
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.select_option_item, parent, false);
                return new OptionViewHolder(view);
            }


            @Override
            public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
                if (holder instanceof OptionViewHolder) {
                    Button buttonView = ((OptionViewHolder) holder).button;
                    // Options are cast to String, so a non-string option throws ClassCastException
                    // here.
                    final String value = (String) parameter.getOptions().get(position);

                    buttonView.setText(value);
                    // Matching is by value rather than position, so with duplicate option strings
                    // every copy shows as selected.
                    if (value.equals(currentValue)) {
                        buttonView.setSelected(true);
                        buttonView.setTextColor(holder.itemView.getResources().getColor(R.color.white));
                    } else {
                        buttonView.setSelected(false);
                        buttonView.setTextColor(holder.itemView.getResources().getColor(R.color.medium));
                    }

                    buttonView.setOnClickListener(o -> {
                        // The position is read at click time instead of being captured at bind,
                        // since the holder may have moved since then. NO_POSITION appears while
                        // the adapter is mid-update, and the click is dropped in that case.
                        final int clickedPosition = holder.getAdapterPosition();
                        if (clickedPosition == RecyclerView.NO_POSITION) {
                            return;
                        }
                        final String currentClickedValue = (String) parameter.getOptions().get(clickedPosition);
                        currentValue = currentClickedValue;
                        itemSelected.onNext(currentClickedValue);
                        // A full rebind is needed so the previously selected button is also
                        // cleared and recoloured.
                        notifyDataSetChanged();
                    });
                }
            }
        };


        rv.setAdapter(adapter);
        return selectField;
    }


}
