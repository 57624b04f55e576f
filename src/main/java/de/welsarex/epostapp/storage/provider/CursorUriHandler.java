/*
 * Handler whose query builds an in-memory cursor from selection arguments alone.
 */
package de.welsarex.epostapp.storage.provider;

import android.content.Context;
import android.database.MatrixCursor;

public interface CursorUriHandler extends HandlerBase{
    MatrixCursor query(Context ctx, String[] selectionArgs);
}
