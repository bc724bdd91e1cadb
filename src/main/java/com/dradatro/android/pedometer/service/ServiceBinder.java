/*
 * Binder returned from onBind, holding a reference to the service that owns it.
 */
package com.dradatro.android.pedometer.service;

import android.app.Service;
import android.os.Binder;

public class ServiceBinder<T extends Service> extends Binder
{
	private T service;
	
	public ServiceBinder(T service)
	{
		this.service = service;
	}
}
