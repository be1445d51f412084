/*
 * Epoxy model for the rewards-list separator row. It extends RewardsListExclusiveSeparator, holds
 * a message, and inflates row_text_separator unless another layout is set. Setters call onMutation
 * before writing and return this so calls chain. The controller takes the model through addTo, and
 * the pre- and post-bind checks confirm its state has not moved since then. Up to four optional
 * listeners are stored here and called from the matching bind, unbind and visibility callbacks,
 * while equals and hashCode read only whether each is set, plus the message.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list.view;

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

import it.quanolio.shopping.R;

public class RewardsListExclusiveSeparator_ extends RewardsListExclusiveSeparator
    implements GeneratedModel<ExclusiveSeparatorViewHolder>, RewardsListExclusiveSeparatorBuilder {
  /**
   * Each listener field stays null until its setter runs and goes back to null on reset; a null
   * field means that callback is skipped.
   */
  private OnModelBoundListener<RewardsListExclusiveSeparator_, ExclusiveSeparatorViewHolder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<RewardsListExclusiveSeparator_, ExclusiveSeparatorViewHolder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<RewardsListExclusiveSeparator_, ExclusiveSeparatorViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<RewardsListExclusiveSeparator_, ExclusiveSeparatorViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  /**
   * super.addTo must place the model first; addWithDebugValidation then records the state that the
   * later validate calls compare against, when the controller has debug validation on.
   */
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  /**
   * Listeners count only by presence, so two models with different non-null bound listeners still
   * compare equal. Swapping one listener for another therefore does not by itself make the diff
   * rebind the row.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof RewardsListExclusiveSeparator_)) return false;
    if (!super.equals(o)) return false;
    RewardsListExclusiveSeparator_ that = (RewardsListExclusiveSeparator_) o;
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
    // Null-safe message check: two null messages match, and a null against a non-null does not.
    if (getMessage() != null ? !getMessage().equals(that.getMessage()) : that.getMessage() != null) {
      return false;
    }
    return true;
  }

  /**
   * Uses the same fields as equals. Worked example with super hash h, only a bound listener set
   * and message hash m: 31⁴·(31h+1) + m, with int overflow wrapping.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getMessage() != null ? getMessage().hashCode() : 0);
    return result;
  }

  /**
   * Only the message is shown; the listeners are left out.
   */
  @Override
  public String toString() {
    return "RewardsListExclusiveSeparator_{"
        + "message=" + getMessage()
        + "}"
        + super.toString();
  }

  @Override
  protected ExclusiveSeparatorViewHolder createNewHolder(ViewParent parent) {
    return new ExclusiveSeparatorViewHolder();
  }

  /**
   * The bound listener runs before the validation, so a listener that changes the model during
   * binding is still caught.
   */
  @Override
  public void handlePostBind(final ExclusiveSeparatorViewHolder object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * Fails when a setter ran between addTo and bind, judged against the state recorded in addTo.
   */
  @Override
  public void handlePreBind(EpoxyViewHolder holder,
      final ExclusiveSeparatorViewHolder object, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public RewardsListExclusiveSeparator_ hide() {
    super.hide();
    return this;
  }

  /**
   * onMutation runs before the write, so a change to a model already added is reported before the
   * field changes.
   */
  @Override
  public RewardsListExclusiveSeparator_ message(String message) {
    onMutation();
    super.setMessage(message);
    return this;
  }

  @Override
  public RewardsListExclusiveSeparator_ onBind(
      OnModelBoundListener<RewardsListExclusiveSeparator_, ExclusiveSeparatorViewHolder> onModelBoundListener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
    return this;
  }

  @Override
  public RewardsListExclusiveSeparator_ onUnbind(
      OnModelUnboundListener<RewardsListExclusiveSeparator_, ExclusiveSeparatorViewHolder> onModelUnboundListener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
    return this;
  }

  /**
   * Clears all four listeners and sets the message to an empty string, then lets the base class
   * reset its own state.
   */
  @Override
  public RewardsListExclusiveSeparator_ reset() {
    this.onModelBoundListener_epoxyGeneratedModel = null;
    this.onModelUnboundListener_epoxyGeneratedModel = null;
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setMessage("");
    super.reset();
    return this;
  }

  @Override
  public RewardsListExclusiveSeparator_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public RewardsListExclusiveSeparator_ show() {
    super.show();
    return this;
  }

  @Override
  public RewardsListExclusiveSeparator_ spanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  /**
   * The base unbind work runs before the unbound listener receives the same holder.
   */
  @Override
  public void unbind(ExclusiveSeparatorViewHolder holder) {
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  /**
   * This getter shares its name with the chaining setter and reads the message from the base
   * class.
   */
  public String message() {
    return super.getMessage();
  }

  /**
   * The listener hears of the change before the base class does, and it takes the model and holder
   * ahead of the four figures.
   */
  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int totalViewHeight, int totalViewWidth, ExclusiveSeparatorViewHolder holder) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, totalViewHeight, totalViewWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, totalViewHeight, totalViewWidth, holder);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, ExclusiveSeparatorViewHolder holder) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public RewardsListExclusiveSeparator_ show(boolean show) {
    super.show(show);
    return this;
  }

  /**
   * Setting a listener is a mutation too, because listener presence feeds equals and hashCode.
   */
  @Override
  public RewardsListExclusiveSeparator_ onVisibilityChanged(
      OnModelVisibilityChangedListener<RewardsListExclusiveSeparator_, ExclusiveSeparatorViewHolder> onModelVisibilityChangedListener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener;
    return this;
  }

  @Override
  public RewardsListExclusiveSeparator_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<RewardsListExclusiveSeparator_, ExclusiveSeparatorViewHolder> onModelVisibilityStateChangedListener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener;
    return this;
  }

  /**
   * Each id overload forwards to the base and returns this as RewardsListExclusiveSeparator_, so
   * chained calls keep the concrete type.
   */
  @Override
  public RewardsListExclusiveSeparator_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public RewardsListExclusiveSeparator_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public RewardsListExclusiveSeparator_ id(long key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public RewardsListExclusiveSeparator_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public RewardsListExclusiveSeparator_ id(@Nullable CharSequence key1,
      @Nullable CharSequence... key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public RewardsListExclusiveSeparator_ id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  /**
   * This layout is used when layout(int) is not called.
   */
  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    return R.layout.row_text_separator;
  }
}
