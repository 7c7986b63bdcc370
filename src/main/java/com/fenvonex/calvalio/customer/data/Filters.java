/*
 * Holds a list of filters, each with its own list of option items, and copies each filter's
 * default option name into a string map keyed by the filter's name.
 */
package com.fenvonex.calvalio.customer.data;

import android.text.TextUtils;

import com.evrira.base.data.Content;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Filters extends Content {

    private static final String TAG = Filters.class.getSimpleName();
    private static final boolean DEBUG = true;

    public List<Filter> filters;

    public Filters() {
    }

    /**
     * Picks each filter's default by using defaultId as a list index into content, not by matching
     * item ids. Empty or null names are left out of the map, and a later filter with the same name
     * overwrites an earlier entry.
     */
    public void addFilter(Map<String, String> map) {
        Iterator<Filter> it = filters.iterator();
        while (it.hasNext()) {
            Filter f = it.next();
            String value = f.content.get((int) f.defaultId).name;
            if (!TextUtils.isEmpty(value))
                map.put(f.name, value);
        }
    }

    public class Filter {
        public long id;
        public String name;
        public String alias;
        public long defaultId;

        public List<Item> content;
    }

    public class Item {
        public long id;
        public String name;
        public String alias;
    }
}
