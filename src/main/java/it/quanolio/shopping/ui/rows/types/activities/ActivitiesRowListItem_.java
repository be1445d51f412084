/*
 * Wraps ActivitiesRowListItem as an Epoxy model that a controller can add, diff and bind. Each
 * fluent setter calls onMutation and then writes through to the parent's setter. The four
 * lifecycle listeners live only here and are called around the parent's bind, unbind and
 * visibility callbacks. equals and hashCode cover the item, loading flag, image ratio and click
 * action, plus whether each listener is set. reset puts every property back to its default so the
 * instance can be configured again.
 */
package it.quanolio.shopping.ui.rows.types.activities;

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

public class ActivitiesRowListItem_ extends ActivitiesRowListItem
		implements
		GeneratedModel<ActivitiesRowViewHolder>,
		ActivitiesRowListItemBuilder {
	/**
	 * Set through onBind and read in handlePostBind; null means no callback.
	 */
	private OnModelBoundListener<ActivitiesRowListItem_, ActivitiesRowViewHolder> onModelBoundListener_epoxyGeneratedModel;

	private OnModelUnboundListener<ActivitiesRowListItem_, ActivitiesRowViewHolder> onModelUnboundListener_epoxyGeneratedModel;

	private OnModelVisibilityStateChangedListener<ActivitiesRowListItem_, ActivitiesRowViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

	private OnModelVisibilityChangedListener<ActivitiesRowListItem_, ActivitiesRowViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

	@Override
	public void addTo(EpoxyController controller) {
		super.addTo(controller);
		// After the parent adds the model, this records its state for debug validation, which the
		// checks in handlePreBind and handlePostBind later compare against.
		addWithDebugValidation(controller);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof ActivitiesRowListItem_)) {
			return false;
		}
		if (!super.equals(o)) {
			return false;
		}
		ActivitiesRowListItem_ that = (ActivitiesRowListItem_) o;
		// Listeners are compared only by whether they are present, not by identity. A controller
		// that builds a fresh lambda on each pass therefore does not make every row look changed,
		// and replacing one listener with another never makes the model unequal on its own.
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
		if (getItem() != null ? !getItem().equals(that.getItem()) : that.getItem() != null) {
			return false;
		}
		if (getEnableLoadingStates() != that.getEnableLoadingStates()) {
			return false;
		}
		// Float.compare is used rather than != so that NaN equals NaN and 0.0f differs from -0.0f.
		if (Float.compare(that.getImageRatio(), getImageRatio()) != 0) {
			return false;
		}
		// The click action is compared with equals, so unless its class overrides equals, two
		// separately created lambdas count as different and the model no longer equals its
		// previous copy.
		if (getClickAction() != null ? !getClickAction().equals(that.getClickAction()) : that.getClickAction() != null) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		// Mirrors equals: each listener adds 1 or 0 for its presence. With only the bound listener
		// set, the four steps add 1, 0, 0, 0, each after multiplying the running result by 31.
		result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
		result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
		result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
		result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
		result = 31 * result + (getItem() != null ? getItem().hashCode() : 0);
		result = 31 * result + (getEnableLoadingStates() ? 1 : 0);
		// Both 0.0f and -0.0f compare == to +0.0f here and add 0; any other ratio, such as 1.5f,
		// adds its raw bit pattern from Float.floatToIntBits.
		result = 31 * result + (getImageRatio() != +0.0f ? Float.floatToIntBits(getImageRatio()) : 0);
		result = 31 * result + (getClickAction() != null ? getClickAction().hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		// Listeners and the click action are left out, and the parent's own text is appended after
		// the closing brace.
		return "ActivitiesRowListItem_{" +
				"item=" + getItem() +
				", enableLoadingStates=" + getEnableLoadingStates() +
				", imageRatio=" + getImageRatio() +
				"}" + super.toString();
	}

	@Override
	public void unbind(ActivitiesRowViewHolder object) {
		// The parent's unbind runs first, and only then is the unbound listener told.
		super.unbind(object);
		if (onModelUnboundListener_epoxyGeneratedModel != null) {
			onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
		}
	}

	@Override
	protected ActivitiesRowViewHolder createNewHolder(ViewParent parent) {
		return new ActivitiesRowViewHolder();
	}

	@Override
	@LayoutRes
	protected int getDefaultLayout() {
		// Used unless layout has set another resource for this instance.
		return R.layout.activities_row_list_item;
	}

	@Override
	public ActivitiesRowListItem_ onBind(
			OnModelBoundListener<ActivitiesRowListItem_, ActivitiesRowViewHolder> listener) {
		// onMutation comes before the write so that, once the model has been added to a
		// controller, a late change is reported rather than slipping past the diff.
		onMutation();
		this.onModelBoundListener_epoxyGeneratedModel = listener;
		return this;
	}

	@Override
	public ActivitiesRowListItem_ onUnbind(
			OnModelUnboundListener<ActivitiesRowListItem_, ActivitiesRowViewHolder> listener) {
		onMutation();
		this.onModelUnboundListener_epoxyGeneratedModel = listener;
		return this;
	}

	@Override
	public ActivitiesRowListItem_ onVisibilityStateChanged(
			OnModelVisibilityStateChangedListener<ActivitiesRowListItem_, ActivitiesRowViewHolder> listener) {
		onMutation();
		this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
		return this;
	}

	@Override
	public ActivitiesRowListItem_ onVisibilityChanged(
			OnModelVisibilityChangedListener<ActivitiesRowListItem_, ActivitiesRowViewHolder> listener) {
		onMutation();
		this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
		return this;
	}

	@Override
	public void onVisibilityStateChanged(int visibilityState, ActivitiesRowViewHolder object) {
		if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
			// The listener runs before the parent's handling and gets visibilityState unchanged.
			onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
		}
		super.onVisibilityStateChanged(visibilityState, object);
	}

	@Override
	public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
			int extraPaddingTop, int extraPaddingLeft, ActivitiesRowViewHolder object) {
		if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
			// Same order as the state callback: the listener first, then the parent with the
			// percentages and paddings unchanged.
			onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, extraPaddingTop, extraPaddingLeft);
		}
		super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, extraPaddingTop, extraPaddingLeft, object);
	}

	@Override
	public ActivitiesRowListItem_ item(Loadable<RowItem.Activity> item) {
		onMutation();
		super.setItem(item);
		return this;
	}

	/**
	 * These getters share their names with the setters and only read through to the parent. They
	 * skip onMutation, so they can be called at any time.
	 */
	public Loadable<RowItem.Activity> item() {
		return super.getItem();
	}

	@Override
	public ActivitiesRowListItem_ enableLoadingStates(boolean enableLoadingStates) {
		onMutation();
		super.setEnableLoadingStates(enableLoadingStates);
		return this;
	}

	public boolean enableLoadingStates() {
		return super.getEnableLoadingStates();
	}

	@Override
	public ActivitiesRowListItem_ imageRatio(float imageRatio) {
		onMutation();
		super.setImageRatio(imageRatio);
		return this;
	}

	public float imageRatio() {
		return super.getImageRatio();
	}

	@Override
	public ActivitiesRowListItem_ clickAction(Function0<Unit> clickAction) {
		onMutation();
		super.setClickAction(clickAction);
		return this;
	}

	public Function0<Unit> clickAction() {
		return super.getClickAction();
	}

	@Override
	public void handlePreBind(EpoxyViewHolder epoxyHolder,
			ActivitiesRowViewHolder holder, int position) {
		// Fails if any property changed between addTo and binding; the check compares against the
		// state recorded by addWithDebugValidation.
		validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
	}

	@Override
	public void handlePostBind(ActivitiesRowViewHolder object, int position) {
		// The bound listener runs before the second validation, so a listener that changes the
		// model during bind is caught by that check.
		if (onModelBoundListener_epoxyGeneratedModel != null) {
			onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
		}
		validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
	}

	@Override
	public ActivitiesRowListItem_ reset() {
		// All four listeners are cleared, then each property returns to its default: a
		// LoadingObject placeholder, loading states off, ratio 0.0f, and a click action that does
		// nothing but return Unit. The parent's reset runs last.
		this.onModelBoundListener_epoxyGeneratedModel = null;
		this.onModelUnboundListener_epoxyGeneratedModel = null;
		this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
		this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
		super.setItem(new Loadable.LoadingObject<>());
		super.setEnableLoadingStates(false);
		super.setImageRatio(0.0f);
		super.setClickAction(() -> Unit.INSTANCE);
		super.reset();
		return this;
	}

	@Override
	public ActivitiesRowListItem_ show() {
		// show, hide, spanSizeOverride, id and layout only delegate and return this typed as
		// ActivitiesRowListItem_, so a chain keeps access to this model's own setters.
		super.show();
		return this;
	}

	@Override
	public ActivitiesRowListItem_ show(boolean show) {
		super.show(show);
		return this;
	}

	@Override
	public ActivitiesRowListItem_ hide() {
		super.hide();
		return this;
	}

	@Override
	public ActivitiesRowListItem_ spanSizeOverride(
			@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
		super.spanSizeOverride(spanSizeOverride);
		return this;
	}

	@Override
	public ActivitiesRowListItem_ id(long id) {
		super.id(id);
		return this;
	}

	@Override
	public ActivitiesRowListItem_ id(@Nullable Number... ids) {
		super.id(ids);
		return this;
	}

	@Override
	public ActivitiesRowListItem_ id(long id1, long id2) {
		super.id(id1, id2);
		return this;
	}

	@Override
	public ActivitiesRowListItem_ id(@Nullable CharSequence key) {
		super.id(key);
		return this;
	}

	@Override
	public ActivitiesRowListItem_ id(@Nullable CharSequence key1, @Nullable CharSequence... keys) {
		super.id(key1, keys);
		return this;
	}

	@Override
	public ActivitiesRowListItem_ id(@Nullable CharSequence key, long id) {
		super.id(key, id);
		return this;
	}

	@Override
	public ActivitiesRowListItem_ layout(@LayoutRes int layoutRes) {
		super.layout(layoutRes);
		return this;
	}
}
