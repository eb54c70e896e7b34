/*
 * Wraps the LayoutInflater obtained from a given context so that layouts are inflated by that
 * system inflater while the new views get the given context. Each inflate overload uses reflection
 * to write the given context into the wrapped inflater's mContext field, delegates, and restores
 * the earlier value in a finally block. Factories, filters and cloning are passed to the wrapped
 * inflater, so they change its state, not this object's own superclass state.
 */
package com.valmelor.globalsdk.plugin.login.floater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.virtualapk.utils.Reflector;

import org.xmlpull.v1.XmlPullParser;

public class PluginLayoutInflater extends LayoutInflater {
	private LayoutInflater baseInflater;
	private Context baseContext;

	public static PluginLayoutInflater from(Context context) {
		return new PluginLayoutInflater(context);
	}

	protected PluginLayoutInflater(Context context) {
		// The superclass gets the application context, while getContext returns the context passed
		// in; inflation never uses the superclass state because every inflate overload delegates.
		super(context.getApplicationContext());
		baseInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		baseContext = context;
	}

	@Override
	public Context getContext() {
		return baseContext;
	}

	@Override
	public void setFactory(Factory factory) {
		baseInflater.setFactory(factory);
	}

	@Override
	public void setFactory2(Factory2 factory) {
		baseInflater.setFactory2(factory);
	}

	@Override
	public Filter getFilter() {
		return baseInflater.getFilter();
	}

	@Override
	public void setFilter(Filter filter) {
		baseInflater.setFilter(filter);
	}

	@Override
	public View inflate(int resource, ViewGroup root) {
		// Views created by baseInflater take their context from its mContext, so it is swapped to
		// baseContext only for this call and restored right after, also when inflating throws.
		Object originContext = hook();
		try {
			return baseInflater.inflate(resource, root);
		} finally {
			unhook(originContext);
		}
	}

	@Override
	public View inflate(XmlPullParser parser, ViewGroup root) {
		Object originContext = hook();
		try {
			return baseInflater.inflate(parser, root);
		} finally {
			unhook(originContext);
		}
	}

	@Override
	public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
		Object originContext = hook();
		try {
			return baseInflater.inflate(resource, root, attachToRoot);
		} finally {
			unhook(originContext);
		}
	}

	@Override
	public View inflate(XmlPullParser parser, ViewGroup root, boolean attachToRoot) {
		Object originContext = hook();
		try {
			return baseInflater.inflate(parser, root, attachToRoot);
		} finally {
			unhook(originContext);
		}
	}

	@Override
	public LayoutInflater cloneInContext(Context newContext) {
		// The clone comes from the wrapped inflater and is not a PluginLayoutInflater, so
		// inflating through it skips the context swap.
		return baseInflater.cloneInContext(newContext);
	}

	// Temporarily swaps the base inflater's mContext for our context; returns the previous one.
	private Object hook() {
		try {
			Object originContext = Reflector.with(baseInflater).field("mContext").get();
			Reflector.with(baseInflater).field("mContext").set(baseContext);
			return originContext;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On any reflection failure, including a failed write after a successful read, this
		// returns null, and unhook then tries to write null into mContext.
		return null;
	}

	// Puts the context returned by hook() back into the base inflater.
	private void unhook(Object originContext) {
		try {
			Reflector.with(baseInflater).field("mContext").set(originContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
