/*
 * Holds the attachment item states shown in a RecyclerView and turns each one into an
 * AttachmentViewHolder. The constructor loads the initial list through updateItems and then turns
 * on stable ids, so later updates are matched by item id. Each holder is built from the adapter's
 * orientation, its fixed layout width and the item count at that moment. Binding gives the holder
 * the click function and pushes the item state into it through ViewUpdater. updateItems replaces
 * the list in place and reports the changes as a computed diff.
 */
package de.welsarex.epostapp.features.letterdetails.metadataview;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.welsarex.epostapp.features.base.mvp.UiModel;
import de.welsarex.epostapp.features.base.mvp.ViewUpdater;
import de.welsarex.epostapp.features.letterdetails.LetterDetailsDiffCallback;
import de.welsarex.epostapp.features.letterdetails.attachment.LetterAttachmentListViewItemState;
import de.welsarex.epostapp.features.letterdetails.view.AttachmentViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.Unit;

/**
 * Attachment RecyclerView Adapter.
 */
public final class AttachmentListAdapter extends RecyclerView.Adapter {

  /**
   * Pixel width passed unchanged to every holder this adapter creates.
   */
  private final int layoutWidth;

  public enum Orientation {
    HORIZONTAL,
    VERTICAL
  }

  /**
   * Function called with the item state when a bound holder is clicked; it is handed to the holder
   * on every bind.
   */
  private final kotlin.jvm.functions.Function1<LetterAttachmentListViewItemState, Unit> onItemClickListener;

  /**
   * Backing list read by getItemCount, getItemId and binding. Only updateItems changes it, so the
   * contents and the dispatched diff stay in step.
   */
  private final ArrayList<LetterAttachmentListViewItemState> items;

  private final Orientation direction;

  /**
   * Mask bits pick defaults: bit 1 gives an empty list, bit 2 gives VERTICAL, and bit 8 gives the
   * no-op DefaultItemClickListener. No bit replaces layoutWidth, so it is always taken as passed.
   */
  public AttachmentListAdapter(List initialState, Orientation direction, int layoutWidth, kotlin.jvm.functions.Function1 onItemClickListener, int mask, DefaultConstructorMarker defaultConstructorMarker) {
    this((mask & 1) != 0 ? CollectionsKt.emptyList() : initialState, (mask & 2) != 0 ? Orientation.VERTICAL : direction, layoutWidth,
        (mask & 8) != 0 ? (kotlin.jvm.functions.Function1) DefaultItemClickListener.INSTANCE : onItemClickListener);
  }

  public AttachmentListAdapter(List<LetterAttachmentListViewItemState> initialState, Orientation direction, int layoutWidth, kotlin.jvm.functions.Function1<? super LetterAttachmentListViewItemState, Unit> onItemClickListener) {
    Intrinsics.checkParameterIsNotNull(initialState, "initialState");
    Intrinsics.checkParameterIsNotNull(direction, "direction");
    Intrinsics.checkParameterIsNotNull(onItemClickListener, "onItemClickListener");
    this.direction = direction;
    this.layoutWidth = layoutWidth;
    this.onItemClickListener = (kotlin.jvm.functions.Function1<LetterAttachmentListViewItemState, Unit>) onItemClickListener;
    this.items = new ArrayList<>();
    // The list is still empty here, so the diff reports the whole initial list as inserts.
    this.updateItems(initialState);
    // Together with getItemId, this lets the RecyclerView keep rows that have the same id across
    // updates.
    this.setHasStableIds(true);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return (RecyclerView.ViewHolder) this.createAttachmentViewHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    this.bindAttachmentViewHolder((AttachmentViewHolder) holder, position);
  }

  public AttachmentViewHolder createAttachmentViewHolder(ViewGroup parent, int viewType) {
    Intrinsics.checkParameterIsNotNull(parent, "parent");
    // singleItem reflects the item count when the holder is created; binding never changes it, so
    // a reused holder keeps the value it was built with.
    boolean singleItem = false;
    boolean horizontal = this.direction == Orientation.HORIZONTAL;
    if (this.items.size() == 1) {
      singleItem = true;
    }

    Object factory = AttachmentViewHolder.Companion;
    Context context = parent.getContext();
    Intrinsics.checkExpressionValueIsNotNull(context, "parent.context");
    int width = this.layoutWidth;
    AttachmentViewHolder holder = new AttachmentViewHolder(context, width, horizontal, singleItem);
    return holder;
  }

  @Override
  public long getItemId(int position) {
    // Ids come from the item states, so two items that share an id would confuse stable-id
    // tracking.
    return this.items.get(position).getId();
  }

  @Override
  public int getItemCount() {
    return this.items.size();
  }

  public void bindAttachmentViewHolder(AttachmentViewHolder holder, int position) {
    Intrinsics.checkParameterIsNotNull(holder, "holder");
    Object item = this.items.get(position);
    Intrinsics.checkExpressionValueIsNotNull(item, "data[position]");
    LetterAttachmentListViewItemState model = (LetterAttachmentListViewItemState) item;
    // The listener is set again on each bind, so a recycled holder always calls this adapter's
    // function.
    holder.setClickListener(this.onItemClickListener);
    // The 0 and mask 2 leave the binder's third argument at its default.
    ViewUpdater.ItemBinder.updateView$default(holder, (UiModel) model, 0, 2, null);
  }

  /**
   * diff attachment items.
   * <p>
   * Can be used with an empty list to make the whole list disappear/become invisible.
   */
  public final void updateItems(List<LetterAttachmentListViewItemState> newData) {
    Intrinsics.checkParameterIsNotNull(newData, "newData");
    // The old contents are copied before the list is cleared; without the copy the diff would
    // compare the new data against an empty list. For example, old [A,B] and new [B,C] yield a
    // removal of A and an insertion of C.
    ArrayList oldData = new ArrayList();
    oldData.addAll((Collection) this.items);
    this.items.clear();
    this.items.addAll((Collection) newData);
    // The diff runs on the calling thread and compares the new list, passed first, with the
    // snapshot. Dispatching after the swap means getItemCount already returns the new size during
    // the notifications.
    androidx.recyclerview.widget.DiffUtil.calculateDiff((androidx.recyclerview.widget.DiffUtil.Callback) new LetterDetailsDiffCallback((List) this.items, (List) oldData))
        .dispatchUpdatesTo((RecyclerView.Adapter) this);
  }
}
