/*
 * Wraps one movie of a list as an Epoxy model on top of FilmsListItem. Its setters call onMutation
 * and then store the Loadable MovieItem or the click action in the superclass. A controller takes
 * the model through addTo. Epoxy then builds a FilmItemHolder, inflates item_movie_list unless
 * layout(...) chose another layout, and runs the pre-bind check, the bind and the post-bind hook
 * in that order. Listeners and the click action count only by whether they are set, while the item
 * is compared by value.
 */
package it.quanolio.shopping.ui.rows.types.films.list.view;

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
import it.quanolio.shopping.ui.home.movies.common.MovieItem;

import kotlin.Unit;

public class FilmsListItem_ extends FilmsListItem implements GeneratedModel<FilmItemHolder>, FilmsListItemBuilder {
  /**
   * A null listener means no callback. equals and hashCode look only at whether each listener is
   * null.
   */
  private OnModelBoundListener<FilmsListItem_, FilmItemHolder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<FilmsListItem_, FilmItemHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<FilmsListItem_, FilmItemHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<FilmsListItem_, FilmItemHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController modelCollector) {
    // The superclass add comes first and addWithDebugValidation second. The later checks compare
    // against the state the model had when added.
    super.addTo(modelCollector);
    addWithDebugValidation(modelCollector);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof FilmsListItem_)) {
      return false;
    }
    // The superclass fields are compared before the listener flags, the item and the click action.
    if (!super.equals(o)) {
      return false;
    }
    FilmsListItem_ that = (FilmsListItem_) o;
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
    // A null item equals only another null item. Otherwise Loadable.equals decides.
    if (getItem() != null ? !getItem().equals(that.getItem()) : that.getItem() != null) {
      return false;
    }
    // Only presence counts here. The no-op action left by reset and a real action both count as
    // set, so those two models compare equal.
    if ((getClickAction() == null) != (that.getClickAction() == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // The hash follows equals field by field. The click action adds 1 if set and 0 if null.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getItem() != null ? getItem().hashCode() : 0);
    result = 31 * result + (getClickAction() != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // The click action and the listeners are left out of the text.
    return "FilmsListItem_{" +
        "item=" + getItem() +
        "}" + super.toString();
  }

  @Override
  public void handlePostBind(final FilmItemHolder holder, int position) {
    // The bound listener runs before the check, so a change it makes during bind is caught.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder eachBinding,
      final FilmItemHolder holder, final int position) {
    // Fails if a property changed between the add to the controller and this bind.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public FilmsListItem_ item(Loadable<MovieItem> item) {
    // onMutation comes before the store, so a change that is not allowed is flagged before the
    // field changes.
    onMutation();
    super.setItem(item);
    return this;
  }

  /**
   * This accessor does not call onMutation, so it can be read even after the model was added.
   */
  public Loadable<MovieItem> item() {
    return super.getItem();
  }

  @Override
  public FilmsListItem_ clickAction(Function0<Unit> clickAction) {
    onMutation();
    super.setClickAction(clickAction);
    return this;
  }

  public Function0<Unit> clickAction() {
    return super.getClickAction();
  }

  @Override
  public FilmsListItem_ onBind(
      OnModelBoundListener<FilmsListItem_, FilmItemHolder> listener) {
    // Setting a listener is a mutation because it can flip a presence flag used by equals and
    // hashCode.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public FilmsListItem_ onUnbind(OnModelUnboundListener<FilmsListItem_, FilmItemHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public FilmsListItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<FilmsListItem_, FilmItemHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public FilmsListItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<FilmsListItem_, FilmItemHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(FilmItemHolder holder) {
    // The listener hears of the unbind only after the superclass has unbound the holder.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, FilmItemHolder holder) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      // The listener is told before the superclass handles the new visibility state.
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight,
      float percentVisibleWidth, int visibleHeight, int visibleWidth,
      FilmItemHolder holder) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      // The values reach the listener unchanged, in the order height first, then width.
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
  }

  @Override
  public FilmsListItem_ reset() {
    // Clears the listeners and returns item and clickAction to their defaults before the superclass
    // reset, so a reused instance keeps nothing from its last build.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setItem(new Loadable.LoadingObject<>());
    // A non-null no-op replaces the click action, so invoking it after reset is harmless.
    super.setClickAction(() -> Unit.INSTANCE);
    // The superclass reset runs last and clears Epoxy's own model state.
    super.reset();
    return this;
  }

  @Override
  public FilmsListItem_ show(boolean show) {
    // show, hide, the id overloads, layout and spanSizeOverride only delegate and return this
    // typed as FilmsListItem_, which keeps chains on the concrete type.
    super.show(show);
    return this;
  }

  @Override
  public FilmsListItem_ show() {
    super.show();
    return this;
  }

  @Override
  public FilmsListItem_ hide() {
    super.hide();
    return this;
  }

  @Override
  public FilmsListItem_ id(long id) {
    // Every id overload passes its key to EpoxyModel. Epoxy uses the resulting id to match this
    // model across builds.
    super.id(id);
    return this;
  }

  @Override
  public FilmsListItem_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public FilmsListItem_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public FilmsListItem_ id(@Nullable CharSequence id) {
    super.id(id);
    return this;
  }

  @Override
  public FilmsListItem_ id(@Nullable CharSequence key1, @Nullable CharSequence... key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public FilmsListItem_ id(@Nullable CharSequence key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public FilmsListItem_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public FilmsListItem_ spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // This layout is used only when layout(...) was not called.
    return R.layout.item_movie_list;
  }

  @Override
  protected FilmItemHolder createNewHolder(ViewParent parent) {
    // The holder is created without the parent view.
    return new FilmItemHolder();
  }
}
