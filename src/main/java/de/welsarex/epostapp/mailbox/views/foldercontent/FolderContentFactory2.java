/*
 * Creates folder-content fragments by passing a folder id to a builder; the Context given to
 * create is ignored.
 */
package de.welsarex.epostapp.mailbox.views.foldercontent;

import android.content.Context;

public class FolderContentFactory2
{
  public static FolderContentFactory2 create(Context context)
  {
    return new FolderContentFactory2();
  }

  public FolderContentFragment2 createFragment(String folderId)
  {
    // The builder receives the folder id before build, so the returned fragment starts with that
    // id set.
    return FolderContentFragment3.setItemClickListener().withFolderUid(folderId).build();
  }
}
