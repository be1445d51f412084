/*
 * Wraps a posts-row list item as an Epoxy model, adding chainable setters for the post item, the
 * loading-state flag, the image ratio and the click action, plus four optional lifecycle
 * listeners. Each setter calls onMutation before writing, so Epoxy can detect a change made after
 * the model was added to a controller. addTo records the state that handlePreBind and
 * handlePostBind later check. The bind, unbind and visibility callbacks each call their listener
 * when one is set, and also run the superclass behaviour. equals and hashCode look only at whether
 * a listener is present, so two models with different non-null listeners compare equal.
 */
package it.quanolio.shopping.ui.rows.types.posts;

import android.view.ViewParent;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import kotlin.jvm.functions.Function0;

import it.quanolio.shopping.R;
import it.quanolio.shopping.api.model.rows.Loadable;
import it.quanolio.shopping.api.model.rows.RowItem;

import kotlin.Unit;

public class PostsRowListItem_ extends PostsRowListItem
		implements GeneratedModel<PostsRowListViewHolder>, PostsRowListItemBuilder {

	/**
	 * Read only in handlePostBind; null means no bound notification is sent.
	 */
	private OnModelBoundListener<PostsRowListItem_, PostsRowListViewHolder> onModelBoundListener_epoxyGeneratedModel;

	private OnModelUnboundListener<PostsRowListItem_, PostsRowListViewHolder> onModelUnboundListener_epoxyGeneratedModel;

	private OnModelVisibilityStateChangedListener<PostsRowListItem_, PostsRowListViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

	private OnModelVisibilityChangedListener<PostsRowListItem_, PostsRowListViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

	/**
	 * Epoxy asks for a holder whenever it creates a view, and each call returns a new, empty
	 * PostsRowListViewHolder.
	 */
	@Override
	protected PostsRowListViewHolder createNewHolder(ViewParent parent) {
		return new PostsRowListViewHolder();
	}

	@Override
	public void handlePreBind(EpoxyViewHolder eventBuilder,
	                          PostsRowListViewHolder object, int position) {
		// Compares the model against the state recorded by addTo, so a setter called after adding
		// but before binding is reported with this message.
		validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
	}

	@Override
	public void handlePostBind(PostsRowListViewHolder object, int position) {
		// The bound listener runs before the second check, so a listener that changes this model
		// is caught by that check.
		if (onModelBoundListener_epoxyGeneratedModel != null) {
			onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
		}
		validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
	}

	/**
	 * Register a listener that will be called when this model is bound to a view.
	 *
	 * @param onModelBoundListener The callback that will be triggered.
	 */
	public PostsRowListItem_ onBind(
			OnModelBoundListener<PostsRowListItem_, PostsRowListViewHolder> onModelBoundListener) {
		// onMutation must come before the write so Epoxy sees the change attempt while the old
		// value is still in place.
		onMutation();
		this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
		return this;
	}

	@Override
	public void unbind(PostsRowListViewHolder holder) {
		// The base unbind finishes before the listener runs, so the listener sees the holder after
		// the superclass has unbound it.
		super.unbind(holder);
		if (onModelUnboundListener_epoxyGeneratedModel != null) {
			onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
		}
	}

	/**
	 * Register a listener that will be called when this model is unbound from a view.
	 *
	 * @param onModelUnboundListener The callback that will be triggered.
	 */
	public PostsRowListItem_ onUnbind(
			OnModelUnboundListener<PostsRowListItem_, PostsRowListViewHolder> onModelUnboundListener) {
		onMutation();
		this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
		return this;
	}

	@Override
	public void onVisibilityStateChanged(int visibilityState,
	                                     PostsRowListViewHolder object) {
		// Unlike unbind, the listener runs before the superclass handling here.
		if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
			onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
		}
		super.onVisibilityStateChanged(visibilityState, object);
	}

	/**
	 * Register a listener that will be called when the visibility state of this model changes.
	 *
	 * @param onModelVisibilityStateChangedListener The callback that will be triggered.
	 */
	public PostsRowListItem_ onVisibilityStateChanged(
			OnModelVisibilityStateChangedListener<PostsRowListItem_, PostsRowListViewHolder> onModelVisibilityStateChangedListener) {
		onMutation();
		this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener;
		return this;
	}

	@Override
	public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
	                                int visibleHeight, int visibleWidth,
	                                PostsRowListViewHolder object) {
		// The listener receives the holder second, then the arguments in the same order as this
		// callback: height and width percentages, then visible height and width in pixels.
		if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
			onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
		}
		super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
	}

	/**
	 * Register a listener that will be called when the view's visibility changes.
	 *
	 * @param onModelVisibilityChangedListener The callback that will be triggered.
	 */
	public PostsRowListItem_ onVisibilityChanged(
			OnModelVisibilityChangedListener<PostsRowListItem_, PostsRowListViewHolder> onModelVisibilityChangedListener) {
		onMutation();
		this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener;
		return this;
	}

	@Override
	public void addTo(EpoxyController controller) {
		// Runs after the base add so that the state recorded for later bind-time validation
		// includes the add itself.
		super.addTo(controller);
		addWithDebugValidation(controller);
	}

	/**
	 * Overridden only to return PostsRowListItem_, so a chain of calls keeps access to this
	 * model's own setters.
	 */
	@Override
	public PostsRowListItem_ show() {
		super.show();
		return this;
	}

	@Override
	public PostsRowListItem_ show(boolean show) {
		super.show(show);
		return this;
	}

	@Override
	public PostsRowListItem_ hide() {
		super.hide();
		return this;
	}

	/**
	 * Getters read the base property without calling onMutation, because reading never counts as a
	 * change.
	 */
	public Loadable<RowItem.Post> item() {
		return super.getItem();
	}

	/**
	 * Like every setter here, this marks the model as mutated before updating the base property
	 * and returns this for chaining.
	 */
	public PostsRowListItem_ item(Loadable<RowItem.Post> item) {
		onMutation();
		super.setItem(item);
		return this;
	}

	public boolean enableLoadingStates() {
		return super.getEnableLoadingStates();
	}

	public PostsRowListItem_ enableLoadingStates(boolean enableLoadingStates) {
		onMutation();
		super.setEnableLoadingStates(enableLoadingStates);
		return this;
	}

	public float imageRatio() {
		return super.getImageRatio();
	}

	public PostsRowListItem_ imageRatio(float imageRatio) {
		onMutation();
		super.setImageRatio(imageRatio);
		return this;
	}

	public Function0<Unit> clickAction() {
		return super.getClickAction();
	}

	public PostsRowListItem_ clickAction(Function0<Unit> clickAction) {
		onMutation();
		super.setClickAction(clickAction);
		return this;
	}

	@Override
	protected int getDefaultLayout() {
		// Used unless layout() sets a different resource.
		return R.layout.item_rows_posts_row_list;
	}

	@Override
	public PostsRowListItem_ reset() {
		// Returns every field to its default: listeners null, item loading, loading states off, ratio 0,
		// no click action. The base reset runs last.
		onModelBoundListener_epoxyGeneratedModel = null;
		onModelUnboundListener_epoxyGeneratedModel = null;
		onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
		onModelVisibilityChangedListener_epoxyGeneratedModel = null;
		super.setItem(new Loadable.LoadingObject<>());
		super.setEnableLoadingStates(false);
		super.setImageRatio(0);
		// The default click action is a no-op that returns Unit rather than null, so a reset model
		// can be clicked without a null check.
		super.setClickAction(() -> Unit.INSTANCE);
		super.reset();
		return this;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof PostsRowListItem_)) {
			return false;
		}
		if (!super.equals(o)) {
			return false;
		}
		PostsRowListItem_ that = (PostsRowListItem_) o;
		// Only presence is compared: a model with a listener never equals one without, but any two
		// non-null listeners count as equal.
		if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
			return false;
		}
		if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
			return false;
		}
		if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
			return false;
		}
		if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
			return false;
		}
		// Null on both sides counts as a match; otherwise the item's own equals decides.
		if (getItem() != null ? !getItem().equals(that.getItem()) : that.getItem() != null) {
			return false;
		}
		if (getEnableLoadingStates() != that.getEnableLoadingStates()) {
			return false;
		}
		// Float.compare is used instead of ==, so NaN matches NaN while 0.0f and -0.0f do not
		// match.
		if (Float.compare(that.getImageRatio(), getImageRatio()) != 0) {
			return false;
		}
		if (getClickAction() != null ? !getClickAction().equals(that.getClickAction()) : that.getClickAction() != null) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		// Each listener adds 1 when set and 0 when null, which keeps the hash in line with the
		// presence-only test in equals.
		result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
		result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
		result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
		result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
		result = 31 * result + (getItem() != null ? getItem().hashCode() : 0);
		result = 31 * result + (getEnableLoadingStates() ? 1 : 0);
		// The != test treats 0.0f and -0.0f as equal, so both hash to 0; any other ratio adds its
		// bit pattern, for example 1.5f adds 0x3FC00000.
		result = 31 * result + (getImageRatio() != +0.0f ? Float.floatToIntBits(getImageRatio()) : 0);
		result = 31 * result + (getClickAction() != null ? getClickAction().hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		// Listeners and the click action are left out; the base toString is appended after the
		// closing brace.
		return "PostsRowListItem_{" +
				"item=" + getItem() +
				", enableLoadingStates=" + getEnableLoadingStates() +
				", imageRatio=" + getImageRatio() +
				"}" + super.toString();
	}

	/**
	 * Each id overload passes its arguments to the base id and returns this type so that chaining
	 * can continue.
	 */
	@Override
	public PostsRowListItem_ id(long id) {
		super.id(id);
		return this;
	}

	@Override
	public PostsRowListItem_ id(@Nullable Number... ids) {
		super.id(ids);
		return this;
	}

	@Override
	public PostsRowListItem_ id(long id1, long id2) {
		super.id(id1, id2);
		return this;
	}

	@Override
	public PostsRowListItem_ id(@Nullable CharSequence key) {
		super.id(key);
		return this;
	}

	@Override
	public PostsRowListItem_ id(@Nullable CharSequence key1, @Nullable CharSequence... keys) {
		super.id(key1, keys);
		return this;
	}

	@Override
	public PostsRowListItem_ id(@Nullable CharSequence key, long id) {
		super.id(key, id);
		return this;
	}

	/**
	 * Replaces the resource that getDefaultLayout returns for this model.
	 */
	@Override
	public PostsRowListItem_ layout(@LayoutRes int layoutRes) {
		super.layout(layoutRes);
		return this;
	}

	@Override
	public PostsRowListItem_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
		super.spanSizeOverride(spanSizeOverride);
		return this;
	}
}
