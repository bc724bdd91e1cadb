/*
 * Serializable holder for the content of one share. Title, link, text and flags are read through
 * getters, while the message and a subjective feeling id live in the extras map under the keys
 * "message" and "subjectiveFeelingId".
 */
package com.dradatro.android.common.sharing.data;

import java.io.Serializable;
import java.util.HashMap;

public class ShareData implements Serializable
{
	private String title;
	private String link;
	private HashMap<String, Object> extras;
	private String text;
	private boolean editable = false;
	private boolean hasLocation = false;
	private boolean hidden;
	private boolean sent = false;

	public ShareData()
	{
	}

	public boolean getSent()
	{
		return sent;
	}

	public String getTitle()
	{
		return title;
	}

	public HashMap<String, Object> getExtras()
	{
		return extras;
	}

	public boolean getHidden()
	{
		return hidden;
	}

	public String getText()
	{
		return text;
	}

	public boolean getEditable()
	{
		return editable;
	}

	public boolean getHasLocation()
	{
		return hasLocation;
	}

	public void setMessage(String message)
	{
		extras.put("message", message);
	}

	public void setSubjectiveFeelingId(int feelingId)
	{
		// The int is autoboxed to an Integer before it goes into the Object-valued map.
		extras.put("subjectiveFeelingId", feelingId);
	}

	public void removeMessage()
	{
		extras.remove("message");
	}

	public String getLink()
	{
		return link;
	}
}
