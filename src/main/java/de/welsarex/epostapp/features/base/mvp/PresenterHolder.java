/*
 * Package-private holder keeping the presenter store given at construction.
 */
package de.welsarex.epostapp.features.base.mvp;

class PresenterHolder<S, SR extends me.tatarka.redux.SimpleStore<S>> {

  final SR presenter;

  PresenterHolder(SR presenter) {
    super();
    this.presenter = presenter;
  }
}
