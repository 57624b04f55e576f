/*
 * Builds folder-content fragments: create returns a new factory whatever context is passed, and
 * newFragment returns a fragment whose arguments carry the filter as its search query.
 */
package de.welsarex.epostapp.mailbox.views.foldercontent;

import android.content.Context;

public class FolderContentFactory
{
  public static FolderContentFactory create(Context context)
  {
    return new FolderContentFactory();
  }

  public FolderContentFragment newFragment(String filter)
  {
    return FolderContentFragmentInjected.builder()
                                        .setQuery(filter)
                                        .build();
  }

}
