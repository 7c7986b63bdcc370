package com.fenvonex.calvalio.customer.data;

import android.text.TextUtils;

import com.evrira.base.data.Content;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;

/**
 * A block of the home page: a head (its title, with a "more" link when showHeadMore is 1), its
 * items and an optional tail ("more" row, showTailMore 1). type names the kind of the items:
 * contact, mentor, shop, goods, party, dynamic or entertainment (parties and dynamics, told apart
 * by each item's "infoType"). showOrientation 1 shows the items as one grid row. Sections are
 * ordered by sortKey.
 */
public class Section extends Content {
	public String type;
	public String title;
	public int sortKey;
	public int showHeadMore;
	public int showTailMore;
	public int showOrientation;
	public List<Object> items = new ArrayList<Object>();

	@Override
	public void assignLight(JsonNode node) {
		type = node.path("type").asText();
		title = node.path("title").asText();
		sortKey = node.path("sortKey").asInt();
		showHeadMore = node.path("showHeadMore").asInt();
		showTailMore = node.path("showTailMore").asInt();
		showOrientation = node.path("showOrientation").asInt();
		items = new ArrayList<Object>();
		Iterator<JsonNode> it = node.path("items").iterator();
		while (it.hasNext()) {
			Content item = parseItem(it.next());
			if (item != null)
				items.add(item);
		}
	}

	/**
	 * The head is shown when the section has a title.
	 */
	public boolean hasHead() {
		return !TextUtils.isEmpty(title);
	}

	public boolean hasTail() {
		return showTailMore == 1;
	}

	public boolean isHead(int childPosition) {
		return hasHead() && childPosition == 0;
	}

	/**
	 * The tail is the last child: after the head and the items (one row for a grid).
	 */
	public boolean isTail(int childPosition) {
		if (!hasTail())
			return false;
		int rows = (showOrientation == 1) ? 1 : items.size();
		return childPosition == (hasHead() ? 1 : 0) + rows;
	}

	/**
	 * The item shown at a child position of a list section (the head, if any, is child 0), or at
	 * a cell of a grid section. Items read back from the cache as maps are turned into their
	 * class here. Null for a position with no item.
	 */
	public Object getItem(int position) {
		int index = position;
		if (showOrientation != 1 && hasHead())
			index--;
		if (index < 0 || index >= items.size())
			return null;
		Object item = items.get(index);
		if (item instanceof Map) {
			try {
				ObjectMapper mapper = new ObjectMapper();
				JsonNode node = mapper.convertValue(item, JsonNode.class);
				// Nulls written by the cache are dropped, so they read as missing keys.
				if (node instanceof ObjectNode) {
					List<String> nulls = new ArrayList<String>();
					Iterator<Map.Entry<String, JsonNode>> fields = node.getFields();
					while (fields.hasNext()) {
						Map.Entry<String, JsonNode> field = fields.next();
						if (field.getValue().isNull())
							nulls.add(field.getKey());
					}
					((ObjectNode) node).remove(nulls);
				}
				Content content = parseItem(node);
				if (content != null) {
					items.set(index, content);
					item = content;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return item;
	}

	/**
	 * One item of this section's type.
	 */
	protected Content parseItem(JsonNode node) {
		Content content = null;
		String kind = type == null ? "" : type.toLowerCase();
		if (kind.equals("contact") || kind.equals("mentor")) {
			content = new Contact();
		} else if (kind.equals("shop")) {
			content = new Business();
		} else if (kind.equals("goods")) {
			content = new Merchandise();
		} else if (kind.equals("party")) {
			content = new Party();
		} else if (kind.equals("dynamic")) {
			content = new Dynamic();
		} else if (kind.equals("entertainment")) {
			return ObjectWrapper.wrap(node.path("infoType").asText(), node);
		}
		if (content == null)
			return null;
		try {
			content.assignLight(node);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return content;
	}
}
