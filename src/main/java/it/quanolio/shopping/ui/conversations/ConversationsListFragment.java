/*
 * Shows the guest's reservation conversations. On each resume it loads them off the main thread
 * and builds one row per conversation, marked read or unread from the conversation cache's read
 * status. It then reports the unread count to the badge listener. The loader stores the same list
 * in the conversation cache before the rows are built, so a row's position is the cache position
 * the details screen opens. The load subscription lives from onResume to onPause.
 */
package it.quanolio.shopping.ui.conversations;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import it.quanolio.androidsdk.models.conversation.Conversation;
import it.quanolio.shopping.R;
import it.quanolio.shopping.ui.UpdateReservationBadgeListener;
import it.quanolio.shopping.ui.conversations.cache.ConversationCache;
import it.quanolio.shopping.ui.conversations.details.ConversationsDetailsActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import org.koin.java.KoinJavaComponent;
import timber.log.Timber;

/**
 * The reservations tab: the guest's conversations, reloaded each time the tab shows. A tap opens
 * the conversation by its position in the loaded list.
 */
public class ConversationsListFragment extends Fragment {

    /**
     * Resolved by Koin on the first getValue, which happens only when a loaded list arrives.
     */
    private final Lazy<ConversationCache> conversationCache = KoinJavaComponent.inject(ConversationCache.class);
    private final CompositeDisposable disposables = new CompositeDisposable();
    private GetConversationsListInteractor interactor;
    /**
     * Optional: when it is unset, the unread count is still computed but no badge is updated.
     */
    private UpdateReservationBadgeListener updateReservationBadgeListener;
    private RecyclerView recyclerView;
    private TextView emptyView;

    public void setUpdateReservationBadgeListener(UpdateReservationBadgeListener updateReservationBadgeListener) {
        this.updateReservationBadgeListener = updateReservationBadgeListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversations_list, container, false);
        recyclerView = view.findViewById(R.id.rv_conversations_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        emptyView = view.findViewById(R.id.tv_conversations_empty);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Created once and reused across resumes; an anonymous subclass is needed because
        // GetConversationsListInteractor is abstract.
        if (interactor == null) {
            interactor = new GetConversationsListInteractor() {};
        }
        // A failed load is only logged with Timber, so the list and badge keep whatever the
        // previous load showed.
        disposables.add(interactor.getUserConversations()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showConversations, Timber::e));
    }

    @Override
    public void onPause() {
        // clear rather than dispose, so the same CompositeDisposable accepts the next onResume
        // subscription; a response arriving after pause is dropped and never touches the views.
        disposables.clear();
        super.onPause();
    }

    /**
     * Example: three conversations with only the second unread give three rows, unread = 1 and a
     * badge of 1; an empty list shows the empty view and sets the badge to 0.
     */
    private void showConversations(List<Conversation> conversations) {
        ConversationReadStatus readStatus = conversationCache.getValue().getConversationReadStatus();
        List<ConversationViewModel> rows = new ArrayList<>();
        int unread = 0;
        for (Conversation conversation : conversations) {
            boolean isRead = readStatus.isRead(conversation);
            if (!isRead) {
                unread++;
            }
            rows.add(new ConversationViewModel(conversation, isRead));
        }

        // Each load replaces the adapter, so the rows follow the latest list's order.
        ConversationsListAdapter adapter = new ConversationsListAdapter(requireContext(), rows);
        adapter.setOnClick(position -> {
            Intent intent = new Intent(getContext(), ConversationsDetailsActivity.class);
            intent.putExtra("EXTRA_SELECTED_ITEM_POSITION", position);
            startActivity(intent);
        });
        recyclerView.setAdapter(adapter);
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);

        if (updateReservationBadgeListener != null) {
            updateReservationBadgeListener.setNotificationBadge(unread);
        }
    }
}
