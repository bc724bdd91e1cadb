/*
 * Lazily created process-wide holder for one SessionDetailViewModel, so callers can share it and
 * test whether a session id belongs to it.
 */
package com.dradatro.android.pedometer.provider;

import com.dradatro.android.pedometer.viewmodel.SessionDetailViewModel;

public class SessionDetailViewModelHolder
{
	private static SessionDetailViewModelHolder instance;
	
	private SessionDetailViewModel sessionDetailViewModel = null;
		
	private SessionDetailViewModelHolder()
	{		
	}
		
	public static SessionDetailViewModelHolder getInstance()
	{
		if (instance == null)
		{
			instance = new SessionDetailViewModelHolder();
		}
		return instance;
	}
	
	public void setSessionDetailViewModel(SessionDetailViewModel sessionDetailViewModel)
	{
		this.sessionDetailViewModel = sessionDetailViewModel;
	}
	
	public SessionDetailViewModel getSessionDetailViewModel()
	{		
		return sessionDetailViewModel;
	}

	/**
	 * Returns false when no model is set. Otherwise it compares the model's Id with sessionId.
	 */
	public boolean matchesSessionId(int sessionId) 
	{
		if (sessionDetailViewModel != null)
		{
			return (sessionDetailViewModel.Id.get() == sessionId);
		}
		return false;
	}
}
