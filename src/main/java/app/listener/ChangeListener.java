/*
 * Callback contract for two events: data changed and refresh requested.
 */
package app.listener;

public interface ChangeListener {
	void onDataChanged();
	void onRefresh();
}
