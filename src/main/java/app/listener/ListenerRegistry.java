/*
 * Keeps one shared list of ChangeListener objects and passes each notify call to every registered
 * listener. Listeners run in insertion order on the caller's thread.
 */
package app.listener;

import java.util.ArrayList;
import java.util.List;

public class ListenerRegistry {
	
	private static ListenerRegistry instance;
	private List<ChangeListener> listeners;
	
	public ListenerRegistry() {
		listeners = new ArrayList<ChangeListener>();
	}
	
	public static ListenerRegistry getInstance() {
		if (instance == null) {
			synchronized (ListenerRegistry.class) {
				if (instance==null) {
					instance = new ListenerRegistry();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * Duplicates are not checked, so a listener added twice is called twice per notification.
	 */
	public void addListener(ChangeListener listener) {
		listeners.add(listener);
	}
	
	public void notifyRefresh() {
		// Listeners must not add or remove themselves during a notify loop.
		for (ChangeListener changeListener : listeners) {
			changeListener.onRefresh();
		}
	}
	
	public void notifyDataChanged() {
		for (ChangeListener changeListener : listeners) {
			changeListener.onDataChanged();
		}
	}
	
	public void removeListener(ChangeListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

}
