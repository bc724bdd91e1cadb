/*
 * Receives the completion callbacks of asynchronous ContentResolver operations and dispatches on
 * their tokens. Any token a callback does not list throws IllegalArgumentException. An update with
 * token 1 that changed no rows falls back to inserting the same ContentValues passed as the
 * cookie. An insert with token 2 stores the new row id in the current session view model. Each
 * callback logs its token and end time.
 */
package com.dradatro.android.pedometer.provider;

import android.app.Dialog;
import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;

public class PedometerAsyncQueryHandler extends AsyncQueryHandler
{
  public PedometerAsyncQueryHandler(Context context)
  {
    super(context.getContentResolver());
  }

  @Override
  public void onDeleteComplete(int token, Object cookie, int result)
  {
    Logger2.debug("ContentProviderDataMgr", "asyncqueryHandler::onDeleteComplete, token: " + token + ", tEnd: " + System.currentTimeMillis());
    switch (token)
    {
    default:
      throw new IllegalArgumentException("Token not valid");
    case 1:
    case 3:
    }
    // A Dialog passed as the cookie is dismissed once the delete finishes.
    if ((cookie != null) && ((cookie instanceof Dialog)))
      ((Dialog)cookie).dismiss();
  }

  @Override
  public void onInsertComplete(int token, Object cookie, Uri uri)
  {
    boolean storeSessionId = false;
    Logger2.debug("ContentProviderDataMgr", "asyncqueryHandler::onInsertComplete, token: " + token + ", tEnd: " + System.currentTimeMillis());
    switch (token)
    {
    case 2:
      storeSessionId = true;
      // falls through
    case 1:
      try
      {
        // This succeeds only if the uri's whole string form is a number. A parse failure or a null
        // uri is swallowed, and no id is stored.
        int sessionId = (int)Long.parseLong(uri.toString());
        if ((sessionId != -1) && storeSessionId)
          PedometerViewModel.getInstance().getCurrentSessionViewModel().internalSessionId.set(Integer.valueOf(sessionId));
      }
      catch (Exception e)
      {
      }
      break;
    case 3:
      break;
    default:
      throw new IllegalArgumentException("Token not valid");
    }
  }

  @Override
  public void onQueryComplete(int token, Object cookie, Cursor cursor)
  {
    Logger2.debug("ContentProviderDataMgr", "asyncqueryHandler::onQueryComplete, token: " + token + ", tEnd: " + System.currentTimeMillis());
    switch (token)
    {
    default:
      throw new IllegalArgumentException("Token not valid");
    case 1:
    case 3:
    }
  }

  @Override
  public void onUpdateComplete(int token, Object cookie, int result)
  {
    Logger2.debug("ContentProviderDataMgr", "asyncqueryHandler::onUpdateComplete, token: " + token + ", tEnd: " + System.currentTimeMillis());
    switch (token)
    {
    default:
      throw new IllegalArgumentException("Token not valid");
    case 1:
      // nothing was updated, so insert the values instead
      if ((result >= 1) || (cookie == null) || (!(cookie instanceof ContentValues)))
    	  return;
      // The fallback insert uses token 1, so onInsertComplete will not store its row id.
      startInsert(1, cookie, PedometerContentProvider.sessionUri, (ContentValues)cookie);
      return;
    case 3:
    }
  }
}
