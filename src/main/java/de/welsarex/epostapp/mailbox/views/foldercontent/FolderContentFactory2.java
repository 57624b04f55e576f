package de.welsarex.epostapp.mailbox.views.foldercontent;

public class FolderContentFactory2
{
  public FolderContentFragment2 createFragment(String folderId)
  {
    // Creates the fragment through FolderContentFragment3, passing folderId via withFolderId.
    return FolderContentFragment3.setItemClickListener().withFolderId(folderId).create();
  }
}
