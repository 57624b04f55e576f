package de.welsarex.epostapp.mailbox.views.foldercontent;

public class FolderContentFactory
{

  /**
   * Builds the injected fragment with filter stored as the extra_query argument.
   */
  public FolderContentFragment newFragment(String filter)
  {
    return FolderContentFragmentInjected.builder()
                                        .setQuery(filter)
                                        .build();
  }

}
