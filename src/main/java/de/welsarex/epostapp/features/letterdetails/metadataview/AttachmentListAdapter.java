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

import kotlin.a.i;
import kotlin.e.b.e;
import kotlin.o;

/**
 * Attachment RecyclerView Adapter.
 */
public final class AttachmentListAdapter extends RecyclerView.a_2 {

  private final int layoutWidth;

  public enum Orientation {
    HORIZONTAL,
    VERTICAL
  }

  private final kotlin.e.a.b<LetterAttachmentListViewItemState, o> onItemClickListener;

  private final ArrayList<LetterAttachmentListViewItemState> items;

  private final Orientation direction;

  /**
   * Mask bit 1 defaults initialState, bit 2 sets direction to VERTICAL, and bit 8 sets the
   * listener to DefaultItemClickListener. layoutWidth always comes from the caller.
   */
  public AttachmentListAdapter(List initialState, Orientation direction, int layoutWidth, kotlin.e.a.b onItemClickListener, int mask, e defaultConstructorMarker) {
    this((mask & 1) != 0 ? i.a() : initialState, (mask & 2) != 0 ? Orientation.VERTICAL : direction, layoutWidth,
        (mask & 8) != 0 ? (kotlin.e.a.b) DefaultItemClickListener.INSTANCE : onItemClickListener);
  }

  public AttachmentListAdapter(List<LetterAttachmentListViewItemState> initialState, Orientation direction, int layoutWidth, kotlin.e.a.b<? super LetterAttachmentListViewItemState, o> onItemClickListener) {
    kotlin.e.b.i.b(initialState, "initialState");
    kotlin.e.b.i.b(direction, "direction");
    kotlin.e.b.i.b(onItemClickListener, "onItemClickListener");
    this.direction = direction;
    this.layoutWidth = layoutWidth;
    this.onItemClickListener = (kotlin.e.a.b<LetterAttachmentListViewItemState, o>) onItemClickListener;
    this.items = new ArrayList<>();
    // Fills items by diffing against the still empty list, so the whole initial state is treated
    // as new.
    this.updateItems(initialState);
    this.a(true);
  }

  @Override
  public RecyclerView.x a(ViewGroup parent, int viewType) {
    return (RecyclerView.x) this.createViewHolder(parent, viewType);
  }

  @Override
  public void a(RecyclerView.x holder, int position) {
    this.bindViewHolder((AttachmentViewHolder) holder, position);
  }

  public AttachmentViewHolder createViewHolder(ViewGroup parent, int viewType) {
    kotlin.e.b.i.b(parent, "parent");
    // singleItem reflects the item count at the moment the holder is created, not the count at
    // bind time.
    boolean singleItem = false;
    boolean horizontal = this.direction == Orientation.HORIZONTAL;
    if (this.items.size() == 1) {
      singleItem = true;
    }

    Object factory = AttachmentViewHolder.FACTORY;
    Context context = parent.getContext();
    kotlin.e.b.i.a(context, "parent.context");
    int width = this.layoutWidth;
    AttachmentViewHolder holder = new AttachmentViewHolder(context, width, horizontal, singleItem, null, 16, null);
    return holder;
  }

  /**
   * The item id is the attachment id, so ids should be unique within the list.
   */
  @Override
  public long b(int position) {
    return this.items.get(position).getAttachmentId();
  }

  @Override
  public int a() {
    return this.items.size();
  }

  public void bindViewHolder(AttachmentViewHolder holder, int position) {
    kotlin.e.b.i.b(holder, "holder");
    Object item = this.items.get(position);
    kotlin.e.b.i.a(item, "data[position]");
    LetterAttachmentListViewItemState model = (LetterAttachmentListViewItemState) item;
    // The listener is set again on every bind because a recycled holder may have served another
    // position.
    holder.setClickListener(this.onItemClickListener);
    ViewUpdater.ItemBinder.updateView$default(holder, (UiModel) model, 0, 2, null);
  }

  /**
   * diff attachment items.
   * <p>
   * Can be used with an empty list to make the whole list disappear/become invisible.
   */
  public final void updateItems(List<LetterAttachmentListViewItemState> newData) {
    kotlin.e.b.i.b(newData, "newData");
    // The old contents are copied before clearing because items is the same list the adapter reads
    // from. An empty newData removes every row.
    ArrayList oldData = new ArrayList();
    oldData.addAll((Collection) this.items);
    this.items.clear();
    this.items.addAll((Collection) newData);
    // The callback takes the new list first and the old copy second.
    androidx.recyclerview.widget.f.a((androidx.recyclerview.widget.f.a_2) new LetterDetailsDiffCallback((List) this.items, (List) oldData))
        .a((RecyclerView.a_2) this);
  }
}
