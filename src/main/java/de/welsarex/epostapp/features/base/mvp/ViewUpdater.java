package de.welsarex.epostapp.features.base.mvp;

public interface ViewUpdater {

  /**
   * Update view using the given model.
   *
   * @param model Model of the view.
   * @param itemId Id of the entry
   */
  void updateView(UiModel model, int itemId);

  public static final class ItemBinder {

    // When itemId is not given, -1 is used as its default value.
    public static void updateView$default(ViewUpdater viewUpdater, UiModel model, int itemId, int value$default, Object object) {
      // Any non-null trailing object always throws; only null is accepted.
      if ((object != null) != false)
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateView");
      // Bit 2 of the mask means itemId was omitted, so it becomes -1.
      if ((value$default & 2) != 0)
        itemId = -1;
      viewUpdater.updateView(model, itemId);
    }
  }
}
