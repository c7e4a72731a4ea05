/*
 * Named group holding a list of TopicItem. The list starts empty and has no setter, so callers
 * change it through the list getTopics returns.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public class TopicGroup {
	private String id;
	private String name;
	private List<TopicItem> topics = new ArrayList<TopicItem>();

	public List<TopicItem> getTopics() {
		return topics;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
