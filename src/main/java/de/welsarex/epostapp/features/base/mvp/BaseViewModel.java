/*
 * Keeps the presenter store passed in at construction and returns that same store from
 * getPresenter for the ViewModel's lifetime.
 */
package de.welsarex.epostapp.features.base.mvp;

import androidx.lifecycle.ViewModel;

public abstract class BaseViewModel<S, SR extends me.tatarka.redux.SimpleStore<S>>
    extends ViewModel {

  private final PresenterHolder<S, SR> presenterHolder;

  public BaseViewModel(SR presenter) {
    super();
    this.presenterHolder = new PresenterHolder<>(presenter);
  }

  public final SR getPresenter() {
    return this.presenterHolder.presenter;
  }
}
